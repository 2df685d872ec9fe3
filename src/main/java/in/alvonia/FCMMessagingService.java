/*
 * Turns incoming Firebase messages into a saved Message record and a system notification that
 * opens DashbordActivity on its notifications page. Title and body are read from the data payload
 * and saved through ServiceBase when the payload is not empty. They are then shown with a big text
 * style, or with a big picture style when a "picture" URL downloads. New tokens take the same path
 * as in FCMInstanceIdService: they are saved under "RegId" in the "settings" preferences and
 * synced through ServerUtils when online.
 */
package in.alvonia;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import in.alvonia.core.ServerUtils;
import in.alvonia.core.ServiceBase;
import in.alvonia.data.Message;
import in.alvonia.utils.Global;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Map;

public class FCMMessagingService extends FirebaseMessagingService {
	private static final String TAG = "FCMMessagingService";
	/**
	 * Data key that holds an optional image URL for the notification.
	 */
	public static final String FCM_PARAM = "picture";
	private static final String CHANNEL_NAME = "Smart";
	private static final String CHANNEL_DESC = "Smart Project Messaging";
	/**
	 * Counts the notifications posted by this service object and feeds setNumber. It starts at 0
	 * again whenever a new service instance is created.
	 */
	private int numMessages = 0;
	
	@Override
	public void onMessageReceived(RemoteMessage message) {
		super.onMessageReceived(message);
		RemoteMessage.Notification notification = message.getNotification();
		Map<String, String> getdata = message.getData();
		
		Log.d("FROM", message.getFrom());
		sendNotification(notification, getdata);
	}
	
	/**
	 * Title and body come from the data payload, not the notification payload. Each is parsed as
	 * HTML twice: once to plain text, then again to a Spanned. For example,
	 * "&lt;b&gt;Hi&lt;/b&gt;" becomes "<b>Hi</b>", which then becomes a bold "Hi".
	 */
	private void sendNotification(RemoteMessage.Notification notification, Map<String, String> getdata) {
		ServiceBase get = new ServiceBase<>(getApplicationContext(), Message.class);
		Bundle b = new Bundle();
		b.putString(FCM_PARAM, getdata.get(FCM_PARAM));
		Intent intent = new Intent(this, DashbordActivity.class);
		intent.putExtra("StartPage", "Notifiations");
		// Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
		// PendingIntent, whose extras are replaced by the latest intent.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		String title;
		Spanned Htmltitle;
		String body;
		Spanned Htmlbody;
		// Android N added the overload that takes flags, and older versions fall back to the
		// one-argument form. A missing "title" key becomes an empty string.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			title = Html.fromHtml(getdata.get("title") != null ? getdata.get("title") : "", Html.FROM_HTML_MODE_LEGACY).toString();
		} else {
			title = Html.fromHtml(getdata.get("title") != null ? getdata.get("title") : "").toString();
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Htmltitle = Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY);
		} else {
			Htmltitle = Html.fromHtml(title);
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			body = Html.fromHtml(getdata.get("body") != null ? getdata.get("body") : "", Html.FROM_HTML_MODE_LEGACY).toString();
		} else {
			body = Html.fromHtml(getdata.get("body") != null ? getdata.get("body") : "").toString();
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Htmlbody = Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY);
		} else {
			Htmlbody = Html.fromHtml(body);
		}
		
		// A message is stored only when the data payload has entries and Global.IsNotNull accepts
		// the body text. Any failure while saving is shown through Global.DebugToast, and the
		// notification is still posted.
		if (!getdata.isEmpty()) {
			try {
				if (Global.IsNotNull(Htmlbody.toString())) {
					Message savemessage = new Message();
					savemessage.setDate(new Date());
					savemessage.setIsReaded(false);
					savemessage.setSubject(Htmltitle.toString());
					savemessage.setMessage(Htmlbody.toString());
					get.Insert(savemessage);
				}
			} catch (Exception ex) {
				Global.DebugToast(getApplicationContext(), ex.getMessage().toString());
			}
		}
		
		// Create the notification
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.notification_channel_id))
				.setDefaults(Notification.DEFAULT_ALL)
				.setStyle(new NotificationCompat.InboxStyle())
				.setContentTitle(Htmltitle)
				.setContentText(Htmlbody)
				.setAutoCancel(true)
				.setSound(RingtoneManager.getDefaultUri (RingtoneManager.TYPE_NOTIFICATION))
				.setVibrate(new long[]{0, 500, 1000})
				.setContentIntent(contentIntent)
				.setContentInfo("Hello")
				.setLights(Color.RED, 1000, 300)
				.setNumber(++numMessages)
				.setSmallIcon(R.drawable.ntoolbar);
		
		// On Jelly Bean and later, BigTextStyle replaces the InboxStyle set on the builder, so a
		// long body can expand.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
			bigStyle.bigText(Htmlbody);
			notificationBuilder.setStyle(bigStyle);
		}
		
		// When a "picture" URL is present, the image is downloaded synchronously and
		// BigPictureStyle replaces the text style, with the data body as its summary.
		String imgUrl = getdata.get(FCM_PARAM);
		// Only IOException is caught, so if the download fails the big text style stays in place.
		try {
			if (imgUrl != null && !"".equals(imgUrl)) {
				URL url = null;
				url = new URL(imgUrl);
				URLConnection connection = url.openConnection();
				InputStream in = null;
				Bitmap bitmap;
				try {
					in = connection.getInputStream();
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					if (in != null) {
						in.close();
					}
					// Closing the stream and disconnecting run in finally, so the connection is
					// released even when reading or decoding fails.
					if (connection instanceof HttpURLConnection) {
						((HttpURLConnection) connection).disconnect();
					}
				}
				
				notificationBuilder
						.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(Htmlbody));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Notification Manager
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		// From Android O on, notifications must be posted to a channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating the channel on every message is allowed. For an id that already exists, the
			// system keeps the channel's existing importance and behaviour settings.
			NotificationChannel channel = new NotificationChannel(getString(R.string.notification_channel_id),
					CHANNEL_NAME,
					NotificationManager.IMPORTANCE_DEFAULT);
			channel.setDescription(CHANNEL_DESC);
			channel.setShowBadge(true);
			channel.canShowBadge();
			channel.enableLights(true);
			channel.setLightColor(Color.RED);
			channel.enableVibration(true);
			channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
			notificationManager.createNotificationChannel(channel);
		}
		
		// Post the notification.
		final int notificationId = 0;
		// A fixed id of 0 makes each new notification replace the previous one instead of
		// stacking. The numMessages count is what shows how many have arrived.
		notificationManager.notify(notificationId, notificationBuilder.build());
		
	}
	
	/**
	 * Called when Firebase issues a new token, which is stored and synced the same way as in
	 * FCMInstanceIdService.
	 */
	@Override
	public void onNewToken(String refreshedToken) {
		Log.d(TAG, "Refreshed token: " + refreshedToken);
		sendRegistrationToServer(refreshedToken);
	}
	
	private void sendRegistrationToServer(String regId) {
		SharedPreferences settings = getSharedPreferences("settings", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("RegId", regId);
		// commit writes synchronously, so the token is stored before any server sync begins.
		editor.commit();
		if (Global.isInternetOn(getApplicationContext())) {
			new ServerUtils(getApplicationContext()).SyncGCMKeyUpdate();
		}
	}
	
}
