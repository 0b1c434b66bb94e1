/*
 * Memory LRU cache of bitmaps whose entry size is row bytes times height, so maxSize is a byte
 * budget rather than an entry count.
 */
package com.beltetix.filecache;

import android.graphics.Bitmap;

class BitmapMemoryCache extends MemoryLruCache{
	final ImageCacheManager owner;
	BitmapMemoryCache(ImageCacheManager owner,int maxSize){
		super(maxSize);
		this.owner=owner;
	}
	
	@Override
	protected int sizeOf(Object key, Object value) {
		return sizeOfBitmap((String)key, (Bitmap) value);
	}
	
	protected int sizeOfBitmap(String key, Bitmap value) {
		  return value.getRowBytes() * value.getHeight();
	}
}
