/*
 * Scheduled job that runs ServerUtils.SyncAll on the application context inside onStartJob and
 * logs the localized message of any exception.
 */
package in.alvonia.service;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import in.alvonia.core.ServerUtils;
import in.alvonia.utils.Logger;

public class AutoSyncServiceForMasters extends JobService {
    private static Logger logger = Logger.getLogger(AutoSyncServiceForMasters.class);

    @Override
    public boolean onStartJob(JobParameters job) {
        Log.d("JOBSERVICES", "START");

        Log.d("JOBSERVICES", job.getTag());
        Log.d("JOBSERVICES", job.getExtras().toString());

        try {
            ServerUtils serverUtils = new ServerUtils(getApplicationContext());
            serverUtils.SyncAll();
        } catch (Exception e) {
            logger.error(e.getLocalizedMessage());
        }

        // Returning false marks the work finished on return; the false from onStopJob asks for no
        // reschedule.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        Log.d("JOBSERVICES", "END");
        return false;
    }
}
