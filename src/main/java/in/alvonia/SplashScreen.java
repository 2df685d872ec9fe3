/*
 * Launch screen that prepares the app and then hands off. onCreate shows the version and, for a
 * logged-in session, resets the shared lists and starts a distributor fetch when online. onStart
 * creates the notification channel and initialises Firebase, then waits SPLASH_TIME_OUT before
 * asking for permissions. Once they are granted, a missing local database may be restored from a
 * backup on external storage after the user confirms. Every granted path then ends in
 * StartServices, which schedules the background services and closes this screen.
 */
package in.alvonia;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;

import com.facebook.stetho.Stetho;
import com.google.firebase.FirebaseApp;

import in.Constants;
import in.prompt.permissions.PermissionHandler;
import in.prompt.permissions.Permissions;
import in.alvonia.core.SessionManager;
import in.alvonia.utils.Global;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;

public class SplashScreen extends Activity {

	// Splash screen timer
	private static int SPLASH_TIME_OUT = 1000;
	// Session Manager Class
	SessionManager session;
	TextView AppName;
	TextView appVersionTv;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);


		Stetho.initializeWithDefaults(this);
		String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

		Log.e("errorMessage","sk android_id--"+android_id);

		session = new SessionManager(getApplicationContext());
		appVersionTv = findViewById(R.id.app_version_tv);
		appVersionTv.setText("App Version - "+ Global.GetCurrentVersion());

		// Offline, the retailer lists are still reset but the order list is not, and no fetch
		// runs.
		if (session.isLoggedIn()) {
			if(Global.isInternetOn(getApplicationContext())){
				Constants.retailersList = new ArrayList();
				Constants.retailersListOriginal = new ArrayList();
				Constants.myOrderArrayList = new ArrayList<>();
				Constants.getDistributorsList distributorsListTask = new Constants.getDistributorsList();
				distributorsListTask.execute(getApplicationContext());
			}else {
				Global.ShortToast(getApplicationContext(), "Internet not available");
				Constants.retailersList = new ArrayList();
				Constants.retailersListOriginal = new ArrayList();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Notification channels exist only from API 26. Creating one with an existing id on each
		// start updates it rather than adding a duplicate.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelId = getString(R.string.notification_channel_id);
			String channelName = getString(R.string.notification_channel_name);
			NotificationManager notificationManager =
					getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(new NotificationChannel(channelId,
					channelName, NotificationManager.IMPORTANCE_HIGH));
		}
		FirebaseApp.initializeApp(getApplicationContext());

		// Delays the cache cleanup and the permission prompt by SPLASH_TIME_OUT milliseconds
		// (1000).
		new Handler().postDelayed(new Runnable() {


			@Override
			public void run() {
				Constants.deleteCache(getApplicationContext());
				String[] permissions = {
						Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.CHANGE_WIFI_STATE,
						Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
						Manifest.permission.ACCESS_WIFI_STATE,Manifest.permission.INTERNET};

				Permissions.Options options = new Permissions.Options()
						.setRationaleDialogTitle("Info")
						.setSettingsDialogTitle("Warning");

				Permissions.check(SplashScreen.this, permissions, "Please provide required permissions, So that we can give you Great Experience...", options,
						new PermissionHandler() {
							@Override
							public void onGranted() {
								try {
									// Every branch reaches StartServices: directly, through the
									// restore callback, or from the catch.
									if (!IsDatabaseAvailable()) {
										RestoreDatabase(SplashScreen.this, new ImportCallBack() {
											@Override
											public void onResult(Boolean Status) {
												StartServices();
											}
										});
									} else {
										StartServices();
									}


								} catch (Exception ex) {
									if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage()))
										Log.e(getClass().getName(), ex.getMessage());

									StartServices();
								}
							}

							@Override
							public void onDenied(Context context, ArrayList<String> deniedPermissions) {
								super.onDenied(context, deniedPermissions);
								// Denial closes the screen without starting any service.
								finish();
							}
						});


			}
		}, SPLASH_TIME_OUT);
	}

	/**
	 * Services are scheduled after the login check; a failure while scheduling is only printed,
	 * and the screen still finishes.
	 */
	public void StartServices() {
		session.checkLogin();
		try {
			Global.DefineAutoSyncService();
			Global.DefineAutoSyncServiceForMasters();
			Global.DefineAutoBackupService();
			Global.DefineUpdateAppNotificationService();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}
	public Boolean IsDatabaseAvailable() throws Exception {
		// The local database is named differently from the backup file, SmartDb.db.
		File dbFile = getDatabasePath("PromptDb.db");
		if (Global.IsNotNull(dbFile) && dbFile.exists()) {
			return true;
		} else return false;
	}

	/**
	 * Looks for <external storage>/<app name>/SmartDb.db. If it is found, the callback runs later
	 * from the dialog; if it is missing, the callback gets false at once.
	 */
	public void RestoreDatabase(Context ctx, ImportCallBack importCallBack) throws Exception {
		File sd = Environment.getExternalStorageDirectory();
		File backupDB = new File(sd.toString() + "/" + Global.GetAppName() + "/" + "SmartDb.db");
		if (Global.IsNotNull(backupDB) && backupDB.exists()) {
			Long lastModified = backupDB.lastModified();
			if (Global.IsNotNull(lastModified) && lastModified > 0) {
				Date date = new Date(lastModified);
				if (Global.IsNotNull(date)) {
					// The backup's modification time, shown to the user in day-month-year form.
					String backupDate = Global.isoDMYDateFormat.format(date);
					if (Global.IsNotNull(backupDate)) {
						RestoreConformDialog("Backup of date '" + backupDate + "' is available, would you like to restore the same ?", importCallBack);
					}
				}
			}
		} else {
			importCallBack.onResult(false);
		}
	}

	public void RestoreFromBackup(ImportCallBack importCallBack) throws Exception {
		// Restoring requires writable external storage; otherwise the callback gets false.
		if (Environment.getExternalStorageDirectory().canWrite()) {

			File data = this.getDatabasePath("PromptDb.db");
			File backupDB = new File(Environment.getExternalStorageDirectory().toString() + "/" + Global.GetAppName() + "/SmartDb.db");

			if (Global.IsNotNull(backupDB) && backupDB.exists() && Global.IsNotNull(data)) {
				FileChannel source = new FileInputStream(backupDB).getChannel();
				FileChannel destination = null;
				try {
					File dir = data.getParentFile();
					if (Global.IsNotNull(dir)) dir.mkdirs();
					// Creates the database folder and file so the output stream can open; an
					// existing file is truncated.
					if (!data.exists()) data.createNewFile();
					destination = new FileOutputStream(data).getChannel();
					// Copies the whole backup, from position 0 to its size, over the local
					// database.
					destination.transferFrom(source, 0, source.size());
				} finally {
					// The nested finally closes the destination even if closing the source throws.
					try {
						source.close();
					} finally {
						if (destination != null) destination.close();
					}
				}
				Global.ShortToast(this, "Import Successful!");
				importCallBack.onResult(true);
			} else {
				importCallBack.onResult(false);
			}
		} else {
			importCallBack.onResult(false);
		}
	}

	public void RestoreConformDialog(String Message, final ImportCallBack importCallBack) throws Exception {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Alert");
		// Not cancelable, so the user must choose; both buttons, and a failed restore, end in a
		// callback.
		builder.setMessage(Message).setCancelable(false).setPositiveButton("Restore", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				try {
					RestoreFromBackup(importCallBack);
				} catch (Exception ex) {
					if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage()))
						Log.e(getClass().getName(), ex.getMessage());
					importCallBack.onResult(false);
				}
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				importCallBack.onResult(false);
			}

		});
		builder.create().show();
	}



	/**
	 * Status is true only after a completed copy; StartServices is called either way.
	 */
	interface ImportCallBack {
		void onResult(Boolean Status);
	}
}
