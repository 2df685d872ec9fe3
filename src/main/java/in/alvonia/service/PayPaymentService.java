/*
 * Sends payment actions to the payment API: paying a set of invoices, skipping a payment by id,
 * and listing payer bank accounts. Each call builds its address with Global.getPaymentUrl and
 * sends the stored username and password as form parameters through JSONHttpClient.PostParams. It
 * does so only when Global.isInternetOn and the credential checks pass. Failures are logged and
 * swallowed, so callers learn of them only from a null result or false.
 */
package in.alvonia.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import in.alvonia.data.Bankdetail;
import in.alvonia.data.InvoiceData;
import in.alvonia.data.PaymentStatus;
import in.alvonia.utils.Global;
import in.alvonia.utils.JSONHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PayPaymentService {

    Context context;
    SharedPreferences shared_pref;
    SharedPreferences.Editor shared_pref_edt;
    String UserName, Password;

    /**
     * Reads the credentials once from the private "settings" preferences; a missing key becomes an
     * empty string.
     */
    public PayPaymentService(Context context) {
        this.context = context;
        shared_pref = this.context.getSharedPreferences("settings", 0);
        shared_pref_edt = shared_pref.edit();
        UserName = shared_pref.getString("username", "");
        Password = shared_pref.getString("password", "");

        // StrictMode
        if (android.os.Build.VERSION.SDK_INT > 9) {
            // permitAll clears StrictMode's checks for the constructing thread, so the blocking
            // posts below do not trip the network-on-main-thread rule there.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    //Pay BLL for Invoice(s)
    public PaymentStatus PushAll(List<InvoiceData> invoiceDataLst) {
        // Stays null unless the post succeeds, so null covers no connection, missing credentials
        // and any exception alike.
        PaymentStatus paymentStatus = null;
        String URL = "";
        JSONHttpClient jsonHttpClient;
        List<NameValuePair> params;
        try {
            if (Global.isInternetOn(context)) {
                if (Global.IsNotNull(UserName) && Global.IsNotNull(Password)) {
                    // Web Api Request
                    URL = "/api/Payment/PaymentAgainstInvoices";
                    URL = Global.getPaymentUrl(URL);

                    jsonHttpClient = new JSONHttpClient(context);
                    params = new ArrayList<NameValuePair>();

                    // Adding Parameters
                    params.add(new BasicNameValuePair("UserName", UserName));
                    params.add(new BasicNameValuePair("Password", Password));

                    Log.i("SK","InvoiceService PushAll: url- "+URL);

                    // Unlike the other calls here, the invoice list goes as the request body in
                    // the third argument while the credentials go as parameters; the reply is read
                    // as a single PaymentStatus.
                    paymentStatus = jsonHttpClient.PostParams(URL, params, invoiceDataLst, new TypeToken<PaymentStatus>() {
                    }.getType());
                    System.gc();
                }
            }
        } catch (Exception e) {
            Log.e("SK", "InvoiceService PushAll failed", e);
        }
        return paymentStatus;
    }

    /**
     * Returns true only when the server's reply deserializes to true; a skipped request or any
     * exception leaves the false default.
     */
    public boolean SkipPayment(long Id) {
        String skipId = String.valueOf(Id);
        boolean b = false;
        String URL = "";
        JSONHttpClient jsonHttpClient;
        List<NameValuePair> params;
        try {
            if (Global.isInternetOn(context)) {
                if (Global.IsNotNull(UserName) && Global.IsNotNull(Password)) {
                    // Web Api Request
                    URL = "/api/Payment/SkipPayment";
                    URL = Global.getPaymentUrl(URL);

                    jsonHttpClient = new JSONHttpClient(context);
                    params = new ArrayList<NameValuePair>();

                    // Adding Parameters
                    params.add(new BasicNameValuePair("UserName", UserName));
                    params.add(new BasicNameValuePair("Password", Password));
                    params.add(new BasicNameValuePair("Id", String.valueOf(skipId)));

                    // The reply is read as Boolean and unboxed into b, so a null reply throws here
                    // and the catch keeps b false; the log after it runs only on success.
                    b = jsonHttpClient.PostParams(URL, params, null, new TypeToken<Boolean>() {
                    }.getType());
                    Log.i("SK", "SkipPayment: url- " + URL);
                    System.gc();
                }
            }
        } catch (Exception e) {
            Log.e("SK", "SkipPayment failed", e);
        }
        return b;
    }

    /**
     * Returns the payer accounts, or null when the checks fail or the request throws.
     */
    public List<Bankdetail> GetAllPayerAccount() {
        List<Bankdetail> bankdetailLst = null;
        String URL = "";
        JSONHttpClient jsonHttpClient;
        List<NameValuePair> params;
        try {
            if (Global.isInternetOn(context)) {
                if (Global.IsNotNull(UserName) && Global.IsNotNull(Password)) {
                    // Web Api Request
                    URL = "/api/Masters/GetAllPayersAccount";
                    URL = Global.getPaymentUrl(URL);

                    jsonHttpClient = new JSONHttpClient(context);
                    params = new ArrayList<NameValuePair>();

                    // Adding Parameters
                    params.add(new BasicNameValuePair("UserName", UserName));
                    params.add(new BasicNameValuePair("Password", Password));

                    Log.i("SK", "GetAllPayerAccount: url- " + URL);
                    bankdetailLst = jsonHttpClient.PostParams(URL, params, null, new TypeToken<List<Bankdetail>>() {
                    }.getType());
                    System.gc();
                }
            }
        } catch (Exception e) {
            Log.e("SK", "GetAllPayerAccount failed", e);
        }
        return bankdetailLst;
    }

}
