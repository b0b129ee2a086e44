/*
 * Binds the reply row of a comment thread. The constructor loads the current user's account avatar
 * once, and bind then picks the label by position, attaches a ReplyClickListener that targets the
 * composer at the item, and shows a tweet badge for "twitter" items.
 */
package flipboard.gui.comments.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import app.R;
import app.util.Formatter2;

import flipboard.gui.FLMediaView;
import flipboard.gui.FLTextView;
import flipboard.gui.comments.CommentComposer;
import flipboard.gui.section.AttributionBadgeView;
import flipboard.gui.section.SectionCoverHelper;
import flipboard.model.FeedItem;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;

public class ReplyToThreadViewHolder extends RecyclerView.ViewHolder {
    private AttributionBadgeView badge;
    private FLTextView label;

    public ReplyToThreadViewHolder(Context context, View itemView) {
        super(itemView);

        FLMediaView avatar = (FLMediaView) itemView.findViewById(R.id.global_commentary_reply_to_thread_button_avatar);
        badge = (AttributionBadgeView) itemView.findViewById(R.id.global_commentary_reply_to_thread_button_badge);
        label = (FLTextView) itemView.findViewById(R.id.global_commentary_reply_to_thread_button_label);

        int avatarSize = itemView.getResources().getDimensionPixelSize(R.dimen.content_drawer_notification_avatar);

        // A missing account still loads an avatar, passing a null name and icon at the same size.
        Account account = FlipboardManager.getInstance().getCurrentUser().getAccount("flipboard");
        if (account != null) {
            SectionCoverHelper.loadAvatarWithDefaultSize(context, account.getName(), account.getIcon(), avatar, avatarSize, 0);
        } else {
            SectionCoverHelper.loadAvatarWithDefaultSize(context, null, null, avatar, avatarSize, 0);
        }

    }

    public void bind(FeedItem item, CommentComposer composer, int position, boolean disableUserAvatar) {
        // The first row labels a reply on the service for "twitter" items, with the name
        // capitalised so "twitter" becomes "Twitter"; any other service gets the caption
        // placeholder.
        if (position == 0) {
            String socialServiceName = item.socialServiceName();
            if (socialServiceName != null && socialServiceName.equals("twitter")) {
                label.setText(Formatter2.format(itemView.getContext().getString(R.string.reply_on_service_title), socialServiceName.substring(0, 1).toUpperCase() + socialServiceName.substring(1).toLowerCase()));
            } else {
                label.setText(R.string.write_a_caption_placeholder);
            }
        } else {
            // Later rows name the author when allowed and known; with avatars disabled, a null
            // item or an empty author name they fall back to the plain reply label.
            if (disableUserAvatar || item == null || TextUtils.isEmpty(item.getAuthorDisplayName())) {
                label.setText(R.string.reply_button);
            } else {
                String string = itemView.getContext().getString(R.string.reply_to_user_button_title);
                label.setText(Formatter2.format(string, item.getAuthorDisplayName()));
            }
        }

        // A new listener is set on every bind so clicks always target the item of the latest bind.
        itemView.setOnClickListener(new ReplyClickListener(this, composer, item));

        if ("twitter".equals(item.getService())) {
            badge.setVisibility(View.VISIBLE);
            badge.setAttribution(AttributionBadgeView.BadgeType.TWEET);
        } else {
            badge.setVisibility(View.GONE);
        }
    }
}
