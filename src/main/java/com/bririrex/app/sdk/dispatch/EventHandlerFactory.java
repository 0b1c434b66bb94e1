package com.bririrex.app.sdk.dispatch;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.event.code.EventInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the handler that acts on an event of the camera's message socket.
 */
public class EventHandlerFactory {
    private static final EventHandlerFactory instance = new EventHandlerFactory();

    public interface EventHandler {
        void handle(DeviceInfo dev, EventInfo info, Object data);
    }

    private final Map<Integer, EventHandler> handlers = new HashMap<Integer, EventHandler>();

    public static EventHandlerFactory getInstance() {
        return instance;
    }

    /** One handler per kind and device type. */
    public synchronized EventHandler getHandler(int handlerType, int deviceType) {
        int key = handlerType * 16 + deviceType;
        EventHandler h = handlers.get(key);
        if (h == null) {
            h = handlerType == EventInfo.HANDLER_RECORD ? new RecordEventHandler() : new NotifyEventHandler();
            handlers.put(key, h);
        }
        return h;
    }

    /** Tells the screens, through the device manager, with the device as the event's data. */
    static class NotifyEventHandler implements EventHandler {
        @Override
        public void handle(DeviceInfo dev, EventInfo info, Object data) {
            SdkManager.getInstance().settingsManager.notifyMessage(info.code, dev);
        }
    }

    /** Keeps the camera's record state, then tells the screens. */
    static class RecordEventHandler extends NotifyEventHandler {
        @Override
        public void handle(DeviceInfo dev, EventInfo info, Object data) {
            if (info.code == EventInfo.RECORD_STARTED) {
                dev.recordState.recording = true;
                dev.recordState.recordStartTime = System.currentTimeMillis();
            } else {
                dev.recordState.reset();
            }
            super.handle(dev, info, data);
        }
    }
}
