package com.bririrex.app.sdk.bz.event.cache;

import com.bririrex.app.sdk.bz.b.download.MediaManager;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;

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
	
	/**
	 * Reads straight from the photo DAO on every call; nothing is cached, so both refresh methods
	 * do nothing.
	 */
	public List<PhotoItem> listEvents(int evtId) {
		return store.photoDao.queryAllByAlbumId(evtId);
	}
}
