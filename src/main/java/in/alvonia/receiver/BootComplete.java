/*
 * On each broadcast it receives, it registers four scheduled jobs again through Global: auto sync,
 * master sync, auto backup and the update-app notification.
 */
package in.alvonia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import in.alvonia.utils.Global;

public class BootComplete extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // All four calls share one try block, so an exception in one of them skips every call
        // after it.
        try {
            Global.DefineAutoSyncService();
            Global.DefineAutoSyncServiceForMasters();
            Global.DefineAutoBackupService();
            Global.DefineUpdateAppNotificationService();
        } catch (Exception ex) {
            // Logs only when the exception carries a message.
            if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage()))
                Log.e(getClass().getName(), ex.getMessage());
        }
    }

}
