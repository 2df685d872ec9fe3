/*
 * Fetches retailer lists from a remote HTTP API by posting form fields together with the user name
 * and password stored in the "settings" preferences. The constructor reads those credentials once
 * and relaxes the StrictMode thread policy. Each fetch method then checks connectivity and the
 * credentials through Global, builds its parameter list, and hands it with a Gson list TypeToken
 * to JSONHttpClient.PostParams. Every fetch returns null when it is skipped or when an exception
 * is thrown, so callers must treat null as "no data" and not as an empty list.
 */
package in.alvonia.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import in.alvonia.core.ServiceBase;
import in.alvonia.data.Retailer;
import in.alvonia.utils.Global;
import in.alvonia.utils.JSONHttpClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RetailerService {

    Context context;
    SharedPreferences shared_pref;
    ServiceBase<?> _Base;
    SharedPreferences.Editor shared_pref_edt;
    /**
     * Gets UserName from shared preference
     */
    String UserName;
    /**
     * Gets Password from shared preference
     */
    String Password;

    /**
     * Credentials are copied from preferences here, so a login change made later is not seen by an
     * existing instance; a missing key yields an empty string rather than null.
     */
    public RetailerService(Context context) {
        this.context = context;
        shared_pref = context.getSharedPreferences(
                "settings",
                Context.MODE_PRIVATE);

        _Base = new ServiceBase<>(context);
        shared_pref_edt = shared_pref.edit();
        UserName = shared_pref.getString("username", "");
        Password = shared_pref.getString("password", "");

        // Lifts every StrictMode thread-policy check for the calling thread, on API levels above 9
        // only, so the blocking HTTP posts below are not flagged when run on the main thread; the
        // policy is thread-wide and outlives this object.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }


    /**
     * Posts one page of retailers for a stockist; start and limit are passed through as strings,
     * so the server does the paging. Returns null if offline, if either credential fails
     * Global.IsNotNull, or if the request throws.
     */
    public ArrayList<Retailer> GetAll(String StockistId, String start, String limit) {
        ArrayList<Retailer> Entities = null;
        try {
            if (!Global.isInternetOn(context) || !Global.IsNotNull(UserName) || !Global.IsNotNull(Password)) {
                Log.i("SK", "GetAll: url- else SyncSmartDistributors");
                return Entities;
            } else {
                String url = Global.getLiveDataUrl("/api/Retailer/SyncSmartDistributors");
                JSONHttpClient service = new JSONHttpClient(context);

                // Capacity 2 is only the initial size; the list grows to hold all six pairs.
                List<NameValuePair> params = new ArrayList<>(2);
                params.add(new BasicNameValuePair("UserName", UserName));
                params.add(new BasicNameValuePair("Password", Password));
                // The stockist id is sent under the field name "Name".
                params.add(new BasicNameValuePair("Name", StockistId));
                params.add(new BasicNameValuePair("Start", start));
                params.add(new BasicNameValuePair("Limit", limit));
                // Tags the request with app name and version, e.g. app name A at version 1.2 gives
                // "A-v1.2".
                params.add(new BasicNameValuePair("v", Global.GetAppName() + "-v" + Global.GetCurrentVersion()));
                Log.i("DevLog", "GetAll: url- " + url);
                Log.i("SK", "GetAll: url- " + url);
                Type listType = new TypeToken<List<Retailer>>() {
                }.getType();
                // PostParams deserializes the response into the type given by listType; the cast
                // to ArrayList throws if another List type comes back, and the catch then leaves
                // Entities null.
                Entities = (ArrayList<Retailer>) service.PostParams(url, params, null, listType);
                Log.i("SK", "GetAll: Entities- " + Entities);
                // Only a request to the VM; it does not guarantee a collection runs.
                System.gc();
            }
        } catch (Exception e) {
            String msg = e.toString();
            Log.e("SK", "GetAll: request failed", e);
        }
        return Entities;
    }


    /**
     * Fetches retailers matching Name for a dropdown; a null Name skips the request and returns
     * null, while an empty string is still sent.
     */
    public List<Retailer> GetAllForDropdowan(String Name) {
        List<Retailer> Entities = null;
        try {
            if (Name != null) {
                if (!Global.isInternetOn(context) || !Global.IsNotNull(UserName) || !Global.IsNotNull(Password)) {
                    return Entities;
                } else {
                    String url = Global.getLiveDataUrl("/api/Retailer/SyncRetailersForDropdowan");
                    JSONHttpClient service = new JSONHttpClient(context);

                    List<NameValuePair> params = new ArrayList<>(2);
                    params.add(new BasicNameValuePair("UserName", UserName));
                    params.add(new BasicNameValuePair("Password", Password));
                    params.add(new BasicNameValuePair("Name", Name));
                    params.add(new BasicNameValuePair("v", Global.GetAppName() + "-v" + Global.GetCurrentVersion()));
                    Log.i("SK", "GetAllForDropdowan: url- " + url);
                    Type listType = new TypeToken<List<Retailer>>() {
                    }.getType();
                    Entities = (List<Retailer>) service.PostParams(url, params, null, listType);
                    System.gc();
                }

            }
        } catch (Exception e) {
            String msg = e.toString();
            Log.e("SK", "GetAllForDropdowan: request failed", e);
        }
        return Entities;
    }


    /**
     * Posts one page for SupplierId to the SyncOutstanding endpoint, whose URL comes from
     * Global.getSyncUrl rather than getLiveDataUrl; a null SupplierId returns null without a
     * request.
     */
    public List<Retailer> SyncOutstanding(String SupplierId, String Start, String Limit) {
        List<Retailer> Entities = null;
        try {
            if (SupplierId != null) {
                if (!Global.isInternetOn(context) || !Global.IsNotNull(UserName) || !Global.IsNotNull(Password)) {
                    return Entities;
                } else {
                    String url = Global.getSyncUrl("/api/Retailer/SyncOutstanding");
                    JSONHttpClient service = new JSONHttpClient(context);

                    List<NameValuePair> params = new ArrayList<>(2);
                    // Credentials go under the key "Username" here, spelled differently from the
                    // "UserName" key in the other two requests.
                    params.add(new BasicNameValuePair("Username", UserName));
                    params.add(new BasicNameValuePair("Password", Password));
                    params.add(new BasicNameValuePair("SupplierId", SupplierId));
                    params.add(new BasicNameValuePair("Start", Start));
                    params.add(new BasicNameValuePair("Limit", Limit));
                    params.add(new BasicNameValuePair("v", Global.GetAppName() + "-v" + Global.GetCurrentVersion()));
                    Log.i("SK", "SyncOutstanding: url- " + url);
                    Type listType = new TypeToken<List<Retailer>>() {
                    }.getType();
                    Entities = (List<Retailer>) service.PostParams(url, params, null, listType);
                    System.gc();
                }

            }
        } catch (Exception e) {
            String msg = e.toString();
            Log.e("SK", "SyncOutstanding: request failed", e);
        }
        return Entities;
    }


}
