package flipboard.util

import android.view.View
import android.widget.ImageView
import app.resources.ViewIds
import io.reactivex.Emitter
import io.reactivex.functions.Action
import kotlin.jvm.internal.Ref

internal class ClearTagAction(
    private val ref: Ref.ObjectRef<Emitter<View>?>,
    private val view: ImageView
) : Action {

    override fun run() {
        // Only clear the tag while it still belongs to this subscription
        if (ref.element === view.getTag(ViewIds.image_load_subscriber_tag)) {
            view.setTag(ViewIds.image_load_subscriber_tag, null)
        }
    }

}
