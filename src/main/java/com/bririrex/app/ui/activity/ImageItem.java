/*
 * Pairs a network image view with its url, size and an optional tag.
 */
package com.bririrex.app.ui.activity;

import com.beltetix.filecache.widget.VNetworkImageView;

public class ImageItem {
	public VNetworkImageView image;
	public String url;
	String tag;	// item标识
	
	int width;
	int height;
	
	public ImageItem(VNetworkImageView img, String url, int width, int height, String tag) {
		this.tag = tag;
		this.url = url;
		this.image = img;
		this.height = height;
		this.width = width;
	}
	
	public ImageItem(VNetworkImageView img, String url, int width, int height) {
		this.url = url;
		this.image = img;
		this.height = height;
		this.width = width;
	}
	
	/**
	 * Equality and hashCode use only the image view. Two items for the same view are equal
	 * whatever their url, size or tag, and two items with null views are also equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ImageItem)) return false;
		ImageItem that = (ImageItem) o;
		return image != null ? image.equals(that.image)
				: that.image == null;
	}
	
	@Override
	public int hashCode() {
		return image != null ? image.hashCode() : 0;
	}
}
