/*
 * A single object fills three roles in saving the detail image. As the menu listener, it starts
 * the download. As the mapping function, it decodes the bytes and inserts the image into
 * MediaStore. As the subscriber, it shows a success or failure toast. The data path is: click,
 * then `Downloader.observeBytes`, then `apply`, then the main thread, then `onNext` or `onError`.
 */
package flipboard.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.MenuItem;

import java.io.IOException;

import app.resources.StringIds;
import app.rx.ImageSubscriber;
import app.rx.LifecycleTransformer;
import app.rx.ValueHolder;
import flipboard.gui.StatusToast;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.util.Downloader;
import io.reactivex.functions.Function;

/** The image detail's "save image" menu item: downloads the image and adds it to the device's pictures. */
class SaveImageMenuListener extends ImageSubscriber<String> implements Toolbar.OnMenuItemClickListener,
        Function<ValueHolder<Pair<byte[], String>>, String> {
    final DetailActivity activity;

    SaveImageMenuListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning `false` leaves other menu items to other handlers; without an image URL there
        // is nothing to save.
        if (item.getItemId() != FLToolbar.saveImageMenuId || activity.detailImageUrl == null) {
            return false;
        }
        StatusToast.showProgressMessage(activity, activity.getString(StringIds.save_image_loading));
        // `apply` runs before `observeOn`, so on whatever thread the download emits on; only the
        // toasts move to the main thread, and `bindTo` stops delivery once the activity ends.
        Downloader.observeBytes(activity.detailImageUrl)
            .map(this)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .compose(LifecycleTransformer.<String>bindTo(activity))
            .subscribe(this);
        return true;
    }

    @Override
    public String apply(ValueHolder<Pair<byte[], String>> bytes) throws IOException {
        // An empty holder or bytes that do not decode give a null bitmap, and a null bitmap skips
        // the insert and gives a null URI; the image URL is stored as the image's description.
        Bitmap bitmap = bytes.getValue() != null ? BitmapFactory.decodeByteArray(bytes.getValue().first, 0, bytes.getValue().first.length) : null;
        String uri = bitmap != null ? MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "", activity.detailImageUrl) : null;
        // Throwing turns a failed store into `onError`, so the user sees the failure toast rather
        // than the success toast.
        if (uri == null) {
            throw new IOException("The image " + activity.detailImageUrl + " could not be stored");
        }
        return uri;
    }

    @Override
    public void onNext(String uri) {
        StatusToast.showMessage(activity, activity.getString(StringIds.save_image_success));
    }

    @Override
    public void onError(Throwable e) {
        StatusToast.showMessage(activity, activity.getString(StringIds.save_image_failed));
    }
}
