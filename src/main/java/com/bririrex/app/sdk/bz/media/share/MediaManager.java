package com.bririrex.app.sdk.bz.media.share;

import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.media.ResObjListener;
import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.utils.GeocodeService;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.VThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分享编辑中的媒体：为正在编辑的故事选中的图片和视频，发布页和图片浏览共用同一个列表
 */
public class MediaManager {
    private static MediaManager instance;

    /** The media chosen for the story being edited, in order. */
    public ArrayList<ResObj> selectedResObjs = new ArrayList<ResObj>();
    /**
     * Editing a published story: the media shown are the story's, and only those picked from
     * them (at most maxCount) are shared. Otherwise every medium shown is shared.
     */
    public boolean isEditing;
    public int maxCount = 9;
    private final ArrayList<ResObj> pickedResObjs = new ArrayList<ResObj>();
    /** The address found for each file, by local path. */
    private final HashMap<String, LocationInfo> addresses = new HashMap<String, LocationInfo>();
    private ResObjListener listener;

    public static synchronized MediaManager getInstance() {
        if (instance == null) {
            instance = new MediaManager();
        }
        return instance;
    }

    /**
     * Forgets the media of the story that was being edited; the next getInstance starts empty.
     */
    public static synchronized void release() {
        if (instance != null) {
            instance.listener = null;
        }
        instance = null;
    }

    public synchronized void registerListener(ResObjListener listener) {
        this.listener = listener;
    }

    /**
     * The images to share, in this order. Media already chosen keep their entry (and its text);
     * new ones take their place from the photo's EXIF, and their addresses are then looked up in
     * the background.
     */
    public void setFiles(String[] files) {
        ArrayList<ResObj> list = new ArrayList<ResObj>();
        ArrayList<ResObj> added = new ArrayList<ResObj>();
        if (files != null) {
            for (String path : files) {
                ResObj obj = findByPath(path);
                if (obj == null) {
                    File file = new File(path);
                    obj = ResObj.copyFromImagePath(path, null, file.lastModified());
                    GeoPoint point = MapUtils.readPhotoLocation(file);
                    if (point != null) {
                        ResObj.formatLocation(obj, null, point);
                    }
                    added.add(obj);
                }
                list.add(obj);
            }
        }
        synchronized (this) {
            selectedResObjs.clear();
            selectedResObjs.addAll(list);
            pickedResObjs.retainAll(list);
        }
        if (!added.isEmpty()) {
            VThreadPool.submit(new AddressLookupTask(this, added));
        }
    }

    /**
     * The media to publish.
     */
    public synchronized ArrayList<ResObj> getResObjs() {
        if (!isEditing) {
            return selectedResObjs;
        }
        ArrayList<ResObj> list = new ArrayList<ResObj>();
        for (ResObj obj : selectedResObjs) {
            if (pickedResObjs.contains(obj)) {
                list.add(obj);
            }
        }
        return list;
    }

    public synchronized List<ResObj> getSelectedItems() {
        return isEditing ? new ArrayList<ResObj>(pickedResObjs) : new ArrayList<ResObj>(selectedResObjs);
    }

    public synchronized boolean isSelected(ResObj obj) {
        return obj != null && (isEditing ? pickedResObjs.contains(obj) : selectedResObjs.contains(obj));
    }

    /**
     * Editing: picks or unpicks obj, false when maxCount are already picked. Otherwise the medium
     * is taken out of the story.
     */
    public synchronized boolean selectItem(ResObj obj) {
        if (obj == null) {
            return false;
        }
        if (!isEditing) {
            return selectedResObjs.remove(obj);
        }
        if (pickedResObjs.remove(obj)) {
            return true;
        }
        if (pickedResObjs.size() >= maxCount) {
            return false;
        }
        pickedResObjs.add(obj);
        return true;
    }

    public synchronized ResObj findByPath(String path) {
        if (path == null) {
            return null;
        }
        for (ResObj obj : selectedResObjs) {
            if (path.equals(obj.localPath)) {
                return obj;
            }
        }
        return null;
    }

    /**
     * The media to publish that have a valid place, for the map.
     */
    public synchronized List<ShareItem> getShareItems() {
        List<ShareItem> items = new ArrayList<ShareItem>();
        for (ResObj obj : getResObjs()) {
            GeoPoint point = obj.getLatLng();
            if (point != null && point.isValid()) {
                items.add(new ShareItem(obj.localPath, point));
            }
        }
        return items;
    }

    /**
     * Adds the addresses found for the media to publish to out, in their order.
     *
     * @param namedOnly only addresses that have a name
     */
    public synchronized void collectLocations(List<LocationInfo> out, boolean namedOnly) {
        for (ResObj obj : getResObjs()) {
            LocationInfo location = addresses.get(obj.localPath);
            if (location != null && (!namedOnly || location.hasAddress())) {
                out.add(location);
            }
        }
    }

    /**
     * Runs on the lookup thread: keeps the address of a medium and writes it into its location.
     */
    void onAddressFound(ResObj obj, LocationInfo location) {
        ResObjListener target;
        synchronized (this) {
            addresses.put(obj.localPath, location);
            ResObj.formatLocation(obj, location.formatTemplate(), new GeoPoint(obj.latitude, obj.longitude, obj.gpsType));
            target = listener;
        }
        if (target != null) {
            target.onItemAdded(location);
        }
    }

    void onLookupDone() {
        ResObjListener target;
        synchronized (this) {
            target = listener;
        }
        if (target != null) {
            target.onDataChanged();
        }
    }

    /**
     * Asks the cloud's geocoder for the address of each new medium that has a place.
     */
    static class AddressLookupTask extends VRunnable {
        final MediaManager manager;
        final List<ResObj> objs;

        AddressLookupTask(MediaManager manager, List<ResObj> objs) {
            super("share_media_address_lookup");
            this.manager = manager;
            this.objs = objs;
        }

        @Override
        public void work() {
            for (ResObj obj : objs) {
                GeoPoint point = obj.getLatLng();
                if (point != null && point.isValid()) {
                    LocationInfo location = GeocodeService.reverseGeocode(point);
                    if (location != null) {
                        manager.onAddressFound(obj, location);
                    }
                }
            }
            manager.onLookupDone();
        }
    }
}
