/*
 * Handles a thread's uncaught throwable by collecting app, device and storage details plus the
 * stack trace into a Log record. The record is saved through ServiceBase and, when online, logs
 * are pushed with ServerUtils. It then builds a readable report from addInformation and the stack
 * text, starts the ExceptionInfo activity with that report, and exits the process. The record and
 * the report text live in instance fields, so they are filled in the order uncaughtException runs;
 * getStatFs feeds both memory-size helpers.
 */
package in.alvonia.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import in.alvonia.ExceptionInfo;
import in.alvonia.core.ServerUtils;
import in.alvonia.core.ServiceBase;
import in.alvonia.data.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Takes effect only once installed as a thread's uncaught-exception handler; the runtime then
 * calls uncaughtException with the dying thread and its throwable.
 */
@SuppressLint({ "CommitPrefEdits", "HandlerLeak" })
public class UnCatchExceptionHandler implements java.lang.Thread.UncaughtExceptionHandler {

	// Supplies package info, resources, system services and the content resolver, and is used to
	// start the report activity, so it must stay usable for the handler's whole run.
	private final Context context;
	public UnCatchExceptionHandler(Context ctx)
	{
		context = ctx;
	}

	public void uncaughtException(Thread t, Throwable e) 
	{
		try
		{
			Global.LongToast(context,"exception");
			// A fresh record per crash, kept in the field so every later step and the null check
			// before saving see the same object.
			log=new Log();
			final StringBuilder stringBuilder = new StringBuilder(1024);
			Date curDate = new Date();
			stringBuilder.append("Error Report collected on : ").append(curDate.toString()).append('\n').append('\n');
			stringBuilder.append("Informations :").append('\n');
			try {
				// Only the package name is taken here; the version name is read again further
				// down.
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				log.setPackage(packageInfo.packageName);
			} catch (Exception exc) {
				android.util.Log.e("CustomExceptionHandler", "Error", exc);
				stringBuilder.append("Could not get Version information for ").append(context.getPackageName());
			}

			try{
				// Prefers the telephony device id and falls back to Settings.Secure.ANDROID_ID
				// when that is null; a SecurityException is swallowed, leaving the record without
				// a device id.
				TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String deviceId="";
				if(telManager.getDeviceId()!=null){
					deviceId=telManager.getDeviceId();
				}else{
					deviceId=Settings.Secure.getString(this.context.getContentResolver(),Settings.Secure.ANDROID_ID);
				}
				if(Global.IsNotNull(deviceId)) {
					log.setDeviceId(deviceId);
				}
			} catch (SecurityException ex) {
			}

			log.setDeviceModel(android.os.Build.MODEL);
			log.setAndroidVersion(Build.VERSION.RELEASE);
			log.setBoard(Build.BOARD);
			log.setBrand(Build.BRAND);
			log.setDevice(Build.DEVICE);
			log.setHost(Build.HOST);
			log.setProduct(Build.PRODUCT);
			if(Global.IsNotNull(Locale.getDefault()))log.setLanguage(Locale.getDefault().toString());
			if(Global.IsNotNull(context)) {
				Resources appR = context.getResources();
				CharSequence txt = null;
				int stringId = 0;
				// Looks up the "app_name" string resource by name within the app's own package
				// rather than through a generated id.
				stringId = appR.getIdentifier("app_name", "string", context.getPackageName());
				txt = appR.getText(stringId);
				if(Global.IsNotNull(txt))log.setAppName(txt.toString());
				PackageInfo pInfo = null;
				try {
					pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					if(Global.IsNotNull(pInfo)) {
						String version = pInfo.versionName;
						if(Global.IsNotNull(version))log.setAppVersion(version);
					}
				} catch (Exception ex) {
					if (Global.IsNotNull(ex)) {
						if (Global.IsNotNull(ex.getMessage())) {
							android.util.Log.e(this.getClass().getName(), ex.getMessage());
						}
					}
				}
			}
			log.setType(android.os.Build.TYPE);
			// One StatFs over the data directory is shared by both size helpers, so total and
			// available come from the same snapshot.
			final StatFs statFs=getStatFs();
			log.setTotalInternalMemory(getTotalInternalMemorySize(statFs));
			log.setAvailableInternalMemory(getAvailableInternalMemorySize(statFs));
			log.setOS("Android");
			log.setCreatedOnUtc(curDate);

			// The stack text starts with two blank lines and a "Stack:" header, followed by
			// printStackTrace output captured through a StringWriter.
			final StringBuilder optBuilder = new StringBuilder();
			optBuilder.append('\n').append('\n').append("Stack:\n");
			final StringWriter result = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(result);
			e.printStackTrace(printWriter);
			optBuilder.append(result.toString());
			printWriter.close();
			optBuilder.append('\n');
			android.util.Log.e("debug", "Error while sendErrorMail" + optBuilder);
			log.setStack(optBuilder.toString());
			log.setShortMessage(e.getMessage());
			log.setSync(false);
			// Upper-casing with Locale.ENGLISH keeps the id's case mapping independent of the
			// device locale.
			String uniqueId = UUID.randomUUID().toString();
			log.setUniqueId(uniqueId.toUpperCase(Locale.ENGLISH));

			// Because the stack text begins "\n\nStack:\n", splitting on line breaks yields "",
			// "", "Stack:", and then the throwable's first printed line (class name and message)
			// at index 3. That line replaces the raw getMessage value as the short message.
			if(Global.IsNotNull(log.getStack())) {
				String[] splitMsg=log.getStack().split("\\r?\\n");
				if(Global.IsNotNull(splitMsg)) {
					if(splitMsg.length >2){
						log.setShortMessage(splitMsg[3]);
					}
				}
			}
			if(Global.IsNotNull(log)) {
				// The record is inserted locally first so it persists without a connection; the
				// bulk sync runs only if Global.isInternetOn reports a network.
				new ServiceBase<Log>(context).Insert(log,Log.class);
				if(Global.isInternetOn(context)){
					new ServerUtils(context).SyncLogsBulk();
				}
			}

			// Set when the innermost stack frame comes from a file named SplashScreen.java
			// (case-insensitive); it is passed to ExceptionInfo as the "shallStartSplash" extra.
			Boolean shallStartSplash=false;
			StackTraceElement[] strackTrace=e.getStackTrace();
			if(Global.IsNotNull(strackTrace)) {
				if(strackTrace.length >0){
					StackTraceElement traceElement=strackTrace[0];
					if(Global.IsNotNull(traceElement)){
						String fileName=traceElement.getFileName();
						if(Global.IsNotNull(fileName)){
							if(fileName.equalsIgnoreCase("SplashScreen.java")) shallStartSplash=true;
						}
					}
				}
			}
			if(Global.IsNotNull(log.getStack())) {
				StringBuilder deviceInfo = new StringBuilder();
				deviceInfo.append("\n");
				deviceInfo.append("Device Detail:");
				deviceInfo.append("\n");
				addInformation(deviceInfo);
				if(Global.IsNotNull(deviceInfo)) {
					// ErrorMessage is appended to, not reset, so the report is the "Device
					// Detail:" block followed by the stack text.
					ErrorMessage += deviceInfo.toString();
				}
				ErrorMessage += log.getStack();
			}
			Intent intent = new Intent(context, ExceptionInfo.class);
			// NEW_TASK is required because the activity is started from the application context,
			// not from an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("ErrorMessage", ErrorMessage);
			intent.putExtra("shallStartSplash",shallStartSplash);
			context.getApplicationContext().startActivity(intent);
			// Ends the process after launching the report screen instead of returning control to
			// the crashed thread.
			System.exit(0);
		}catch (Exception ns)
		{
			// If any step above throws, the failure is only logged and the method returns without
			// the remaining steps, so ExceptionInfo is not started and the process is not exited.
			android.util.Log.e("debug","Error while sending error e-mail",ns);
		}
	}

	// Statistics for the file system holding Environment.getDataDirectory(), the internal storage.
	private StatFs getStatFs() {
		File path = Environment.getDataDirectory();
		return new StatFs(path.getPath());
	}

	// Free bytes are available blocks times block size, multiplied as long so large volumes do not
	// overflow int; for example 250,000 blocks of 4,096 bytes give 1,024,000,000. Returns 0 when
	// stat is null.
	@SuppressWarnings("deprecation")
	private long getAvailableInternalMemorySize(StatFs stat) {
		long availableBlocks,blockSize;
		if(Global.IsNotNull(stat)) {
			blockSize= stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize;
		}return 0;
	}

	// Total capacity is block count times block size in long arithmetic; for example 2,000,000
	// blocks of 4,096 bytes give 8,192,000,000, beyond int range. Returns 0 when stat is null.
	@SuppressWarnings("deprecation")
	private long getTotalInternalMemorySize(StatFs stat) {
		long totalBlocks,blockSize;
		if(Global.IsNotNull(stat)) {
			blockSize= stat.getBlockSize();
			totalBlocks=stat.getBlockCount();
			return totalBlocks * blockSize;
		}return 0;
	}

	// Appends "Label: value" lines for app name, version, package, build fields, device id,
	// locale, language and formatted memory sizes. If package info fails, a fallback note is
	// written and the device lines still follow.
	private void addInformation(StringBuilder message) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			message.append("AppName: ").append(Global.GetAppName()).append('\n');
			message.append("Version: ").append(pi.versionName).append('\n');
			message.append("Package: ").append(pi.packageName).append('\n');
		} catch (Exception e) {
			android.util.Log.e("CustomExceptionHandler", "Error", e);
			message.append("Could not get Version information for ").append(context.getPackageName());
		}
		message.append("Phone Model: ").append(android.os.Build.MODEL).append('\n');
		message.append("Android Version: ").append(android.os.Build.VERSION.RELEASE).append('\n');
		message.append("Board: ").append(android.os.Build.BOARD).append('\n');
		message.append("Brand: ").append(android.os.Build.BRAND).append('\n');
		message.append("Device: ").append(android.os.Build.DEVICE).append('\n');
		message.append("DeviceId: ").append(Global.GetDeviceId()).append('\n');
		message.append("Host: ").append(android.os.Build.HOST).append('\n');
		message.append("ID: ").append(android.os.Build.ID).append('\n');
		message.append("Model: ").append(android.os.Build.MODEL).append('\n');
		message.append("Product: ").append(android.os.Build.PRODUCT).append('\n');
		message.append("Type: ").append(android.os.Build.TYPE).append('\n');
		final StatFs statFs=getStatFs();
		message.append("Locale: ").append(Locale.getDefault()).append('\n');
		message.append("Language: ").append(Locale.getDefault().getDisplayLanguage()).append('\n');
		message.append("Total Internal memory: ").append(Global.GetFormatSize(getTotalInternalMemorySize(statFs))).append('\n');
		message.append("Available Internal memory: ").append(Global.GetFormatSize(getAvailableInternalMemorySize(statFs))).append('\n');
	}

	// Report text handed to ExceptionInfo; it starts empty and is appended to in
	// uncaughtException.
	String ErrorMessage = "";
	Log log;
}
