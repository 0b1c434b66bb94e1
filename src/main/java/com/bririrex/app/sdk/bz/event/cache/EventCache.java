/*
 * Keeps the event slots for the media store, along with per-event clip lists and an id-to-name
 * map. An EventCacheLoader rebuilds all of these and swaps its new collections into the public
 * fields. refresh, refreshSync, getEvents(true) and reload all run that same loader. createEvent
 * builds one slot for a single device straight from the DAOs and leaves the cached list alone.
 */
package com.bririrex.app.sdk.bz.event.cache;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.b.download.MediaManager;
import com.bririrex.app.sdk.bz.album.model.EventRecord;
import com.bririrex.app.sdk.bz.event.model.EventSlot;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.bz.paiyouq.tracks.TrackManager;
import com.bririrex.app.sdk.utils.task.ItemTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventCache extends EventCacheBase
{

    /**
     * The loader replaces this list rather than changing it, so a caller holding an earlier
     * reference keeps seeing the earlier slots.
     */
    List<EventSlot>                        events    = new ArrayList<EventSlot>();
    /**
     * Keyed by event name, as is photoClipsByKey; keyNames maps an event id to that same name.
     */
    public HashMap<String, ArrayList<MediaItem>> videoClipsByKey = new HashMap<String,ArrayList<MediaItem>>();
    public HashMap<String, ArrayList<MediaItem>> photoClipsByKey = new HashMap<String,ArrayList<MediaItem>>();
    public HashMap<Integer, String>        keyNames = new HashMap<Integer,String>();
    public Object lock = new Object();
    private ItemTask                       loader    = new EventCacheLoader(this, ItemTask.getDefaultTag());
    MediaManager                           store;
    private TrackManager paiyouqManager;
    
    public EventCache(MediaManager store)
    {
        this.store = store;
        paiyouqManager = TrackManager.getDefault();
    }

    @Override
    public void refresh()
    {
        reload();
    }
    
    @Override
    public synchronized void refreshSync()
    {
        reload();
    }
    
    /**
     * With refresh false this only returns the current list, which stays empty until a loader run
     * has published one.
     */
    public List<EventSlot> getEvents(boolean refresh)
    {
        if (refresh)
        {
            reload();
        }
        
        return events;
    }
    
    
    /**
     * The list returned is the field read right after execute returns, so it is the new list only
     * if execute finishes the run before returning.
     */
    public List<EventSlot> reload()
    {
        loader.execute(null);
        return events;
    }

    /**
     * Only the first record from queryByDevice is used. If the event has a photo, count adds
     * videos and photos, so 3 photos and 2 videos give 5. If it has only videos, count is the
     * video count. If it has neither, the slot comes back with its id, cover and count left unset.
     */
    public EventSlot createEvent(DeviceInfo device)
    {
         List<EventRecord> evtr = store.eventDao.queryByDevice(device.localId);
         if (evtr.isEmpty())
         {
             return null;
         }
        EventRecord evt = evtr.get(0);
        EventSlot slot = new EventSlot();
        PhotoItem f = store.photoDao.queryFirstByEvent(evt.id);
        if (f != null)
        {
            slot.id = evt.id;
            slot.cover = f;
            slot.count = store.videoDao.countByEvent(evt.id) +  store.photoDao.countByEvent(evt.id);
        }
        else
        {
            VideoFile v = store.videoDao.queryFirstByEvent(evt.id);
            if (v != null)
            {
                slot.id = evt.id;
                slot.cover = v;
                slot.count = store.videoDao.countByEvent(evt.id);
            }
        }
        return slot;
    }
}
