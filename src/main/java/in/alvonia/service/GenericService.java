/*
 * Wraps two paged drug-information searches: generics matching a name, and products belonging to a
 * generic. The constructor loads stored credentials from the settings preferences. Each call then
 * posts them with the search fields through JSONHttpClient and lets Gson build the typed list. A
 * call returns null rather than throwing when its key argument is null, the device is offline, the
 * credentials fail Global.IsNotNull, or the request fails.
 */
package in.alvonia.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import in.alvonia.data.Generic;
import in.alvonia.data.Product;
import in.alvonia.utils.Global;
import in.alvonia.utils.JSONHttpClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GenericService {
	Context context;
	SharedPreferences shared_pref;
	SharedPreferences.Editor shared_pref_edt;
	String Workspace,UserName,Password;
	public GenericService(Context ctx)
	{
		context= ctx;
		shared_pref = context.getSharedPreferences("settings", 0);
		shared_pref_edt = shared_pref.edit();
		// Workspace is never loaded from preferences, so it is always an empty string here and is
		// posted as such.
		if(Workspace==null) Workspace="";
		UserName =  shared_pref.getString("username","");
		Password =  shared_pref.getString("password","");
		// Relaxing the thread policy lets the blocking HTTP calls below run on whatever thread
		// calls them, including the UI thread, without StrictMode flagging them.
		if (android.os.Build.VERSION.SDK_INT > 9) { StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder() .permitAll().build(); StrictMode.setThreadPolicy(policy);};
		
	}

	/**
	 * Start and Limit are passed through unchanged as paging values. The v field tags the request
	 * with app name and version, so a name X and version 3 give X-v3.
	 */
	public List<Generic> GetGenericsbyName(String SearchTerm,String start,String limit)
	{
		List<Generic> ret=null;
		try
		{
			if(SearchTerm!=null)
				if(Global.isInternetOn(context) &&
						Global.IsNotNull(UserName) && Global.IsNotNull(Password)
						)
				{
					String BASE_URL = Global.getDrugInfoUrl("/api/Generic/GenericByName");
					JSONHttpClient _jsonclient = new JSONHttpClient(context);


					List<NameValuePair> params1 = new ArrayList<NameValuePair>();
					params1.add(new BasicNameValuePair("Workspace", Workspace));
					params1.add(new BasicNameValuePair("UserName", UserName));
					params1.add(new BasicNameValuePair("Password", Password));
					params1.add(new BasicNameValuePair("Name", SearchTerm));
					params1.add(new BasicNameValuePair("Start", start));
					params1.add(new BasicNameValuePair("Limit", limit));
					params1.add(new BasicNameValuePair("v", Global.GetAppName()+"-v"+Global.GetCurrentVersion()));
					// The anonymous TypeToken subclass keeps the List<Generic> element type at
					// runtime, so the response array is mapped to Generic objects.
					Type listType = new TypeToken<List<Generic>>(){}.getType();
					ret = (List<Generic>)_jsonclient.PostParams(BASE_URL, params1, null, listType);
					System.gc();
				}//endif
		}
		catch(Exception ex)
		{
			// Only exceptions with a message are logged; in every failure case ret stays null.
			if(Global.IsNotNull(ex)&&Global.IsNotNull(ex.getMessage()))
				Log.e(this.getClass().getName(),ex.getMessage());
		}
		return ret;
	}

	/**
	 * Same flow as GetGenericsbyName but keyed on GenericName, which alone is null-checked;
	 * SearchTerm is sent as Name alongside it, even when null.
	 */
	public List<Product> GetProductbyGenericName(String GenericName,String SearchTerm,String start,String limit)
	{
		List<Product> ret=null;
		try
		{
			if(GenericName!=null)
				if(Global.isInternetOn(context) &&
						Global.IsNotNull(UserName) && Global.IsNotNull(Password)
						)
				{
					String BASE_URL = Global.getDrugInfoUrl("/api/Generic/ProductByGenericName");
					JSONHttpClient _jsonclient = new JSONHttpClient(context);


					List<NameValuePair> params1 = new ArrayList<NameValuePair>();
					params1.add(new BasicNameValuePair("Workspace", Workspace));
					params1.add(new BasicNameValuePair("UserName", UserName));
					params1.add(new BasicNameValuePair("Password", Password));
					params1.add(new BasicNameValuePair("GenericName", GenericName));
					params1.add(new BasicNameValuePair("Name", SearchTerm));
					params1.add(new BasicNameValuePair("Start", start));
					params1.add(new BasicNameValuePair("Limit", limit));
					params1.add(new BasicNameValuePair("v", Global.GetAppName()+"-v"+Global.GetCurrentVersion()));
					Type listType = new TypeToken<List<Product>>(){}.getType();
					ret = (List<Product>)_jsonclient.PostParams(BASE_URL, params1, null, listType);
					System.gc();
				}//endif
		}
		catch(Exception ex)
		{
			if(Global.IsNotNull(ex)&&Global.IsNotNull(ex.getMessage()))
				Log.e(this.getClass().getName(),ex.getMessage());
		}
		return ret;
	}
	
}
