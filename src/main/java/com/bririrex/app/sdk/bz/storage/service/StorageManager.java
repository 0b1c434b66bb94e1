/*
 * Keeps two kinds of state that other managers drive through events. One is the red-dot notices,
 * rebuilt from cloudManager's pending update list each time 459009 arrives. The other is the
 * current device's card alarms, rebuilt from the device info carried by 264193. init must run
 * first so the events reach onEvent. Both parts post a message only when a state flips, so
 * repeated identical events stay silent.
 */
package com.bririrex.app.sdk.bz.storage.service;

import android.content.Context;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.alarm.model.AlarmInfo;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.model.StorageInfo;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.manager.BaseManager;
import com.bririrex.app.sdk.update.model.UpdateInfo;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 提醒与告警：设置页等处的小红点（1281 设备固件有更新，1282 应用有更新，变化时发327936），
 * 以及当前设备存储卡的告警（events，按告警事件id；出现或解除时发该事件与328193）。
 */
public class StorageManager extends BaseManager implements EventListener {
    /** Space below which the card is reported as nearly full (327937). */
    static final long LOW_SPACE = 200L * 1024 * 1024;

    /**
     * Codes of the notices that are on; add and remove report whether the set changed, which
     * setNotice relies on.
     */
    private final Set<Integer> notices = new CopyOnWriteArraySet<Integer>();
    /** The current camera's card alarms. */
    public final Map<Integer, AlarmInfo> events = new ConcurrentHashMap<Integer, AlarmInfo>();

    public StorageManager(Context context) {
        super(context);
    }

    @Override
    public void init() {
        // Listens for the update-list event from cloudManager and device-info events from
        // settingsManager.
        SdkManager.getInstance().cloudManager.register(459009, this);
        SdkManager.getInstance().settingsManager.register(264193, this);
    }

    /**
     * @param notice 1281 a camera firmware update, 1282 an app update
     */
    public boolean hasNotice(int notice) {
        return notices.contains(notice);
    }

    @Override
    public boolean onEvent(int event, Object data) {
        switch (event) {
            case 459009:
                updateNotices();
                break;
            case 264193:
                updateAlarms((DeviceInfo) data);
                break;
            default:
                break;
        }
        return false;
    }

    private void updateNotices() {
        boolean app = false;
        boolean device = false;
        // An UpdateInfo with updateType 0 counts as an app update and any other type as a device
        // update. A list with types 0 and 1 turns both notices on; an empty list clears both.
        for (UpdateInfo info : SdkManager.getInstance().cloudManager.needDownInfos) {
            if (info.updateType == 0) {
                app = true;
            } else {
                device = true;
            }
        }
        setNotice(1282, app);
        setNotice(1281, device);
    }

    private void setNotice(int notice, boolean on) {
        // Adding a code that is already present or removing one that is absent returns false, so
        // 327936 is posted only on a real change.
        boolean changed = on ? notices.add(notice) : notices.remove(notice);
        if (changed) {
            notifyMessage(327936, notice);
        }
    }

    private void updateAlarms(DeviceInfo dev) {
        // Info for any device other than the current one is ignored, so alarms always describe the
        // current device.
        if (dev == null || dev != SdkManager.getInstance().settingsManager.getCurrentDevice()) {
            return;
        }
        StorageInfo storage = dev.storage;
        // Nearly full is checked only for valid storage, comparing freeSize with LOW_SPACE (200 ×
        // 1024 × 1024 = 209715200).
        setAlarm(327937, storage.isValid() && storage.freeSize < LOW_SPACE, dev);
        setAlarm(327939, storage.needFormat, dev);
    }

    private void setAlarm(int type, boolean on, DeviceInfo dev) {
        // When the alarm is already in the state asked for, nothing is built or posted.
        if (on == events.containsKey(type)) {
            return;
        }
        // The alarm's value is 1 when it is raised and 0 when it is cleared; the same object goes
        // out under its own type and under 328193.
        AlarmInfo alarm = new AlarmInfo(type, on ? 1 : 0, dev.uuid);
        if (on) {
            events.put(type, alarm);
        } else {
            events.remove(type);
        }
        notifyMessage(type, alarm);
        notifyMessage(328193, alarm);
    }
}
