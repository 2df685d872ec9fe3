/*
 * Queries the drug-info API for products by name, for stockists carrying a product, and for two
 * product-wise views of a name search. Every method follows one pattern: it null-checks its key
 * arguments and requires Global.isInternetOn and non-null stored credentials. It then posts form
 * parameters through JSONHttpClient.PostParams with a TypeToken naming the expected list type, and
 * returns that list. A failed check leaves the result null, and exceptions are caught and logged
 * only when they carry a message, so callers see null for every kind of failure.
 */
package in.alvonia.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import in.alvonia.data.BulkMapping;
import in.alvonia.data.Product;
import in.alvonia.data.ProductWiseModel;
import in.alvonia.data.Stockist;
import in.alvonia.utils.Global;
import in.alvonia.utils.JSONHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ProductService {

    Context context;
    SharedPreferences shared_pref;
    SharedPreferences.Editor shared_pref_edt;
    /**
     * Workspace goes with the product and stockist queries, while UserName and Password come from
     * preferences.
     */
    String Workspace, UserName, Password;


    public ProductService(Context context) {
        this.context = context;
        shared_pref = this.context.getSharedPreferences("settings", 0);
        shared_pref_edt = shared_pref.edit();
        // Instance fields are still null at this point, so this sets Workspace to an empty string
        // before it is used as a parameter value.
        if (Workspace == null)
            Workspace = "";
        UserName = shared_pref.getString("username", "");
        Password = shared_pref.getString("password", "");

        if (android.os.Build.VERSION.SDK_INT > 9) {
            // permitAll lifts StrictMode's thread checks for the constructing thread, which lets
            // the blocking posts below run there.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    /**
     * Returns null when ProductName is null, when the connectivity or credential check fails, or
     * on any exception; start and limit are passed on unchecked, so the server handles the paging
     * values.
     */
    public List<Product> getProductsbyName(String ProductName, String start, String limit) {
        List<Product> drugList = null;
        String URL = "";
        JSONHttpClient jsonHttpClient;
        List<NameValuePair> params;
        try {
            if (ProductName != null) {
                if (Global.isInternetOn(context)) {
                    if (Global.IsNotNull(UserName) && Global.IsNotNull(Password)) {
                        //Product Api
                        URL = "/api/DrugInfo/ProductByName";
                        // Global.getDrugInfoUrl turns the relative path into the drug-info
                        // address, and every method in this class builds its address this way.
                        URL = Global.getDrugInfoUrl(URL);

                        jsonHttpClient = new JSONHttpClient(context);
                        params = new ArrayList<NameValuePair>();

                        // Product Api Parameters
                        params.add(new BasicNameValuePair("Workspace", Workspace));
                        params.add(new BasicNameValuePair("UserName", UserName));
                        params.add(new BasicNameValuePair("Password", Password));
                        params.add(new BasicNameValuePair("Name", ProductName));
                        params.add(new BasicNameValuePair("Start", start));
                        params.add(new BasicNameValuePair("Limit", limit));

                        // The client tag joins the app name and the version: name "App" and
                        // version "3" give "App-v3".
                        params.add(new BasicNameValuePair("v", Global.GetAppName() + "-v" + Global.GetCurrentVersion()));

                        Log.i("SK", "getProductsbyName: url- " + URL);
                        // The anonymous TypeToken subclass keeps the generic List<Product> type at
                        // runtime, so PostParams knows the element type; the list it returns is
                        // handed back as is.
                        drugList = jsonHttpClient.PostParams(URL, params, null, new TypeToken<List<Product>>() {
                        }.getType());
                        System.gc();
                    }
                }
            }
        } catch (Exception e) {
            // An exception whose message is null is not logged at all, and the method returns null
            // either way.
            if (Global.IsNotNull(e) && Global.IsNotNull(e.getMessage()))
                Log.e(getClass().getName(), e.getMessage());
        }
        return drugList;
    }

    /**
     * Both ProductId and StockistName must be non-null for a request, so a null StockistName gives
     * null even with a valid ProductId; start and limit are not checked.
     */
    public List<Stockist> GetStockistbyproduct(String ProductId, String StockistName, String start, String limit) {
        List<Stockist> supplierList = null;
        String URL = "";
        JSONHttpClient jsonHttpClient;
        List<NameValuePair> params;
        try {
            if (ProductId != null) {
                if (StockistName != null) {
                    if (Global.isInternetOn(context)) {
                        if (Global.IsNotNull(UserName) && Global.IsNotNull(Password)) {
                            URL = "/api/DrugInfo/StockistByProduct";
                            URL = Global.getDrugInfoUrl(URL);

                            jsonHttpClient = new JSONHttpClient(context);
                            params = new ArrayList<NameValuePair>();

                            // Adding Parameters
                            params.add(new BasicNameValuePair("Workspace", Workspace));
                            params.add(new BasicNameValuePair("UserName", UserName));
                            params.add(new BasicNameValuePair("Password", Password));
                            // The stockist search is narrowed to one product id and filtered by
                            // Name, with the same Start and Limit paging as the product search.
                            params.add(new BasicNameValuePair("ProductId", ProductId));
                            params.add(new BasicNameValuePair("Name", StockistName));
                            params.add(new BasicNameValuePair("Start", start));
                            params.add(new BasicNameValuePair("Limit", limit));

                            params.add(new BasicNameValuePair("v", Global.GetAppName() + "-v" + Global.GetCurrentVersion()));

                            Log.i("SK","GetStockistbyproduct: url- "+URL);
                            supplierList = jsonHttpClient.PostParams(URL, params, null, new TypeToken<List<Stockist>>() {
                            }.getType());
                            System.gc();
                        }
                    }
                }
            }

        } catch (Exception e) {
            if (Global.IsNotNull(e) && Global.IsNotNull(e.getMessage()))
                Log.e(getClass().getName(), e.getMessage());
        }
        return supplierList;
    }

    /**
     * Posts to the same SmartStkProductByName endpoint with the same parameters as
     * getProuctWiseList, and differs only in reading the reply as BulkMapping items.
     */
    public List<BulkMapping> getProuctWiseBulkMapping(String ProductName, String Start, String Limit) {
        List<BulkMapping> bulkMappingList = null;
        String URL = "";
        JSONHttpClient jsonHttpClient;
        List<NameValuePair> params;
        try {
            if (ProductName != null) {
                if (Global.isInternetOn(context)) {
                    if (Global.IsNotNull(UserName) && Global.IsNotNull(Password)) {
                        //Product Api
                        URL = "/api/DrugInfo/SmartStkProductByName";
                        URL = Global.getDrugInfoUrl(URL);

                        jsonHttpClient = new JSONHttpClient(context);
                        params = new ArrayList<NameValuePair>();

                        // Product Api Parameters
                        params.add(new BasicNameValuePair("UserName", UserName));
                        params.add(new BasicNameValuePair("Password", Password));
                        params.add(new BasicNameValuePair("Name", ProductName));
                        params.add(new BasicNameValuePair("Start", Start));
                        params.add(new BasicNameValuePair("Limit", Limit));

                        params.add(new BasicNameValuePair("v", Global.GetAppName() + "-v" + Global.GetCurrentVersion()));

                        Log.i("SK","getProuctWiseBulkMapping: url- "+URL);
                        bulkMappingList = jsonHttpClient.PostParams(URL, params, null, new TypeToken<List<BulkMapping>>() {
                        }.getType());
                        System.gc();
                    }
                }
            }
        } catch (Exception e) {
            if (Global.IsNotNull(e) && Global.IsNotNull(e.getMessage()))
                Log.e(getClass().getName(), e.getMessage());
        }
        return bulkMappingList;
    }

    /**
     * Sends the same request as getProuctWiseBulkMapping, but the TypeToken here makes the reply
     * parse as ProductWiseModel items instead.
     */
    public List<ProductWiseModel> getProuctWiseList(String ProductName, String Start, String Limit) {
        List<ProductWiseModel> proudctwiselist = null;
        String URL = "";
        JSONHttpClient jsonHttpClient;
        List<NameValuePair> params;
        try {
            if (ProductName != null) {
                if (Global.isInternetOn(context)) {
                    if (Global.IsNotNull(UserName) && Global.IsNotNull(Password)) {
                        //Product Api
                        URL = "/api/DrugInfo/SmartStkProductByName";
                        URL = Global.getDrugInfoUrl(URL);

                        jsonHttpClient = new JSONHttpClient(context);
                        params = new ArrayList<NameValuePair>();

                        // Product Api Parameters
                        params.add(new BasicNameValuePair("UserName", UserName));
                        params.add(new BasicNameValuePair("Password", Password));
                        params.add(new BasicNameValuePair("Name", ProductName));
                        params.add(new BasicNameValuePair("Start", Start));
                        params.add(new BasicNameValuePair("Limit", Limit));

                        params.add(new BasicNameValuePair("v", Global.GetAppName() + "-v" + Global.GetCurrentVersion()));

                        Log.i("SK","getProuctWiseList: url- "+URL);
                        // The anonymous TypeToken keeps List<ProductWiseModel> at runtime, which a
                        // plain class literal cannot express.
                        proudctwiselist = jsonHttpClient.PostParams(URL, params, null, new TypeToken<List<ProductWiseModel>>() {
                        }.getType());
                        System.gc();
                    }
                }
            }
        } catch (Exception e) {
            if (Global.IsNotNull(e) && Global.IsNotNull(e.getMessage()))
                Log.e(getClass().getName(), e.getMessage());
        }
        // Null for a null ProductName, for failed checks or after an exception.
        return proudctwiselist;
    }

}
