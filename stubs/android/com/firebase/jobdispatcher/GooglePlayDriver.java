// Stand-in for Firebase JobDispatcher's GooglePlayDriver, which is not served; holds only the members the app calls.
package com.firebase.jobdispatcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Schedules a job as an AlarmManager alarm that starts the job's service at the start of its
 * execution window, repeating every window start when the job is recurring. The alarm is keyed
 * by the job's tag: a job whose tag is already scheduled is kept unless it replaces the current.
 */
public class GooglePlayDriver implements Driver {
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void schedule(Job job) {
        Intent intent = new Intent(context, job.service).setAction(JobService.ACTION_EXECUTE)
                .putExtra(JobService.EXTRA_TAG, job.tag)
                .putExtra(JobService.EXTRA_CONSTRAINTS, job.constraints);
        int requestCode = job.tag.hashCode();
        if (!job.replaceCurrent && PendingIntent.getService(context, requestCode, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null) {
            return;
        }
        PendingIntent operation = PendingIntent.getService(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long start = job.trigger.windowStart * 1000L;
        long firstRun = SystemClock.elapsedRealtime() + start;
        if (job.recurring) {
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstRun, start, operation);
        } else {
            alarmManager.setWindow(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstRun,
                    (job.trigger.windowEnd - job.trigger.windowStart) * 1000L, operation);
        }
    }
}
