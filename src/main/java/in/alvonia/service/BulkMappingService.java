/*
 * Fetches paged product and company mapping lists by posting form parameters through
 * JSONHttpClient to three BulkMapping endpoints. Saved credentials from the "settings" preferences
 * go with every request, alongside the user id, a search name, a start offset, a page size and an
 * app version tag. Each method returns null when its checks fail or the request throws. The checks
 * are UserId or a credential rejected by Global.IsNotNull, or no connectivity. Otherwise each
 * method returns the parsed list.
 */
package in.alvonia.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import in.alvonia.data.BulkMapping;
import in.alvonia.utils.Global;
import in.alvonia.utils.JSONHttpClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BulkMappingService {

    Context context;
    SharedPreferences shared_pref;
    SharedPreferences.Editor shared_pref_edt;
    /**
     * Credentials are read once here, defaulting to an empty string when a key is absent, so later
     * changes to the settings are not seen by this instance.
     */
    String UserName, Password;

    public BulkMappingService(Context context) {
        this.context = context;
        shared_pref = context.getSharedPreferences("settings", 0);
        shared_pref_edt = shared_pref.edit();
        UserName = shared_pref.getString("username", "");
        Password = shared_pref.getString("password", "");

        // setThreadPolicy affects only the thread that builds the service; permitAll keeps
        // StrictMode from rejecting the blocking network calls these methods make on that thread.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    /**
     * Posts a paged product search in which skip and take become Start and Limit, so skip 40 with
     * take 20 asks for the third page of 20. Returns null if a check fails or the request throws.
     */
    public List<BulkMapping> GetAll(String UserId, String product, int skip, int take) {
        List<BulkMapping> BulkMappingDetails = null;
        // Matches any single character that is not an ASCII letter or digit.
        Pattern pattern = Pattern.compile("[^0-9A-Za-z]");
        try {
            if (Global.IsNotNull(UserId) && UserId != null && Global.isInternetOn(context) && Global.IsNotNull(UserName)
                    && Global.IsNotNull(Password)) {
                String url = Global.getLiveDataUrl("/api/BulkMapping/SyncProductMapping");
                JSONHttpClient client = new JSONHttpClient(context);
                List<NameValuePair> params = new ArrayList<>();

                params.add(new BasicNameValuePair("Username", UserName));
                params.add(new BasicNameValuePair("Password", Password));
                params.add(new BasicNameValuePair("UserId", UserId.toString()));
                params.add(new BasicNameValuePair("Name", product));
                params.add(new BasicNameValuePair("Start",  String.valueOf(skip)));
                params.add(new BasicNameValuePair("Limit", String.valueOf(take)));

                // The version tag is the app name, "-v" and the current version.
                params.add(new BasicNameValuePair("v", (Global.GetAppName() + "-v" + Global.GetCurrentVersion())));
                Log.i("SK", "BulkMappingService GetAll: url- " + url);
                Type listType = new TypeToken<List<BulkMapping>>() {
                }.getType();
                // The TypeToken subclass keeps the generic list type so the client can deserialize
                // the response into BulkMapping elements.
                BulkMappingDetails = (List<BulkMapping>) client.PostParams(url, params, null, listType);
                // Fills in a search name with spaces and punctuation removed, so "Para-Cet 500"
                // becomes "ParaCet500". A null response makes this loop throw, and the method
                // returns null. A null product name stops the loop, but the list already assigned
                // is still returned.
                for (BulkMapping bulkMapping : BulkMappingDetails) {
                    bulkMapping.setSearchProductName(pattern.matcher(bulkMapping.getProductName()).replaceAll(""));
                }

                System.gc();
            }
        } catch (Exception ex) {
            Log.e("SK", "BulkMappingService GetAll failed", ex);
        }
        return BulkMappingDetails;
    }


    /**
     * Uses the same request shape as GetAll against the company endpoint, with term sent as Name.
     * It returns company names as plain strings without normalization, and a null term returns
     * null.
     */
    public List<String> GetAllCompany(String UserId, String term, int skip, int take) {
        List<String> BulkMappingCompanyDetails = null;
        try {
            if (null!=term &&Global.IsNotNull(UserId) && UserId != null && Global.isInternetOn(context) && Global.IsNotNull(UserName)
                    && Global.IsNotNull(Password)) {
                String url = Global.getLiveDataUrl("/api/BulkMapping/SyncCompanyMapping");
                JSONHttpClient client = new JSONHttpClient(context);
                List<NameValuePair> params = new ArrayList<>();

                params.add(new BasicNameValuePair("Username", UserName));
                params.add(new BasicNameValuePair("Password", Password));
                params.add(new BasicNameValuePair("UserId", UserId.toString()));
                params.add(new BasicNameValuePair("Name", term));
                params.add(new BasicNameValuePair("Start",  String.valueOf(skip)));
                params.add(new BasicNameValuePair("Limit", String.valueOf(take)));

                params.add(new BasicNameValuePair("v", (Global.GetAppName() + "-v" + Global.GetCurrentVersion())));
                Log.i("SK", "BulkMappingService GetAllCompany: url- " + url);
                Type listType = new TypeToken<List<String>>() {
                }.getType();
                BulkMappingCompanyDetails = (List<String>) client.PostParams(url, params, null, listType);

                System.gc();
            }
        } catch (Exception ex) {
            Log.e("SK", "BulkMappingService GetAllCompany failed", ex);
        }
        return BulkMappingCompanyDetails;
    }


    /**
     * Lists the products of one company, adding CompanyName to the GetAll parameters. company must
     * pass Global.IsNotNull, while product need only be non-null. Unlike GetAll, no search name is
     * filled in.
     */
    public List<BulkMapping> GetAllProductByCompany(String UserId,String company, String product, int skip, int take) {
        List<BulkMapping> BulkMappingDetails = null;
        try {
            if (Global.IsNotNull(company) && product != null &&  Global.IsNotNull(UserId)&&UserId != null && Global.isInternetOn(context) && Global.IsNotNull(UserName)
                    && Global.IsNotNull(Password)) {
                String url = Global.getLiveDataUrl("/api/BulkMapping/SyncProductFromCompany");
                JSONHttpClient client = new JSONHttpClient(context);
                List<NameValuePair> params = new ArrayList<>();

                params.add(new BasicNameValuePair("Username", UserName));
                params.add(new BasicNameValuePair("Password", Password));
                params.add(new BasicNameValuePair("UserId", UserId.toString()));
                params.add(new BasicNameValuePair("CompanyName", company));
                params.add(new BasicNameValuePair("Name", product));
                params.add(new BasicNameValuePair("Start",  String.valueOf(skip)));
                params.add(new BasicNameValuePair("Limit", String.valueOf(take)));

                params.add(new BasicNameValuePair("v", (Global.GetAppName() + "-v" + Global.GetCurrentVersion())));
                Log.i("SK", "BulkMappingService GetAllProductByCompany: url- " + url);
                Type listType = new TypeToken<List<BulkMapping>>() {
                }.getType();
                BulkMappingDetails = (List<BulkMapping>) client.PostParams(url, params, null, listType);

                System.gc();
            }
        } catch (Exception ex) {
            Log.e("SK", "BulkMappingService GetAllProductByCompany failed", ex);
        }
        return BulkMappingDetails;
    }

}
