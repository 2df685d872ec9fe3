/*
 * A login screen hosted as a fragment. It fills in the last stored username, wires the help,
 * sign-up and recovery links, and runs the login when the continue image is tapped. On that tap it
 * checks connectivity and input, then picks a credential: the device id if the password is empty,
 * otherwise a hash of the password. The credential goes into the usernam field, which a runnable
 * posted on the same thread then passes to UserService.Login. On success it saves the username and
 * credential to the "settings" preferences, opens a session, starts distributor loading and a
 * background sync, then opens the dashboard and finishes the host activity.
 */
package in.alvonia;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import in.Constants;
import in.alvonia.core.ServerUtils;
import in.alvonia.core.ServiceBase;
import in.alvonia.core.SessionManager;
import in.alvonia.core.UserService;
import in.alvonia.data.LoginStatus;
import in.alvonia.data.User;
import in.alvonia.utils.Global;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fragment that owns the login form; every listener is registered in onCreateView, so the view
 * fields are null until that method has run.
 */
public class LoginActivity extends Fragment {

    Button login, signup, findme, forgotpassword, signUpTab, signInTab, cancel;
    ImageView mailimage, callimage, continueIv;
    EditText uname, password;
    CheckBox isAgree;
    TextView link_terms, layout_findme, layout_forgotpassword;
    /**
     * Backed by the "settings" preferences file, which receives the username and credential after
     * each successful login.
     */
    SharedPreferences shared_pref;
    SharedPreferences.Editor shared_pref_edt;
    SQLiteDatabase mydb;
    User user;
    /**
     * Created fresh on each continue tap that passes the connectivity check, and dismissed by the
     * posted login runnable or by the catch around it.
     */
    public ProgressDialog pd;
    SessionManager session;
    View view;
    Context context;
    ServiceBase<?> baseService;
    AtomicInteger msgId = new AtomicInteger();
    /**
     * Holds the credential sent to Login rather than a username: either the device id or the
     * password hash, written in the click handler and read later by the posted runnable.
     */
    String usernam = "";

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public LoginActivity() {

    }

    /**
     * Assigns context first because nearly every later step, including preferences, the session
     * and the listeners, reads it.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();

        // The cache is cleared here when the view is built and again before each login attempt.
        Constants.deleteCache(getActivity());

        checkPlayServices();
        // Without this flag the framework would not call onCreateOptionsMenu for this fragment,
        // and the Settings item would never appear.
        setHasOptionsMenu(true);
        view = inflater.inflate(R.layout.fragment_login, container, false);
        shared_pref = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        shared_pref_edt = shared_pref.edit();
        shared_pref_edt.commit();

        // Relaxes all StrictMode thread checks on the current thread; the login runnable below is
        // posted to this same thread through a Handler.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        session = new SessionManager(context);

        signup = (Button) view.findViewById(R.id.btn_signup);
        login = (Button) view.findViewById(R.id.btn_login);
        cancel = (Button) view.findViewById(R.id.btn_cancel);
        layout_findme = (TextView) view.findViewById(R.id.tv_findme);
        layout_forgotpassword = (TextView) view.findViewById(R.id.tv_forgotpassword);
        uname = (EditText) view.findViewById(R.id.txt_uname);
        password = (EditText) view.findViewById(R.id.txt_password);
        isAgree = (CheckBox) view.findViewById(R.id.terms_and_condition_checkbox);
        link_terms = (TextView) view.findViewById(R.id.terms_and_condition_text_desc);
        callimage = (ImageView) view.findViewById(R.id.call_image);
        mailimage = (ImageView) view.findViewById(R.id.mail_image);
        signInTab = (Button) view.findViewById(R.id.btn_sign_in_tab);
        signUpTab = (Button) view.findViewById(R.id.btn_sign_up_tab);
        continueIv = (ImageView) view.findViewById(R.id.continue_login_in);

        // The sign-up tab and the signup button both swap the same SignUp_Activity into
        // frame_layout.
        signUpTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().beginTransaction().replace(R.id.frame_layout, new SignUp_Activity()).commit();
            }
        });

        // The terms box starts ticked, so a login is refused only if the user unticks it.
        isAgree.setChecked(true);
        getUserName();
        link_terms.setText(Html.fromHtml("I've read and agree to the <font color='#078DD7'><b><u> Terms of service </u></b></font> and Privacy Policy"));
        link_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initiatePopupWindow();
            }
        });
        layout_findme.setText(Html.fromHtml("<u>Find me..</u>"));
        layout_forgotpassword.setText(Html.fromHtml("<u>Forgot Password..?</u>"));
        // Each TextWatcher clears the error that validateData puts on its field as soon as the
        // user edits that field again.
        uname.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                uname.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                password.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        callimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel: 0000000000"));
                startActivity(intent);
            }
        });

        mailimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String subject = "AlvoNia Queries";
                String and = "&";
                String subject1 = "subject=";
                String body1 = "body=";
                String mailId = "helpdesk@support.example";
                // Builds a mailto URI with the subject set and an empty body; the address is also
                // passed as EXTRA_EMAIL, and a chooser lets the user pick the mail app.
                Uri uriText = Uri.parse("mailto:"
                        + mailId
                        + "?"
                        + subject1
                        + subject
                        + and + body1);
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mailId});
                sendIntent.setData(uriText);
                startActivity(Intent.createChooser(sendIntent, "Sending"));
            }
        });

        // Login flow: offline taps only show a toast; otherwise the keyboard is hidden, the input
        // is validated, the terms box is checked, and then the login is posted.
        continueIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Constants.deleteCache(getActivity());
                if (Global.isInternetOn(context)) {
                    pd = new ProgressDialog(context);
                    pd.setMessage("Processing..");
                    pd.setCancelable(false);
                    // getCurrentFocus can return null when nothing has focus, so the keyboard is
                    // hidden only when both the view and the input manager are present.
                    View view = getActivity().getCurrentFocus();
                    InputMethodManager inputManager = (InputMethodManager) context
                            .getSystemService(context.INPUT_METHOD_SERVICE);
                    if (Global.IsNotNull(inputManager) && Global.IsNotNull(view))
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                                0);
                    // The progress dialog is shown only after both validation and the terms check
                    // pass, so a refused tap leaves no dialog open.
                    if (validateData()) {
                        if (isAgree.isChecked()) {
                            pd.show();
                            final UserService BusinessUsers = new UserService(context);
                            try {
                                usernam = password.getText().toString();
                                String unamestr = uname.getText().toString();
                                // The device id serves as the password when none is entered, so it is not logged
                                String msg = "DeviceId";
                                Log.d("Login", msg);
                                // Chooses the credential. With username "abc" and an empty
                                // password, usernam becomes the device id. With password "pw",
                                // usernam becomes computeHash("pw"), so the typed password itself
                                // is never sent or stored.
                                if (usernam.equals("") && Global.IsNotNull(unamestr)) {
                                    usernam = Global.GetDeviceId();

                                } else if (Global.IsNotNull(unamestr) && Global.IsNotNull(usernam)) {
                                    usernam = BusinessUsers.computeHash(password.getText().toString());

                                }

                                // A zero delay still defers the login to a later message on this
                                // thread's looper, so it runs after this click handler has
                                // returned; the username is read again from the field at that
                                // point.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        LoginStatus loginStatus = BusinessUsers.Login(uname.getText().toString(), usernam, isInternetOn());
                                        if (loginStatus.getIsLogin()) {
                                            if (Global.isInternetOn(context)) {
                                                try {
                                                    if (checkPlayServices())
                                                        shared_pref.getString("RegId", "");
                                                } catch (Exception e) {
                                                    e.toString();
                                                }
                                            }
                                            // Stores the credential actually used (device id or
                                            // hash), and the session is then built from the values
                                            // read back from preferences.
                                            shared_pref_edt.putString("username",
                                                    uname.getText().toString());
                                            shared_pref_edt.putString("password",
                                                    usernam);
                                            shared_pref_edt.commit();
                                            session.createLoginSession(shared_pref.getString("username", ""), shared_pref.getString("password", ""));
                                            // The retailer lists are reset to empty lists before
                                            // the distributor task is started with the host
                                            // activity.
                                            Constants.retailersList = new ArrayList<>();
                                            Constants.retailersListOriginal = new ArrayList<>();
                                            new Constants.getDistributorsList().execute(getActivity());
                                            // SyncAll runs on its own thread so the dashboard can
                                            // open without waiting for it; a failure is only
                                            // logged, and only when it carries a message.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        ServerUtils serverUtils = new ServerUtils(context);
                                                        serverUtils.SyncAll();
                                                    } catch (Exception e) {
                                                        if (Global.IsNotNull(e) && Global.IsNotNull(e.getMessage()))
                                                            Log.e(getClass().getName(), e.getMessage());
                                                    }
                                                }
                                            }).start();
                                            // The fresh-install flag from the login result is
                                            // passed to the dashboard, and the host activity is
                                            // finished so that Back does not return to the login
                                            // screen.
                                            Intent dasbordPage = new Intent(context,
                                                    DashbordActivity.class);
                                            dasbordPage.putExtra("IsFreshInstall", loginStatus.getIsFreshInstall());
                                            startActivity(dasbordPage);
                                            getActivity().finish();
                                            // Clears the static sign-up form values kept on
                                            // SignUp_Activity, so a later sign-up starts empty.
                                            SignUp_Activity.strStorename = null;
                                            SignUp_Activity.strCity = null;
                                            SignUp_Activity.strAddress = null;
                                            SignUp_Activity.strState = null;
                                            SignUp_Activity.strDLNo1 = null;
                                            SignUp_Activity.strDLNo2 = null;
                                            SignUp_Activity.strPANno = null;
                                            SignUp_Activity.strGSTinNo = null;
                                            SignUp_Activity.strEmail = null;
                                            SignUp_Activity.strMobile = null;
                                            SignUp_Activity.strRefNo = null;
                                            SignUp_Activity.strCatagory = null;
                                        } else if (!(loginStatus.getIsExceptionMessage()) && !Constants.toastFlag) {
                                            Global.ShortToast(context, "Please Enter Correct Username & Password...");
                                        }
                                        // Reached on both success and failure, so the dialog
                                        // closes after every completed login call.
                                        pd.dismiss();
                                    }
                                }, 0);
                            } catch (Exception e) {
                                String msg = e.toString();
                                pd.dismiss();
                            }

                        } else {
                            Toast.makeText(context, "Please agree to terms and co  nditions",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Global.ShortToast(context, "Internet not available");
                }
            }

        });
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().beginTransaction().replace(R.id.frame_layout, new SignUp_Activity()).commit();
            }
        });
        // Cancel hides the keyboard with the same null guards and then empties both fields.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = getActivity().getCurrentFocus();
                InputMethodManager inputManager = (InputMethodManager) context
                        .getSystemService(context.INPUT_METHOD_SERVICE);
                // check if no view has focus:
                if (Global.IsNotNull(inputManager) && Global.IsNotNull(view))
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                            0);

                uname.setText("");
                password.setText("");

            }
        });
        // Find-me and forgot-password each open their own activity without passing extras.
        layout_findme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, FindMe.class);
                startActivity(i);
            }
        });
        layout_forgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ForgotPassword.class);
                startActivity(i);
            }
        });
        return view;
    }

    /**
     * Only the username is required. An empty password is accepted because the login flow falls
     * back to the device id. Returns false and marks the field when the username is empty.
     */
    public boolean validateData() {
        boolean validated = true;

        if (uname.getText().toString().equals("")) {
            uname.setError("Username is required.");
            validated = false;

        }
        return validated;
    }

    /**
     * Fills the username from the first User returned by the local store. With no users the field
     * stays empty, and any exception is printed and leaves the field unchanged.
     */
    public void getUserName() {

        try {
            List<User> users = new ServiceBase<User>(context).GetAll(User.class);
            if (users.size() > 0) {
                uname.setText(users.get(0).getUsername());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the terms page in a WebView inside a titleless dialog, and the Done text dismisses it.
     * The width and height are copied into a fresh LayoutParams and applied after show(). Any
     * failure is printed, and no dialog then appears.
     */
    private void initiatePopupWindow() {
        try {
            Dialog popupWindow = new Dialog(context);

            LinearLayout viewGroup = (LinearLayout) ((Activity) context).findViewById(R.id.layout_popup_main);
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = layoutInflater.inflate(R.layout.terms_and_condition_page, viewGroup);
            TextView done;
            WebView web;
            done = (TextView) layout.findViewById(R.id.popup_terms_and_condition_done);
            web = (WebView) layout.findViewById(R.id.popup_terms_and_condition_webview);
            web.loadUrl("http://terms.example/TermsAndCondition.html");
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });


            popupWindow.requestWindowFeature(Window.FEATURE_NO_TITLE);
            popupWindow.setContentView(layout);
            WindowManager.LayoutParams p = new WindowManager.LayoutParams();
            p.copyFrom(popupWindow.getWindow().getAttributes());
            p.width = ViewGroup.LayoutParams.FILL_PARENT;
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            popupWindow.show();
            popupWindow.getWindow().setAttributes(p);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wrapper over Global.isInternetOn, used to pass the current connectivity into
     * UserService.Login.
     */
    public boolean isInternetOn() {
        return Global.isInternetOn(context);
    }

    /**
     * Adds a single item titled "Settings" with no id, which is why the selection handler below
     * matches it by its title.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add("Settings");
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The Settings item opens SettingsAlert with status 0, category "grpmemo" and rpt 0; every
     * other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getTitle().toString().equals("Settings") == true) {
            Intent session = new Intent(context, SettingsAlert.class);
            session.putExtra("status", 0);
            session.putExtra("category", "grpmemo");
            session.putExtra("rpt", 0);
            startActivity(session);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Always returns true, so each check made through it passes.
     */
    private boolean checkPlayServices() {
        return true;
    }

}
