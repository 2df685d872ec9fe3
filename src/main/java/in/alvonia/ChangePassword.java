/*
 * Lets a user replace their password. onCreate fills the form from the UserName and Password
 * extras. The change button validates the input, checks the old password against the one passed
 * in, hashes the new one and runs apiCall to send it through CustomerService. On a successful
 * reply the username and new hash are saved to the settings preferences, the user is logged in
 * again, a session is created, the cached retailer lists are reset and a distributor refresh
 * starts before the dashboard opens. changeFlag stops a second tap from starting another attempt
 * while one is in progress.
 */
package in.alvonia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import in.Constants;
import in.alvonia.core.SessionManager;
import in.alvonia.core.UserService;
import in.alvonia.data.ChangePasswordStatus;
import in.alvonia.service.CustomerService;
import in.alvonia.utils.Global;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class ChangePassword extends Activity {
    TextView Title;
    EditText edt_uname, edt_oldpassword, edt_newpassword, edt_confirmpassword;
    Button Cancel, ChangePassword;
    Context context;
    SessionManager session;
    public ProgressDialog pd;
    SharedPreferences shared_pref;
    Handler getDataHandler;
    Runnable getDataRunnable;
    CustomerService customerService;
    SharedPreferences.Editor shared_pref_edt;
    String UserName = "";
    /**
     * Credential passed in by the caller, compared with the hashed old password or the device id
     * before any request is sent.
     */
    String Password = "";
    /**
     * Hash of the new password, set on the main thread just before apiCall runs; doInBackground
     * sends it and onPostExecute stores it.
     */
    String hash_Password;
    /**
     * Guards the change button: true means no attempt is in progress. A validation failure, a
     * wrong old password, no connection and the end of apiCall each set it back to true.
     */
    public boolean changeFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_changepassword);
        Constants.deleteCache(getApplicationContext());


        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, which is why UserName is checked
        // before it fills the field.
        UserName = intent.getStringExtra("UserName");
        Password = intent.getStringExtra("Password");


        context = this;
        session = new SessionManager(context);

        shared_pref = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        shared_pref_edt = shared_pref.edit();
        shared_pref_edt.commit();


        edt_uname = (EditText) findViewById(R.id.cp_txt_uname);
        edt_oldpassword = (EditText) findViewById(R.id.cp_txt_oldpassword);
        edt_newpassword = (EditText) findViewById(R.id.cp_txt_newpassword);
        edt_confirmpassword = (EditText) findViewById(R.id.cp_txt_confirm_password);
        ChangePassword = (Button) findViewById(R.id.btn_change_password);
        Cancel = (Button) findViewById(R.id.btn_change_cancel);
        Title = (TextView) findViewById(R.id.cp_title);
        pd = new ProgressDialog(this);
        pd.setMessage("Processing..");
        pd.setCancelable(false);

        // With no username passed in, the field stays empty and is explicitly enabled so the user
        // can type one.
        if (Global.IsNotNull(UserName)) {
            edt_uname.setText(UserName);
        } else {
            edt_uname.setEnabled(true);
        }

        ChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Constants.deleteCache(getApplicationContext());
                if (changeFlag) {
                    // Cleared before the runnable is posted, so further taps in the meantime do
                    // nothing.
                    changeFlag = false;
                    getDataHandler = new Handler();
                    getDataRunnable = new Runnable() {
                        public void run() {
                            try {
                                // The runnable is already running, so this removes only further
                                // posts of it still queued on the handler.
                                if (getDataRunnable != null)
                                    getDataHandler.removeCallbacks(getDataRunnable);
                                // pd is shown only after the input validates, so validation errors
                                // never leave the progress dialog open.
                                if (Validation()) {


                                    pd.show();

                                    Constants.deleteCache(getApplicationContext());
                                    if (Global.isInternetOn(context)) {
                                        try {
                                            // the old password as the login sent it: its hash, or the device id when none was typed
                                            if (!Password.equals(edt_oldpassword.getText().toString().trim().equals("") ? Global.GetDeviceId() : Global.computeHash(edt_oldpassword.getText().toString().trim()))) {
                                                pd.dismiss();
                                                changeFlag = true;
                                                Toast.makeText(context, "Old password is wrong", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // This hash is what the server receives and what is
                                            // later saved to preferences.
                                            hash_Password = Global.computeHash(edt_newpassword.getText().toString().trim());

                                            // customerService must exist before api.execute,
                                            // because doInBackground reads it from the activity.
                                            customerService = new CustomerService(context);
                                            apiCall api = new apiCall(getApplicationContext());
                                            api.execute();
                                            Constants.deleteCache(getApplicationContext());


                                        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                                            pd.dismiss();
                                            e.printStackTrace();
                                        }


                                    } else {
                                        pd.dismiss();
                                        changeFlag = true;
                                        Toast.makeText(context, "Check your internet connection..", Toast.LENGTH_LONG).show();
                                    }


                                } else {
                                    changeFlag = true;
                                    Toast.makeText(context, "Fail", Toast.LENGTH_LONG).show();

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    // Posting with a 10 ms delay runs the checks on the main thread after the
                    // click handler returns.
                    getDataHandler.postDelayed(getDataRunnable, 10);


                }


            }
        });
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.deleteCache(getApplicationContext());
                // CLEAR_TOP returns to an existing TabsActivity in the task and closes the
                // activities above it, this screen included.
                Intent intent = new Intent(getApplicationContext(), TabsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });
    }

    /**
     * Returns true only when new and confirm are both filled, match, and hash differently from the
     * old password. For example, old abc with new and confirm xyz gives true; new xyz with confirm
     * xya gives false and a mismatch toast; old, new and confirm all abc gives false and the
     * same-password toast.
     */
    public Boolean Validation() {
        Constants.deleteCache(getApplicationContext());
        boolean textentry = false;
        // Only the first empty field gets an error marker, because the new password is checked
        // before confirm.
        if (!Global.IsNotNull(edt_newpassword.getText().toString().trim())) {
            edt_newpassword.setError("New password is required");
            textentry = false;
        } else if (!Global.IsNotNull(edt_confirmpassword.getText().toString().trim())) {
            edt_confirmpassword.setError("Confirm password is required");
            textentry = false;
        } else {
            textentry = true;
        }
        // Runs only when both fields are non-empty, so an empty field never also triggers the
        // match or same-password checks.
        if (Global.IsNotNull(edt_newpassword.getText().toString().trim()) && Global.IsNotNull(edt_confirmpassword.getText().toString().trim())) {
            if (edt_newpassword.getText().toString().trim().equals(edt_confirmpassword.getText().toString().trim())) {
                try {

                    String hash_Password = Global.computeHash(edt_oldpassword.getText().toString().trim());
                    String hashnew_Password = Global.computeHash(edt_newpassword.getText().toString().trim());


                    // Compares hashes of the trimmed old and new text; equal input always gives
                    // equal hashes.
                    if (hashnew_Password.equals(hash_Password)) {
                        Toast.makeText(getApplicationContext(), "Old password and new password can't be same ", Toast.LENGTH_LONG).show();
                        textentry = false;
                    }

                } catch (NoSuchAlgorithmException e) {
                    // If hashing fails, textentry keeps its earlier true value, so the
                    // same-password check is skipped and only a toast shows the error.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Msg1 : " + e.getMessage(), Toast.LENGTH_LONG).show();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Msg : " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                textentry = false;
                Toast.makeText(getApplicationContext(), "Newpassword and confirmpassword are not match", Toast.LENGTH_LONG).show();
            }
        }
        return textentry;
    }

    /**
     * Sends the change request off the main thread. Its outcome travels in the
     * changePasswordStatus field, not in the returned string.
     */
    public class apiCall extends AsyncTask<String, Void, String > {
        Context context;
        String result;
        ChangePasswordStatus changePasswordStatus;
        public apiCall(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String  doInBackground(String... params) {
            try {
                // Any exception is printed and leaves changePasswordStatus null, which
                // onPostExecute reports with a try-again toast.
                changePasswordStatus = customerService.callChangePassword(UserName,hash_Password);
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
            pd.dismiss();
            // Re-enables the change button whatever the outcome.
            changeFlag = true;

            if (Global.IsNotNull(changePasswordStatus)) {
                if (changePasswordStatus.isStatus()) {
                    Constants.deleteCache(getApplicationContext());
                    pd.dismiss();
                    Toast.makeText(context, "Password changed successfully", Toast.LENGTH_LONG).show();
                    // The username is upper-cased before it is stored and used to log in, so abc
                    // is saved as ABC.
                    UserName = UserName.toUpperCase();
                    shared_pref_edt.putString("username",UserName);
                    shared_pref_edt.putString("current_userid",UserName);
                    shared_pref_edt.putString("password",hash_Password);
                    // commit writes synchronously, so the reads from shared_pref below return the
                    // values just put.
                    shared_pref_edt.commit();
                    // Logs in again with the new hash and passes whether the device is online.
                    new UserService(context).Login(UserName, hash_Password, Global.isInternetOn(context));
                    Log.d("ChangePassword", "UserName Uppercase--" + UserName);
                    Log.d("ChangePassword", "UserName--" + shared_pref.getString("username",""));
                    session.createLoginSession(shared_pref.getString("username",""),shared_pref.getString("password",""));

                    Constants.deleteCache(getApplicationContext());

                    // Fresh empty lists replace the cached retailer lists before a distributor
                    // refresh task starts with the application context.
                    Constants.retailersList = new ArrayList<>();
                    Constants.retailersListOriginal = new ArrayList<>();
                    Constants.getDistributorsList getd=new Constants.getDistributorsList();
                    getd.execute(new Context[]{getApplicationContext()});
                    Intent intent = new Intent(context, DashbordActivity.class);
                    startActivity(intent);
                    // finish removes this screen, so going back from the dashboard does not return
                    // to the form.
                    finish();


                } else {
                    Constants.deleteCache(getApplicationContext());
                    pd.dismiss();
                    // On a rejected change the server's message is shown and the user stays on the
                    // form to try again.
                    Toast.makeText(context, changePasswordStatus.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                pd.dismiss();
                Toast.makeText(context, "Unable to change password, please try again", Toast.LENGTH_LONG).show();
            }


        }

    }


}
