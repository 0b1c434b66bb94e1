// Stand-in for the Getui push SDK's client (com.igexin.sdk.PushManager): keeps the service state,
// the client id, the bound alias and the tags the app sets. No push server is contacted, so no
// message ever arrives through it.
package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private boolean initialized;
    private boolean pushOn;
    private String clientId;
    private String alias;
    private Tag[] tags = new Tag[0];

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        if (!initialized) {
            initialized = true;
            pushOn = true;
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public synchronized void turnOnPush(Context context) {
        pushOn = initialized;
    }

    public synchronized void turnOffPush(Context context) {
        pushOn = false;
    }

    public synchronized void stopService(Context context) {
        initialized = false;
        pushOn = false;
    }

    /**
     * Null until the service has been initialized.
     */
    public synchronized String getClientid(Context context) {
        return initialized ? clientId : null;
    }

    /**
     * Fails while the service is not running.
     */
    public synchronized boolean bindAlias(Context context, String alias) {
        if (!initialized || alias == null || alias.isEmpty()) {
            return false;
        }
        this.alias = alias;
        return true;
    }

    public synchronized boolean unBindAlias(Context context, String alias) {
        if (!initialized || alias == null || !alias.equals(this.alias)) {
            return false;
        }
        this.alias = null;
        return true;
    }

    /**
     * @return 0 when the tags were taken, 1 when the service is not running
     */
    public synchronized int setTag(Context context, Tag[] tags) {
        if (!initialized) {
            return 1;
        }
        this.tags = tags.clone();
        return 0;
    }
}
