package flipboard.util

import android.provider.MediaStore
import app.resources.StringIds
import flipboard.activities.FlipboardActivity
import flipboard.model.FeedItem
import flipboard.service.Section
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException

/** Item actions of the article toolbar and item menus that act on the device: saving an item's image. */
object ItemActions {

    /** The article toolbar's "save image": same as [saveItem]. */
    @JvmStatic
    fun save(activity: FlipboardActivity, item: FeedItem, section: Section?) = saveItem(activity, item, section)

    /** Downloads the image of [item] and adds it to the device's pictures, telling the user how it went. */
    @JvmStatic
    fun saveItem(activity: FlipboardActivity, item: FeedItem, @Suppress("UNUSED_PARAMETER") section: Section?) {
        val image = item.availableImage ?: return
        activity.toastHelper.show(activity.getString(StringIds.save_image_loading))
        ImageManager.createRequestBuilder(activity).load(image).asBitmap()
                .observeOn(Schedulers.io())
                .map { bitmap ->
                    MediaStore.Images.Media.insertImage(activity.contentResolver, bitmap, item.title ?: "", item.sourceURL)
                            ?: throw IOException("The image of ${item.id} could not be stored")
                }
                .observeOn(AndroidSchedulers.mainThread())
                .bindTo(activity)
                .subscribe({ activity.toastHelper.show(activity.getString(StringIds.save_image_success)) }, { error ->
                    SocialActions.log.warn("saving the image of %s failed: %s", item.id, error)
                    activity.toastHelper.show(activity.getString(StringIds.save_image_failed))
                })
    }
}
