package flipboard.util

import android.view.View
import android.widget.ImageView
import app.resources.ViewIds
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class ImageViewSubscriber(private val parent: ImageViewObservableFactory, private val view: ImageView) : ObservableOnSubscribe<View> {

    override fun subscribe(emitter: ObservableEmitter<View>) {
        parent.ref.element = emitter
        // The tag lets a later load tell whether this emitter is still the current one
        parent.imageView.setTag(ViewIds.image_load_subscriber_tag, emitter)
        parent.loader.loadBitmapInto(view, emitter)
    }
}
