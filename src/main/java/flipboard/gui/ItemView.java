/*
 * Ties the video view's player to its texture surface: it prepares playback on a new surface when
 * the texture appears and releases both player and surface when the texture goes.
 */
package flipboard.gui;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

/** Gives the video view's player the texture surface while it is available. */
class ItemView implements TextureView.SurfaceTextureListener {
    final FLFlippableVideoView view;

    ItemView(FLFlippableVideoView view) {
        this.view = view;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        view.surface = new Surface(texture);
        view.prepare(true);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        // Size changes recompute the transform only when the view asks for it.
        if (view.shouldTransform) {
            view.updateTransform();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        view.release();
        if (view.surface != null) {
            view.surface.release();
            view.surface = null;
        }
        // Returning true lets the texture view release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
