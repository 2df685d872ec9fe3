/*
 * A broadcast receiver that, on every broadcast delivered to it, starts
 * UpdateAppNotificationService through an explicit intent and ignores the intent's contents.
 */
package in.alvonia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;

public class UpdateAppNotificationAlarm extends BroadcastReceiver {

    private FirebaseJobDispatcher dispatcher;

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context,UpdateAppNotificationService.class));
    }
}
