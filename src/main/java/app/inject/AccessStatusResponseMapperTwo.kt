/*
 * Turns a DQ reply into an issue access status by parsing the success XML with the repository's
 * parser; an error reply rethrows its exception instead.
 */
package app.inject

import app.dq.DqError
import app.dq.DqResponse
import app.dq.DqSuccess

class AccessStatusResponseMapperTwo(val repository: IssuesRepository) : Function1<DqResponse, Any?> {
    override fun invoke(dqResponse: DqResponse): Any? {
        val response = dqResponse.response
        if (response !is DqSuccess) throw (response as DqError).exception
        val success: DqSuccess = response
        val mapper = repository.xmlNodeToIssueAccessStatusMapper
        return mapper.parsePurchaseInfo(success.xml)
    }
}
