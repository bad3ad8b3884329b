package app.inject

import app.dq.DqError
import app.dq.DqResponse
import app.dq.DqSuccess

/**
 * Maps the XML of a successful DQ response to an issue access status; a failed response rethrows its exception.
 */
class AccessStatusResponseMapper(val repository: IssuesRepository) : Function1<DqResponse, Any?> {
    /**
     * The mapper comes from the repository on each call, so it always uses that repository's
     * current parser.
     */
    override fun invoke(dqResponse: DqResponse): Any? {
        val response = dqResponse.response
        // Any response that is not DqSuccess is assumed to be a DqError; another subtype would
        // throw ClassCastException.
        if (response !is DqSuccess) throw (response as DqError).exception
        val success: DqSuccess = response
        val mapper = repository.xmlNodeToIssueAccessStatusMapper
        return mapper.parsePurchaseInfo(success.xml)
    }
}
