package reports

/** A report that is sent as a payload: its fields are encoded as they are. */
interface Report
