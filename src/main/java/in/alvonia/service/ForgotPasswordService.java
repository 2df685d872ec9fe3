/*
 * Requests a password reset by posting username, email, mobile and an app-version tag to
 * ForgetPassword, then decoding the reply as a Boolean. The class holds only the Context; it sets
 * no StrictMode policy and reads no stored credentials.
 */
package in.alvonia.service;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import in.alvonia.utils.Global;
import in.alvonia.utils.JSONHttpClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ForgotPasswordService {

	Context context;

	public ForgotPasswordService(Context context) {
		super();
		this.context = context;
	}

	public boolean forgot(String username,String email,String mobile) {
		boolean result = false;
		try {
				if(Global.isInternetOn(context)){
					String url = Global.getLiveDataUrl("/api/Users/ForgetPassword");
					JSONHttpClient jsonClient = new JSONHttpClient(context);
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("Username", username));
					params.add(new BasicNameValuePair("Email", email));
					params.add(new BasicNameValuePair("Mobile", mobile));
					params.add(new BasicNameValuePair("v",Global.GetAppName()+"-v"+ Global.GetCurrentVersion()));
					Type listType = new TypeToken<Boolean>() {}.getType();
					// The double cast unboxes the decoded Boolean. A null reply throws
					// NullPointerException here, which the catch absorbs, leaving the result
					// false.
					result = (boolean) (Boolean) (jsonClient.PostParams(url, params, null,listType));
					Log.i("ForgotPassword","forgot: url- "+url+"\n"+" params-"+params);
					System.gc();
				}
		} catch (Exception e) {
			if (Global.IsNotNull(e)) {
				if(Global.IsNotNull(e.getMessage()))
					Log.e(getClass().getName(),e.getMessage());
			}
		}
		return result;
	}


}
