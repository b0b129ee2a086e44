/*
 * Handles the result of posting a comment reply for CommentsActivity. A failed request shows an
 * error dialog whose message depends on whether the network is connected. A successful response
 * logs a comment usage event and any ad comment metric, then reloads the comments. An unsuccessful
 * response that asks for re-login opens the service login screen.
 */
package flipboard.activities;

import android.content.Intent;

import app.resources.R;
import app.rx.ImageSubscriber;
import app.usage.UsageEvents;
import flipboard.model.AdMetricValues;
import flipboard.model.FlapObjectResult;
import flipboard.service.MetricsTracker;
import flipboard.service.DialogHelper;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.usage.UsageEvent;

import java.util.List;
import java.util.Map;

class CommentReplyCallback extends ImageSubscriber<FlapObjectResult<Map<String, Object>>> {

    final CommentsActivity activity;
    final List items;

    CommentReplyCallback(CommentsActivity activityC, List items) {
        this.activity = activityC;
        this.items = items;
    }

    @Override
    public void onError(Throwable e) {
        String message, title;
        // The offline case gets its own message, so the user can tell a lost connection from a
        // server-side failure.
        if (FlipboardManager.getInstance().getNetworkManager2().isConnected()) {
            message = activity.getString(R.string.reply_to_error_generic);
            title = activity.getString(R.string.social_action_reply_to_error_title);
        } else {
            message = activity.getString(R.string.reply_to_error_offline);
            title = activity.getString(R.string.social_action_reply_to_error_title);
        }
        DialogHelper.showErrorDialog(activity, title, message, false);
    }

    @Override
    public void onNext(FlapObjectResult<Map<String, Object>> response) {
        if (response.success) {
            // The tap count is the size of the list passed in, e.g. a list of 3 items logs
            // tap_count 3.
            UsageEvents.createItemEvent(UsageEvent.EventCategory.item, UsageEvent.EventAction.comment, activity.section, activity.commentItem, activity.commentItem.getService())
                    .set(UsageEvent.CommonEventData.tap_count, items.size()).submit(true);
            AdMetricValues adMetricValues = activity.feedItem.getAdMetricValues();
            // The ad metric is logged only when the feed item carries ad metric values.
            if (adMetricValues != null) {
                MetricsTracker.logAdMetric(adMetricValues.getComment(), activity.feedItem.getFlintAd(), true, false);
            }

            // Reloads the comments so the new reply shows, passing the "from_user" intent extra
            // through.
            activity.commentsManager.loadComments(activity.getIntent().getStringExtra("from_user"));
        } else {
            // replied to post failed, check re-login
            if (response.result != null && "relogin".equals(response.result.get("action"))) {
                Intent loginIntent = new Intent(activity, ServiceLoginActivity.class);
                loginIntent.putExtra("service",  activity.service.getService());
                loginIntent.putExtra("extra_usage_login_opened_from", "usageSocialLoginOriginRelogin");
                activity.startActivity(loginIntent);
            }
        }
    }
}
