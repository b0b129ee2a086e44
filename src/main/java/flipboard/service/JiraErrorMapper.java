/*
 * Turns a failure into an unsuccessful IssueResult that carries the reporter name from the owner's
 * issue, the key from the earlier response and the error's message.
 */
package flipboard.service;

import io.reactivex.functions.Function;

class JiraErrorMapper implements Function<Throwable, JiraClient.IssueResult> {
    final JiraIssueHolder owner;
    final JiraClient.IssueResponse response;

    JiraErrorMapper(JiraIssueHolder owner, JiraClient.IssueResponse response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public JiraClient.IssueResult apply(Throwable throwable) {
        return new JiraClient.IssueResult(owner.issue.fields.reporter.name, response.key, false, throwable.getMessage());
    }
}
