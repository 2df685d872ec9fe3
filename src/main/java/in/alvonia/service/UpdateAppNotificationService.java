/*
 * A scheduled job that asks the server whether a newer app version exists, keeping its progress in
 * the "LastUpdateCheck" preference. On the first run it records the current time. On later runs,
 * when the current time is past that record and the device is online, it calls
 * ServerUtils.IsNewVersion. A newer version replaces any open UpdateNotifierWindow with a fresh
 * dismissable one and leaves the record untouched, so later runs show it again; no newer version
 * moves the record forward one day. All work finishes synchronously, and failures are logged or
 * swallowed rather than rescheduled.
 */
package in.alvonia.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import in.alvonia.core.ServerUtils;
import in.alvonia.data.VersionAlert;
import in.alvonia.utils.Global;

import java.util.Calendar;
import java.util.Date;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.UpdateNotifierWindow;

public class UpdateAppNotificationService extends JobService {

    SharedPreferences shared_pref;
    SharedPreferences.Editor shared_pref_edt;
    Context context;

    @Override
    public boolean onStartJob(JobParameters job) {
        // These log calls sit outside both try blocks, so anything they throw is not caught here.
        Log.d("JOBSERVICES", "START");
        Log.d("JOBSERVICES", job.getTag());
        Log.d("JOBSERVICES", job.getExtras().toString());

        // The outer catch discards any exception, including ones from reading preferences, with no
        // log; the inner catch logs through Global.getLog.
        try {
            shared_pref = getSharedPreferences("settings",
                    Context.MODE_PRIVATE);
            shared_pref_edt = shared_pref.edit();

            context = getApplicationContext();

            try {
                // Lifts all StrictMode thread checks for this thread on API levels above 9, so
                // disk and network work done here and in the calls below is not flagged.
                if (android.os.Build.VERSION.SDK_INT > 9) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                            .permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                }

                if (Global.IsNotNull(shared_pref)) {
                    // Seeds the record with the current time the first time the job runs, so the
                    // check below has a date to parse.
                    if(!shared_pref.contains("LastUpdateCheck")) {
                        Date dt = Calendar.getInstance().getTime();
                        if(Global.IsNotNull(dt)) {
                            String dtStr = Global.isoDateFormat.format(dt);
                            if(Global.IsNotNull(dtStr)) {
                                shared_pref_edt.putString("LastUpdateCheck", dtStr);
                                // commit() applies the value in memory and writes it
                                // synchronously, so the contains() check below already sees it.
                                shared_pref_edt.commit();
                            }
                        }
                    }
                    if(shared_pref.contains("LastUpdateCheck")) {
                        String dtStr = shared_pref.getString("LastUpdateCheck", "");
                        if(Global.IsNotNull(dtStr)) {
                            Date dt = Global.isoDateFormat.parse(dtStr);
                            if(Global.IsNotNull(dt)) {
                                Date dt1 = Calendar.getInstance().getTime();
                                // Worked example: stored Monday 10:00 and a run at Wednesday 09:00
                                // passes this test; with no update the record becomes Tuesday
                                // 10:00, the next run passes again and stores Wednesday 10:00, and
                                // runs before that time skip the check.
                                if(Global.IsNotNull(dt1) && dt1.after(dt)) {
                                    if (Global.isInternetOn(context)) {
                                        ServerUtils utils = new ServerUtils(context);
                                        // The server is queried only when online, and its result
                                        // is null-checked before use.
                                        VersionAlert versionAlert = utils.IsNewVersion();
                                        if(Global.IsNotNull(versionAlert)){
                                            if(versionAlert.getIsNewVersion()){
                                                // Closes any open notifier windows before showing
                                                // one with id 0, so repeated runs do not stack
                                                // windows.
                                                StandOutWindow.closeAll(context, UpdateNotifierWindow.class);
                                                StandOutWindow.show(context, UpdateNotifierWindow.class,
                                                        0, versionAlert.getNewVersion(), true,
                                                        new StandOutWindow.DismissCallbacks() {
                                                            @Override
                                                            public void onDismiss(View view) {
                                                                StandOutWindow.closeAll(context, UpdateNotifierWindow.class);
                                                            }

                                                            @Override
                                                            public boolean canDismiss() {
                                                                return true;
                                                            }
                                                        });
                                            }
                                            else if(!versionAlert.getIsNewVersion()){
                                                String dtStr1 = shared_pref.getString("LastUpdateCheck", "");
                                                if(Global.IsNotNull(dtStr1)) {
                                                    Date dt2 = Global.isoDateFormat.parse(dtStr1);
                                                    if(Global.IsNotNull(dt2)) {
                                                        Calendar calendar = Calendar.getInstance();
                                                        calendar.setTime(dt2);
                                                        // Advances from the stored time, not from now, so a
                                                        // record left far in the past catches up one day per
                                                        // run.
                                                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                                                        Date dt3 = calendar.getTime();
                                                        if(Global.IsNotNull(dt3)) {
                                                            String dtStr3 = Global.isoDateFormat.format(dt3);
                                                            if (Global.IsNotNull(dtStr3)) {
                                                                shared_pref_edt.putString("LastUpdateCheck", dtStr3);
                                                                shared_pref_edt.commit();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Errors from date parsing, the server query or the window calls end here, and the
                // job still returns false, so nothing is retried.
                if(Global.IsNotNull(e))
                    Global.getLog(context,e);
            }
        }
        catch(Exception ex) {
            String message = ex.toString();
        }

        return false; // Answers the question: "Is there still work going on?"
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // Only logs; no work is cancelled, since onStartJob finishes everything before it returns.
        Log.d("JOBSERVICES", "END");
        return false; // Answers the question: "Should this job be retried?"
    }
}
