/*
 * Loads payment summaries from one remote service and retailer choices for a dropdown from
 * another. GetAll turns its supplier, date-range and paging arguments into one tilde-delimited
 * filter string and posts it to the payment API. GetAllForDropdowan posts a name to the live-data
 * API. Both send the credentials read in the constructor, make the request only when
 * Global.isInternetOn and the credential checks pass, and return null on any failure.
 */
package in.alvonia.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import in.alvonia.data.PaymentsummryData;
import in.alvonia.data.Retailer;
import in.alvonia.utils.Global;
import in.alvonia.utils.JSONHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Paymentservice {

    Context context;
    SharedPreferences shared_pref;
    SharedPreferences.Editor shared_pref_edt;
    String UserName, Password;

    /**
     * Copies the credentials from preferences here and relaxes StrictMode for this thread, so the
     * blocking requests can run on it.
     */
    public Paymentservice(Context context) {
        this.context = context;
        shared_pref = this.context.getSharedPreferences("settings", 0);
        shared_pref_edt = shared_pref.edit();
        UserName = shared_pref.getString("username", "");
        Password = shared_pref.getString("password", "");

        // StrictMode
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    public List<PaymentsummryData> GetAll(String Id, String fromdate, String todate, String startRow, String totalRows) {
        String URL = "";
        JSONHttpClient jsonHttpClient;
        List<NameValuePair> params;
        List<PaymentsummryData> PaymetsummryList = null;

        // Paging always ends the filter: startRow "0" and totalRows "10" give "start~0~limit~10".
        String filter = "start~" + startRow + "~limit~" + totalRows;
        if (Global.IsNotNull(fromdate) && !"".equals(fromdate) && Global.IsNotNull(todate) && !"".equals(todate)) {
            // With both dates non-null and non-empty, the supplier and the date range are prefixed
            // together, and Id is used as given: Id "7" yields
            // "supplier~7~fromdate~<from>~todate~<to>~start~0~limit~10".
            filter = "supplier~" + Id + "~fromdate~" + fromdate + "~todate~" + todate + "~" + filter;
        } else {
            // Without a full date range, the supplier prefix is added only for a non-empty Id,
            // giving "supplier~7~start~0~limit~10"; otherwise the filter holds paging alone.
            if (Global.IsNotNull(Id) && !"".equals(Id)) {
                filter = "supplier~" + Id + "~" + filter;
            }

        }
        // The filter is built before this point, so it is computed even when no request is made.
        try {
            if (Global.isInternetOn(context)) {
                if (Global.IsNotNull(UserName) && Global.IsNotNull(Password)) {
                    // Web ApI Request
                    URL = "/api/Payment/GetAllPaymentsSummary";
                    URL = Global.getPaymentUrl(URL);

                    jsonHttpClient = new JSONHttpClient(context);
                    params = new ArrayList<NameValuePair>();

                    // Adding Parameters
                    params.add(new BasicNameValuePair("UserName", UserName));
                    params.add(new BasicNameValuePair("Password", Password));
                    params.add(new BasicNameValuePair("Filter", filter));

                    Log.i("SK","Paymentservice GetAll: url- "+URL);
                    PaymetsummryList = jsonHttpClient.PostParams(URL, params, null, new TypeToken<List<PaymentsummryData>>(){}.getType());

                    System.gc();
                }
            }
        } catch (Exception e) {
            Log.e("SK", "Paymentservice GetAll failed", e);
        }
        // Null unless the request succeeded.
        return PaymetsummryList;
    }

    public List<Retailer> GetAllForDropdowan(String Name) {
        String URL = "";
        JSONHttpClient jsonHttpClient;
        List<NameValuePair> params;
        List<Retailer> retailerList = null;
        try {
            // A null Name returns null with no request, while an empty Name still goes to the
            // server.
            if (Name != null) {
                if (Global.isInternetOn(context)) {
                    if (Global.IsNotNull(UserName) && Global.IsNotNull(Password)) {
                        // Web Api Request
                        URL = "/api/Retailer/SyncRetailersForDropdowan";
                        // Retailers come from the live-data base rather than the payment base that
                        // GetAll uses.
                        URL = Global.getLiveDataUrl(URL);

                        jsonHttpClient = new JSONHttpClient(context);
                        params = new ArrayList<NameValuePair>();

                        // Adding Parameters
                        params.add(new BasicNameValuePair("UserName", UserName));
                        params.add(new BasicNameValuePair("Password", Password));
                        params.add(new BasicNameValuePair("Name", Name));

                        retailerList = jsonHttpClient.PostParams(URL, params, null, new TypeToken<List<Retailer>>() {
                        }.getType());
                        System.gc();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("SK", "Paymentservice GetAllForDropdowan failed", e);
        }
        return retailerList;
    }

}
