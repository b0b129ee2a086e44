package flipboard.app.flip;

/**
 * Frees the snapshot bitmaps of pages once they are no longer needed (texture loaded, page released).
 */
final class BitmapPool {

    private BitmapPool() {
    }

    static void release(SnapshotRenderer snapshot) {
        if (snapshot != null && !snapshot.getBitmap().isRecycled()) {
            snapshot.getBitmap().recycle();
        }
    }
}
