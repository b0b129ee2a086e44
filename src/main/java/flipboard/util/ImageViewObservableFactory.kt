/*
 * An Rx function that turns an image view into an Observable driven by ImageViewSubscriber. It
 * passes this factory along so the subscriber can reach the loader, the shared emitter ref and the
 * stored image view.
 */
package flipboard.util

import android.view.View
import android.widget.ImageView
import io.reactivex.Emitter
import io.reactivex.Observable
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

internal class ImageViewObservableFactory(
    val loader: ImageManager.ImageRequestImpl,
    val ref: Ref.ObjectRef<Emitter<View>?>,
    val imageView: ImageView
) : Function<ImageView, Observable<View>> {

    override fun apply(view: ImageView): Observable<View> =
        Observable.create(ImageViewSubscriber(this, view))
}
