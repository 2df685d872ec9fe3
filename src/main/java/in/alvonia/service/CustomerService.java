/*
 * Calls the user-account endpoints: user search and lookup, sending and confirming an OTP for a
 * mobile number, password change, signup, and image upload. Each posts form fields through
 * JSONHttpClient, except the lookup, which uses Get, and decodes the JSON reply with a Gson
 * TypeToken. The constructor reads stored credentials from the "settings" preferences and relaxes
 * StrictMode for the constructing thread. No method here reads those credential fields; the
 * account each call acts on comes from its own arguments. Skipped or failed calls return a
 * per-method fallback (null, "0000", "" or a default status object), except UploadImage, which
 * lets exceptions reach its caller.
 */
package in.alvonia.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import in.alvonia.data.ChangePasswordStatus;
import in.alvonia.data.Customer_auto;
import in.alvonia.data.ImageUpload;
import in.alvonia.utils.Global;
import in.alvonia.utils.JSONHttpClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CustomerService {

    Context context;
    SharedPreferences shared_pref;
    SharedPreferences.Editor shared_pref_edt;
    /**
     * Filled once by the constructor; the methods in this class take any user name they need as a
     * parameter instead.
     */
    String UserName,Password;

    public CustomerService(Context context) {
        super();
        this.context = context;
        shared_pref = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        shared_pref_edt = shared_pref.edit();
        // getString returns the given default, an empty string, when a key has never been saved.
        UserName = shared_pref.getString("username","");
        Password = shared_pref.getString("password","");
        //	allow network calls on the main thread
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
                    .build();

            StrictMode.setThreadPolicy(policy);
        }

    }

    //Return Customer List
    public List<Customer_auto> GetAll(String name,String city) {
        // Only name is required, so a null city is still posted. No stored credentials are sent.
        // The result stays null when name is null, the device is offline, or the request throws.
        List<Customer_auto> result = null;
        try {
            if (name !=null){
                if(Global.isInternetOn(context)){
                    String url =Global.getLiveDataUrl("/api/Users/SearchUser");

                    JSONHttpClient jsonClient = new JSONHttpClient(context);
                    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                    params.add(new BasicNameValuePair("Name", name));
                    params.add(new BasicNameValuePair("City", city));
                    Type listType = new TypeToken<List<Customer_auto>>() {}.getType();
                    // The request runs before the URL and params are logged, so if it throws, the
                    // catch logs only the exception message and the request details never appear.
                    result = (List<Customer_auto>) (jsonClient.PostParams(url, params, null,listType));
                    Log.i(getClass().getName(),"URL---"+ url);
                    // List.toString prints each BasicNameValuePair as name=value, so the full
                    // request fields appear in the log.
                    Log.i(getClass().getName(),"params---"+ params);
                    System.gc();
                }
            }
        } catch (Exception e) {
            if (Global.IsNotNull(e)) {
                if(Global.IsNotNull(e.getMessage()))
                    Log.e(getClass().getName(),e.getMessage());
            }
        }
        return result;
    }
    //Looks up a user's details
    public Customer_auto GetDetails(String cityid,String username,String businesstype,String address,String licence2_21,String gst_1,String pan_1,String appid) {
        // Builds the URL from Global.liveDataUrlNew directly rather than through getLiveDataUrl.
        // This is the only request in this class sent with jsonClient.Get. Fields are paired
        // exactly as written, so the businesstype argument goes out as Name, username as UserId
        // and appid as PAN. Only cityid must be non-null.
        Customer_auto result = null;
        try {
            if (cityid !=null){
                if(Global.isInternetOn(context)){
                    String url = Global.liveDataUrlNew + "/api/Users/FindUser" ;
                    JSONHttpClient jsonClient = new JSONHttpClient(context);
                    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                    params.add(new BasicNameValuePair("CityId", cityid));
                    params.add(new BasicNameValuePair("Name", businesstype));
                    params.add(new BasicNameValuePair("UserId", username));
                    params.add(new BasicNameValuePair("Email", address));
                    params.add(new BasicNameValuePair("Mobile", licence2_21));
                    params.add(new BasicNameValuePair("Dlic", gst_1));
                    params.add(new BasicNameValuePair("GSTIN", pan_1));
                    params.add(new BasicNameValuePair("PAN", appid));

                    // The token names a single Customer_auto rather than a list, so the reply must
                    // be one JSON object.
                    Type listType = new TypeToken<Customer_auto>() {}.getType();
                    result = (Customer_auto) (jsonClient.Get(url, params,listType));
                    Log.i(getClass().getName(),"URL---"+ url);
                    Log.i(getClass().getName(),"params---"+ params);
                    System.gc();
                }
            }
        } catch (Exception e) {
            if (Global.IsNotNull(e)) {
                if(Global.IsNotNull(e.getMessage()))
                    Log.e(getClass().getName(),e.getMessage());
            }
        }
        return result;
    }

    public String getOtp(String mobile, String userName) {
        // Starts as "0000", the same text posted in the Otp field. It is returned unchanged when
        // mobile is null, the device is offline, or the request throws, so a server reply of
        // "0000" cannot be told apart from those cases by value alone.
        String result = "0000";
        try {
            if (mobile !=null){
                if(Global.isInternetOn(context)){
                    String url =Global.getLiveDataUrl("/api/Users/SendOTP");
                    JSONHttpClient jsonClient = new JSONHttpClient(context);
                    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                    params.add(new BasicNameValuePair("UserName", userName));
                    // The Password field is always sent empty by this method.
                    params.add(new BasicNameValuePair("Password", ""));
                    params.add(new BasicNameValuePair("Otp","0000" ));
                    params.add(new BasicNameValuePair("Mobile", mobile));
                    params.add(new BasicNameValuePair("v",Global.GetAppName()+"-v"+ Global.GetCurrentVersion()));
                    Type listType = new TypeToken<String>() {}.getType();
                    result = (String) (jsonClient.PostParams(url, params, null, listType));
                    System.gc();
                }
            }
        } catch (Exception e) {
            if (Global.IsNotNull(e)) {
                if(Global.IsNotNull(e.getMessage()))
                    Log.e(getClass().getName(),e.getMessage());
            }
        }
        return result;
    }

    public String getUpdateMobile(String otp,String mobile, String userName) {
        // Posts to the same SendOTP endpoint as getOtp, differing only in sending the caller's otp
        // instead of the fixed value. The fallback here is an empty string, returned when otp or
        // mobile is null, the device is offline, or the request throws.
        String result = "";
        try {
            if (otp !=null ){
                if(mobile !=null && otp!=null){
                    if(Global.isInternetOn(context)){
                        String url =Global.getLiveDataUrl("/api/Users/SendOTP");
                        JSONHttpClient jsonClient = new JSONHttpClient(context);
                        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                        params.add(new BasicNameValuePair("UserName", userName));
                        params.add(new BasicNameValuePair("Password", ""));
                        params.add(new BasicNameValuePair("Otp", otp));
                        params.add(new BasicNameValuePair("Mobile", mobile));
                        params.add(new BasicNameValuePair("v",Global.GetAppName()+"-v"+ Global.GetCurrentVersion()));
                        Type listType = new TypeToken<String>() {}.getType();
                        result = (String) (jsonClient.PostParams(url, params, null, listType));
                        System.gc();
                    }
                }
            }
        } catch (Exception e) {
            if (Global.IsNotNull(e)) {
                if(Global.IsNotNull(e.getMessage()))
                    Log.e(getClass().getName(),e.getMessage());
            }
        }
        return result;
    }

    public ChangePasswordStatus callChangePassword(String username, String password) {
        // Starts from a fresh ChangePasswordStatus so that the skip paths (a null argument, or
        // offline) and an exception during the request return an object rather than null. On
        // success it is replaced by whatever PostParams decodes.
        ChangePasswordStatus result = new ChangePasswordStatus();
        try {
            if (username !=null && password !=null){
                if(Global.isInternetOn(context)){
                    String url = Global.liveDataUrlNew + "/api/Users/ChangePassword" ;
                    JSONHttpClient jsonClient = new JSONHttpClient(context);
                    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                    // The username argument fills both the Workspace and the Username fields.
                    params.add(new BasicNameValuePair("Workspace", username));
                    params.add(new BasicNameValuePair("Username", username));
                    params.add(new BasicNameValuePair("NewPassword", password));
                    params.add(new BasicNameValuePair("v", Global.GetAppName()+"-v"+Global.GetCurrentVersion()));
                    Type listType = new TypeToken<ChangePasswordStatus>() {}.getType();
                    result = (ChangePasswordStatus) (jsonClient.PostParams(url, params, null,listType));
                    Log.i(getClass().getName(),"URL---"+ url);
                    System.gc();
                }
            }
        } catch (Exception e) {
            if (Global.IsNotNull(e)) {
                if(Global.IsNotNull(e.getMessage()))
                    Log.e(getClass().getName(),e.getMessage());
            }
            // Runs even when the exception has no message; the text then becomes "Error :null"
            // through string concatenation.
            result.setMessage("Error :" + e.getMessage());
        }
        return result;
    }

    //Signs up a new user
    public Customer_auto GetSignDetails(String cityid, String stateid, String username, String businesstype, String address, String licence2_21, String gst_1, String pan_1, String licence1_20b, String licence2_21b, String deviceid, String platform, String appversion, String appid) {
        // Gated only on connectivity, with no argument check, so null arguments are posted as
        // given. Fields are paired by position: username goes out as Address, businesstype as
        // NameofStore, address as Email, licence2_21 as Mobile, platform as VerificationCode,
        // appversion as SignSource and appid as SignDetail.
        Customer_auto result = null;
        try {

            if(Global.isInternetOn(context)){
                String url = Global.getLiveDataUrl("/api/Users/Signup");
                JSONHttpClient jsonClient = new JSONHttpClient(context);
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("CityId", cityid));
                params.add(new BasicNameValuePair("StateId", stateid));
                params.add(new BasicNameValuePair("Address", username));
                params.add(new BasicNameValuePair("NameofStore", businesstype));
                params.add(new BasicNameValuePair("Email", address));
                params.add(new BasicNameValuePair("Mobile", licence2_21));
                params.add(new BasicNameValuePair("Dlno1", licence1_20b));
                params.add(new BasicNameValuePair("Dlno2", licence2_21b));
                params.add(new BasicNameValuePair("GSTIN", gst_1));
                params.add(new BasicNameValuePair("PAN", pan_1));
                params.add(new BasicNameValuePair("DeviceId", deviceid));
                params.add(new BasicNameValuePair("VerificationCode", platform));
                params.add(new BasicNameValuePair("SignSource", appversion));
                params.add(new BasicNameValuePair("SignDetail", appid));
                Type listType = new TypeToken<Customer_auto>() {}.getType();
                result = (Customer_auto) (jsonClient.PostParams(url, params, null,listType));
                Log.i(getClass().getName(),"URL---"+ url);
                Log.i(getClass().getName(),"params---"+ params);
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
    //Signs up a new user at the fixed signup address
    public Customer_auto GetSignSendOtp(String cityid, String stateid, String username, String businesstype, String address, String licence2_21, String gst_1, String licence1_20b, String licence2_21b, String deviceid, String platform, String appversion, String appid) {
        // Builds the same request as GetSignDetails without the PAN field. It posts to a fixed
        // absolute URL instead of one from Global.getLiveDataUrl, so changing the configured
        // server base does not move this call.
        Customer_auto result = null;
        try {

            if(Global.isInternetOn(context)){
                String url = "https://signup-service.example/api/Users/Signup";
                JSONHttpClient jsonClient = new JSONHttpClient(context);
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("CityId", cityid));
                params.add(new BasicNameValuePair("StateId", stateid));
                params.add(new BasicNameValuePair("Address", username));
                params.add(new BasicNameValuePair("NameofStore", businesstype));
                params.add(new BasicNameValuePair("Email", address));
                params.add(new BasicNameValuePair("Mobile", licence2_21));
                params.add(new BasicNameValuePair("Dlno1", licence1_20b));
                params.add(new BasicNameValuePair("Dlno2", licence2_21b));
                params.add(new BasicNameValuePair("GSTIN", gst_1));
                params.add(new BasicNameValuePair("DeviceId", deviceid));
                params.add(new BasicNameValuePair("VerificationCode", platform));
                params.add(new BasicNameValuePair("SignSource", appversion));
                params.add(new BasicNameValuePair("SignDetail", appid));
                Type listType = new TypeToken<Customer_auto>() {}.getType();
                result = (Customer_auto) (jsonClient.PostParams(url, params, null,listType));
                Log.i(getClass().getName(),"URL---"+ url);
                Log.i(getClass().getName(),"params---"+ params);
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
    //Upload the image data


    public List<ImageUpload> UploadImage(byte[] imgUpload, String username) throws Exception {

            // Has no connectivity check and no catch, so any exception from building or sending
            // the request propagates, as the throws clause declares. The image bytes go as the
            // third PostParams argument, which the other calls leave null.
            String url = Global.getLiveDataUrl("/api/Users/GetImage");
            JSONHttpClient jsonClient = new JSONHttpClient(context);
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("Username", username));
            params.add(new BasicNameValuePair("v",Global.GetAppName()+"-v"+ Global.GetCurrentVersion()));

            Type listType = new TypeToken<List<ImageUpload>>() {}.getType();
            List<ImageUpload> result = (List<ImageUpload>) (jsonClient.PostParams(url, params, imgUpload,listType));
            Log.i(getClass().getName(),"URL---"+ url);
            Log.i(getClass().getName(),"params---"+ params);
            // Concatenating a byte[] logs its type and identity hash, not the image contents.
            Log.i(getClass().getName(),"imageupload---"+ imgUpload);

            // A null or empty reply is normalised to null, so callers test a single value; a reply
            // of [] returns null.
            if (result != null && result.size() > 0) {
                System.gc();
                return result;
            } else {
                System.gc();
                return null;
            }


    }
}
