/*
 * On each broadcast it receives, it checks whether any network is connected. If one is, it starts
 * background sync tasks for each kind of data whose last-update time in the "settings" preferences
 * is missing or too old. Masters and stock are synced again after one hour, and invoices and
 * orders after thirty minutes. Each sync runs in its own LongOperationTask, which builds a
 * ServerUtils and calls the sync method that matches its name. Any exception in the receiver, such
 * as a timestamp that fails to parse, is only logged, and the checks after it are skipped.
 */
package in.alvonia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import in.alvonia.core.ServerUtils;
import in.alvonia.utils.Global;
import in.alvonia.utils.Logger;

import java.util.Calendar;

public class NetworkState extends BroadcastReceiver {
    private static Logger logger = Logger.getLogger(NetworkState.class);
    SharedPreferences shared_pref;
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            this.context = context;
            shared_pref = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean isConnected = false;
            String connType = "";
            // The loop stops at the first connected network, and connType keeps that network's
            // type name only for the log line.
            NetworkInfo[] netInfoAll = cm.getAllNetworkInfo();

            for (NetworkInfo ni : netInfoAll) {
                if (ni.isConnected()) {
                    isConnected = true;
                    connType = ni.getTypeName();
                    break;
                }
            }

            if (isConnected) {
                logger.info("Network Type Wifi/Mobile: " + connType);

                if (shared_pref.contains("LastUpdatedMaster")) {
                    // The task runs when the stored time is earlier than now minus 3,600,000 ms.
                    // For example, a timestamp from 90 minutes ago falls before the one-hour
                    // cutoff and starts a master sync, while one from 20 minutes ago does not.
                    if (Global.isoDateFormat.parse(shared_pref.getString("LastUpdatedMaster", "")).getTime() < Calendar.getInstance().getTime().getTime() - (60 * 60 * 1000))
                        new LongOperationTask(context).execute("master");
                } else {
                    // No timestamp has been stored yet, so the sync runs without any check.
                    new LongOperationTask(context).execute("master");
                }

                if (shared_pref.contains("LastUpdatedInvoice")) {
                    // This is the same check with a 30-minute window of 1,800,000 ms.
                    if (Global.isoDateFormat.parse(shared_pref.getString("LastUpdatedInvoice", "")).getTime() < Calendar.getInstance().getTime().getTime() - (30 * 60 * 1000))
                        new LongOperationTask(context).execute("invoice");
                } else {
                    new LongOperationTask(context).execute("invoice");
                }

                if (shared_pref.contains("LastUpdatedStock")) {
                    if (Global.isoDateFormat.parse(shared_pref.getString("LastUpdatedStock", "")).getTime() < Calendar.getInstance().getTime().getTime() - (60 * 60 * 1000))
                        new LongOperationTask(context).execute("stock");
                } else {
                    new LongOperationTask(context).execute("stock");
                }

                if (shared_pref.contains("LastUpdatedOrder")) {
                    if (Global.isoDateFormat.parse(shared_pref.getString("LastUpdatedOrder", "")).getTime() < Calendar.getInstance().getTime().getTime() - (30 * 60 * 1000))
                        new LongOperationTask(context).execute("order");
                } else {
                    new LongOperationTask(context).execute("order");
                }

                logger.info("Connected.");
            } else {
                logger.info("Not Connected.");
            }

        } catch (Exception ex) {
            Log.d(getClass().getName(), ex.toString());
        }
    }


    /**
     * Runs one named sync off the main thread, using the context it was built with.
     */
    class LongOperationTask extends AsyncTask<String, Void, Void> {
        Context context;

        public LongOperationTask(Context ctx) {
            this.context = ctx;
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // Relaxes StrictMode on the thread running this task so that network calls are
                // allowed there, and only does so above API level 9.
                if (Build.VERSION.SDK_INT > 9) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                }
                // Only the first parameter is read, and each execute call passes exactly one name.
                Sync(params[0]);
            } catch (Exception e) {
                // sync failures are ignored here
            }

            return null;
        }

        private void Sync(String name) {
            try {
                // Each task builds its own ServerUtils from the task's context.
                ServerUtils service = new ServerUtils(context);
                // Names are matched without regard to case, and a name that matches none of the
                // three branches does nothing.
                if (name.equalsIgnoreCase("master")) {
                    service.SyncAll();
                } else if (name.equalsIgnoreCase("order")) {
                    service.SyncOrders();
                } else if (name.equalsIgnoreCase("invoice")) {
                    service.SyncInvoice();
                }
            } catch (Exception ex) {
                logger.error(String.format("SyncAll: %s", ex.getMessage()));
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }

}
