// Stand-in for Firebase JobDispatcher's JobService, which is not served; holds only the members the app calls.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;

/**
 * A service that runs one job each time it is started (by the alarm the dispatcher set, or by a
 * plain startService): onStartJob gets the job's tag and extras from the intent; a job started
 * without a tag is named after its service class. A job that needs a network is skipped while
 * none is connected. The service stops once onStartJob returns false; a job that was still
 * working when the service is destroyed gets onStopJob.
 */
public abstract class JobService extends Service {
    static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";
    static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";
    static final String EXTRA_CONSTRAINTS = "com.firebase.jobdispatcher.CONSTRAINTS";

    private JobParameters running;

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent != null && intent.getExtras() != null ? intent.getExtras() : new Bundle();
        String tag = extras.getString(EXTRA_TAG, getClass().getName());
        int constraints = extras.getInt(EXTRA_CONSTRAINTS);
        extras.remove(EXTRA_TAG);
        extras.remove(EXTRA_CONSTRAINTS);
        if ((constraints & Constraint.ON_ANY_NETWORK) != 0) {
            NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                stopSelf(startId);
                return START_NOT_STICKY;
            }
        }
        JobParameters job = new JobParameters(tag, extras);
        if (onStartJob(job)) {
            running = job;
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (running != null) onStopJob(running);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
