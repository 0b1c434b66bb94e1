/*
 * Serves photo lists for one event and for photos that carry a position, reading straight from the
 * store with no cached state, so both refresh methods do nothing.
 */
package com.bririrex.app.sdk.bz.event.cache;

import com.bririrex.app.sdk.bz.b.download.MediaManager;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;

import java.util.ArrayList;
import java.util.List;

public class EventListCache extends EventCacheBase {
	
	private MediaManager store;
	
	public EventListCache(MediaManager store) {
		this.store=store;
	}
	
	@Override
	public void refresh() {
		
	}
	@Override
	public void refreshSync() {
		
	}
	
	public List<PhotoItem> listEvents(int evtId) {
		return store.photoDao.queryAllByAlbumId(evtId);
	}

	/**
	 * The newest photos taken with a position, at most max of them.
	 */
	public List<PhotoItem> getGpsPhotos(int max) {
		List<PhotoItem> photos = new ArrayList<PhotoItem>();
		// A photo counts as positioned when either coordinate is nonzero. The size check comes
		// before adding, so a max of zero or less gives an empty list.
		for (PhotoItem photo : store.photoDao.queryAll()) {
			if (photos.size() >= max) {
				break;
			}
			if (photo.latitude != 0 || photo.longitude != 0) {
				photos.add(photo);
			}
		}
		return photos;
	}
}
