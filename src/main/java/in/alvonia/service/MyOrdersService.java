/*
 * Fetches the signed-in user's orders from the orders service and turns the JSON reply into
 * MyOrderModel objects, each carrying its list of OrderDetails. The constructor reads the stored
 * username, password and Workspace from the "settings" preferences once and relaxes StrictMode for
 * the thread that builds the object, so later calls use those copied values and may do network
 * work on that thread. Both request methods skip the request unless Global.isInternetOn and
 * Global.IsNotNull on the credentials pass. Both also catch every exception instead of throwing
 * it.
 */
package in.alvonia.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import in.alvonia.data.MyOrderModel;
import in.alvonia.data.OrderDetails;
import in.alvonia.utils.Global;
import in.alvonia.utils.JSONHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyOrdersService {
    String TAG = MyOrdersService.class.getSimpleName();
    Context context;
    SharedPreferences shared_pref;
    SharedPreferences.Editor shared_pref_edt;
    /**
     * These are copied from preferences at construction, so an existing instance does not see a
     * later change, and an absent key yields an empty string rather than null.
     */
    String UserName, Password, Workspace;
    String BASE_URL = "https://live-data.example";
    /**
     * Both request methods build their addresses from this base directly, not through a Global
     * helper as the other services do.
     */
    String BASE_URL_SMART_SERVICE = "https://orders-service.example";

    public MyOrdersService(Context context) {
        this.context = context;
        shared_pref = this.context.getSharedPreferences("settings", 0);
        shared_pref_edt = shared_pref.edit();
        UserName = shared_pref.getString("username", "");
        Password = shared_pref.getString("password", "");
        Workspace = shared_pref.getString("Workspace", "");

        // permitAll turns off every thread-policy check for the current thread, so the blocking
        // HTTP calls below can run on whichever thread built this object, the main thread
        // included, without StrictMode throwing.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    /**
     * Returns an empty list when the connectivity or credential check fails, a filled list on
     * success, and null when anything in the try throws, so callers must treat null and empty
     * differently.
     */
    public List<MyOrderModel> GetOrdersList(String start, String limit) {
        JSONHttpClient jsonHttpClient;
        List<NameValuePair> params;
        JsonObject jsonObject;
        JsonArray jsonArray_MyOrderInfo, jsonArray_data;
        JsonObject jsonObj;
        JsonObject detailJsonObj;
        Gson gson;
        List<MyOrderModel> myorderList = new ArrayList<MyOrderModel>();
        try {
            if (Global.isInternetOn(context)) {
                if (Global.IsNotNull(UserName) && Global.IsNotNull(Password)) {
                    // Web Api Request
                    String url = BASE_URL_SMART_SERVICE + "/api/AWSTP/MyOrders";

                    jsonHttpClient = new JSONHttpClient(context);
                    params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("UserName", UserName));
                    params.add(new BasicNameValuePair("Password", Password));
                    // Paging goes as one tilde-joined string: start "0" and limit "20" give
                    // "start~0~limit~20".
                    params.add(new BasicNameValuePair("Filter", "start~" + start + "~limit~" + limit));

                    Log.i(TAG, "GetOrdersList: params- " + url);
                    Log.i(TAG, "SK GetOrdersList: url- " + url);
                    jsonObject = jsonHttpClient.PostParams(url, params, null, JsonObject.class);

                    // Orders arrive under the MyOrderInfo key; if the reply lacks it, the size()
                    // call in the loop throws and the catch turns the result into null.
                    jsonArray_MyOrderInfo = jsonObject.getAsJsonArray("MyOrderInfo");

                    for (int i = 0; i < jsonArray_MyOrderInfo.size(); i++) {
                        Log.i(TAG, "GetOrdersList: i- "+i);

                        jsonObj = jsonArray_MyOrderInfo.get(i).getAsJsonObject();
                        Log.i(TAG, "PostType: asJsonObject- " + jsonObj);
                        Log.i(TAG, "PostType: asJsonObject.data- " + jsonObj.get("data"));
                        gson = new GsonBuilder().create();
                        // Gson fills the order's own fields from the whole object, while the
                        // detail lines are built from the data array below and then attached with
                        // setOrderDetailsList.
                        MyOrderModel myOrderModel = gson.fromJson(jsonObj, MyOrderModel.class);

                        List<OrderDetails> orderDetailsList = new ArrayList<OrderDetails>();

                        // Each order must carry a data array; a missing one throws, and the whole
                        // call returns null, discarding orders already parsed.
                        jsonArray_data = jsonObj.getAsJsonArray("data");
                        orderDetailsList.clear();

                        for (int j = 0; j < jsonArray_data.size(); j++) {
                            detailJsonObj = jsonArray_data.get(j).getAsJsonObject();
                            Log.i(TAG, "PostType: detailJsonObj.data- " + detailJsonObj);
                            gson = new GsonBuilder().create();
                            OrderDetails orderDetails = gson.fromJson(detailJsonObj, OrderDetails.class);
                            Log.i(TAG, "PostType: orderDetails- " + orderDetails.getSupplierProductName());
                            orderDetailsList.add(orderDetails);
                        }
                        Log.i(TAG, "GetOrdersList: orderDetailsList- " + orderDetailsList.size());
                        myOrderModel.setOrderDetailsList(orderDetailsList);
                        Log.i(TAG, "GetOrdersList:supplier -- "+myOrderModel.getSupplier());
                        myorderList.add(myOrderModel);

                    }
                    Log.i(TAG, "GetOrdersList: Entities- "+myorderList.size());
                    System.gc();
                }
            }
        } catch (Exception e) {
            if (Global.IsNotNull(e) && Global.IsNotNull(e.getMessage()))
                Log.e(getClass().getName(), e.getMessage());
            // Null tells the caller the request or parsing failed, as distinct from the empty list
            // returned when the checks do not pass.
            myorderList = null;
        }
        return myorderList;
    }

    /**
     * Starts from null, so it returns null both when the checks fail and when the request throws;
     * only a successful call gives a list.
     */
    public List<OrderDetails> GetOrderDetails(String OrderNumber) {
        JSONHttpClient jsonHttpClient;
        List<NameValuePair> params;

        List<OrderDetails> orderDetailsList = null;
        try {
            if (Global.isInternetOn(context)) {
                if (Global.IsNotNull(UserName) && Global.IsNotNull(Password)) {
                    // Web Api Request
                    String url = BASE_URL_SMART_SERVICE + "/api/AWSTP/MyOrders?";

                    jsonHttpClient = new JSONHttpClient(context);
                    params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("Username", UserName));
                    params.add(new BasicNameValuePair("Password", Password));
                    params.add(new BasicNameValuePair("Filter=ordernumber~", OrderNumber));

                    // The reply is deserialized straight into a list of OrderDetails through the
                    // TypeToken's generic type, with no intermediate JsonObject as in
                    // GetOrdersList.
                    orderDetailsList = jsonHttpClient.PostParams(url, params, new TypeToken<List<OrderDetails>>() {
                    }.getType());
                    System.gc();
                }
            }
        } catch (Exception e) {
            if (Global.IsNotNull(e) && Global.IsNotNull(e.getMessage()))
                Log.e(getClass().getName(), e.getMessage());
        }
        return orderDetailsList;
    }

}
