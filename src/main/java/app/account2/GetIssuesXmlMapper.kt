package app.account2

/** The get-issues answer mapper IssuesRepository is built with; the repository maps the XML itself. */
class GetIssuesXmlMapper
