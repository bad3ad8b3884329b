package app.inject

import app.dq.DqError
import app.dq.DqResponse
import app.dq.DqSuccess

/**
 * Maps the XML of a successful DQ response to an issue access status; a failed response rethrows its exception.
 */
class AccessStatusResponseMapperThree(val repository: IssuesRepository) : Function1<DqResponse, Any?> {
    /**
     * Behaves exactly like the other two access status mappers, so change all three together.
     */
    override fun invoke(dqResponse: DqResponse): Any? {
        val response = dqResponse.response
        // A non-success response must be a DqError or the cast throws.
        if (response !is DqSuccess) throw (response as DqError).exception
        val success: DqSuccess = response
        val mapper = repository.xmlNodeToIssueAccessStatusMapper
        return mapper.parsePurchaseInfo(success.xml)
    }
}
