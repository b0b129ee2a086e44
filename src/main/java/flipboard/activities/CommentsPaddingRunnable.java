package flipboard.activities;

/**
 * Widens the comment editor's right padding by the measured send button width and the padding offset.
 */
class CommentsPaddingRunnable implements Runnable {

    final CommentsActivity activity;

    CommentsPaddingRunnable(CommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.commentEditor.setPadding(activity.commentEditor.getPaddingLeft(), activity.commentEditor.getPaddingTop(),
                activity.commentEditor.getPaddingRight() + activity.sendButton.getMeasuredWidth() + activity.paddingOffset,
                activity.commentEditor.getPaddingBottom());
    }
}
