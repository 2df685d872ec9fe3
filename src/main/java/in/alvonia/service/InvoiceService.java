/*
 * Fetches a page of invoices from the payment API for the stored user. Paging, supplier and date
 * range are encoded into one tilde-separated Filter string. Credentials come from the settings
 * preferences when the service is built. Being offline, missing credentials or any failure give a
 * null result.
 */
package in.alvonia.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import in.alvonia.data.InvoiceData;
import in.alvonia.utils.Global;
import in.alvonia.utils.JSONHttpClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class InvoiceService {
	Context context;
	SharedPreferences shared_pref;
	SharedPreferences.Editor shared_pref_edt;
	String UserName,Password;
	public InvoiceService(Context ctx)
	{
		context= ctx;
		shared_pref = context.getSharedPreferences("settings", 0);
		shared_pref_edt = shared_pref.edit();
		UserName =  shared_pref.getString("username","");
		Password =  shared_pref.getString("password","");
		// Lets GetAll run its network call on the calling thread without StrictMode objecting.
		if (android.os.Build.VERSION.SDK_INT > 9) { StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder() .permitAll().build(); StrictMode.setThreadPolicy(policy);};
	}
	public List<InvoiceData> GetAll(String PharmacyCode,String FromDate,String ToDate,String Start,String Limit)
	{
		List<InvoiceData> ret = null;
		// Filter is built as key~value pairs with start and limit always last, and with both dates
		// set the supplier segment is added whatever PharmacyCode holds. For example, P1 with
		// dates A and B, Start 0 and Limit 20 gives
		// supplier~P1~fromdate~A~todate~B~start~0~limit~20, while P1 with no dates gives
		// supplier~P1~start~0~limit~20.
		String TmpFilter="";
		TmpFilter="start~"+Start+"~limit~"+Limit;
		if(Global.IsNotNull(FromDate)&&!"".equals(FromDate)&&Global.IsNotNull(ToDate)&&!"".equals(ToDate))
			TmpFilter="supplier~"+PharmacyCode+"~fromdate~"+FromDate+"~todate~"+ToDate+"~"+TmpFilter;
		else if(Global.IsNotNull(PharmacyCode)&&!"".equals(PharmacyCode))
		{
			TmpFilter="supplier~"+PharmacyCode+"~"+TmpFilter;
		}
		try
		{
				if(Global.isInternetOn(context) &&
						Global.IsNotNull(UserName) && Global.IsNotNull(Password)
						)
				{
					String BASE_URL = Global.getPaymentUrl("/api/Payment/GetAllInvoices");
					JSONHttpClient _jsonclient = new JSONHttpClient(context);


					List<NameValuePair> params1 = new ArrayList<NameValuePair>();

					params1.add(new BasicNameValuePair("UserName", UserName));
					params1.add(new BasicNameValuePair("Password", Password));
					params1.add(new BasicNameValuePair("Filter", TmpFilter));
					params1.add(new BasicNameValuePair("v", Global.GetAppName()+"-v"+Global.GetCurrentVersion()));
					Log.i("SK","InvoiceService GetAll: url- "+BASE_URL+" , filter- "+TmpFilter);
					Type listType = new TypeToken<List<InvoiceData>>(){}.getType();
					ret = (List<InvoiceData>)_jsonclient.PostParams(BASE_URL, params1, null, listType);
					System.gc();
				}//endif
		}
		catch(Exception ex)
		{
			String	ErrMsg=ex.toString();
			// Failures are logged with their stack trace and leave ret null.
			Log.e("SK","InvoiceService GetAll: "+ErrMsg, ex);
		}
		return ret;
	}
}
