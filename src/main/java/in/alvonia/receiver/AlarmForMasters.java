/*
 * Broadcast receiver that starts AutoSyncServiceForMasters whenever it receives any intent.
 * Nothing in the received intent is read.
 */
package in.alvonia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;

import in.alvonia.service.AutoSyncServiceForMasters;

public class AlarmForMasters extends BroadcastReceiver {

    private FirebaseJobDispatcher dispatcher;

    @Override
    public void onReceive(Context ctx, Intent arg1) {
        // The new intent names only the service class, so no extras from the broadcast reach the
        // service.
        Intent i = new Intent(ctx, AutoSyncServiceForMasters.class);
        ctx.startService(i);
    }

}
