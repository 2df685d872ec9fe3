/*
 * Holds app-wide static state (screen flags, paging defaults, retailer and order lists, cached
 * response text, base URLs) and a set of AsyncTask classes. Each task reads stored credentials
 * from the "settings" SharedPreferences, queues one Retrofit call, and turns the JSON reply into
 * shared static lists or listener callbacks. InitiatePopupWindow is where those credentials are
 * written: it asks for the password again, and on a good login it saves the user name and
 * credential, starts a full sync, and for retailer orders fetches the distributor list. Each
 * doInBackground only enqueues its call, so the data arrives later in the callbacks. Callers learn
 * it is ready through IHandleData, Listener or static setData calls, not through onPostExecute.
 */
package in;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import in.API.API_Client;
import in.alvonia.ForgotPassword;
import in.alvonia.Notifications;
import in.alvonia.Order_ProductListFragment;
import in.alvonia.Order_RetailerList;
import in.alvonia.R;
import in.alvonia.Report_Invoices;
import in.alvonia.core.ServerUtils;
import in.alvonia.core.SessionManager;
import in.alvonia.core.UserService;
import in.alvonia.data.InvoicePojo;
import in.alvonia.data.LoginStatus;
import in.alvonia.data.MyOrderModel;
import in.alvonia.data.ProductWiseModel;
import in.alvonia.data.RealtimeStockist;
import in.alvonia.data.Retailer;
import in.alvonia.interfaces.IHandleData;
import in.alvonia.utils.Global;
import in.alvonia.utils.JSONHttpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Constants {

    /**
     * Shared screen flags read and set from other classes. flagIN starts false and every other
     * flag in this declaration starts true.
     */
    public static boolean flagIN, flagFO = true, flagDI = true, flagMO = true, flagMI = true, flagMR = true, flagNotifi = true, flagMODI = true;

    public static String flagFragment;



    /**
     * Default paging values, offset 0 and page size 20, shared as static state. productWiseData
     * takes its own start and limit strings and does not read these.
     */
    public static int start = 0, limit = 20;

    /**
     * Filled alongside retailersList by getDistributorsList with the very same Retailer objects,
     * so a change to a retailer through one list shows in the other. Only the list membership
     * differs if one of them is filtered later.
     */
    public static ArrayList<Retailer> retailersListOriginal;

    public static boolean flagOrderDetails;

    /**
     * Last search text kept across screens, starting as an empty string.
     */
    public static  String lastSearch = "";




    /**
     * Retailers from the most recent distributor fetch. It is replaced with a new empty list when
     * a fetch starts and again when a non-null reply arrives.
     */
    public static ArrayList<Retailer> retailersList;
    public static List<MyOrderModel> myOrderArrayList;

    /**
     * Normalized JSON text of the last invoice reply, set in invoiceList just before the reply is
     * parsed.
     */
    public static String invoiceResponse;
    /**
     * productWiseResponse is written by getDistributorsList, QuickOrderProductWiseData and
     * productWiseData alike, so it holds the text of whichever of those replies was handled last.
     */
    public static String productWiseResponse, validUserProduct;

    /**
     * Base URLs. HOSTNAME_LIVE is the one passed to the GSON client for the real-time stock and
     * quick-order calls. HOST_NAME_TEST starts as null.
     */
    public static String HOSTNAME = "http://service.example/";
    public static String HOSTNAME_LIVE = "http://api.example/";
              public static String HOST_NAME_TEST;


    /**
     * Boxed Boolean flags. While toastFlag is true, the "Please Enter Valid Password..." toast in
     * InitiatePopupWindow is suppressed.
     */
    public static Boolean IsGettingData = false, toastFlag = false;
    /**
     * Set again each time the password popup is built. It is used only after a successful login to
     * open the session.
     */
    SessionManager session;
    /**
     * Credential value handed to Login as its second argument. It is an instance field so that the
     * runnable posted from the OK handler reads the value chosen just before it.
     */
    String usernam = "";

    public static boolean checkFlagProduct = false;


    /**
     * Empties and removes the app's cache directory through deleteDir. Any exception is printed
     * and swallowed, and the boolean result of deleteDir is ignored, so callers get no signal of a
     * partial delete.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth first. Files are removed directly, and a directory only after all its children
     * have been removed. It stops at the first child that fails and returns false without trying
     * that child's later siblings. Example: a directory holding files a and b, where deleting a
     * fails, leaves both b and the directory in place. A null argument, or a path that is neither
     * a file nor a directory (for example, one that does not exist), returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            // File.delete cannot remove a non-empty directory, which is why the directory itself
            // is deleted only after the loop has emptied it.
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Shows a non-cancelable dialog that asks for the password before ordering continues. The
     * orderType value controls which buttons appear and what happens after login. "OrderProduct"
     * hides Cancel, so the only way out is a successful login. "OrderRetailer" also fetches the
     * distributor list once login succeeds. Any other value shows Cancel and only logs in.
     * Exceptions raised while the dialog is being built are swallowed, so nothing is reported to
     * the caller.
     */
    public void InitiatePopupWindow(final String orderType, final Activity activity, final View v) {
        try {

            // The same "settings" file that every task in this class reads for its username and
            // password.
            final SharedPreferences shared_pref = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
            final SharedPreferences.Editor shared_pref_edt = shared_pref.edit();
            shared_pref_edt.commit();
            session = new SessionManager(activity);
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View promptView = layoutInflater.inflate(R.layout.alert, null);

            // The builder uses the context of v's root view, so the dialog is tied to the window
            // that hosts v.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getRootView().getContext());
            alertDialogBuilder.setTitle("");
            alertDialogBuilder.setView(promptView);

            // setup a dialog window

            alertDialogBuilder.setCancelable(false);

            final AlertDialog dialog = alertDialogBuilder.
                    create();
            dialog.show();

            final EditText password = (EditText) promptView.findViewById(R.id.ed_pwd);

           final TextView cancel = (TextView) promptView.findViewById(R.id.btn_cancel);
            final TextView ok = (TextView) promptView.findViewById(R.id.btn_ok);

            // orderType is dereferenced here, so this code expects a non-null value.
            if (orderType.equals("OrderProduct")) {
                cancel.setVisibility(View.GONE);
            } else {
                cancel.setVisibility(View.VISIBLE);
            }

            final EditText passwordInput = (EditText) promptView.findViewById(R.id.ed_pwd);

            // Cancel only closes the dialog. No credentials are stored and no sync is started.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Log.d("SK", "close");
                }
            });

            // OK validates the input, shows a progress dialog, hides the keyboard, derives the
            // credential, and then posts the login attempt to run on the handler.
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clears any earlier error first, so the error shows only while the field is
                    // still blank.
                    password.setError(null);
                    // The check trims the text, so input made only of spaces, such as "   ", is
                    // rejected here just like an empty field.
                    if (password.getText().toString().trim().equals("")) {
                        password.setError("Enter Password ");
                    } else {
                        // Not cancelable, so the user cannot interact until the posted login runs
                        // and dismisses it on both the success and the failure path.
                        final ProgressDialog pd = new ProgressDialog(activity);
                        pd.setMessage("Verification..");
                        pd.setCancelable(false);
                        pd.show();

                        // Hides the keyboard only when both the current focus view and the input
                        // manager are present, because a window token is needed for the call.
                        View view = activity.getCurrentFocus();
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (Global.IsNotNull(imm) && Global.IsNotNull(view)) {
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }

                        final UserService BusinessUsers = new UserService(activity);
                        try {
                            usernam = password.getText().toString();
                            // The stored user name. The dialog asks only for the password, so the
                            // name from an earlier login is reused.
                            final String name = shared_pref.getString("username", "");
                            Log.d("SK", "Constants username--" + name);
                            // Picks the credential to send. Empty typed text with a stored name
                            // uses the device id. Otherwise, when both values are present, it
                            // hashes the typed text. The hash is taken from the untrimmed text, so
                            // " abc" and "abc" produce different credentials even though the blank
                            // check trimmed.
                            if (usernam.equals("") && Global.IsNotNull(name)) {
                                usernam = Global.GetDeviceId();
                            } else if (Global.IsNotNull(name) && Global.IsNotNull(usernam)) {
                                usernam = BusinessUsers.computeHash(password.getText().toString());
                            }

                            // The Handler is created on the click's thread, which is the main
                            // thread. A zero delay queues the login behind the current message, so
                            // the progress dialog and keyboard change can be drawn before Login
                            // runs on that same thread.
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LoginStatus loginStatus = BusinessUsers.Login(name, usernam, isInternetOn(activity));
                                    // On success, the name and credential are committed
                                    // synchronously before anything else. This ensures the tasks
                                    // that read "settings" afterwards send the new values, and it
                                    // is why the session is built from values read back from
                                    // preferences.
                                    if (loginStatus.getIsLogin() == true) {
                                        shared_pref_edt.putString("username", name);
                                        shared_pref_edt.putString("password", usernam);
                                        shared_pref_edt.commit();
                                        session.createLoginSession(shared_pref.getString("username", ""), shared_pref.getString("password", ""));
                                        // Only the retailer-order flow loads distributors. The
                                        // task receives the activity as its context for reading
                                        // preferences.
                                        if (orderType != null && orderType.equals("OrderRetailer")) {
                                            new getDistributorsList().execute(activity);
                                        }
                                        // SyncAll runs on its own thread so the main thread is not
                                        // blocked. A failure is logged only when it carries a
                                        // message, and it does not affect the dialog.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    ServerUtils srvUtils = new ServerUtils(activity);
                                                    srvUtils.SyncAll();
                                                }
                                                catch (Exception ex){
                                                    if(Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage()))
                                                        Log.e(getClass().getName(), ex.getMessage());
                                                }
                                            }
                                        }).start();
                                        // The dialog is dismissed only on success. After a failed
                                        // login it stays open so the user can try again.
                                        dialog.dismiss();
                                    } else {
                                        // The invalid-password toast is skipped when the login
                                        // status reports an exception message or when toastFlag is
                                        // set.
                                        if (!loginStatus.getIsExceptionMessage() && (toastFlag == false)) {
                                            Global.ShortToast(activity, "Please Enter Valid Password...");
                                        }
                                    }
                                    pd.dismiss();
                                }
                            }, 0);

                        } catch (Exception ex) {
                            // If deriving the credential or posting fails, only the progress
                            // dialog closes. The exception text is not shown and the password
                            // dialog remains open.
                            String s = ex.toString();
                            pd.dismiss();
                        }

                    }

                }
            });
        } catch (Exception e) {
            String exc_msg = e.getMessage();

        }

    }

    /**
     * Instance wrapper around Global.isInternetOn. Login receives its result as the connectivity
     * argument.
     */
    public boolean isInternetOn(Activity activity) {
        return Global.isInternetOn(activity);
    }

    /**
     * Loads the user's retailers, offset 0 and at most 150 entries, using the stored username and
     * password. The reply fills retailersList and retailersListOriginal and sets
     * JSONHttpClient.validUser to a marker ("empty" or "invaild") or to the raw reply text.
     * Because the call is only enqueued, onPostExecute runs without waiting for the data.
     */
    public static class getDistributorsList extends AsyncTask<Context, Void, Void> {

        Context context;

        @Override
        protected void onPreExecute() {
            // Sets the shared JSONHttpClient.checkFlag before the request is queued. Nothing in
            // this task resets it.
            JSONHttpClient.checkFlag = true;
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Context... urls) {
            try {

                // The lists are replaced before the request, so screens reading them see empty
                // lists until a reply has been parsed.
                Constants.retailersList = new ArrayList<Retailer>();
                Constants.retailersListOriginal = new ArrayList<Retailer>();

                context = urls[0];
                SharedPreferences pref = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
                Log.d("getDistributorsList", pref.getString("username", ""));

                String userName = pref.getString("username", "");
                String password = pref.getString("password", "");

                // The arguments are username, password, an empty search, offset "0", limit "150"
                // and a client tag built as app name + "-v" + current version. The SCALARS client
                // hands back the body as a plain String.
                API_Client.getClientSCALARS(Global.liveDataUrl).distributorsList(userName, password, ""
                        , String.valueOf(0), String.valueOf(150), Global.GetAppName() + "-v" + Global.GetCurrentVersion()).enqueue(new Callback<String>() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Log.d("getDistributorsList ", "response.body().getId()" + response.raw().isSuccessful());
                        // Retrofit gives a null body for unsuccessful responses. In that case the
                        // lists stay empty and validUser keeps its previous value.
                        if (response.body() == null) {
                            return;
                        }
                        Log.d("getDistributorsList ", "response.body()" + response.body().toString());

                        String resultString = response.body().toString();
                        try {
                            // The comparisons ignore case and trim the text. A literal "null"
                            // reply and the "User is not Found" reply each set a marker in
                            // validUser, and both leave the lists empty.
                            if (resultString.trim().equalsIgnoreCase("null")) {
                                Log.d("SK", " resultString==null");

                                JSONHttpClient.validUser = "empty";
                            } else if (resultString.trim().equalsIgnoreCase("User is not Found")) {
                                JSONHttpClient.validUser = "invaild";
                            } else {
                                if (resultString != null) {
                                    Constants.retailersList = new ArrayList<Retailer>();
                                    Constants.retailersListOriginal = new ArrayList<Retailer>();

                                    // Parsing with JSONTokener and then calling toString
                                    // normalizes the body. If the server sends the array wrapped
                                    // as a JSON string, such as "\"[{...}]\"", nextValue returns
                                    // the inner text, which can then be parsed as an array.
                                    productWiseResponse = new JSONTokener(resultString).nextValue().toString();
                                    Log.d("getDistributorsList ", "productWiseResponse--" + productWiseResponse);
                                    try {
                                        JSONArray passportsArray = new JSONArray(productWiseResponse);

                                        // An empty array leaves both lists empty and does not
                                        // touch validUser.
                                        if (passportsArray.length() == 0) {
                                            Log.d("getDistributorsList ", "productWiseResponse empty--" + productWiseResponse);
                                        } else {
                                            // A non-empty reply stores its raw text in validUser,
                                            // so that field holds either a marker or data text.
                                            JSONHttpClient.validUser = resultString;
                                            Log.d("SK User is not Found", "else");
                                            System.out.println(passportsArray.toString());
                                            System.out.println(passportsArray.length());
                                            for (int j = 0; j < passportsArray.length(); j++) {
                                                Retailer retailer = new Retailer();

                                                JSONObject jsonObject = passportsArray.getJSONObject(j);
                                                // The getX reads throw JSONException when a key is
                                                // missing, which ends the loop. Retailers added
                                                // before the bad entry stay in the lists. For
                                                // example, if the third entry lacks "City", the
                                                // first two are kept.
                                                retailer.setId(jsonObject.getInt("Id"));
                                                retailer.setName(jsonObject.getString("Name"));
                                                retailer.setSupplierId(jsonObject.getString("SupplierId"));
                                                retailer.setCity(jsonObject.getString("City"));
                                                retailer.setAddress1(jsonObject.getString("Address1"));
                                                retailer.setAddress2(jsonObject.getString("Address2"));
                                                retailer.setAddress3(jsonObject.getString("Address3"));
                                                retailer.setShowClosing(jsonObject.getBoolean("ShowClosing"));


                                                // Outstanding, MinimumOrderingAmount and
                                                // AllowDelivery are optional and read only when
                                                // present. Otherwise the Retailer keeps its default
                                                // for that field.
                                                if (jsonObject.has("Outstanding"))
                                                    retailer.setOutstanding(jsonObject.getDouble("Outstanding"));

                                                retailer.setDoNotShowScheme(jsonObject.getBoolean("DoNotShowScheme"));
                                                retailer.setShowHalfScheme(jsonObject.getBoolean("ShowHalfScheme"));
                                                retailer.setEnableSchemeEdit(jsonObject.getBoolean("EnableSchemeEdit"));
                                                retailer.setDoNotShowOutstanding(jsonObject.getBoolean("DoNotShowOutstanding"));
                                                retailer.setDoNotShowPrice(jsonObject.getBoolean("DoNotShowPrice"));
                                                if (jsonObject.has("MinimumOrderingAmount"))
                                                    retailer.setMinimumOrderingAmount(jsonObject.getDouble("MinimumOrderingAmount"));
                                                if (jsonObject.has("AllowDelivery"))
                                                    retailer.setAllowDelivery(jsonObject.getBoolean("AllowDelivery"));



                                                // The same object goes into both lists, as described
                                                // on retailersListOriginal.
                                                Constants.retailersList.add(retailer);
                                                Constants.retailersListOriginal.add(retailer);
                                            }
                                        }

                                    } catch (JSONException err) {
                                        err.printStackTrace();
                                    }
                                }
                            }
                        } catch (JSONException err) {
                            err.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Log.d(" onFailure response", t.getMessage());
                        // On a network failure, the retailer screen's progress dialog is dismissed
                        // if it exists, and the lists stay as the empty lists created at the
                        // start.
                        if (Order_RetailerList.pDialog != null) {
                            Order_RetailerList.pDialog.dismiss();
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returns right after the request is queued. The lists are filled later in onResponse,
            // so reaching onPostExecute does not mean the data is loaded.
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.d("SK ", "Distributor List---onPostExecute");
        }


    }




    /**
     * Loads real-time stock per stockist for one item code into the static stockistList and calls
     * the IHandleData handler after every change. Sentinel rows carry the status: id -2 "Please
     * wait...." while the request is pending, and id -1 "No stockist found" when the reply has no
     * body. Because the list is static, two instances running at once write into the same list.
     */
    public static class RealTimeProductWiseData extends AsyncTask<Activity, Void, Void> {

        /**
         * Shared with the view that the handler refreshes. Id -2 marks the pending row, id -1
         * marks an empty reply, and other ids come from the server.
         */
        public static List<RealtimeStockist> stockistList = new ArrayList<>();
        Activity context;
        View v;
        private final IHandleData dataHandler;
        String itemCode;

        /**
         * The constructor already clears the list, adds the pending row and calls handleData, so
         * the waiting row appears before execute is called. handleData runs on the thread that
         * builds the task.
         */
        public RealTimeProductWiseData(View v, String code, IHandleData iHandleData) {
            this.v = v;
            this.itemCode = code;
            this.dataHandler = iHandleData;

            stockistList.clear();
            RealtimeStockist rtStckst = new RealtimeStockist();
            rtStckst.setId(-2);
            rtStckst.setClosing(0);
            rtStckst.setRetailerCode("");
            rtStckst.setStockistCode("");
            rtStckst.setStockistName("Please wait....");
            rtStckst.setItemCode("");
            rtStckst.setProductCode("");

            stockistList.add(rtStckst);

            dataHandler.handleData();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Activity... urls) {
            try {
                context = urls[0];
                SharedPreferences pref = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
                // Only the user name is sent here. Unlike getDistributorsList, this call passes no
                // password.
                String userName = pref.getString("username", "");

                API_Client.getClientGSON(HOSTNAME_LIVE).realTimeProductWiseData(userName, itemCode).enqueue(new Callback<JsonArray>() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        Log.d("RealTime", "response.body().getId()" + response.raw().isSuccessful());

                        // Cleared first so that every outcome, including a parse error, replaces
                        // the pending row.
                        stockistList.clear();

                        // A null body, which includes any unsuccessful HTTP status, shows the
                        // single "No stockist found" row.
                        if(response.body() == null) {
                            RealtimeStockist rtStckst = new RealtimeStockist();
                            rtStckst.setId(-1);
                            rtStckst.setClosing(0);
                            rtStckst.setRetailerCode("");
                            rtStckst.setStockistCode("");
                            rtStckst.setStockistName("No stockist found");
                            rtStckst.setItemCode("");
                            rtStckst.setProductCode("");

                            stockistList.add(rtStckst);

                            dataHandler.handleData();

                            return;
                        }

                        // JsonArray.toString gives compact JSON text, which is parsed again below
                        // with org.json.
                        String resultString = response.body().toString();

                        if (resultString != null) {
                            try {
                                resultString = new JSONTokener(resultString).nextValue().toString();
                                Log.d("RealTime ", "real time order--" + resultString);
                                try {
                                    JSONArray passportsArray = new JSONArray(resultString);

                                    // An empty array leaves stockistList empty, because the
                                    // pending row was already cleared. No "No stockist found" row
                                    // is added in that case, and the handler is still called.
                                    if (resultString.trim().equalsIgnoreCase("User is not Found") || passportsArray.length() == 0) {
                                        Log.d("RealTime ", "RealTime empty--" + resultString);
                                        dataHandler.handleData();
                                    } else {
                                        System.out.println(passportsArray.toString());
                                        System.out.println(passportsArray.length());
                                        for (int j = 0; j < passportsArray.length(); j++) {
                                            RealtimeStockist rtStckst = new RealtimeStockist();

                                            JSONObject jsonObject = passportsArray.getJSONObject(j);
                                            // The keys are lower camel case here. getInt truncates
                                            // a fractional value, so a closing of 12.7 is stored
                                            // as 12, and a numeric string such as "5" is also
                                            // accepted.
                                            rtStckst.setId(jsonObject.getInt("id"));
                                            rtStckst.setClosing(jsonObject.getInt("closing"));
                                            rtStckst.setRetailerCode(jsonObject.getString("retailerCode"));
                                            rtStckst.setStockistCode(jsonObject.getString("stockistCode"));
                                            rtStckst.setStockistName(jsonObject.getString("stockistName"));
                                            rtStckst.setItemCode(jsonObject.getString("itemCode"));
                                            rtStckst.setProductCode(jsonObject.getString("productCode"));


                                            stockistList.add(rtStckst);
                                        }
                                        dataHandler.handleData();
                                    }

                                } catch (JSONException err) {
                                    err.printStackTrace();
                                    dataHandler.handleData();
                                }

                            } catch (JSONException err) {
                                err.printStackTrace();
                                dataHandler.handleData();
                            }
                        } //if result is null block ends
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        Log.d(" onFailure response", t.getMessage());
                        // On a network failure the list is left empty, with no sentinel row,
                        // before the handler is called.
                        stockistList.clear();
                        dataHandler.handleData();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.d("SK ", "productWiseDatat---onPostExecute");
        }


    }

    /**
     * Finds a stockist that can supply an item code in the requested quantity. It first asks for
     * the user's preferred stockist. If that lookup fails, or the preferred stockist's "code:qty"
     * shows too little stock, it asks the priority-stockist service, which receives the quantity
     * itself. The result is delivered through Listener: onFound with a code and name, or
     * onNotFound only when the priority lookup fails.
     */
    public static class QuickOrderGetStockist extends AsyncTask<Context, Void, Void> {

        Context context;
        String search;
        Listener listener;
        String itemCode, quantity;

        /**
         * onFound receives the stockist code with any ":qty" suffix removed, together with the
         * stockist name.
         */
        public interface Listener {
            void onFound(String stkstCode, String stkstName);
            void onNotFound();
        }


        /**
         * code is the item code. qty must be an integer string whenever the preferred stockist's
         * code carries a quantity. Otherwise the parse fails and the priority search is used.
         */
        public QuickOrderGetStockist(String code, String qty, Listener listener) {
            this.itemCode = code;
            this.listener = listener;
            this.quantity = qty;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Context... urls) {
            try {
                context = urls[0];
                SharedPreferences pref = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
                final String userName = pref.getString("username", "");

                Log.d("QuickOrderGetStockist", "==== Trying for preferred stockist ====");
                API_Client.getClientGSON(HOSTNAME_LIVE).quickOrderPreferredStockist(userName, itemCode).enqueue(new Callback<JsonObject>() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Only status 200 counts as a preferred-stockist answer. Any other status
                        // goes straight to the priority search.
                        if(response.code() == 200) {
                            Log.d("QuickOrderGetStockist", "==== preferred stockist found ====");
                            Log.d("PreferredStockist ", "response.body().getId()" + response.raw().isSuccessful());
                            Log.d("PreferredStockist ", "response.body()" + response.body().toString());

                            String resultString = response.body().toString();

                            if (resultString != null) {
                                try {
                                    resultString = new JSONTokener(resultString).nextValue().toString();
                                    Log.d("PreferredStockist ", "PreferredStockist--" + resultString);
                                    try {
                                        JSONObject jsonObject = new JSONObject(resultString);
                                        String code = jsonObject.getString("stockistCode");

                                        // the code may carry the available quantity as "code:qty"
                                        String split[] = code.split(":");
                                        // String.split always returns at least one element, so
                                        // code becomes the part before the first colon, trimmed. A
                                        // code without a colon is kept whole.
                                        if(split.length > 0)
                                            code = split[0].trim();

                                        // Example: with stockistCode "A:5", an order of "8" has 5
                                        // < 8 and triggers the priority search, while an order of
                                        // "3" reports A as found. Without a quantity part, no
                                        // stock check is made.
                                        if(split.length > 1)
                                            if(Integer.parseInt(split[1].trim()) < Integer.parseInt(quantity.trim())) {
                                                Log.d("QuickOrderGetStockist", "==== preferred stockist does not have enough quantities ====");
                                                // The return stops the preferred stockist from also
                                                // being reported through onFound.
                                                searchPriorityStockist(userName);
                                                return;
                                            }
                                        String name = jsonObject.getString("stockistName");


                                        listener.onFound(code, name);
                                    } catch (JSONException | NumberFormatException err) {
                                        err.printStackTrace();
                                        Log.d("QuickOrderGetStockist", "==== preferred stockist not found (exception) ====");
                                        searchPriorityStockist(userName);
                                    }
                                } catch (JSONException err) {
                                    err.printStackTrace();
                                    Log.d("QuickOrderGetStockist", "==== preferred stockist not found (exception) ====");
                                    searchPriorityStockist(userName);
                                }
                            } //if result is null block ends
                        } else {
                            Log.d("QuickOrderGetStockist", "==== preferred stockist not found ====");
                            searchPriorityStockist(userName);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Log.d("QuickOrderGetStockist", "==== preferred stockist not found ====");
                        Log.d(" onFailure response", t.getMessage());
                        searchPriorityStockist(userName);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Second stage. It sends the user name, item code and quantity, so the server side chooses
         * a stockist for that quantity. Any ":qty" suffix in the answer is stripped without
         * comparing stock. A non-200 status, a network failure or a parse error calls onNotFound.
         */
        private void searchPriorityStockist(String userName) {

            API_Client.getClientGSON(HOSTNAME_LIVE).quickOrderPriorityStockist(userName, itemCode, quantity).enqueue(new Callback<JsonObject>() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if(response.code() == 200) {
                        Log.d("QuickOrderGetStockist", "==== priority stockist found ====");
                        Log.d("PreferredStockist ", "response.body().getId()" + response.raw().isSuccessful());
                        Log.d("PreferredStockist ", "response.body()" + response.body().toString());

                        String resultString = response.body().toString();

                        if (resultString != null) {
                            try {
                                resultString = new JSONTokener(resultString).nextValue().toString();
                                Log.d("PreferredStockist ", "PreferredStockist--" + resultString);
                                try {
                                    JSONObject jsonObject = new JSONObject(resultString);
                                    String code = jsonObject.getString("stockistCode");

                                    // Same suffix stripping as in the preferred path, so onFound
                                    // always receives a bare code from either stage.
                                    String split[] = code.split(":");
                                    if(split.length > 0)
                                        code = split[0].trim();

                                    String name = jsonObject.getString("stockistName");
                                    listener.onFound(code, name);
                                } catch (JSONException err) {
                                    err.printStackTrace();
                                    Log.d("QuickOrderGetStockist", "==== priority stockist not found (exception) ====");
                                    listener.onNotFound();
                                }
                            } catch (JSONException err) {
                                err.printStackTrace();
                                Log.d("QuickOrderGetStockist", "==== priority stockist not found (exception) ====");
                                listener.onNotFound();
                            }
                        } //if result is null block ends
                    } else {
                        Log.d("QuickOrderGetStockist", "==== priority stockist not found ====");
                        listener.onNotFound();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Log.d("QuickOrderGetStockist", "==== priority stockist not found ====");
                    Log.d(" onFailure response", t.getMessage());
                    listener.onNotFound();
                }
            });
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.d("SK ", "productWiseDatat---onPostExecute");
        }

    }

    /**
     * Searches products by text for the quick-order screen. No credentials are sent. Each hit
     * becomes a ProductWiseModel with fixed defaults, and item code, name, company, pack, MRP and
     * PTR are then filled from the reply. productWiseModelList is replaced on each non-null reply.
     * The handler is called only when at least one row was parsed and the loop finished without
     * error.
     */
    public static class QuickOrderProductWiseData extends AsyncTask<Activity, Void, Void> {

        /**
         * Static, so it is read by the screen the handler refreshes. It stays null until the first
         * non-null reply arrives.
         */
        public static List<ProductWiseModel> productWiseModelList;
        Activity context;
        View v;
        private final IHandleData iHandleData;
        String search;


        public QuickOrderProductWiseData(View v, String search, IHandleData iHandleData) {
            this.v = v;
            this.search = search;
            this.iHandleData = iHandleData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Activity... urls) {
            try {
                context = urls[0];
                SharedPreferences pref = context.getSharedPreferences("settings", Context.MODE_PRIVATE);

                API_Client.getClientGSON(HOSTNAME_LIVE).quickOrderProductWiseData(search).enqueue(new Callback<JsonArray>() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        Log.d("productWiseData ", "response.body().getId()" + response.raw().isSuccessful());
                        // A null body returns at once. The previous productWiseModelList is kept
                        // and the handler is not called.
                        if (response.body() == null) {
                            return;
                        }

                        Log.d("productWiseData ", "response.body()" + response.body().toString());

                        String resultString = response.body().toString();
                        if (resultString != null) {
                            try {
                                // Replaced before parsing, so an empty or broken reply leaves an
                                // empty list rather than the earlier results.
                                productWiseModelList = new ArrayList<ProductWiseModel>();

                                productWiseResponse = new JSONTokener(resultString).nextValue().toString();
                                Log.d("productWiseData ", "productWiseResponse--" + productWiseResponse);
                                try {
                                    JSONArray passportsArray = new JSONArray(productWiseResponse);

                                    // Neither an empty array nor the not-found text calls the
                                    // handler, so the screen is not told that this search found
                                    // nothing.
                                    if (productWiseResponse.trim().equalsIgnoreCase("User is not Found") || passportsArray.length() == 0) {

                                        Log.d("productWiseData ", "productWiseResponse empty--" + productWiseResponse);
                                    } else {
                                        System.out.println(passportsArray.toString());
                                        System.out.println(passportsArray.length());
                                        for (int j = 0; j < passportsArray.length(); j++) {
                                            ProductWiseModel model = new ProductWiseModel();

                                            JSONObject jsonObject = passportsArray.getJSONObject(j);

                                            // Every field gets a fixed value first, because this
                                            // reply carries only a few of them. Stock, scheme, PTR
                                            // and outstanding visibility are off, scheme editing
                                            // is on, and numbers are zero.
                                            model.setCompanyId((long) 0);
                                            model.setName("");
                                            model.setAddress("");
                                            model.setCity("");
                                            model.setPhone("");
                                            model.setCell("");
                                            model.setCode("");
                                            model.setWorkspaceId((long) 0);
                                            model.setSupplier_ProductCODE("");
                                            model.setSchemeOffer("");
                                            model.setStockQty(0.0);
                                            model.setSupplierProductName("");
                                            model.setSupplierProductPack("");
                                            model.setSchemeQuantity(0.0);
                                            model.setFreeQuantity(0.0);
                                            model.setPTR(0.0);
                                            model.setMRP(0.0);
                                            model.setAmount((float) 0);
                                            model.setUPC("");
                                            model.setVisible_Stock(false);
                                            model.setVisible_Scheme(false);
                                            model.setShowHalfScheme(false);
                                            model.setEnable_SchemeEdit(true);
                                            model.setBuyerId("");
                                            model.setVisible_PTR(false);
                                            model.setVisible_OutStanding(false);
                                            model.setCompanyName("");




                                            model.setSupplier_ProductCODE(jsonObject.getString("itemCode"));
                                            model.setSupplierProductName(jsonObject.getString("productName"));
                                            // Stock is set to zero again, since this reply gives
                                            // no stock figure.
                                            model.setStockQty(0.0);
                                            model.setCompanyName(jsonObject.getString("company"));
                                            model.setSupplierProductPack(jsonObject.getString("pack"));
                                            // The keys are lower case here ("mrp", "ptr"), unlike
                                            // the upper-case keys productWiseData reads.
                                            model.setMRP(jsonObject.getDouble("mrp"));
                                            model.setPTR(jsonObject.getDouble("ptr"));



                                            productWiseModelList.add(model);
                                        }
                                        // Called once, after the whole array is parsed. A
                                        // JSONException part-way through skips this call even
                                        // though the list already holds the earlier rows.
                                        iHandleData.handleData();
                                    }

                                } catch (JSONException err) {
                                    err.printStackTrace();
                                }

                            } catch (JSONException err) {
                                err.printStackTrace();
                            }
                        } //if result is null block ends


                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        // A network failure is only logged. The list stays as it was and the
                        // handler is not called.
                        Log.d(" onFailure response", t.getMessage());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.d("SK ", "productWiseDatat---onPostExecute");
        }


    }


    /**
     * Loads one page of products for the signed-in user, sending username, password, search text,
     * start, limit and the app name-version tag. The rows are stored in the static
     * productWiseModelList, and the product list screen is then refreshed through its static
     * setData. Unlike the quick-order search, every field is read from the reply, and all keys are
     * required.
     */
    public static class productWiseData extends AsyncTask<Activity, Void, Void> {
        public static List<ProductWiseModel> productWiseModelList;
        Activity context;
        View v;
        /**
         * start and limit are passed through as text, for example "0" and "20".
         */
        String search, start, limit;

        public productWiseData(View v, String search, String start, String limit) {
            this.v = v;
            this.search = search;
            this.start = start;
            this.limit = limit;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Activity... urls) {
            try {
                context = urls[0];
                SharedPreferences pref = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
                Log.d("productWiseData", pref.getString("username", ""));

                String userName = pref.getString("username", "");
                String password = pref.getString("password", "");

                API_Client.getClientGSON("").productWiseData(userName, password, search, start, limit, Global.GetAppName() + "-v" + Global.GetCurrentVersion()).enqueue(new Callback<String>() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                        // A null body, which covers unsuccessful responses, skips everything. The
                        // previous list is kept and the screen is not refreshed.
                        String resultString = response.body() == null ? null : response.body().toString();
                        if (resultString != null) {
                            try {
                                // A new list is created for each non-null reply, before parsing,
                                // so a failed parse cannot leave earlier pages in it.
                                productWiseModelList = new ArrayList<ProductWiseModel>();

                                productWiseResponse = new JSONTokener(resultString).nextValue().toString();
                                Log.d("productWiseData ", "productWiseResponse--" + productWiseResponse);
                                try {
                                    JSONArray passportsArray = new JSONArray(productWiseResponse);

                                    if (passportsArray.length() == 0) {

                                        Log.d("productWiseData ", "productWiseResponse empty--" + productWiseResponse);
                                        // An empty page shows "No data found" but still reaches
                                        // setData below, so the screen is refreshed with an empty
                                        // list.
                                        Toast.makeText(context, "No data found", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Log.d("SK User is not Found", "else");
                                        System.out.println(passportsArray.toString());
                                        System.out.println(passportsArray.length());
                                        for (int j = 0; j < passportsArray.length(); j++) {
                                            ProductWiseModel model = new ProductWiseModel();

                                            JSONObject jsonObject = passportsArray.getJSONObject(j);

                                            // Each key is read with getX, so one missing key
                                            // throws. The rows parsed so far stay in the list, but
                                            // the setData call below is skipped because it sits
                                            // inside the same try block.
                                            model.setCompanyId(jsonObject.getLong("CompanyId"));
                                            model.setName(jsonObject.getString("Name"));
                                            model.setAddress(jsonObject.getString("Address"));
                                            model.setCity(jsonObject.getString("City"));
                                            model.setPhone(jsonObject.getString("Phone"));
                                            model.setCell(jsonObject.getString("Cell"));
                                            model.setCode(jsonObject.getString("Code"));
                                            model.setWorkspaceId(jsonObject.getLong("WorkspaceId"));
                                            model.setSupplier_ProductCODE(jsonObject.getString("Supplier_ProductCODE"));
                                            model.setSchemeOffer(jsonObject.getString("SchemeOffer"));
                                            model.setStockQty(jsonObject.getDouble("StockQty"));
                                            model.setSupplierProductName(jsonObject.getString("SupplierProductName"));
                                            model.setSupplierProductPack(jsonObject.getString("SupplierProductPack"));
                                            model.setSchemeQuantity(jsonObject.getDouble("SchemeQuantity"));
                                            model.setFreeQuantity(jsonObject.getDouble("FreeQuantity"));
                                            model.setPTR(jsonObject.getDouble("PTR"));
                                            model.setMRP(jsonObject.getDouble("MRP"));
                                            model.setAmount((float) jsonObject.getDouble("Amount"));
                                            model.setUPC(jsonObject.getString("UPC"));
                                            model.setVisible_Stock(jsonObject.getBoolean("Visible_Stock"));
                                            model.setVisible_Scheme(jsonObject.getBoolean("Visible_Scheme"));
                                            model.setShowHalfScheme(jsonObject.getBoolean("ShowHalfScheme"));
                                            model.setEnable_SchemeEdit(jsonObject.getBoolean("Enable_SchemeEdit"));

                                            model.setBuyerId(jsonObject.getString("BuyerId"));
                                            model.setVisible_PTR(jsonObject.getBoolean("Visible_PTR"));
                                            model.setVisible_OutStanding(jsonObject.getBoolean("Visible_OutStanding"));
                                            model.setCompanyName(jsonObject.getString("CompanyName"));


                                            productWiseModelList.add(model);
                                        }

                                    }
                                    new Order_ProductListFragment();
                                    // The refresh happens only after productWiseModelList has been
                                    // replaced for this reply.
                                    Order_ProductListFragment.setData();

                                } catch (JSONException err) {
                                    err.printStackTrace();
                                }

                            } catch (JSONException err) {
                                err.printStackTrace();
                            }
                        } //if result is null block ends


                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Log.d(" onFailure response", t.getMessage());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.d("SK ", "productWiseDatat---onPostExecute");
        }


    }


    /**
     * Loads invoices for a retailer code between two dates into Report_Invoices' static lists.
     * invoiceArrayList gets one header per invoice. invoiceArrayPrdList gets the product lines of
     * all invoices, one after another in reply order. The screen is refreshed through
     * Report_Invoices.setData after parsing, and also after a network failure with both lists
     * cleared.
     */
    public static class invoiceList extends AsyncTask<Context, Void, Void> {
        String getretailerCode, getfromDate, gettoDate;
        String getsupplierId;
        Context context;

        /**
         * The date arguments are passed to the service as given, with no parsing or checking here.
         */
        public invoiceList(String getretailerCode, String getsupplierId, String getfromDate, String gettoDate) {

            this.getretailerCode = getretailerCode;
            this.getsupplierId = getsupplierId;
            this.getfromDate = getfromDate;
            this.gettoDate = gettoDate;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Context... urls) {
            try {
                context = urls[0];


                API_Client.getClientGSON("").invoiceList(getretailerCode, getfromDate, gettoDate).enqueue(new Callback<String>() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            Log.d("invoiceList ", "response.body().getId()" + response.raw().isSuccessful());

                            Log.d("invoiceList ", "response.body()" + response.body().toString());

                            String resultString = String.valueOf(response.body());
                            if (resultString != null) {
                                // Normalizes the body text through JSONTokener, in the same way as
                                // the other tasks, before the array is parsed.
                                invoiceResponse = new JSONTokener(resultString).nextValue().toString();

                                Log.d("invoiceList ", "invoiceResponse1--" + invoiceResponse);
                                try {
                                    JSONArray passportsArray = new JSONArray(invoiceResponse);

                                    System.out.println(passportsArray.toString());
                                    System.out.println(passportsArray.length());
                                    // Both lists are cleared only after the reply parses as an
                                    // array. A reply that is not an array leaves the previous
                                    // invoices in place.
                                    Report_Invoices.invoiceArrayList.clear();
                                    Report_Invoices.invoiceArrayPrdList.clear();
                                    for (int j = 0; j < passportsArray.length(); j++) {

                                        InvoicePojo pojo = new InvoicePojo();

                                        JSONObject jsonObject = passportsArray.getJSONObject(j);

                                        // Header keys are required. A missing one ends parsing
                                        // through the outer catch, keeping the entries already
                                        // added and skipping setData.
                                        pojo.setUser_BusinessName_nm(jsonObject.getString("SupplierName"));
                                        pojo.setInv_InvoiceNumber_No(jsonObject.getString("InvoiceNumber_No"));
                                        pojo.setInvoice_Date(jsonObject.getString("Invoice_Date"));
                                        pojo.setStockistcode(jsonObject.getString("SupplierCode"));

                                        // Errors in product lines stay within one invoice. If
                                        // invoice 2 lacks "PrdList", its header is still added
                                        // with no lines, and the loop continues with invoice 3.
                                        try {

                                            JSONObject jsonObject0 = passportsArray.getJSONObject(j);
                                            Log.d("invoiceList ", "i--" + j + "--" + jsonObject0.getJSONArray("PrdList"));
                                            JSONArray passportsArray1 = jsonObject0.getJSONArray("PrdList");
                                            Log.d("invoiceList ", "prdListArray--" + passportsArray1.length());

                                            for (int k = 0; k < passportsArray1.length(); k++) {

                                                InvoicePojo.PrdListBean pojo1 = new InvoicePojo.PrdListBean();
                                                Log.d("invoiceList ", "J--" + k + "--" + jsonObject0.getJSONArray("PrdList"));
                                                JSONObject jsonObject1 = passportsArray1.getJSONObject(k);

                                                pojo1.setSupplierProductName(jsonObject1.getString("SupplierProductName"));
                                                // getString accepts both a number and numeric text,
                                                // so 12.5 and "12.5" both become 12.5 after
                                                // Double.parseDouble.
                                                pojo1.setRate(Double.parseDouble(jsonObject1.getString("Rate")));
                                                pojo1.setQuantity(Double.parseDouble(jsonObject1.getString("Quantity")));
                                                pojo1.setAmount(Double.parseDouble(jsonObject1.getString("Amount")));

                                                // The lines from every invoice go into one flat
                                                // list. Nothing set here links a line to its invoice
                                                // apart from its position in the list.
                                                Report_Invoices.invoiceArrayPrdList.add(pojo1);
                                            }
                                        } catch (JSONException err) {
                                            err.printStackTrace();
                                        }

                                        Report_Invoices.invoiceArrayList.add(pojo);
                                    }
                                    // The refresh runs once, after all invoices have been added.
                                    new Report_Invoices();
                                    Report_Invoices.setData();

                                } catch (JSONException err) {
                                    err.printStackTrace();
                                }

                            }
                        }catch (JSONException err) {
                            err.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Log.d(" onFailure response", t.getMessage());
                        // On a network failure both lists are cleared and the screen is refreshed,
                        // so it shows no invoices rather than the previous set.
                        Report_Invoices.invoiceArrayList.clear();
                        Report_Invoices.invoiceArrayPrdList.clear();
                        new Report_Invoices();
                        Report_Invoices.setData();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.d("SK ", "Notification List---onPostExecute");
        }


    }

    /**
     * Sends a forgot-password request with two values taken from execute's arguments and reacts to
     * the JSON reply. A "Status" key sets ForgotPassword.forgotRes to "success" and shows the
     * status text as a toast. An "error" key shows its "message" as a toast. A reply with neither
     * key does nothing visible.
     */
    public static class forgotPassword extends AsyncTask<String, Void, String> {

        Context context;
        String result, UserOption, UserAction;

        public forgotPassword(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // Needs two arguments, called as execute(option, action). With fewer, the array
                // access throws, the outer catch swallows it, and no request is sent.
                UserOption = urls[0];
                UserAction = urls[1];

                Log.d("forgotPassword doInBack", "forgotPassword");
                API_Client.getClientSCALARS("").forgotPassword(UserOption, UserAction).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Log.d("forgotPassword ", "response.body().getId()" + response.raw().isSuccessful());
                        Log.d("forgotPassword ", "response.body().getId()" + response.body());

                        result =response.body();

                        try {
                            JSONObject jsonObj = new JSONObject(result);
                            if (jsonObj.has("Status")) {
                                ForgotPassword.forgotRes = "success";
                                    Toast.makeText(context, jsonObj.getString("Status"), Toast.LENGTH_LONG).show();

                            } else if(jsonObj.has("error")){
                                // Reading "error" with getString and parsing it again works
                                // whether the server nests an object or sends a string holding
                                // JSON, because getString returns an object's JSON text.
                                JSONObject newJsonObject = new JSONObject(jsonObj.getString("error"));
                                Log.d("forgotPassword ", "newJsonObject--" + newJsonObject.getString("message"));
                                Toast.makeText(context, newJsonObject.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // Only the stack-trace array reference is logged, not the failure message.
                        // The caller gets no callback.
                        Log.d(" forgotPassword onFail", t.getStackTrace().toString());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("SK ", "forgotPassword onPostExecute---" + result);
        }


    }

    /**
     * Loads the user's notifications by username into the static
     * Notifications.notificationarrayList. The list is cleared only when the reply has at least
     * one entry. An empty array, or a reply that cannot be read as an array, keeps the previous
     * notifications. Each entry is added even if reading some of its keys failed.
     */
    public static class notificationList extends AsyncTask<Context, Void, Void> {
        Context context;


        public notificationList() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Context... urls) {
            try {

                context = urls[0];
                SharedPreferences pref = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
                Log.d("doInBackground ", "doInBackground");
                Log.d("doInBackground ", pref.getString("username", ""));


                API_Client.getClientGSON("").notificationList(pref.getString("username", "")).enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        Log.d("response ", "response.body().getId()" + response.raw().isSuccessful());

                        Log.d("response ", "response.body()" + response.body().toString());
                        JSONArray jsonArray = null;
                        // The array is built only on KitKat and later. On older releases jsonArray
                        // stays null and the method returns below without changing the list.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            try {
                                jsonArray = new JSONArray(response.body().toString());
                            } catch (JSONException err) {
                                err.printStackTrace();
                            }
                        }
                        // Also reached when the body is not a JSON array, which leaves the
                        // existing list as it is.
                        if (jsonArray == null) {
                            return;
                        }
                        Log.d("response ", "jsonArray.length()--" + jsonArray.length());

                        // Clearing only for a non-empty reply means a user whose notifications are
                        // all gone still sees the old ones.
                        if (jsonArray.length() > 0) {
                            Notifications.notificationarrayList.clear();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            in.Pojo.Notifications pojo = new in.Pojo.Notifications();

                            // The keys are read in order, so a missing one leaves the rest unset.
                            // For example, an entry without "Message" keeps workspace, username
                            // and subject, lacks the later fields, and is still added.
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String name = jsonObject.getString("NotifyWorkspace");
                                Log.d("response ", "name--" + name);
                                // Logs the current time in the shared ISO format. The value is not
                                // stored on the entry.
                                Log.d("response ", "date--" + Global.isoDateFormat.format(new Date()));
                                pojo.setNotifyWorkspace(name);
                                pojo.setNotifyUsername(jsonObject.getString("NotifyUsername"));
                                pojo.setSubject(jsonObject.getString("Subject"));
                                pojo.setMessage(jsonObject.getString("Message"));
                                pojo.setCreatedDate(jsonObject.getString("CreatedDate"));
                                pojo.setIsReceived(jsonObject.getInt("IsReceived"));
                                pojo.setIsRead(jsonObject.getInt("IsRead"));
                                pojo.setTransId(jsonObject.getInt("TransId"));
                            } catch (JSONException err) {
                                err.printStackTrace();
                            }
                            Notifications.notificationarrayList.add(pojo);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        Log.d(" onFailure response", t.getStackTrace().toString());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.d("SK ", "Notification List---onPostExecute");
        }


    }

    /**
     * Sends one argument to the notification-read service and only logs the reply. No local list
     * or read flag is changed here, so callers must update their own copy.
     */
    public static class notificationRead extends AsyncTask<String, Void, Void> {
        Context context;
        String args;

        public notificationRead(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(String... urls) {
            try {
                // The first execute argument is sent as given. Calling execute with no arguments
                // throws here, and the catch below swallows it.
                args = urls[0];

                SharedPreferences pref = context.getSharedPreferences("settings", Context.MODE_PRIVATE);


                Log.d("doInBackground ", "doInBackground");
                API_Client.getClientSCALARS("").notificationRead(args).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Log.d("response ", "response.body().getId()" + response.raw().isSuccessful());

                        Log.d("response ", "response.body().getId()" + response.body());

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Log.d(" onFailure response", t.getStackTrace().toString());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.d("SK ", "Notification Read---onPostExecute");
        }


    }

}
