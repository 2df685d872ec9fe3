/*
 * Handles intents delivered by GcmBroadcastReceiver on the IntentService worker thread. It also
 * holds two helpers: a Gson deserializer that reads ISO-style timestamps into Date, and a method
 * that posts a notification which opens DashbordActivity. Each time a notification is sent, the
 * notification manager is fetched again into a field.
 */
package in.alvonia.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.Spanned;

import androidx.core.app.NotificationCompat;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import in.alvonia.DashbordActivity;
import in.alvonia.R;
import in.alvonia.receiver.GcmBroadcastReceiver;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("SimpleDateFormat")
public class GcmIntentService extends IntentService {

	NotificationCompat.Builder builder;
	/**
	 * Fixed id for every notification posted here, so each new one replaces the previous one
	 * instead of stacking.
	 */
	public static final int NOTIFICATION_ID = 1;	

	public GcmIntentService() {
		super("GcmIntentService");
	}

	/**
	 * Drops fractional seconds, then a trailing Z or +hh:mm offset, and parses what remains; for
	 * example a value ending T10:15:30.123Z is cut to one ending T10:15:30 before parsing. Because
	 * the offset is discarded, the time is read in the device's default time zone. Text that still
	 * fails to parse prints a stack trace and yields null.
	 */
	JsonDeserializer<Date> deserDate = new JsonDeserializer<Date>() {
		@Override
		public Date deserialize(JsonElement json, Type typeOfT,
								JsonDeserializationContext context) throws JsonParseException {
			if (json != null) {
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd'T'kk:mm:ss");

				Pattern p = Pattern.compile("\\.[0-9]+");
				Pattern p1 = Pattern.compile("z$|(\\+[0-9]{2}:[0-9]{2})$",
						Pattern.CASE_INSENSITIVE);
				String _json = json.getAsString();
				Matcher m = p.matcher(_json);
				if (m.find()) {
					_json = m.replaceAll("");
				}
				m = p1.matcher(_json);
				if (m.find()) {
					_json = m.replaceAll("");
				}
				Date date = null;
				// Here we check format.parse exception as parse can throw
				// exception if string can't be parsed
				try {
					date = format.parse(_json);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				return date;
			} else {
				return null;
			}
		}
	};

	@Override
	protected void onHandleIntent(Intent intent) {
		intent.getExtras();

		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	// Put the message into a notification and post it.
	private void sendNotification(Context context, Spanned str_message, String str_title) {
		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Intent intent = new Intent(this, DashbordActivity.class);
		intent.putExtra("Action", "Notification");
		// Uses request code 0 and no flags; the wrapped intent carries the extra
		// Action=Notification to DashbordActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this)
						.setSmallIcon(R.drawable.ntoolbar)
						.setTicker(str_message)
						.setSound(soundUri)
						.setLights(Color.rgb(217, 242, 194),100 ,2500)
						.setContentTitle(str_title)
						.setStyle(new NotificationCompat.BigTextStyle().bigText(str_message))
						.setContentText(str_message);

		mBuilder.setContentIntent(contentIntent);
		// Auto-cancel removes the notification once the user taps it.
		mBuilder.setAutoCancel(true);		
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

	}
	private NotificationManager mNotificationManager;
}
