package com.beltetix.filecache.widget;

/**
 * Told when a VNetworkImageView has shown its image.
 */
public interface OnImageLoadedListener {
    void onImageLoaded(VNetworkImageView imageView);
}
