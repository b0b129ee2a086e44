/*
 * Deferred image load for DetailImageItemView: builds a request for its imageUrl, fits it to the
 * target and loads it into the zoomable image view.
 */
package flipboard.gui.item;

import flipboard.util.ImageManager;

class PostImageLoadTask implements Runnable {
    final DetailImageItemView itemView;

    PostImageLoadTask(DetailImageItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void run() {
        ImageManager.ImageRequest request = ImageManager.createRequestBuilder(itemView.getContext()).load(itemView.imageUrl);
        request.fit();
        request.into(itemView.imageView);
    }
}
