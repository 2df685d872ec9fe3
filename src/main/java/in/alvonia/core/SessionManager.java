package in.alvonia.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import in.Constants;
import in.alvonia.DashbordActivity;
import in.alvonia.TabsActivity;

import java.util.HashMap;

public class SessionManager {

	// Shared Preferences
	SharedPreferences pref;
	// Editor for Shared preferences
	SharedPreferences.Editor editor;
	// Context
	Context _context;

	// Shared pref mode
	int PRIVATE_MODE = 0;

	// Constructor
	public SessionManager(Context context) {
		this._context = context;
		pref = _context.getSharedPreferences("settings", PRIVATE_MODE);
		editor = pref.edit();
	}

	/**
	 * Create login session
	 * */
	public void createLoginSession(String username, String password) {
		// Storing login value as TRUE
		editor.putBoolean("IsLoggedIn", true);

		// Storing name in pref
		editor.putString("username", username);

		// Storing password in pref
		editor.putString("password", password);

		// commit changes
		editor.commit();
	}

	/**
	 * Check login method will check user login status. If false it will redirect
	 * user to login page, else it opens the dashboard
	 * */
	public void checkLogin() {
		// Check login status
		if (!this.isLoggedIn()) {
			// user is not logged in redirect him to Login Activity
			Intent i = new Intent(_context, TabsActivity.class);
			// Closing all the Activities
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// Add new Flag to start new Activity
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Staring Login Activity
			_context.startActivity(i);
		} else {
			Intent i = new Intent(_context, DashbordActivity.class);
			// Closing all the Activities
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Add new Flag to start new Activity
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Staring Dashboard Activity
			_context.startActivity(i);
		}
	}

	/**
	 * Get stored session data
	 * */
	public HashMap<String, String> getUserDetails() {
		HashMap<String, String> user = new HashMap<String, String>();
		// user name
		user.put("username", pref.getString("username", null));
		user.put("password", pref.getString("password", null));

		return user;
	}

	/**
	 * Clear session details
	 * */
	public void logoutUser() {
		editor.putBoolean("IsLoggedIn", false);
		editor.commit();
		// After logout redirect user to Login Activity
		Intent i = new Intent(_context, TabsActivity.class);
		// Closing all the Activities
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Add new Flag to start new Activity
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(Constants.retailersList !=null)
			Constants.retailersList.clear();
		// Staring Login Activity
		_context.startActivity(i);
	}

	/**
	 * Quick check for login
	 * **/
	// Get Login State
	public boolean isLoggedIn() {
		return pref.getBoolean("IsLoggedIn", false);
	}
}
