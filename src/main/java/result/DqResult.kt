package result

/** Outcome of one DQ request: app.dq.DqSuccess with the answer's XML, or app.dq.DqError. */
abstract class DqResult
