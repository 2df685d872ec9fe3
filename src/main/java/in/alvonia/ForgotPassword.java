/*
 * Lets a user ask for a password reset by username or by mobile number. Submit picks the lookup
 * mode, "U" for username or "M" for mobile, and starts Constants.forgotPassword with the value and
 * the mode. It then polls the static forgotRes on a main-thread Handler, first after 100 ms and
 * then every second, until it reads "success" and opens TabsActivity with FLAG_ACTIVITY_CLEAR_TOP.
 * Cancel goes to TabsActivity the same way. onDestroy drops any queued poll, so it cannot start an
 * activity after the screen is gone.
 */
package in.alvonia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import in.Constants;
import in.alvonia.utils.Global;

import java.util.regex.Pattern;

public class ForgotPassword extends Activity {

    Button submit, cancel;
    EditText username, mobile, email;
    Context context;
    /**
     * Set to "success" by the reply of a request; cleared before each request so that the poll
     * waits for that request's reply.
     */
    public static String forgotRes;
    /**
     * The poll task and the Handler that runs it are both replaced on each submit that sends a
     * request, and onDestroy reads them again to cancel the poll.
     */
    public Runnable getDataRunnable;
    public Handler getDataHandler;

    public ForgotPassword() {
    }

    public final static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target)
                && Patterns.EMAIL_ADDRESS.matcher(target)
                .matches();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        context = getApplicationContext();
        username = (EditText) findViewById(R.id.edt_forgot_username);
        mobile = (EditText) findViewById(R.id.edt_forgot_mobile);
        submit = (Button) findViewById(R.id.btn_forgot_submit);
        cancel = (Button) findViewById(R.id.btn_forgot_cancel);
        String userId = getIntent().getStringExtra("userid");
        if (Global.IsNotNull(userId)) {
            username.setText(userId);
        }

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String by = null;
                String value = null;
                // There are four cases on the trimmed fields: both empty shows a toast and sends
                // nothing; both filled sends the username and ignores the mobile; a lone mobile is
                // checked for ten digits first; a lone username is sent as is.
                if (username.getText().toString().trim().isEmpty()
                        && mobile.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter username or mobile number!", Toast.LENGTH_LONG).show();
                    Log.d("Forgot Password", "Please enter username or mobile number!");

                } else if (!username.getText().toString().trim().isEmpty()
                        && !mobile.getText().toString().trim().isEmpty()) {

                    by = "U";
                    value = username.getText().toString().trim();
                    Log.d("Forgot Password", "username and mobile number!");
                } else if (username.getText().toString().trim().isEmpty()
                        && !mobile.getText().toString().trim().isEmpty()) {

                    Log.d("Forgot Password", "username null and mobile number!");
                    if (isValidMobile(mobile.getText().toString().trim())) {
                        by = "M";
                        value = mobile.getText().toString().trim();
                    } else {
                        // An invalid mobile leaves by and value null, so the request below is
                        // skipped and only the field error shows.
                        value = null;
                        by = null;
                        mobile.setError("Mobile number is must be 10 digit");
                    }
                } else if (mobile.getText().toString().trim().isEmpty()
                        && !username.getText().toString().trim().isEmpty()) {
                    Log.d("Forgot Password", "username and mobile number null");
                    by = "U";
                    value = username.getText().toString().trim();
                }
                // Both are set only in the three filled-field branches, and for a mobile only when
                // it passed isValidMobile.
                if (by != null && value != null) {

                    forgotRes = null;
                    // The arguments go as (value, mode), for example ("0123456789", "M") when only
                    // a valid mobile was typed.
                    new Constants.forgotPassword(getApplicationContext()).execute(
                            value, by);
                    // The Handler is created inside the click handler on the main thread, so each
                    // run of the poll happens on the main looper and may touch views and start
                    // activities.
                    getDataHandler = new Handler();
                    getDataRunnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A null forgotRes means no reply has arrived yet; both null and
                                // any value other than "success" schedule another check one second
                                // later.
                                if (forgotRes != null) {
                                    if (forgotRes.equals("success")) {
                                        // Removing callbacks here drops any queued copy of this
                                        // poll; the success branch does not post itself again, so
                                        // polling ends.
                                        if (getDataRunnable != null) {
                                            getDataHandler
                                                    .removeCallbacks(getDataRunnable);
                                        }
                                        Intent Login = new Intent(ForgotPassword.this,
                                                TabsActivity.class);
                                        Login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(Login);
                                    } else {
                                        getDataHandler.postDelayed(
                                                getDataRunnable, 1000);

                                    }
                                } else {
                                    getDataHandler.postDelayed(getDataRunnable,
                                            1000);
                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                    };
                    // The first check runs 100 ms after the request starts; each later check waits
                    // 1000 ms.
                    getDataHandler.postDelayed(getDataRunnable, 100);

                }

            }
        });
        // With FLAG_ACTIVITY_CLEAR_TOP, a TabsActivity already in the task is brought forward and
        // the activities above it, including this one, are finished.
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent dashBoard = new Intent(getApplicationContext(),
                        TabsActivity.class);
                dashBoard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(dashBoard);
            }
        });
    }

    /**
     * This is a String overload, separate from Activity's own setResult(int) methods; it navigates
     * only on "success", and a null argument throws from equals.
     */
    public void setResult(String s) {
        if (s.equals("success")) {
            Intent Login = new Intent(this, TabsActivity.class);
            Login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(Login);
        }
    }

    public boolean Validation() {
        boolean res = true;
        if (username.getText().toString().trim() == null) {
            username.setError("UserName is required");
        } else if (email.getText().toString().trim() == null
                && mobile.getText().toString().trim() == null
                && username.getText().toString().trim() == null) {
            Toast.makeText(getApplicationContext(),
                    "Please fill email or password", Toast.LENGTH_LONG).show();
            res = false;
        } else {
            if (Global.IsNotNull(email.getText().toString().trim()))
                if (!isValidEmail(email.getText().toString().trim())) {
                    email.setError("Email address is not valid");
                    res = false;
                }
            if (Global.IsNotNull(mobile.getText().toString().trim()))
                if (!isValidMobile(mobile.getText().toString().trim())) {
                    mobile.setError("Mobile number is must be 10 digit");
                    res = false;
                }
        }
        return res;
    }

    /**
     * The pattern is compiled on each call and must match the whole string as exactly ten digits:
     * "0123456789" passes, while "+910123456789" or "01234 56789" fails.
     */
    public boolean isValidMobile(String phone) {

        Pattern pattern = Pattern.compile("\\d{10}");
        return pattern.matcher(phone).matches();
    }

    @Override
    protected void onDestroy() {
        // Stops the poll when the screen is destroyed, so a late "success" cannot start
        // TabsActivity from a finished activity.
        if (getDataHandler != null && getDataRunnable != null) {
            getDataHandler.removeCallbacks(getDataRunnable);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.forgot_password, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is reported as handled but does nothing; any other item goes to the
        // default handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
