/*
 * Shows a floating StandOut window announcing an update, filled with the app name from resources,
 * the installed version from PackageManager and the new version from the static
 * StandOutWindow.NewVersion. createAndAttachView opens the "settings" preferences and inflates the
 * layout. Its click handlers open the store page, push the stored "LastUpdateCheck" time forward a
 * day, or close every window of this class. UpdateNextCheckTime uses the same preferences and
 * editor, so it relies on createAndAttachView having run first. getParams and getFlags fix the
 * window's size, position and behaviour.
 */
package wei.mark.standout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import in.alvonia.R;
import in.alvonia.utils.Global;

import java.util.Calendar;
import java.util.Date;

import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

public class UpdateNotifierWindow extends StandOutWindow {
	/**
	 * View references bound after the layout is inflated in createAndAttachView.
	 */
	TextView AppName, CurrentVersion, NewVersion;
	Button Update, RemindLater;
	ImageView Close;
	/**
	 * Texts shown in the window; each stays null when its lookup fails, and its view then keeps
	 * the layout's text.
	 */
	String ApplicationName, VersionNew, VersionCurrent;
	View view;
	/**
	 * One preferences handle and one editor, shared by the remind-later handler and
	 * UpdateNextCheckTime.
	 */
	SharedPreferences shared_pref;
	SharedPreferences.Editor shared_pref_edt;

	@Override
	public String getAppName() {
		// Fixed label returned to StandOutWindow rather than one read from resources.
		return "FieldReporting";
	}

	@Override
	public int getAppIcon() {
		return android.R.drawable.ic_menu_close_clear_cancel;
	}

	@SuppressLint("NewApi")
	@Override
	public void createAndAttachView(int id, FrameLayout frame) {
		// Preferences are opened only here, so shared_pref and the editor stay null until a window
		// is created.
		shared_pref = getSharedPreferences("settings", Context.MODE_PRIVATE);
		shared_pref_edt = shared_pref.edit();
		PackageManager manager = this.getPackageManager();
		if(Global.IsNotNull(manager)) {
			try
			{
				PackageInfo info = null;
				info = manager.getPackageInfo(this.getPackageName(), 0);
				if(Global.IsNotNull(info))
				{
					if(Global.IsNotNull(info.versionName)){
						VersionCurrent = info.versionName;
					}
				}
			}catch (Exception ex)
			{
				// A failed package lookup is ignored; VersionCurrent then stays null and the
				// current-version text is not set.
				String tempStr = ex.toString();
			}
		}

		Resources appR = getResources();
		if(Global.IsNotNull(appR))
		{
			CharSequence txt = null;
			int stringId = appR.getIdentifier("app_name", "string", getPackageName());
			txt = appR.getText(stringId);
			if(Global.IsNotNull(txt)) ApplicationName = txt.toString();
		}
		if(Global.IsNotNull(StandOutWindow.NewVersion)){
			VersionNew = StandOutWindow.NewVersion;
		}

		// inflate the update alert layout into the window frame
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attach set to true, inflate returns frame itself, which is what the lookups below
		// search.
		view = inflater.inflate(R.layout.activity_update_alert_dialog, frame, true);
		AppName = (TextView) view.findViewById(R.id.txtApplicationName);
		CurrentVersion = (TextView) view.findViewById(R.id.txtCurrentVersion);
		NewVersion = (TextView) view.findViewById(R.id.txtNewVersion);
		Close = (ImageView) view.findViewById(R.id.img_close);
		Update = (Button) view.findViewById(R.id.btn_update);
		RemindLater = (Button) view.findViewById(R.id.btn_remindlater);

		/*Update closes this window and opens the app's page in the Play Store,
		falling back to the web page when no store app can handle the intent*/
		Update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeAll(getApplicationContext(), UpdateNotifierWindow.class);
				String appPackageName = getPackageName();
				try {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
					// NEW_TASK is needed because the activity is started from the window's service
					// context rather than an activity.
					browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(browserIntent);
				} catch (ActivityNotFoundException anfe) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
					browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(browserIntent);
				} catch (Exception ns) {
					if (Global.IsNotNull(ns)) {
						Log.e(this.getClass().getName(), ns.getMessage());
					}
				}
			}
		});

		/*Remind later postpones the stored "LastUpdateCheck" value by one day,
		commits it and closes the window*/
		RemindLater.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Nothing is rescheduled when no "LastUpdateCheck" value has been stored yet;
					// the window is still closed.
					if (Global.IsNotNull(shared_pref) && shared_pref.contains("LastUpdateCheck")) {
						String strLastUpdateCheck = shared_pref.getString("LastUpdateCheck", "");
						if (Global.IsNotNull(strLastUpdateCheck)) {
							Date UpdateCheckDate = Global.isoDateFormat.parse(strLastUpdateCheck);
							if (Global.IsNotNull(UpdateCheckDate)) {
								Calendar calendar = Calendar.getInstance();
								calendar.setTime(UpdateCheckDate);
								// Adds one calendar day to the stored time, so a value parsed as
								// noon is saved back as noon of the following day.
								calendar.add(Calendar.DATE, 1);
								Date NextUpdateCheckDate = calendar.getTime();
								if (Global.IsNotNull(NextUpdateCheckDate)) {
									String NextUpdateCheckString = Global.isoDateFormat.format(NextUpdateCheckDate);
									if (Global.IsNotNull(NextUpdateCheckString)) {
										shared_pref_edt.putString("LastUpdateCheck", NextUpdateCheckString);
										// commit writes synchronously, so the new value is stored
										// before the window closes.
										shared_pref_edt.commit();
									}
								}
							}
						}
					}
					closeAll(getApplicationContext(), UpdateNotifierWindow.class);
				} catch (Exception ex) {
					String exString = ex.toString();
				}
			}
		});

		// Close only dismisses the window
		Close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeAll(getApplicationContext(), UpdateNotifierWindow.class);
			}
		});

		if(Global.IsNotNull(ApplicationName)) AppName.setText(ApplicationName);;
		if(Global.IsNotNull(VersionCurrent)) CurrentVersion.setText(VersionCurrent);
		if(Global.IsNotNull(VersionNew)) NewVersion.setText(VersionNew);
		// Starts fully transparent and animates alpha up to 1 over 2000 ms; the end listener sets
		// alpha to 1 so the view ends opaque.
		view.setAlpha(0);
		view.animate().alpha(0).alphaBy(1).setDuration(2000).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				view.setAlpha(1);
			}
		});
	}

	/**
	 * Runs the same read, parse, advance and write steps as Remind later, but moves the stored
	 * time forward by 10 minutes. It does nothing when the preferences are not yet opened or the
	 * key is absent.
	 */
	void UpdateNextCheckTime()
	{
		try
		{
			if (Global.IsNotNull(shared_pref) && shared_pref.contains("LastUpdateCheck")) {
				String strLastUpdateCheck = shared_pref.getString("LastUpdateCheck", "");
				if (Global.IsNotNull(strLastUpdateCheck)) {
					Date UpdateCheckDate = Global.isoDateFormat.parse(strLastUpdateCheck);
					if (Global.IsNotNull(UpdateCheckDate)) {
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(UpdateCheckDate);
						calendar.add(Calendar.MINUTE, 10);
						Date NextUpdateCheckDate = calendar.getTime();
						if (Global.IsNotNull(NextUpdateCheckDate)) {
							String NextUpdateCheckString = Global.isoDateFormat.format(NextUpdateCheckDate);
							if (Global.IsNotNull(NextUpdateCheckString)) {
								shared_pref_edt.putString("LastUpdateCheck", NextUpdateCheckString);
								shared_pref_edt.commit();
							}
						}
					}
				}
			}
		}
		catch (Exception ex) {
			String exString = ex.toString();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onMove(int id, Window window, View view, MotionEvent event) {
		super.onMove(id, window, view, event);
	}

	@Override
	public StandOutLayoutParams getParams(int id, Window window) {
		// Full width and content height, placed at x 0 and y 50.
		return new StandOutLayoutParams(id, StandOutLayoutParams.MATCH_PARENT,
				StandOutLayoutParams.WRAP_CONTENT, 0, 50);
	}

	@Override
	public boolean onCloseAll() {
		return super.onCloseAll();
	}

	@Override
	public int getFlags(int id) {
		// Adds to the inherited flags: dragging the body moves the window, and the window does not
		// take input focus.
		return super.getFlags(id) | StandOutFlags.FLAG_BODY_MOVE_ENABLE
				| StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE;
	}
}
