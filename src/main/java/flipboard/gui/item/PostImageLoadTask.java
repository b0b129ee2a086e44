package flipboard.gui.item;

import flipboard.util.ImageLoader;

class PostImageLoadTask implements Runnable {
    final DetailImageItemView itemView;

    PostImageLoadTask(DetailImageItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void run() {
        ImageLoader.ImageRequest request = ImageLoader.createRequestBuilder(itemView.getContext()).load(itemView.imageUrl);
        request.fit();
        request.into(itemView.imageView);
    }
}
