package in.alvonia.receiver;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import in.alvonia.service.GcmIntentService;

/**
 * Hands a push message to GcmIntentService, holding a wake lock until the service completes it.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        startWakefulService(context, intent.setClass(context, GcmIntentService.class));
    }
}
