/*
 * Shows the comments of a feed item in a bottom sheet built in code. The sheet holds a column with
 * the CommentsView (preview, progress, list) above a bar with a mention-aware input and a send
 * button, plus a share button over the sheet. intentFor caches the item and packs the section id,
 * item id, nav source and a focus flag into the Intent; onCreate uses the section and item the
 * superclass provides and wires helper listener classes to the views. sendComment posts the
 * trimmed text with its mentions and optional parent comment on an IO thread and reports the
 * result on the main thread.
 */
package flipboard.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.flipboard.bottomsheet.BottomSheetLayout;

import java.util.List;

import app.resources.R;
import flipboard.gui.CommentsView;
import flipboard.gui.FLBusyView;
import flipboard.gui.FLMentionEditText;
import flipboard.gui.SocialItemPreview;
import flipboard.gui.comments.CommentComposer;
import flipboard.model.Commentary;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.MentionLink;
import flipboard.service.FeedItemCache;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The comments of an item, shown in a bottom sheet over the screen that opened it, with a composer at the bottom.
 * Started with {@link #intentFor}; the sheet closing finishes the activity.
 */
public class CommentsActivity extends SectionItemActivity {

    FeedItem feedItem;
    /**
     * The primary item of feedItem; the config service lookup and the posted comment use this
     * item, not the one shown.
     */
    FeedItem commentItem;
    ConfigService service;
    CommentsView commentsManager;
    CommentComposer commentComposer;
    View sheetContent;
    View bottomBar;
    View commentEditor;
    FLMentionEditText commentInput;
    View sendButton;
    View fab;
    /**
     * Set in onCreate from R.dimen.item_space, in pixels.
     */
    int paddingOffset;

    public static Intent intentFor(Context context, Section section, FeedItem item, String navFrom, boolean focusComposer) {
        FeedItemCache.INSTANCE.cacheItem(item); // read back by SectionItemActivity when the section does not hold it
        Intent intent = new Intent(context, CommentsActivity.class);
        // Only ids go into the Intent; the Section and FeedItem objects themselves are not passed.
        intent.putExtra("sid", section.getRemoteId());
        intent.putExtra("extra_current_item", item.getId());
        intent.putExtra("extra_nav_from", navFrom);
        intent.putExtra("focus_composer", focusComposer);
        return intent;
    }

    @Override
    public String getScreenName() {
        return "social_card";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops here when super.onCreate has already called finish.
        if (isFinishing()) {
            return;
        }
        // Without a section or an item there is nothing to show, so the activity closes before
        // building any views.
        if (section == null || item == null) {
            finish();
            return;
        }
        feedItem = item;
        commentItem = item.getPrimaryItem();
        // The config is looked up by the comment item's service, not the shown item's.
        service = FlipboardManager.getInstance().getConfigService(commentItem.getService());
        paddingOffset = getResources().getDimensionPixelSize(R.dimen.item_space);

        BottomSheetLayout sheetLayout = new BottomSheetLayout(this);
        setContentView(sheetLayout);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        // In this method content is only stored in sheetContent; it is not added to sheetLayout
        // here.
        sheetContent = content;

        commentsManager = new CommentsView(this);
        commentsManager.setOrientation(LinearLayout.VERTICAL);
        SocialItemPreview preview = new SocialItemPreview(this);
        preview.setId(R.id.comments_preview);
        commentsManager.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FLBusyView progress = new FLBusyView(this);
        progress.setId(R.id.comments_progress);
        commentsManager.addView(progress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView list = new RecyclerView(this);
        list.setId(R.id.comments_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Height 0 with weight 1 lets the list take whatever height the preview and the progress
        // view leave.
        commentsManager.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // The same weighting one level up gives the comments the height left above the bottom bar.
        content.addView(commentsManager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        FrameLayout bar = new FrameLayout(this);
        bottomBar = bar;
        commentInput = new FLMentionEditText(this);
        // IME_ACTION_DONE gives the keyboard a Done key, whose action goes to
        // CommentsEditorActionListener.
        commentInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // commentEditor and commentInput refer to the same view.
        commentEditor = commentInput;
        bar.addView(commentInput, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button send = new Button(this);
        send.setText(R.string.reply_button);
        sendButton = send;
        // The send button sits at the end of the bar, vertically centred, over the input, which
        // spans the full width.
        bar.addView(send, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        content.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageButton shareButton = new ImageButton(this);
        shareButton.setImageResource(android.R.drawable.ic_menu_share);
        fab = shareButton;
        fab.setOnClickListener(new CommentsShareClickListener(this));
        // The share button is a direct child of the sheet layout, anchored to its bottom end.
        sheetLayout.addView(fab, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));

        // The composer wraps the input and targets commentItem; sendComment later asks it which
        // comment, if any, is being replied to.
        commentComposer = new CommentComposer(commentInput);
        commentComposer.setTargetItem(commentItem);
        commentInput.setOnFocusChangeListener(new CommentFocusListener(this));
        commentInput.setOnEditorActionListener(new CommentsEditorActionListener(this));
        sendButton.setOnClickListener(new CommentsClickListener(this));
        // Deferred with post, so it runs after onCreate returns and the views are attached.
        sendButton.post(new CommentsPaddingRunnable(this));

        // from_user is null and show_preview is false when absent, and intentFor sets neither of
        // them.
        commentsManager.bind(section, feedItem, getIntent().getStringExtra("from_user"), commentComposer,
                getIntent().getBooleanExtra("show_preview", false));

        sheetLayout.addOnSheetStateChangeListener(new BottomSheetHiddenListener(this, sheetLayout));
        // Posting delays showing the sheet until the layout is attached to the window.
        sheetLayout.post(new ShowBottomSheetRunnable(this, sheetLayout));
        if (getIntent().getBooleanExtra("focus_composer", false)) {
            // The focus_composer flag from intentFor puts focus on the input once the views exist.
            commentInput.requestFocus();
        }
    }

    /** Posts the text of the composer as a reply to the item; {@link CommentReplyCallback} reports the outcome. */
    void sendComment() {
        // Input that is only whitespace trims to empty and is ignored.
        String text = commentInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Read before setText("") clears the input, so the mentions match the text being sent.
        List<MentionLink> mentions = commentInput.getMentions();
        commentInput.setText("");
        // A null target comment gives a top-level comment; otherwise its id is sent as the parent.
        Commentary parent = commentComposer.getTargetComment();
        // The request runs on the IO scheduler, and CommentReplyCallback receives the outcome on
        // the main thread together with the mentions that were sent.
        FlipboardManager.getInstance().getFlapClient().getClient()
                .comment(commentItem.getSocialId(), text, mentions, parent != null ? parent.id : null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommentReplyCallback(this, mentions));
    }
}
