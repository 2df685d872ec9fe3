// Stand-in for Firebase's FirebaseInstanceIdService, which is not served (firebase-iid 20.0.1 no longer holds it); holds only the members the app calls.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** A service that calls onTokenRefresh each time it is started with the instance-id event. */
public class FirebaseInstanceIdService extends Service {
    static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    /** Called when the instance-id token has changed; subclasses read the new token here. */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
