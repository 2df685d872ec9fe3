/*
 * Lets a retailer, identified by the stored user name, browse stockists in a city, list cities,
 * and send a mapping request to a stockist. The constructor reads user name, password and
 * workspace from the settings preferences. Each method then posts form fields through
 * JSONHttpClient and maps the JSON reply with Gson. The list methods return null when offline or
 * on any failure. The request method returns a flag and also shows the outcome in an AlertDialog
 * built on the supplied context.
 */
package in.alvonia.service;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import in.alvonia.R;
import in.alvonia.data.CityModel;
import in.alvonia.data.MappingRequest;
import in.alvonia.utils.Global;
import in.alvonia.utils.JSONHttpClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MappingRequestService {
    Context context;
    SharedPreferences shared_pref;
    SharedPreferences.Editor shared_pref_edt;
    String UserName,Password,Workspace;
    /**
     * Base address used only by GetRetailerCityList; the other methods take their address from
     * Global.getDrugInfoUrl.
     */
    String BASE_URL = "https://api.pharmalink.example/";
    public MappingRequestService(Context ctx)
    {
        context= ctx;
        shared_pref = context.getSharedPreferences("settings", 0);
        shared_pref_edt = shared_pref.edit();
        UserName =  shared_pref.getString("username","");
        Password =  shared_pref.getString("password","");
        // Workspace is read here but only written to the log in GetRetailerCityList; no request
        // posts it.
        Workspace = shared_pref.getString("Workspace","");
        // Dropping thread-policy checks allows these blocking HTTP calls to run on the caller's
        // thread. StockistMappingRequest both makes its call and shows dialogs, so it needs this
        // when run on the UI thread.
        if (android.os.Build.VERSION.SDK_INT > 9) { StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder() .permitAll().build(); StrictMode.setThreadPolicy(policy);};
    }



    /**
     * Posts the city, a name filter, the SmartInstalled and Reqsent values and the paging values
     * as given. Retailercode repeats UserName, so the logged-in account is treated as the
     * retailer.
     */
    public List<MappingRequest> GetStockistList(String RetailerCityCode, String PharmaName, String IsSmartInstalled, String Start, String Limit, String ReqSent)
    {
        List<MappingRequest> ret = null;
        try
        {
            if(Global.isInternetOn(context) &&
                    Global.IsNotNull(UserName) && Global.IsNotNull(Password)
            )
            {
                // This local shadows the BASE_URL field, so the field's address is not used here.
                String BASE_URL = Global.getDrugInfoUrl("/api/Smart/StockistListByRetailerCity");
                JSONHttpClient _jsonclient = new JSONHttpClient(context);


                List<NameValuePair> params1 = new ArrayList<NameValuePair>();
                params1.add(new BasicNameValuePair("UserName", UserName));
                params1.add(new BasicNameValuePair("Password", Password));
                params1.add(new BasicNameValuePair("Retailercode", UserName));
                params1.add(new BasicNameValuePair("Citycode", RetailerCityCode));
                params1.add(new BasicNameValuePair("Name", PharmaName));
                params1.add(new BasicNameValuePair("SmartInstalled", IsSmartInstalled));
                params1.add(new BasicNameValuePair("Start", Start));
                params1.add(new BasicNameValuePair("Limit", Limit));
                params1.add(new BasicNameValuePair("Reqsent", ReqSent));
                Log.i("Anika", "GetRetailers: url- "+BASE_URL);
                Type listType = new TypeToken<List<MappingRequest>>(){}.getType();


                ret = (List<MappingRequest>)_jsonclient.PostParams(BASE_URL, params1, null, listType);
                System.gc();
            }
        }
        catch(Exception ex)
        {
            if(Global.IsNotNull(ex)&&Global.IsNotNull(ex.getMessage()))
                Log.e(this.getClass().getName(),ex.getMessage());
        }
        return ret;
    }


    /**
     * Lists cities from the mapping-request city endpoint, filtered by PharmaName and paged by
     * Start and Limit; unlike GetStockistList it sends no app version field.
     */
    public List<CityModel> GetRetailerCityList(String PharmaName, String Start, String Limit)
    {
        List<CityModel> ret = null;
        try
        {
            if(Global.isInternetOn(context) &&
                    Global.IsNotNull(UserName) && Global.IsNotNull(Password)
            )
            {
                // The this. prefix is required, since inside its own initializer the plain name
                // would refer to the new local, not the field.
                String BASE_URL = this.BASE_URL+"/api/Smart/RetailerCityListForMappingRequest";
                JSONHttpClient _jsonclient = new JSONHttpClient(context);


                List<NameValuePair> params1 = new ArrayList<NameValuePair>();

                params1.add(new BasicNameValuePair("UserName", UserName));
                params1.add(new BasicNameValuePair("Password", Password));
                params1.add(new BasicNameValuePair("Retailercode", UserName));
                params1.add(new BasicNameValuePair("Name", PharmaName));
                params1.add(new BasicNameValuePair("Start", Start));
                params1.add(new BasicNameValuePair("Limit", Limit));
                Log.i("Anika", "GetRetailerCityList: url- "+BASE_URL);
                Log.i("Anika", "GetRetailerCityList: Workspace- "+Workspace);
                Type listType = new TypeToken<List<CityModel>>(){}.getType();


                ret = (List<CityModel>)_jsonclient.PostParams(BASE_URL, params1, null, listType);
                System.gc();
            }
        }
        catch(Exception ex)
        {
            if(Global.IsNotNull(ex)&&Global.IsNotNull(ex.getMessage()))
                Log.e(this.getClass().getName(),ex.getMessage());
        }
        return ret;
    }


    /**
     * Returns true only when the reply's Status equals success, ignoring case. The reply is read
     * as a Gson JsonObject and reparsed with org.json so getString can be used, and getString
     * throws when Status is absent. That case, a null reply or a network error is caught, so the
     * method returns false with no dialog shown.
     */
    public boolean StockistMappingRequest(String Stockistcode, String ReqSentId)
    {
        boolean sent = false;
        try
        {
            if(Global.isInternetOn(context) &&
                    Global.IsNotNull(UserName) && Global.IsNotNull(Password)
            )
            {
                String BASE_URL = Global.getDrugInfoUrl("/api/Smart/MappingRequestByRetailer");
                JSONHttpClient _jsonclient = new JSONHttpClient(context);


                List<NameValuePair> params1 = new ArrayList<NameValuePair>();

                params1.add(new BasicNameValuePair("UserName", UserName));
                params1.add(new BasicNameValuePair("Password", Password));
                params1.add(new BasicNameValuePair("Retailercode", UserName));
                params1.add(new BasicNameValuePair("Stockistcode", Stockistcode));
                params1.add(new BasicNameValuePair("ReqSentId", ReqSentId));
                Log.i("Anika","StockistMappingRequest: stockist- "+Stockistcode);


                JsonObject response = _jsonclient.PostParams(BASE_URL, params1, null, JsonObject.class);
                Log.i("Anika","StockistMappingRequest: response- "+response);
                JSONObject object = new JSONObject(response.toString());
                // Both branches build the same dialog and differ only in its message. It needs a
                // context able to host a window, such as an Activity, and setCancelable(false)
                // leaves Ok as the only way to close it.
                if(object.getString("Status").equalsIgnoreCase("success")){
                    sent = true;
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setTitle(context.getResources().getString(R.string.app_name));
                    alertDialog.setMessage("Request Sent").setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }

                            });
                    AlertDialog alertDialogAlert = alertDialog.create();
                    alertDialogAlert.show();

                }else{
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setTitle(context.getResources().getString(R.string.app_name));
                    alertDialog.setMessage("Request Failed").setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }

                            });
                    AlertDialog alertDialogAlert = alertDialog.create();
                    alertDialogAlert.show();
                }
                System.gc();
            }
        }
        catch(Exception ex)
        {
            // Logged only when the exception carries a message.
            if(Global.IsNotNull(ex)&&Global.IsNotNull(ex.getMessage()))
                Log.e(this.getClass().getName(),ex.getMessage());
        }
        return sent;
    }


}
