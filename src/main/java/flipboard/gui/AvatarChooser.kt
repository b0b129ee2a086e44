/*
 * Lets the user set a profile avatar through an image view. Tapping the view opens a list dialog
 * of source options, each backed by an action class that holds this chooser. loadAvatar hands a
 * resized bitmap to AvatarImageSubscriber for upload, and the upload result returns through
 * applyAvatarUrl and finishChooser. avatarUrl is the shared state: it is seeded from the current
 * user's account and decides whether a remove option is offered.
 */
package flipboard.gui

import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.resources.DrawableIds
import app.resources.LayoutResources
import app.resources.StringIds
import app.resources.ViewIds
import app.util.observeOnComputation
import flipboard.activities.FlipboardActivity
import flipboard.gui.dialog.BaseDialogListener
import flipboard.gui.dialog.ListDialogFragment
import flipboard.service.FlipboardManager
import flipboard.util.ImageManager

class AvatarChooser(val activity: FlipboardActivity, private val imageView: ImageView, private val onChooseComplete: () -> Unit={}) {
    var avatarUrl: String? = null
        private set

    init {
        val url = FlipboardManager.instance.currentUser.getAccount("flipboard")?.profileImageUrl
        applyAvatarUrl(url)
        imageView.setOnClickListener { showSourceDialog() }
    }

    internal fun showSourceDialog() {
        val options = ArrayList<OptionItem>().apply {
            add(OptionItem.IntPairOption(StringIds.take_photo, DrawableIds.camera, CameraIntentAction(this@AvatarChooser)))
            add(OptionItem.IntPairOption(StringIds.choose_existing_photo, DrawableIds.photos, ImagePickerAction(this@AvatarChooser)))
            // The remove option appears whenever avatarUrl is non-null, even if it is blank,
            // because only null is checked here.
            avatarUrl?.let {
                add(OptionItem.IntPairOption(StringIds.remove_photo, DrawableIds.icon_remove, ResetImageAction(this@AvatarChooser)))
            }
        }
        ListDialogFragment().apply {
            setTitleRes(StringIds.compose_screen_pick_source)
            setAdapter(object : RecyclerView.Adapter<OptionViewHolder>() {
                override fun onBindViewHolder(holder: OptionViewHolder, i: Int) {
                    holder.option = options[i]
                }

                override fun getItemCount() = options.size

                override fun onCreateViewHolder(parent: ViewGroup, i: Int) = OptionViewHolder(parent)
            })
            setListener(object : BaseDialogListener() {
                override fun onNegativeClick(dialog: DialogFragment) {
                    finishChooser(false)
                }
            })
            // The dialog is registered under DIALOG_KEY so that finishChooser can look it up later
            // and dismiss it.
            show(this@AvatarChooser.activity.supportFragmentManager, DIALOG_KEY)
        }
    }

    // A null or blank URL shows the add-photo drawable. Otherwise the URL is loaded without a
    // fade, with the same drawable shown as a placeholder until the image arrives.
    internal fun applyAvatarUrl(url: String?) {
        avatarUrl = url
        if (url.isNullOrBlank()) {
            imageView.setImageResource(DrawableIds.ic_add_a_photo_circle)
        } else {
            ImageManager.createRequestBuilder(activity).apply {
                noFade()
                placeholder(DrawableIds.ic_add_a_photo_circle)
            }.load(url)
                    .into(imageView)
        }
    }

    // After an upload this is called with true and from the negative button with false. The
    // callback runs in both cases. Dismissal is skipped if no ListDialogFragment is found under
    // the tag.
    internal fun finishChooser(dismissDialog: Boolean) {
        if (dismissDialog) {
            val fragment = activity.supportFragmentManager.findFragmentByTag(DIALOG_KEY)
            (fragment as? ListDialogFragment)?.dismiss()
        }
        onChooseComplete()
    }

    // Does nothing for a null or blank URI. Otherwise it loads the image as a 256 by 256 bitmap on
    // the computation scheduler. The path is passed on so that the subscriber can read the EXIF
    // orientation.
    internal fun loadAvatar(uri: Uri?, path: String?) {
        uri?.run {
            val s = toString()
            if (s.isNotBlank()) {
                ImageManager.createRequestBuilder(activity)
                        .load(toString())
                        .resize(256, 256)
                        .asBitmap()
                        .observeOnComputation()
                        .subscribe(AvatarImageSubscriber(this@AvatarChooser, path))
            }
        }
    }

    // createBitmap sizes the result to the rotated bounds, so 90 or 270 degrees swap the width and
    // height. Passing true enables filtering.
    internal fun rotateBitmap(bitmap: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix().apply {
            postRotate(degrees)
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    companion object {
        private const val DIALOG_KEY = "dialog_avatar_chooser_source"
    }

    internal inner class OptionViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(LayoutResources.avatar_chooser_option_row, parent, false)) {
        private val icon: ImageView = itemView.findViewById(ViewIds.avatar_chooser_option_row_icon)
        private val label: TextView = itemView.findViewById(ViewIds.avatar_chooser_option_row_text)

        var option: OptionItem? = null
            set(value) {
                field = value
                // Only IntPairOption values are drawn, with second as the icon and first as the
                // label. Any other value leaves the recycled row showing its previous contents.
                if (field is OptionItem.IntPairOption) {
                    icon.setImageResource((field as OptionItem.IntPairOption).second)
                    label.setText((field as OptionItem.IntPairOption).first)
                }
            }

        init {
            itemView.setOnClickListener(ActionClickListener(this))
        }
    }
}
