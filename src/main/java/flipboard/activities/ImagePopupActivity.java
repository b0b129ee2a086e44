/*
 * Displays one image full screen. onCreate builds a layer that starts transparent and takes its
 * colour from the intent, and puts a media view in it. It then loads the bitmap at image_url
 * through ImageManager, delivering it on the main thread to BitmapLoadedConsumer with that view. A
 * failed load closes the screen, a tap closes it without a transition, and onDestroy disposes the
 * load if it is still running.
 */
package flipboard.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import flipboard.gui.FLMediaView;
import flipboard.util.ImageManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Shows one image of an article full screen over a background of the article's colour; a tap closes it.
 * Extras: image_url, source_url, image_bounds (where the image was on the page), background_color.
 */
public class ImagePopupActivity extends FlipboardActivity {

    /** The full-screen layer that fades in once the image is there. */
    static class PopupLayout extends FrameLayout {
        PopupLayout(Context context) {
            super(context);
            // Starts fully transparent; show() raises alpha to 1 over 200 ms.
            setAlpha(0f);
        }

        void show() {
            animate().alpha(1f).setDuration(200L).start();
        }
    }

    PopupLayout popupLayout;
    String imageUrl;
    private Disposable imageLoad;

    public static Intent createIntent(Context context, String imageUrl, String sourceUrl, Rect originalImageBounds, int backgroundColor) {
        Intent intent = new Intent(context, ImagePopupActivity.class);
        intent.putExtra("image_url", imageUrl);
        intent.putExtra("source_url", sourceUrl);
        intent.putExtra("image_bounds", originalImageBounds);
        intent.putExtra("background_color", backgroundColor);
        return intent;
    }

    @Override
    public String getScreenName() {
        return "image_popup";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class has already decided to finish, no views or load are set up, so
        // onDestroy finds imageLoad null.
        if (isFinishing()) {
            return;
        }
        imageUrl = getIntent().getStringExtra("image_url");
        popupLayout = new PopupLayout(this);
        // Without the extra the background is opaque black.
        popupLayout.setBackgroundColor(getIntent().getIntExtra("background_color", 0xFF000000));
        FLMediaView mediaView = new FLMediaView(this);
        popupLayout.addView(mediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Zero resources for both animations makes the close instant.
                overridePendingTransition(0, 0);
            }
        });
        setContentView(popupLayout);
        // The subscription is kept so onDestroy can dispose it and stop delivery to a destroyed
        // activity.
        imageLoad = ImageManager.INSTANCE.createRequestBuilder(this).load(imageUrl).asBitmap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BitmapLoadedConsumer(this, mediaView), throwable -> finish());
    }

    @Override
    public void onDestroy() {
        if (imageLoad != null) {
            imageLoad.dispose();
        }
        super.onDestroy();
    }
}
