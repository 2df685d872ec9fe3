/*
 * Runs as a scheduled job that, while holding a partial wake lock, deletes old files from the
 * app's Backups folder on external storage and then copies the app database into that folder. The
 * age limit is Global.MAX_BACKUP_DAYS. If a backup was already made today, its name is reused;
 * otherwise a new name comes from Global. All work happens synchronously inside onStartJob, and
 * every exception is logged and swallowed.
 */
package in.alvonia.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StrictMode;
import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import in.alvonia.utils.Global;
import in.alvonia.utils.Logger;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("Wakelock")
public class AutoBackupService extends JobService {
    private static Logger logger = Logger.getLogger(AutoSyncService.class);

    @SuppressLint("InvalidWakeLockTag")
    @Override
    public boolean onStartJob(JobParameters job) {
        Log.d("JOBSERVICES", "START");

        Log.d("JOBSERVICES", job.getTag());
        Log.d("JOBSERVICES", job.getExtras().toString());
        PowerManager.WakeLock wl = null;
        try {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // PowerManager is null-checked first; when it is missing, the backup still runs
            // without a wake lock.
            if (Global.IsNotNull(pm))
                wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
            if (Global.IsNotNull(wl)) {
                // Releasing a held lock before acquiring it keeps the reference count at one, so
                // the single release in the finally block frees it. Acquire is given no timeout,
                // so that release is what ends the lock.
                if (wl.isHeld())
                    wl.release();
                wl.acquire();
            }

            // The permissive thread policy, applied on API levels above 9, stops StrictMode from
            // flagging the synchronous disk reads and writes done below.
            if (android.os.Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
                        .build();
                StrictMode.setThreadPolicy(policy);
            }

            // Old files are pruned first. The backup written next has a current modification time,
            // so it is never older than the cutoff.
            RemovePreviousBackupOfDays(Global.MAX_BACKUP_DAYS);
            DatabaseBackupToSdCard();

        } catch (Exception ex) {
            if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage()))
                Log.e(getClass().getName(), ex.getMessage());
        } finally {
            if (Global.IsNotNull(wl)) {
                if (wl.isHeld())
                    wl.release();
            }
        }

        // Returning false tells the dispatcher that all work ended on this thread and no
        // jobFinished call will follow.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        Log.d("JOBSERVICES", "END");
        // False here asks the dispatcher not to reschedule an interrupted run.
        return false;
    }

    /**
     * Copies PromptDb.db byte for byte into the Backups folder, returning silently when the
     * database file cannot be read. Failures are logged and swallowed, so callers cannot tell
     * whether a backup was written.
     */
    public void DatabaseBackupToSdCard() {
        try {
            File data = getApplication().getDatabasePath("PromptDb.db");
            if (!Global.IsNotNull(data))
                return;

            if (!data.canRead())
                return;

            FileInputStream inputStream = new FileInputStream(data);

            if (!Global.IsNotNull(inputStream))
                return;

            // If mkdirs fails, opening the output stream later throws and the outer catch logs it.
            File backupDirectory = new File(Environment.getExternalStorageDirectory().toString() + "/" + Global.GetAppName() + "/Backups");
            if (!backupDirectory.exists())
                backupDirectory.mkdirs();

            // GetFileName yields the name of today's existing backup if one is present, or else a
            // new name from Global.
            File backupFile = new File(Environment.getExternalStorageDirectory().toString() + "/" + Global.GetAppName() + "/Backups/" + GetFileName());
            try {
                // An existing backup from today is moved to a fresh file name and overwritten
                if (backupFile.exists()) {
                    File sd = new File(Environment.getExternalStorageDirectory().toString() + "/" + Global.GetAppName() + "/Backups/" + Global.GetBackupFileName());
                    backupFile.renameTo(sd);
                    backupFile = sd;
                } else
                    backupFile.createNewFile();
            } catch (Exception e) {
                if (Global.IsNotNull(e) && Global.IsNotNull(e.getMessage()))
                    Log.e(getClass().getName(), e.getMessage());
            }

            // FileOutputStream truncates an existing file, so a backup renamed from earlier today
            // is replaced rather than appended to.
            FileOutputStream outputStream = new FileOutputStream(backupFile);

            int size = 1021;
            byte[] buffer = new byte[size];

            int read = 0;
            try {
                // read returns -1 at end of file, which ends the loop, and only the bytes read in
                // each pass are written. An error mid-copy is logged and stops the copy, leaving
                // what was already written.
                while ((read = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, read);
                }
            } catch (Exception e) {
                if (Global.IsNotNull(e) && Global.IsNotNull(e.getMessage()))
                    Log.e(getClass().getName(), e.getMessage());
            } finally {
                inputStream.close();
            }

            outputStream.close();

        } catch (Exception ex) {
            if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage()))
                Log.e(getClass().getName(), ex.getMessage());
        }
    }

    /**
     * Looks for a file in the Backups folder whose name starts with the GetDate prefix and ends in
     * .db, and returns the first one listFiles gives. listFiles guarantees no order, so with two
     * matches either may be chosen. Falls back to Global.GetBackupFileName when nothing matches or
     * the folder is missing.
     */
    private String GetFileName() {
        try {
            File exportDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + Global.GetAppName() + "/Backups");
            if (Global.IsNotNull(exportDir)) {
                if (exportDir.exists()) {
                    File[] files = exportDir.listFiles(new FileFilter() {
                        public boolean accept(File file) {
                            boolean isAccept = Global.IsNotNull(file) && file.getName().startsWith(GetDate())
                                    && file.getName().endsWith(".db");
                            return isAccept;
                        }
                    });

                    if (files != null && files.length > 0) {
                        File file = files[0];
                        if (file != null)
                            return file.getName();
                    }
                }
            }
        } catch (Exception ex) {
            if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage()))
                Log.e(getClass().getName(), ex.getMessage());
        }
        return Global.GetBackupFileName();
    }

    /**
     * Builds the day prefix from Global.GetBackupAppName plus today's date in
     * backupFileDateFormat, and returns an empty string if formatting throws.
     */
    private String GetDate() {
        try {
            Calendar c = Calendar.getInstance();
            String date = Global.backupFileDateFormat.format(c.getTime());
            if (Global.IsNotNull(date)) {
                return Global.GetBackupAppName() + date;
            }
        } catch (Exception ex) {
            if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage()))
                Log.e(getClass().getName(), ex.getMessage());
        }
        return "";
    }

    /**
     * Deletes every file in the Backups folder, .db or not, last modified before now minus the
     * given days; zero or negative days delete nothing. With days = 7, a file changed seven days
     * and one minute ago is removed, while one changed six days and 23 hours ago is kept.
     */
    private void RemovePreviousBackupOfDays(int days) {
        try {
            if (Global.IsNotNull(days) && days > 0) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_YEAR, -days);
                final Date date = c.getTime();

                File exportDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + Global.GetAppName() + "/Backups");
                if (Global.IsNotNull(exportDir)) {
                    if (exportDir.exists()) {
                        File[] files = exportDir.listFiles(new FileFilter() {
                            public boolean accept(File file) {
                                if (Global.IsNotNull(file)) {
                                    Date lastModDate = new Date(file.lastModified());
                                    return Global.IsNotNull(lastModDate) && lastModDate.before(date);
                                }
                                return false;
                            }
                        });

                        if (files != null && files.length > 0) {
                            for (File file : files) {
                                if (Global.IsNotNull(file))
                                    file.delete();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage()))
                Log.e(getClass().getName(), ex.getMessage());
        }
    }
}
