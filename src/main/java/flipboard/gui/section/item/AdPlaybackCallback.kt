package flipboard.gui.section.item

import app.R
import app.util.getDrawableCompat
import com.google.android.gms.ads.m

internal class AdPlaybackCallback(private val owner: ConstructedNativeAdItemView) : m.a_2() {

    override fun b() {
        owner.floated = false
        owner.playButton.setImageDrawable(owner.context.getDrawableCompat(R.drawable.ic_play))
        super.b()
    }

    override fun d() {
        owner.floated = true
        super.d()
    }

    override fun c() {
        owner.floated = true
        owner.playButton.setImageDrawable(owner.context.getDrawableCompat(R.drawable.ic_pause))
        super.c()
    }

    override fun a() {
        owner.floated = false
        owner.playButton.setImageDrawable(owner.context.getDrawableCompat(R.drawable.ic_play))
        owner.floaterDismissListener?.onDismiss()
        super.a()
    }
}
