/*
 * Maps the attachment upload results for a created issue to an IssueResult built from the holder's
 * reporter name, this issue's key, true and null; the contents of the attachment list are not
 * read.
 */
package flipboard.service;

import java.util.List;

class IssueReporterMapper implements io.reactivex.functions.Function<List<JiraClient.AttachmentsResponse>, JiraClient.IssueResult> {
    final JiraIssueHolder holder;

    final JiraClient.IssueResponse issue;

    IssueReporterMapper(JiraIssueHolder jiraIssueHolder, JiraClient.IssueResponse issueResponse) {
    	this.holder = jiraIssueHolder;
    	this.issue = issueResponse;
    }

    @Override
    public JiraClient.IssueResult apply(List<JiraClient.AttachmentsResponse> attachments) {
        return new JiraClient.IssueResult(this.holder.issueResponse.fields.reporter.name, this.issue.key, true, null);
    }
}
