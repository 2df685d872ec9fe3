/*
 * Reacts to a refreshed Firebase instance token by reading the current token and storing it under
 * "RegId" in the "settings" preferences. When Global reports a connection, it then asks
 * ServerUtils to sync the token to the server.
 */
package in.alvonia;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import in.alvonia.core.ServerUtils;
import in.alvonia.utils.Global;

public class FCMInstanceIdService extends FirebaseInstanceIdService {
	
	private static final String TAG = "FCMInstanceIdService";
	
	@Override
	public void onTokenRefresh() {
		super.onTokenRefresh();
		// Get updated InstanceID token.
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		Log.d(TAG, "Refreshed token: " + refreshedToken);
		sendRegistrationToServer(refreshedToken);
	}
	
	private void sendRegistrationToServer(String regId) {
		SharedPreferences settings = getSharedPreferences("settings", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("RegId", regId);
		// commit writes synchronously, so the stored token is saved before the sync starts.
		editor.commit();
		if (Global.isInternetOn(getApplicationContext())) {
			new ServerUtils(getApplicationContext()).SyncGCMKeyUpdate();
		}
		
	}
}
