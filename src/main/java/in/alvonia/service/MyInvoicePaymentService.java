/*
 * Queries the payment API for paged payment lists and the live-data API for retailer names, using
 * credentials read from the settings preferences at construction. Three of the four methods hit
 * the same GetAllPayments endpoint and differ only in the tilde-separated Filter string they send;
 * the fourth posts a plain Name field. Each method returns null when it cannot run the request or
 * the request throws, and no error is logged.
 */
package in.alvonia.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;

import com.google.gson.reflect.TypeToken;

import in.alvonia.data.Payments;
import in.alvonia.data.Retailer;
import in.alvonia.utils.Global;
import in.alvonia.utils.JSONHttpClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyInvoicePaymentService {
	Context context;
	SharedPreferences shared_pref;
	SharedPreferences.Editor shared_pref_edt;
	String UserName,Password;
	public MyInvoicePaymentService(Context ctx)
	{
		context= ctx;
		shared_pref = context.getSharedPreferences("settings", 0);
		shared_pref_edt = shared_pref.edit();
		
		UserName =  shared_pref.getString("username","");
		Password =  shared_pref.getString("password","");
		// Disables StrictMode thread checks so the synchronous posts below are not flagged when
		// made on the calling thread.
		if (android.os.Build.VERSION.SDK_INT > 9) { StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder() .permitAll().build(); StrictMode.setThreadPolicy(policy);};
	}
	/**
	 * A non-empty status is placed under the supplier key, so status S, Start 0 and Limit 10 give
	 * supplier~S~start~0~limit~10, while an empty or null status leaves start~0~limit~10. Unlike
	 * the other methods, no argument is null-checked before the request.
	 */
	public List<Payments> GetAll(String status,String Start,String Limit)
	{
		List<Payments> ret = null;
		String Filter="";
		Filter="start~"+Start+"~limit~"+Limit;
		if(Global.IsNotNull(status)&&!"".equals(status))
			Filter="supplier~"+status+"~"+Filter;
		try
		{
				if(Global.isInternetOn(context) &&
						Global.IsNotNull(UserName) && Global.IsNotNull(Password)
						)
				{
					String BASE_URL = Global.getPaymentUrl("/api/Payment/GetAllPayments");
					JSONHttpClient _jsonclient = new JSONHttpClient(context);


					List<NameValuePair> params1 = new ArrayList<NameValuePair>();

					params1.add(new BasicNameValuePair("UserName", UserName));
					params1.add(new BasicNameValuePair("Password", Password));
					params1.add(new BasicNameValuePair("Filter", Filter));
					params1.add(new BasicNameValuePair("v", Global.GetAppName()+"-v"+Global.GetCurrentVersion()));
					Type listType = new TypeToken<List<Payments>>(){}.getType();
					ret = (List<Payments>)_jsonclient.PostParams(BASE_URL, params1, null, listType);
					System.gc();
				}//endif
		}
		catch(Exception ex)
		{
			// The exception text is captured but not reported, so to the caller a failed call
			// looks the same as an offline one: a null list.
			String	ErrMsg=ex.toString();
		}
		return ret;
	}
	
	/**
	 * Always sends a supplier segment, so Name ABC, Start 0 and Limit 10 give
	 * supplier~ABC~start~0~limit~10; a null Name skips the request and returns null.
	 */
	public List<Payments> GetAllByName(String Name,String Start,String Limit)
	{
		List<Payments> ret =null;
		try
		{
			if(Name!=null)
				if(Global.isInternetOn(context) &&
						Global.IsNotNull(UserName) && Global.IsNotNull(Password)
						)
				{
					String BASE_URL = Global.getPaymentUrl("/api/Payment/GetAllPayments");
					JSONHttpClient _jsonclient = new JSONHttpClient(context);


					List<NameValuePair> params1 = new ArrayList<NameValuePair>();

					params1.add(new BasicNameValuePair("UserName", UserName));
					params1.add(new BasicNameValuePair("Password", Password));
					params1.add(new BasicNameValuePair("Filter", "supplier~"+Name+"~start~"+Start+"~limit~"+Limit));
					params1.add(new BasicNameValuePair("v", Global.GetAppName()+"-v"+Global.GetCurrentVersion()));
					Type listType = new TypeToken<List<Payments>>(){}.getType();
					ret = (List<Payments>)_jsonclient.PostParams(BASE_URL, params1, null, listType);
					System.gc();
				}//endif
		}
		catch(Exception ex)
		{
			String	ErrMsg=ex.toString();
		}
		return ret;
	}
	
	
	
	
	/**
	 * Puts the date range between supplier and paging, so Name ABC, dates F and T, Start 0 and
	 * Limit 10 give supplier~ABC~fromdate~F~todate~T~start~0~limit~10. Only Name is checked for
	 * null; the dates are concatenated as given.
	 */
	public List<Payments> GetAllByDate(String Name,String Fromdate,String Todate,String Start,String Limit)
	{
		List<Payments> ret =null;
		try
		{
			if(Name!=null)
				if(Global.isInternetOn(context) &&
						Global.IsNotNull(UserName) && Global.IsNotNull(Password)
						)
				{
					String BASE_URL = Global.getPaymentUrl("/api/Payment/GetAllPayments");
					JSONHttpClient _jsonclient = new JSONHttpClient(context);


					List<NameValuePair> params1 = new ArrayList<NameValuePair>();

					params1.add(new BasicNameValuePair("UserName", UserName));
					params1.add(new BasicNameValuePair("Password", Password));
					params1.add(new BasicNameValuePair("Filter", "supplier~"+Name+"~fromdate~"+Fromdate+"~todate~"+Todate+"~start~"+Start+"~limit~"+Limit));
					params1.add(new BasicNameValuePair("v", Global.GetAppName()+"-v"+Global.GetCurrentVersion()));
					Type listType = new TypeToken<List<Payments>>(){}.getType();
					ret = (List<Payments>)_jsonclient.PostParams(BASE_URL, params1, null, listType);
					System.gc();
				}//endif
		}
		catch(Exception ex)
		{
			String	ErrMsg=ex.toString();
		}
		return ret;
	}
	
	
	
	
	
	/**
	 * Posts Name to the live-data retailer endpoint without paging fields and maps the reply to
	 * Retailer objects; a null Name returns null without a request.
	 */
	public List<Retailer> GetAllForDropdowan(String Name)
	{
		List<Retailer> ret =null;
		try
		{
			if(Name!=null)
				if(Global.isInternetOn(context) &&
						Global.IsNotNull(UserName) && Global.IsNotNull(Password)
						)
				{
					String BASE_URL = Global.getLiveDataUrl("/api/Retailer/SyncRetailersForDropdowan");
					JSONHttpClient _jsonclient = new JSONHttpClient(context);


					List<NameValuePair> params1 = new ArrayList<NameValuePair>();

					params1.add(new BasicNameValuePair("UserName", UserName));
					params1.add(new BasicNameValuePair("Password", Password));
					params1.add(new BasicNameValuePair("Name", Name));
					params1.add(new BasicNameValuePair("v", Global.GetAppName()+"-v"+Global.GetCurrentVersion()));
					Type listType = new TypeToken<List<Retailer>>(){}.getType();
					ret = (List<Retailer>)_jsonclient.PostParams(BASE_URL, params1, null, listType);
					System.gc();
				}//endif
		}
		catch(Exception ex)
		{
			String	ErrMsg=ex.toString();
		}
		return ret;
	}
	
	
}
