package flipboard.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.squareup.picasso.Transformation
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import java.io.File
import kotlin.jvm.internal.Ref

/** Deletes the disk cache the app used before Picasso (Glide's default directory) once, and remembers that it did. */
internal class ClearCacheAction(private val context: Context) : Runnable {
    override fun run() {
        File(context.cacheDir, "image_manager_disk_cache").deleteRecursively()
        flipboard.service.FlipboardManager.instance.prefs.edit().putBoolean("has_cleared_old_glide_cache", true).apply()
    }
}

/** Loads [url] at [width] x [height] as a bitmap and emits it once; disposing cancels the load. */
internal class BitmapEmitter(
        private val request: ImageManager.ImageRequestImpl,
        private val url: String,
        private val width: Int,
        private val height: Int
) : ObservableOnSubscribe<Bitmap> {
    override fun subscribe(emitter: ObservableEmitter<Bitmap>) {
        val target = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                emitter.onNext(bitmap)
                emitter.onComplete()
            }

            override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
                emitter.tryOnError(e)
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            }
        }
        val creator = Picasso.get().load(url)
        if (width != Integer.MAX_VALUE && height != Integer.MAX_VALUE) {
            creator.resize(width, height).onlyScaleDown().centerInside()
        }
        if (request.useArgb8888) {
            creator.config(Bitmap.Config.ARGB_8888)
        }
        emitter.setCancellable { Picasso.get().cancelRequest(target) }
        creator.into(target)
    }
}

/** Passes layout events once [imageView] has a size. */
internal class ImageViewSizeFilter(private val imageView: ImageView) : Predicate<Any> {
    override fun test(event: Any): Boolean = imageView.width > 0 && imageView.height > 0
}

/** Once [imageView] has a size, loads [request] into it and hands the view on. */
internal class ImageViewCompletion(private val request: ImageManager.ImageRequestImpl, private val imageView: ImageView) : Function<Any, View> {
    override fun apply(event: Any): View {
        request.loadBitmapInto(imageView)
        return imageView
    }
}

/** Maps a layout event of [imageView] to the view itself. */
internal class ImageViewMapper(private val imageView: ImageView) : Function<Any, ImageView> {
    override fun apply(event: Any): ImageView = imageView
}

/** Maps the drawable set on [imageView] to the view, as the load's result. */
internal class ImageViewReturner(private val imageView: ImageView) : Function<Drawable, View> {
    override fun apply(drawable: Drawable): View = imageView
}

/** Starts the Picasso load of [request] into the laid-out [imageView]; [targetRef] remembers the view to cancel. */
internal class PicassoLoadAction(
        private val request: ImageManager.ImageRequestImpl,
        private val targetRef: Ref.ObjectRef<Any?>,
        private val imageView: ImageView
) : Consumer<ImageView> {
    override fun accept(view: ImageView) {
        targetRef.element = view
        request.loadBitmapInto(view)
    }
}

/** Cancels the Picasso load that [PicassoLoadAction] started, when the stream ends or is disposed. */
internal class PicassoCancelAction(private val targetRef: Ref.ObjectRef<Any?>, private val imageView: ImageView) : Action {
    override fun run() {
        if (targetRef.element != null) {
            Picasso.get().cancelRequest(imageView)
            targetRef.element = null
        }
    }
}

/** Scales bitmaps down to fit [width] x [height], keeping their aspect ratio (0 leaves a side free). */
internal class ResizeTransformation(private val width: Int, private val height: Int) : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        val scaleX = if (width > 0) width.toFloat() / source.width else Float.MAX_VALUE
        val scaleY = if (height > 0) height.toFloat() / source.height else Float.MAX_VALUE
        val scale = Math.min(scaleX, scaleY)
        if (scale >= 1f || scale == Float.MAX_VALUE) {
            return source
        }
        val scaled = Bitmap.createScaledBitmap(source, Math.max(1, (source.width * scale).toInt()), Math.max(1, (source.height * scale).toInt()), true)
        if (scaled != source) {
            source.recycle()
        }
        return scaled
    }

    override fun key(): String = "resize(${width}x$height)"
}

/** Reports the end of a Picasso load into [imageView] to [emitter]. */
internal class ImageCallback(private val emitter: ObservableEmitter<View>, private val imageView: ImageView) : Callback {
    override fun onSuccess() {
        emitter.onNext(imageView)
        emitter.onComplete()
    }

    override fun onError(e: Exception) {
        emitter.tryOnError(e)
    }
}

/** Crops bitmaps to the largest centred circle (transparent outside). */
internal object CircleCropTransformation : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        val size = Math.min(source.width, source.height)
        val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(output)
        val paint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG)
        val shader = android.graphics.BitmapShader(source, android.graphics.Shader.TileMode.CLAMP, android.graphics.Shader.TileMode.CLAMP)
        val matrix = android.graphics.Matrix()
        matrix.setTranslate(-(source.width - size) / 2f, -(source.height - size) / 2f)
        shader.setLocalMatrix(matrix)
        paint.shader = shader
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
        if (output != source) {
            source.recycle()
        }
        return output
    }

    override fun key(): String = "circle_crop"
}
