/*
 * Rebuilds, for its owning EventCache, the ordered list of event slots plus per-event clip lists
 * and names, reading everything from the owner's store DAOs. Slots are appended in a fixed order:
 * the recent-files slot first (for most product types), then one slot per stored event in queryAll
 * order, then the internal photos slot, then the internal videos slot. Each run fills fresh
 * collections, and obtainSharedExecutor assigns them into the owner's fields. That happens at the
 * end of doInBackground and again in onPostExecute.
 */
package com.bririrex.app.sdk.bz.event.cache;

import com.bririrex.app.sdk.ProductType;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.bz.album.model.EventRecord;
import com.bririrex.app.sdk.bz.event.model.EventSlot;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.utils.task.ItemTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class EventCacheLoader extends ItemTask
{

    EventCache  owner;
    /**
     * These collections are recreated at the start of every run, so the ones already handed to the
     * owner are never cleared or appended to afterwards.
     */
    List<EventSlot> events = new ArrayList<EventSlot>();
    HashMap<String, ArrayList<MediaItem>>   videoClips = new HashMap<String,ArrayList<MediaItem>>();
    HashMap<String, ArrayList<MediaItem>>   photoClips = new HashMap<String,ArrayList<MediaItem>>();
    HashMap<Integer, String>          nameByKey = new HashMap<Integer,String>();

    EventCacheLoader(EventCache cache, String tag)
    {
        super(tag);
        this.owner = cache;
    }

    @Override
    protected void onPostExecute(Object param)
    {
        obtainSharedExecutor();
    }
    
    private void obtainSharedExecutor()
    {
        // Assigns references rather than copying, so after this call the owner and this loader
        // point at the same collections until the next run starts.
        owner.events = events;
        owner.videoClipsByKey = videoClips;
        owner.photoClipsByKey = photoClips;
        owner.keyNames = nameByKey;
    }

    @Override
    protected synchronized Object doInBackground(Object param)
    {
        // reset
        events = new ArrayList<EventSlot>();
        videoClips = new HashMap<String, ArrayList<MediaItem>>();
        photoClips = new HashMap<String, ArrayList<MediaItem>>();
        nameByKey = new HashMap<Integer,String>();
        // The recent-files slot is built for every product type except the two custom types named
        // here.
        if (SdkConfig.productType != ProductType.Custom_NE && SdkConfig.productType != ProductType.Custom_DOD)
        {
            // stash what recently sown in time on top
            MediaItem latestPhoto = owner.store.photoDao.queryLatest(0);
            VideoFile latestVideo = owner.store.videoDao.queryLatest(0);
            // Cover prefers the latest photo and falls back to the latest video. The slot is kept
            // only when the two recent counts add up to more than zero, so 0 photos and 4 videos
            // still give a slot with count 4.
            if (latestPhoto != null || latestVideo !=null)
            {
                EventSlot slot = new EventSlot();
                // slot of the latest files
                slot.id = -30;
                slot.cover = latestPhoto == null ? latestVideo : latestPhoto;
                slot.count = owner.store.photoDao.countLatest(0);
                slot.count += owner.store.videoDao.countLatest(0);
                if (slot.count > 0)
                {
                    events.add(slot);
                }
            }
        }
        // Every stored event gets entries in both clip maps and in nameByKey, even when no slot is
        // added for it. A later event with the same name replaces the earlier one's lists.
        List<EventRecord> evtrs = owner.store.eventDao.queryAll();
        ArrayList<MediaItem> videos, photos;
        for (EventRecord evt : evtrs)
        {
            videos = new ArrayList<MediaItem>();
            photos = new ArrayList<MediaItem>();
            videoClips.put(evt.name, videos);
            photoClips.put(evt.name, photos);
            nameByKey.put(evt.id, evt.name);
            
            // As in EventCache.createEvent, an event with a photo counts photos plus videos and
            // fills only its photo list. A video-only event counts videos and fills only its video
            // list.
            PhotoItem f = owner.store.photoDao.queryFirstByEvent(evt.id);
            if (f != null)
            {
                EventSlot slot = new EventSlot();
                slot.id = evt.id;
                slot.cover = f;
                slot.count = owner.store.videoDao.countByEvent(evt.id) + owner.store.photoDao.countByEvent(evt.id);
                
                // Passes 9 as the limit, so at most that many items are taken for each event's
                // photo list, and likewise for videos below.
                photos.addAll(owner.store.photoDao.queryTopSizeByAlbumId(evt.id, 9));
                if (slot.count > 0)
                {
                    events.add(slot);
                }
            }
            else
            {
                VideoFile v = owner.store.videoDao.queryFirstByEvent(evt.id);
                if (v != null)
                {
                    EventSlot slot = new EventSlot();
                    slot.id = evt.id;
                    slot.cover = v;
                    slot.count = owner.store.videoDao.countByEvent(evt.id);
                    
                    videos.addAll(owner.store.videoDao.queryTopSizeByAlbumId(evt.id, 9));
                    if (slot.count > 0)
                    {
                        events.add(slot);
                    }
                }
            }
        }
        // slot of the internal camera photos
        PhotoItem f = owner.store.photoDao.queryFirstInternal();
        if (f != null)
        {
            EventSlot slot = new EventSlot();
            slot.id = -10;
            slot.cover = f;
            slot.count = owner.store.photoDao.countInternal();
            if (slot.count > 0)
            {
                events.add(slot);
            }
        }
        else
        {
            EventSlot slot = new EventSlot();
            slot.id = -10;
            if (slot.count > 0)
            {
                events.add(slot);
            }
        }

        // slot of the internal camera videos
        VideoFile v = owner.store.videoDao.queryFirstInternal();
        if (v != null)
        {
            EventSlot slot = new EventSlot();
            slot.id = -20;
            slot.cover = v;
            slot.count = owner.store.videoDao.countInternal();
            if (slot.count > 0)
            {
                events.add(slot);
            }
        }
        else
        {
            EventSlot slot = new EventSlot();
            slot.id = -20;
            if (slot.count > 0)
            {
                events.add(slot);
            }
        }
        // Publishes the new collections as soon as the work is done; onPostExecute repeats the
        // same assignment.
        obtainSharedExecutor();
        return Boolean.TRUE;
    }
}
