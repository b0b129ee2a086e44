/*
 * Runnable that rebuilds the holder's stats line from the counts on its current item's commentary,
 * so the holder must have a non-null item when it runs.
 */
package flipboard.gui.comments;

class StatsRefresher implements Runnable {
    final CommentaryHeaderHolder holder;

    StatsRefresher(CommentaryHeaderHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.showSocialStats(holder.item,
                holder.item.getCommentary().likeCount,
                holder.item.getCommentary().shareCount,
                holder.item.getCommentary().commentCount
        );
    }
}
