// Stand-in for the Getui push SDK's PushManager: keeps a client id and whether push is on; no push service.
package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

public class PushManager {

    private static final PushManager instance = new PushManager();

    private String clientId;
    private boolean pushOn;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return instance;
    }

    /**
     * Registers this device: from here on it has a client id, and push is on.
     */
    public synchronized void initialize(Context context) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            pushOn = true;
        }
    }

    /**
     * null until initialize has run.
     */
    public synchronized String getClientid(Context context) {
        return clientId;
    }

    public synchronized void turnOnPush(Context context) {
        pushOn = true;
    }

    public synchronized void turnOffPush(Context context) {
        pushOn = false;
    }

    public synchronized boolean isPushTurnedOn(Context context) {
        return pushOn;
    }
}
