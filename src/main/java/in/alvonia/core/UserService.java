/*
 * Signs a user in against the online order service and keeps a local copy of the returned user.
 * syncUsers fetches the user, replaces or seeds the local User row, and writes profile values into
 * the "settings" preferences, the same file SessionManager uses. Login calls syncUsers and turns
 * its result and the static flags it sets (IsFreshInstall, IsValidationMessage) into a
 * LoginStatus, so those flags must be read right after each sync. getWorkspaceIdByName looks up a
 * workspace id in the local User table, and computeHash returns a SHA-256 hex digest.
 */
package in.alvonia.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.stmt.QueryBuilder;

import in.Constants;
import in.alvonia.ChangePassword;
import in.alvonia.data.LoginStatus;
import in.alvonia.data.User;
import in.alvonia.utils.DatabaseHelper;
import in.alvonia.utils.Global;
import in.alvonia.utils.JSONHttpClient;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("DefaultLocale")
public class UserService {

	ServiceBase<User> _Base;
	Context context;
	DatabaseHelper databaseAdapter;
	static Integer Retry = 1;
	static Boolean IsSameUser = false;
	/**
	 * syncUsers resets this to false and sets it to true when saving fails or the server sends one
	 * of four known refusal messages.
	 */
	static Boolean IsValidationMessage = false;
	/**
	 * Set to true when no local row matched the username and ResetDatabase was called, and to
	 * false when an old row was replaced.
	 */
	static Boolean IsFreshInstall = false;
	DatabaseHelper dbadapter;
	SQLiteDatabase mydb;
	SharedPreferences shared_pref;
	SharedPreferences.Editor shared_pref_edt;

	public UserService(Context context) {
		this.context = context;
		_Base = new ServiceBase<User>(context);

		// Opened in mode 0, meaning private, on the same "settings" file that SessionManager
		// reads.
		shared_pref = context.getSharedPreferences("settings", 0);
		shared_pref_edt = shared_pref.edit();
	}

	public Integer getWorkspaceIdByName(String work_space_name) {
		try {
	
			dbadapter = new DatabaseHelper(this.context);
			mydb = dbadapter.getWritableDatabase();

			// Only the first matching row counts. The method returns 0 when no row matches or when
			// an exception is swallowed.
			Cursor cur = mydb.rawQuery("select * from User where Workspace=?", new String[] { work_space_name });

			if(cur.getCount()>0){
				cur.moveToFirst();
				Integer workspaceId = cur.getInt(cur.getColumnIndex("WorkspaceId"));
				cur.close();
				return workspaceId;
			}
			cur.close();

	
		} catch (Exception ex) {
			ex.toString();
		} finally {
			mydb.close();
		}
		return 0;
	}

	public LoginStatus Login(String username, String password, boolean isWorkspace) {
		LoginStatus val=null;
		try {
			// Fetch local user(if exist)
			QueryBuilder<User, Integer> queryBuilder = _Base.GetQB(User.class);
			if (queryBuilder != null) {
				queryBuilder.where().like("Username", username).and().eq("Password", password);
				_Base.GetAll(queryBuilder);
			}
			// Authenticate with online service
			if (syncUsers(username, password)) {
				val=new LoginStatus();
				val.setIsLogin(true);
				val.setIsFreshInstall(IsFreshInstall);

			} else if (IsValidationMessage) {
				val=new LoginStatus();
				val.setIsLogin(false);
				val.setIsFreshInstall(false);
				val.setIsExceptionMessage(true);
			} else {
				val=new LoginStatus();
				val.setIsLogin(false);
				val.setIsFreshInstall(false);
			}
			return val;
		} catch (Exception ex) {
			if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage()))
				Log.e(this.getClass().getName(), ex.getMessage());
		} finally {
			if (Global.IsNotNull(mydb) && mydb.isOpen())
				mydb.close();
		}
		// Reached only when an exception escapes the try block.
		val=new LoginStatus();
		val.setIsLogin(false);
		val.setIsFreshInstall(false);
		return val;
	}

	public Boolean syncUsers(String username, String password) {
		// Allows every operation on the calling thread, so the blocking HTTP call can run on the
		// main thread without StrictMode stopping it.
		if(Build.VERSION.SDK_INT > 9){
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		Log.i(this.getClass().getName(), "Starting syncUsers");
		
		try {
			// Clears the flags from any previous attempt before this one starts.
			JSONHttpClient.checkFlag=false;
			IsValidationMessage=false;
			Constants.toastFlag=false;
			JSONHttpClient jsonHttpClient = new JSONHttpClient(context);
			ServiceBase<User> userService = new ServiceBase<User>(context, User.class);
			// Fetch new values
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("UserName", username));
			params.add(new BasicNameValuePair("Password", password));
			params.add(new BasicNameValuePair("DeviceId", Global.GetDeviceId()));
			// Sends the version in the form app name, "-v", then the current version.
			params.add(new BasicNameValuePair("v", Global.GetAppName() + "-v" + Global.GetCurrentVersion()));
			Type type = new TypeToken<User>() {
			}.getType();
			User user = jsonHttpClient.Get(Global.getOrderUrl(
					"/api/Users/GetUsersCO"), params, type);

			Log.i(this.getClass().getName(), "URL---" + Global.getOrderUrl("/api/Users/GetUsersCO"));

			if (user != null) {
				// When the server demands a password change, nothing is saved. ChangePassword is
				// opened with the entered credentials, toastFlag is set, and the method returns
				// false.
				if (!user.getChangePasswordOnLogon()) {
					SQLiteDatabase mydb = null;
					try {
						DatabaseHelper dbadapter = new DatabaseHelper(context);
						mydb = dbadapter.getWritableDatabase();
					
	
						if (Global.IsNotNull(userService) ) {
							QueryBuilder<User, Integer> queryBuilder = userService.GetQB(User.class);
							if (queryBuilder != null) {
								// Looks for a local row whose username matches. A match is deleted
								// so that the insert replaces it, and no match triggers a database
								// reset first.
								User users = queryBuilder.where().like("Username", username).queryForFirst();
		
								if (Global.IsNotNull(users)) {
									userService.Delete(users, User.class);
									IsFreshInstall = false;
								} else {
									IsFreshInstall = true;
									dbadapter.ResetDatabase(mydb);
								}
								
							}
						}
						
						userService.Insert(user);

						shared_pref_edt.putString("SalesmanName", user.getName());
						// Combines the name and username. For example, name "Demo" with username
						// "d1" is stored as "Demo (d1)".
						shared_pref_edt.putString("current_user_name", user.getName() + " (" + user.getUsername() + ")");
						shared_pref_edt.putString("current_username", user.getName());
						shared_pref_edt.putString("current_userid", user.getUsername());
						shared_pref_edt.putInt("StateId", user.getStateId());
						shared_pref_edt.putInt("CityId", user.getCityId());
						shared_pref_edt.putInt("Id", user.getId());
						shared_pref_edt.putString("Mobile", user.getMobile());
						// commit writes synchronously, so the values are stored before true is
						// returned.
						shared_pref_edt.commit();
						System.gc();
						return true;
					} catch (Exception ex) {
						if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage()))
							Log.e(this.getClass().getName(), ex.getMessage());
						// A save failure is toasted and flagged, and the method then falls through
						// to return false.
						Global.ShortToast(context, "Unable to save user data");
						IsValidationMessage = true;
					} finally {
						if (Global.IsNotNull(mydb) && mydb.isOpen())
							mydb.close();
					}
				}else{

					Constants.toastFlag = true;
					Intent i = new Intent(context,ChangePassword.class);
					i.putExtra("UserName", username);
					i.putExtra("Password", password);
					context.startActivity(i);
				}
			}

		} catch (Exception ex) {
			// The message is compared, ignoring case, against four exact texts that each end in a
			// newline. A match is toasted with the newline removed and flagged, and any other
			// failure simply returns false.
			if(ex.getMessage().toString().equalsIgnoreCase("Access Denied!\n")
					|| ex.getMessage().toString().equalsIgnoreCase("Licence Period Invalid!\n")
					|| ex.getMessage().toString().equalsIgnoreCase("Licence Exceed!\n")
					|| ex.getMessage().toString().equalsIgnoreCase("Sorry! Access Denied!\n")){
				Global.ShortToast(context, ex.getMessage().replace("\n",""));
				IsValidationMessage=true;
			}
		} 
		return false;
	}

	/**
	 * Hashes the password's UTF-8 bytes with SHA-256 and returns 64 lowercase hex characters.
	 */
	public String computeHash(String password) throws NoSuchAlgorithmException, UnsupportedEncodingException {
	   MessageDigest digest = MessageDigest.getInstance("SHA-256");
	   digest.reset();
	   byte[] input = digest.digest(password.getBytes("UTF-8"));
	   StringBuffer hexString = new StringBuffer();
	   // Adding 0x100 and dropping the first digit pads each byte to two hex digits. For example,
	   // 0x0a becomes "10a" and then "0a".
	   for (int i = 0; i < input.length; i++) hexString.append(Integer.toString((input[i] & 0xff) + 0x100, 16).substring(1));
	   return hexString.toString();
	}
}
