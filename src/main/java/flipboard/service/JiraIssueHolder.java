package flipboard.service;

/** An issue on its way to the tracker, and the tracker's answer once it was created (see {@link JiraClient#reportIssue}). */
class JiraIssueHolder {
    final JiraClient.Issue issue;
    JiraClient.IssueResponse issueResponse;

    JiraIssueHolder(JiraClient.Issue issue) {
        this.issue = issue;
    }
}
