/*
 * An event cache whose refresh methods do nothing, used where no event data should be loaded.
 */
package com.bririrex.app.sdk.bz.event.cache;

import com.bririrex.app.sdk.bz.b.download.MediaManager;

/**
 * 
 * load nothing
 * 
 * 
 */
public class EventNoopCache extends EventCacheBase
{

    private MediaManager store;

    public EventNoopCache(MediaManager store)
    {
        this.store = store;
    }

    @Override
    public void refresh()
    {

    }

    @Override
    public void refreshSync()
    {

    }
}
