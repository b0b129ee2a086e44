/*
 * Shows a paged list of users to follow, drawn either from service suggestions or from matches for
 * the device's contact emails. loadUsers is gated by hasMore and loading. For the email type it
 * reads contacts on a background thread and sends them through LoadContactsRunnable, then
 * SendContactsRunnable. Other types call followList with the current pageKey. This fragment is the
 * result callback. onSuccess and onFailure post UpdateUsersRunnable or ShowErrorRunnable to the
 * main thread, and those update users, pageKey, hasMore and loading, then call updateEmptyState.
 * invitePending, set when request 0 returns, makes the next result log a find-friends usage event.
 */
package flipboard.gui.section;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import json.store.JsonHelper;
import app.resources.R;
import app.util.Formatter2;
import app.util.Utils;
import app.rx.LifecycleTransformer;
import flipboard.activities.LifecycleFragment;
import flipboard.model.ConfigService;
import flipboard.model.FeedSectionLink;
import flipboard.model.UserListResult;
import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.usage.UsageEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FollowUserListFragment extends LifecycleFragment implements FlapClient.ResultCallback<Map<String, Object>> {
    UserListAdapter adapter;
    LinearLayoutManager layoutManager;

    /**
     * Starts true. It is cleared when a non-email page comes back without a pageKey, on any error,
     * when the contacts cursor runs out, and when the requested service isn't linked.
     */
    boolean hasMore = true;
    boolean loadError;
    /**
     * Set by loadUsers and cleared only in the main-thread result runnables, so at most one
     * request is in flight.
     */
    boolean loading;
    FlapClient.SuggestionType listType;
    /**
     * Continuation key from the last result, sent with the next followList call. It is null after
     * the last page or an error.
     */
    String pageKey;
    String serviceId;
    String uid;
    /**
     * Kept open across getContactEmails calls so each batch continues from the previous position.
     * It is closed in onDestroy.
     */
    private Cursor contactsCursor;
    private ContentResolver contentResolver;
    private TextView emptyButton;
    private ViewGroup emptyView;
    private TextView emptyTitle;
    /**
     * Appended to by UpdateUsersRunnable, one page at a time.
     */
    final ArrayList<FeedSectionLink> users = new ArrayList<>();
    /**
     * Set when request code 0 returns. The next onSuccess or onFailure logs one usage event and
     * clears it.
     */
    private boolean invitePending = false;

    private void showInviteFriendsButton() {
        this.emptyButton.setVisibility(0);
        this.emptyButton.setText(R.string.follow_invite_friends_button);
        this.emptyButton.setOnClickListener(new InviteFriendsClickListener(this));
    }

    /**
     * Does nothing while a request is pending or once paging has ended.
     */
    public void loadUsers() {
        if (this.hasMore && !this.loading) {
            this.loading = true;
            if (this.listType == FlapClient.SuggestionType.SUGGESTED_FOLLOWERS_FROM_EMAIL) {
                // The contacts path keeps loading true through the background read, the email
                // lookup and its callback.
                FlipboardManager.getInstance().runInBackground(new LoadContactsRunnable(this));
                return;
            }
            String str = this.serviceId;
            // A null serviceId is treated as the flipboard service.
            boolean isFlipboard = str == null || str.equals("flipboard");
            FlipboardManager.getInstance().getServiceApi().followList(this.uid, this.pageKey, this.listType, isFlipboard, this.serviceId, this);
        }
    }

    /**
     * The empty view replaces the list only when no users are loaded and no request is pending.
     * The messages below are set either way.
     */
    void updateEmptyState() {
        if (this.users.isEmpty() && !this.loading) {
            this.emptyView.setVisibility(0);
            this.userListView.setVisibility(8);
        } else {
            this.userListView.setVisibility(0);
            this.emptyView.setVisibility(8);
        }
        if (this.loadError) {
            // On error, the title depends on connectivity and the action button is hidden.
            if (FlipboardManager.getInstance().getNetworkManager2().isConnected()) {
                this.emptyTitle.setText(R.string.find_friends_request_error_text);
            } else {
                this.emptyTitle.setText(R.string.find_friends_no_internet_text);
            }
            this.emptyButton.setVisibility(8);
        } else {
            // Suggestion messages are set only when viewing the current user's own list. For
            // anyone else's list, the title is left unchanged.
            boolean isUserList = FlipboardManager.getInstance().getCurrentUser().uid.equals(this.uid);
            FlapClient.SuggestionType suggestionType = this.listType;
            if (suggestionType == FlapClient.SuggestionType.SUGGESTED_FOLLOWERS) {
                if (isUserList) {
                    boolean isOtherService = !Utils.isBlank(this.serviceId) && !"flipboard".equals(this.serviceId);
                    boolean isLoggedIn = FlipboardManager.getInstance().getCurrentUser().isLinked(this.serviceId);
                    // The requested service isn't linked yet, so the empty state offers a login
                    // button. LoginClickListener starts the login with request code 0.
                    if (isOtherService && !isLoggedIn) {
                        ConfigService service = FlipboardManager.getInstance().getConfigService(this.serviceId);
                        this.emptyTitle.setText(Formatter2.format(getString(R.string.follow_not_logged_in_to_social_network_format, service.displayName())));
                        this.emptyButton.setVisibility(0);
                        this.emptyButton.setText(R.string.login_button);
                        this.emptyButton.setOnClickListener(new LoginClickListener(this));
                    } else if (!isOtherService) {
                        this.emptyTitle.setText(R.string.follow_empty_flipboard_suggestions);
                        showInviteFriendsButton();
                    } else {
                        ConfigService service2 = FlipboardManager.getInstance().getConfigService(this.serviceId);
                        this.emptyTitle.setText(Formatter2.format(FlipboardManager.getInstance().getAppContext().getString(R.string.follow_empty_social_network_suggestions_format), service2.displayName()));
                        showInviteFriendsButton();
                    }
                }
            } else if (suggestionType == FlapClient.SuggestionType.SUGGESTED_FOLLOWERS_FROM_EMAIL && isUserList) {
                this.emptyTitle.setText(R.string.follow_empty_suggestions_from_email);
                showInviteFriendsButton();
            }
        }
    }

    @Override // flipboard.service.FlapClient.ResultCallback
    public void onFailure(String message) {
        // A failure while an invite is pending is logged as unsuccessful before the error state is
        // applied.
        if (this.invitePending) {
            logFindFriendsEvent(null);
        }
        // All UI and state changes go through the main thread.
        FlipboardManager.getInstance().postOnMainThread(new ShowErrorRunnable(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            this.uid = args.getString("uid");
            // Arguments must carry a listType naming a SuggestionType constant, because valueOf
            // throws otherwise.
            this.listType = FlapClient.SuggestionType.valueOf(args.getString("listType"));
            this.serviceId = args.getString("serviceId");
        }
    }

    /**
     * Runs on a background thread via LoadContactsRunnable. It walks the contacts cursor until at
     * least numberToCollect emails are gathered or contacts run out. All emails of a contact are
     * added together, so the batch can overshoot: at 49 of 50 collected, a contact with 3 emails
     * yields 52.
     */
    public ArrayList<String> getContactEmails(int numberToCollect) {
        ArrayList<String> emailsCollected = new ArrayList<>();
        if (this.contentResolver == null) {
            this.contentResolver = getActivity().getContentResolver();
        }
        if (this.contactsCursor == null) {
            this.contactsCursor = this.contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        }
        String[] args = new String[1];
        while (emailsCollected.size() < numberToCollect && this.hasMore) {
            // A cursor closed by onDestroy or moved past its last row ends paging for good.
            if (this.contactsCursor.isClosed() || !this.contactsCursor.moveToNext()) {
                this.hasMore = false;
            } else {
                // The contact's _id becomes the selection argument for its email rows. "data1" is
                // the email address column.
                args[0] = this.contactsCursor.getString(this.contactsCursor.getColumnIndex("_id"));
                Cursor emailCursor = this.contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, "contact_id = ?", args, null);
                while (emailCursor.moveToNext()) {
                    String cur = emailCursor.getString(emailCursor.getColumnIndex("data1"));
                    if (!Utils.isBlank(cur)) {
                        emailsCollected.add(cur);
                    }
                }
                emailCursor.close();
            }
        }
        return emailsCollected;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Cursor cursor = this.contactsCursor;
        if (cursor != null) {
            cursor.close();
        }
    }

    private RecyclerView userListView;
    String usageViewName;

    @Override // android.support.v4.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Sets the default usage name per list type. Other types leave it null unless a serviceId
        // overrides it below.
        switch (listType) {
            case SUGGESTED_FOLLOWERS:
                usageViewName = "find_friends";
                break;
            case SUGGESTED_FOLLOWERS_FROM_EMAIL:
                usageViewName = "find_friends_contacts";
                break;
        }
        // Inflated with a null parent and returned as the fragment's view.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.user_list, null);
        userListView = (RecyclerView) view.findViewById(R.id.user_list_view);
        layoutManager = new LinearLayoutManager(getContext());
        userListView.setLayoutManager(layoutManager);
        this.emptyView = (ViewGroup) view.findViewById(R.id.empty);
        this.emptyTitle = (TextView) view.findViewById(R.id.empty_title);
        this.emptyButton = (TextView) view.findViewById(R.id.empty_button);
        boolean serviceSpecified = !Utils.isBlank(this.serviceId);
        if (this.listType == FlapClient.SuggestionType.SUGGESTED_FOLLOWERS) {
            boolean isOtherService = serviceSpecified && !"flipboard".equals(this.serviceId);
            boolean isLoggedIn = FlipboardManager.getInstance().getCurrentUser().isLinked(this.serviceId);
            // Nothing to load until the user logs in to the requested service
            if (isOtherService && !isLoggedIn) {
                this.hasMore = false;
            }
        }
        // A non-blank serviceId overrides the usage name. The SUGGESTED_FOLLOWERS_FROM_EMAIL name
        // maps to the contacts view, and unknown services map to "find_friends".
        if (serviceSpecified) {
            String str = this.serviceId;
            if (str.equals(FlapClient.SuggestionType.SUGGESTED_FOLLOWERS_FROM_EMAIL.name())) {
                this.usageViewName = "find_friends_contacts";
            } else {
                switch (str) {
                    case "flipboard":
                        this.usageViewName = "find_friends_flipboard";
                        break;
                    case "twitter":
                        this.usageViewName = "find_friends_twitter";
                        break;
                    case "facebook":
                        this.usageViewName = "find_friends_facebook";
                        break;
                    case "weibo":
                        this.usageViewName = "find_friends_weibo";
                        break;
                    default:
                        this.usageViewName = "find_friends";
                        break;
                }
            }
        }
        // The adapter receives the final usage name, so the overrides above must run before it is
        // created.
        this.adapter = new UserListAdapter(this, this.usageViewName);
        this.userListView.setAdapter(this.adapter);
        this.userListView.addOnScrollListener(new UserListScrollListener(this));
        // Current-user state events are bound to this fragment's lifecycle, delivered on the main
        // thread and handed to UserListObserver.
        FlipboardManager.getInstance().getCurrentUser().stateEvents.events().compose(LifecycleTransformer.bind(this)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(new UserListObserver(this)).subscribe();
        // loadUsers runs first so that loading is already true when updateEmptyState runs, which
        // keeps the empty view hidden while the first page loads. If hasMore was cleared above
        // because the service isn't linked, loading stays false and the empty view shows the login
        // prompt immediately.
        loadUsers();
        updateEmptyState();
        return view;
    }

    @Override // flipboard.service.FlapClient.ResultCallback
    public void onSuccess(Map<String, Object> googleGson) {
        // Converts the generic map into UserListResult by serializing it to JSON and parsing it
        // back. A null result gives a null list and a null pageKey, which UpdateUsersRunnable
        // treats as no users and the last page.
        UserListResult result = JsonHelper.fromJson(JsonHelper.toJson(googleGson), UserListResult.class);
        List list = null;
        if (result != null) {
            list = result.items;
        }
        if (this.invitePending) {
            logFindFriendsEvent(list);
        }
        FlipboardManager.getInstance().postOnMainThread(new UpdateUsersRunnable(this, list, result != null ? result.pageKey : null));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 is the service login from LoginClickListener. Any result code marks the next
        // load result for logging.
        if (requestCode == 0) {
            this.invitePending = true;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A null list logs success 0. Otherwise it logs success 1 with the item count. Clearing
     * invitePending makes each login trigger one event.
     */
    private void logFindFriendsEvent(List<FeedSectionLink> result) {
        UsageEvent event = UsageEvent.create(UsageEvent.EventAction.connect_find_friends, UsageEvent.EventCategory.social).set(UsageEvent.CommonEventData.target_id, this.serviceId);
        if (result != null) {
            event.set(UsageEvent.CommonEventData.success, 1);
            event.set(UsageEvent.CommonEventData.num_items, result.size());
        } else {
            event.set(UsageEvent.CommonEventData.success, 0);
        }
        event.submit();
        this.invitePending = false;
    }
}
