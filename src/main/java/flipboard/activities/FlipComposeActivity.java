/*
 * Screen that builds its layout in code: a message field prefilled with sectionLink, a hidden
 * photo preview, a bar with the photo button, a hidden minimized bar and the OK button. A picked
 * photo comes back through onActivityResult, is decoded off the main thread and is handed to
 * ComposeImageConsumer. postFlip uploads the photo as JPEG when navFrom[0] holds a uri, then posts
 * the message to the magazine through the Flap client. The async work is held in one
 * CompositeDisposable that onDestroy clears.
 */
package flipboard.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import app.resources.StringIds;
import app.util.DisplayUtils;
import flipboard.gui.FLMediaView;
import flipboard.model.FlapObjectResult;
import flipboard.model.Magazine;
import flipboard.service.FlapNetwork;
import flipboard.service.FlipboardManager;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Composes a post (text, the link it was opened with and an optional photo) and flips it into a magazine.
 * Extras: remoteId (the magazine), sectionLink (a link to include).
 */
public class FlipComposeActivity extends FlipboardActivity {

    /**
     * Request code that onActivityResult checks to tell the picker's answer from other results.
     */
    static final int REQUEST_PICK_IMAGE = 8282;

    /**
     * Fallback uri for the picked photo, used when the picker's result intent carries no data.
     */
    Uri imageUri;
    FLMediaView imageView;
    View rootLayout;
    View lowerLayout;
    View minimizedBottom;
    /**
     * The magazine found for remoteId. When set, postFlip uses its remoteid and target instead of
     * the raw extra.
     */
    Magazine magazine;
    /** navFrom[0]: the uri of the picked photo, null without one. */
    final String[] navFrom = new String[1];
    private EditText messageInput;
    private Button doneButton;
    private String remoteId;
    private String sectionLink;
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    @Override
    public String getScreenName() {
        return "flip_compose";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the screen is already finishing after the base setup, no layout is built.
        if (isFinishing()) {
            return;
        }
        remoteId = getIntent().getStringExtra("remoteId");
        sectionLink = getIntent().getStringExtra("sectionLink");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        rootLayout = root;
        messageInput = new EditText(this);
        if (sectionLink != null) {
            messageInput.setText(sectionLink);
        }
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the OK button's state on every edit.
                updateUi();
            }
        });
        // A weight of 1 with zero height lets the message field take the room the other rows
        // leave.
        root.addView(messageInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        imageView = new FLMediaView(this);
        imageView.setVisibility(View.GONE);
        root.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout lower = new LinearLayout(this);
        lower.setOrientation(LinearLayout.HORIZONTAL);
        lowerLayout = lower;
        Button photoButton = new Button(this);
        photoButton.setText(getResources().getString(StringIds.flip_compose_add_photo_button_title));
        // The launcher is posted to the view's queue, so it runs after the click has been handled.
        photoButton.setOnClickListener(v -> v.post(new ImagePickerLauncher(this)));
        lower.addView(photoButton);
        doneButton = new Button(this);
        doneButton.setText(android.R.string.ok);
        doneButton.setOnClickListener(new ComposeDoneClickListener(this));
        root.addView(lower, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button minimized = new Button(this);
        minimized.setText(getResources().getString(StringIds.more_button));
        minimized.setOnClickListener(new ComposeSettingsClickListener(this));
        minimized.setVisibility(View.GONE);
        minimizedBottom = minimized;
        root.addView(minimized, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(doneButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // Deferred through the root's message queue instead of running during onCreate.
        root.post(new ComposeLayoutRunnable(this));

        if (remoteId != null) {
            // Observable.just emits the user's magazine list synchronously, so the match for
            // remoteId runs before onCreate returns.
            Observable.just(FlipboardManager.getInstance().getCurrentUser().getMagazines())
                    .subscribe(new MagazineMatchSubscriber(this, remoteId));
        }
        // setText ran before the watcher was attached, so this call sets the button's initial
        // state.
        updateUi();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks are ignored.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK) {
            return;
        }
        // Uses the uri the picker returned; when there is none, falls back to imageUri.
        Uri picked = data != null && data.getData() != null ? data.getData() : imageUri;
        if (picked == null) {
            return;
        }
        // Opening and decoding run on the io scheduler, and the uri/bitmap pair is delivered on
        // the main thread. A failure to open the uri goes to ComposeErrorHandler.
        subscriptions.add(Observable.fromCallable(() -> {
            InputStream in = getContentResolver().openInputStream(picked);
            try {
                return new Pair<>(picked.toString(), BitmapFactory.decodeStream(in));
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ComposeImageConsumer(this), new ComposeErrorHandler(this)));
    }

    /** Enables posting once there is a message or a photo. */
    void updateUi() {
        // Example: a cleared message with a photo still enables OK, while an empty message with no
        // photo disables it.
        boolean hasContent = navFrom[0] != null || (messageInput != null && !TextUtils.isEmpty(messageInput.getText()));
        if (doneButton != null) {
            doneButton.setEnabled(hasContent);
        }
    }

    /** Shows the minimized bottom bar instead of the full one, or back. */
    void animateMinimized(boolean minimized) {
        minimizedBottom.setVisibility(minimized ? View.VISIBLE : View.GONE);
        lowerLayout.setVisibility(minimized ? View.GONE : View.VISIBLE);
        // Each call resets alpha to 0 and fades to 1 over 150 ms, even when the lower bar is being
        // hidden.
        lowerLayout.setAlpha(0f);
        lowerLayout.animate().alpha(1f).setDuration(150L).start();
    }

    /**
     * Returns to the full bottom bar at once, without the fade.
     */
    void hideKeyboardAndReset() {
        DisplayUtils.hideKeyboard(this);
        minimizedBottom.setVisibility(View.GONE);
        lowerLayout.setVisibility(View.VISIBLE);
    }

    /** Uploads the photo if there is one, then posts the message into the magazine and closes. */
    void postFlip() {
        String message = messageInput.getText().toString();
        // Falls back to the remoteId extra when no magazine matched.
        String sectionId = magazine != null ? magazine.remoteid : remoteId;
        FlapNetwork client = FlipboardManager.getInstance().getFlapClient().getClient();
        Observable<String> imageUrl;
        // With a photo, the link is the uploaded image's URL; without one, sectionLink (or an
        // empty string) is used.
        if (navFrom[0] != null) {
            Uri uri = Uri.parse(navFrom[0]);
            // The photo is re-read and re-encoded on the io scheduler, because the subscribeOn
            // below covers the whole upstream chain.
            imageUrl = Observable.fromCallable(() -> readImage(uri))
                    .flatMap(bytes -> {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Bounds-only decoding gets the width and height sent with the upload
                        // without allocating a bitmap.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                        return client.uploadImage(options.outWidth, options.outHeight, null,
                                RequestBody.create(MediaType.parse("image/jpeg"), bytes));
                    })
                    .map(result -> result.result != null ? result.result : "");
        } else {
            imageUrl = Observable.just(sectionLink != null ? sectionLink : "");
        }
        // Disabled while the request runs so it cannot be sent twice; a rejected post calls
        // updateUi to enable it again.
        doneButton.setEnabled(false);
        subscriptions.add(imageUrl
                .flatMap(url -> client.compose(message, "flipboard", TextUtils.isEmpty(url) ? null : url, sectionId,
                        magazine != null ? java.util.Collections.singletonList(magazine.magazineTarget) : null, null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // RESULT_OK tells the caller the flip was posted.
                    if (result.success) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // A rejected post shows the server's message and recomputes the button
                        // state so the user can retry.
                        Toast.makeText(this, result.errormessage != null ? result.errormessage : "", Toast.LENGTH_SHORT).show();
                        updateUi();
                    }
                }, new ComposeErrorHandler(this)));
    }

    /**
     * Returns the photo at uri re-encoded as JPEG at quality 90. If the stream does not decode,
     * bitmap is null and compress throws, which fails the calling observable.
     */
    private byte[] readImage(Uri uri) throws java.io.IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return out.toByteArray();
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /** Stops the magazine lookup, image load and post in flight. */
    void unregisterReceivers() {
        // clear disposes every held subscription but keeps the container usable for later
        // additions.
        subscriptions.clear();
    }

    @Override
    public void onDestroy() {
        // Disposing first keeps pending results from reaching the views of a destroyed screen.
        unregisterReceivers();
        super.onDestroy();
    }
}
