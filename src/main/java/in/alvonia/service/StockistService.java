/*
 * Looks up stockist members, the companies under a stockist and the products of a company from the
 * API addressed by Global.getDrugInfoUrl. The constructor reads the stored user name and password
 * from the "settings" preferences and lifts StrictMode thread checks. Each query follows the same
 * path: validate its key argument, require connectivity and credentials, post Workspace,
 * credential, filter, paging and version fields through JSONHttpClient.PostParams, and let Gson
 * build the list from a TypeToken. A skipped or failed query returns null, and a failure is logged
 * under this class's name only when the exception carries a message.
 */
package in.alvonia.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import in.alvonia.data.Company_stockistsub;
import in.alvonia.data.Member;
import in.alvonia.data.Product;
import in.alvonia.utils.Global;
import in.alvonia.utils.JSONHttpClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StockistService {
    Context context;
    SharedPreferences shared_pref;
    SharedPreferences.Editor shared_pref_edt;
    String UserName;
    String Password;
    String Workspace;

    /**
     * A missing preference key leaves a credential as an empty string; values are read once and
     * kept for the object's lifetime.
     */
    public StockistService(Context context) {
        this.context = context;
        shared_pref = context.getSharedPreferences(
                "settings",
                Context.MODE_PRIVATE);
        shared_pref_edt = shared_pref.edit();
        UserName = shared_pref.getString("username", "");
        Password = shared_pref.getString("password", "");

        // The policy applies to whichever thread constructs this object, permitting network and
        // disk work there, and only on API levels above 9.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    /**
     * Searches members by name with server-side paging; a null name returns null with no request,
     * while an empty name is still posted.
     */
    public List<Member> GetStockistbyName(String name, String Start, String Limit) {
        List<Member> Entities = null;
        try {
            if (name != null) {
                if (!Global.isInternetOn(context) || !Global.IsNotNull(UserName) || !Global.IsNotNull(Password)) {
                    return Entities;
                } else {
                    String url = Global.getDrugInfoUrl("/api/Stockist/MemberByName");
                    JSONHttpClient service = new JSONHttpClient(context);

                    List<NameValuePair> params = new ArrayList<>(2);
                    params.add(new BasicNameValuePair("Workspace", Workspace));
                    params.add(new BasicNameValuePair("UserName", UserName));
                    params.add(new BasicNameValuePair("Password", Password));
                    params.add(new BasicNameValuePair("Name", name));
                    params.add(new BasicNameValuePair("Start", Start));
                    params.add(new BasicNameValuePair("Limit", Limit));
                    params.add(new BasicNameValuePair("v", Global.GetAppName() + "-v" + Global.GetCurrentVersion()));
                    Type listType = new TypeToken<List<Member>>() {
                    }.getType();
                    Entities = (List<Member>) service.PostParams(url, params, null, listType);
                    System.gc();
                }

            }
        } catch (Exception e) {
            // Exceptions whose message is null, such as many NullPointerExceptions, are dropped
            // with no log entry.
            if (Global.IsNotNull(e) && Global.IsNotNull(e.getMessage())) {
                Log.e(this.getClass().getName(), e.getMessage());
            }
        }
        return Entities;
    }

    /**
     * Lists companies for a stockist id, filtered by name; both null and "" for Stockist skip the
     * request, while name, Start and Limit are not checked.
     */
    public List<Company_stockistsub> GetCompanyByStockist(String Stockist, String name, String Start, String Limit) {
        List<Company_stockistsub> Entities = null;
        try {
            if (Stockist != null && !Stockist.equals("")) {
                if (!Global.isInternetOn(context) || !Global.IsNotNull(UserName) || !Global.IsNotNull(Password)) {
                    return Entities;
                } else {
                    String url = Global.getDrugInfoUrl("/api/Stockist/CompanyByStockist");
                    JSONHttpClient service = new JSONHttpClient(context);

                    List<NameValuePair> params = new ArrayList<>(2);
                    params.add(new BasicNameValuePair("Workspace", Workspace));
                    params.add(new BasicNameValuePair("UserName", UserName));
                    params.add(new BasicNameValuePair("Password", Password));
                    // Stockist is already a String, so toString() returns the same value.
                    params.add(new BasicNameValuePair("StockistId", Stockist.toString()));
                    params.add(new BasicNameValuePair("Name", name));
                    params.add(new BasicNameValuePair("Start", Start));
                    params.add(new BasicNameValuePair("Limit", Limit));
                    params.add(new BasicNameValuePair("v", Global.GetAppName() + "-v" + Global.GetCurrentVersion()));
                    Type listType = new TypeToken<List<Company_stockistsub>>() {
                    }.getType();
                    // Any failure in the post or cast lands in the catch below and leaves Entities
                    // null.
                    Entities = (List<Company_stockistsub>) service.PostParams(url, params, null, listType);
                    System.gc();
                }

            }
        } catch (Exception e) {
            if (Global.IsNotNull(e) && Global.IsNotNull(e.getMessage())) {
                Log.e(this.getClass().getName(), e.getMessage());
            }
        }
        return Entities;
    }

    /**
     * Lists products of a company; CompanyId must be non-null and above zero, so 0 or -1 return
     * null without a request.
     */
    public List<Product> GetProductByCompany(Long CompanyId, String name, String Start, String Limit) {
        List<Product> Entities = null;
        try {
            // The null test must come first: CompanyId > 0 unboxes the Long, and a null would
            // throw NullPointerException.
            if (CompanyId != null && CompanyId > 0) {
                if (!Global.isInternetOn(context) || !Global.IsNotNull(UserName) || !Global.IsNotNull(Password)) {
                    return Entities;
                } else {
                    String url = Global.getDrugInfoUrl("/api/DrugInfo/ProductByCompany");
                    JSONHttpClient service = new JSONHttpClient(context);

                    List<NameValuePair> params = new ArrayList<>(2);
                    params.add(new BasicNameValuePair("Workspace", Workspace));
                    params.add(new BasicNameValuePair("UserName", UserName));
                    params.add(new BasicNameValuePair("Password", Password));
                    // The Long is sent in decimal form, e.g. 42L becomes "42".
                    params.add(new BasicNameValuePair("CompanyId", CompanyId.toString()));
                    params.add(new BasicNameValuePair("Name", name));
                    params.add(new BasicNameValuePair("Start", Start));
                    params.add(new BasicNameValuePair("Limit", Limit));
                    params.add(new BasicNameValuePair("v", Global.GetAppName() + "-v" + Global.GetCurrentVersion()));
                    Type listType = new TypeToken<List<Product>>() {
                    }.getType();
                    Entities = (List<Product>) service.PostParams(url, params, null, listType);
                    System.gc();
                }

            }
        } catch (Exception e) {
            if (Global.IsNotNull(e) && Global.IsNotNull(e.getMessage())) {
                Log.e(this.getClass().getName(), e.getMessage());
            }
        }
        return Entities;
    }
}
