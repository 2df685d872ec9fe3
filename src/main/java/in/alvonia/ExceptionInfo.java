/*
 * Shows a crash message passed in the launching intent and offers three actions: close the screen,
 * send the message by email, or restart the app at SplashScreen. onCreate reads the ErrorMessage
 * and shallStartSplash extras and wires the buttons. When shallStartSplash is true, it also gives
 * the Exit and Report buttons new layout weights. onStart titles the action bar with the app's
 * name.
 */
package in.alvonia;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.alvonia.utils.Global;

import java.util.Date;

public class ExceptionInfo extends Activity {
    TextView Error;
    TextView Exit;
    TextView Report;
    TextView Continue;
    String ErrorMessage;
    Boolean shallStartSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exception_info);
        Error = (TextView) findViewById(R.id.txt_error);
        if (Global.IsNotNull(getIntent().getExtras()) && Global.IsNotNull(getIntent().getExtras().getString("ErrorMessage"))) {
            ErrorMessage = getIntent().getExtras().getString("ErrorMessage");
            if (Global.IsNotNull(ErrorMessage))
                Error.setText(ErrorMessage);
        }

        // getBoolean returns false for a missing key and its boxed result is never null, so
        // whenever extras exist shallStartSplash ends up true or false; it stays null only without
        // extras, which the check further down allows for.
        if (Global.IsNotNull(getIntent().getExtras()) && Global.IsNotNull(getIntent().getExtras().getBoolean("shallStartSplash"))) {
            shallStartSplash = getIntent().getExtras().getBoolean("shallStartSplash");
        }

        Exit = (TextView) findViewById(R.id.txt_Exit);
        Report = (TextView) findViewById(R.id.txt_report);
        Continue = (TextView) findViewById(R.id.txt_continue);

        Exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The app name is looked up by resource name, and the time recorded is when the
                // report is sent, not when the crash happened.
                String buildTime = "";
                String appName = "";
                Resources appR = ExceptionInfo.this.getResources();
                CharSequence txt = appR.getText(appR.getIdentifier("app_name", "string", ExceptionInfo.this.getPackageName()));
                if (txt != null) {
                    appName = txt.toString();
                }

                buildTime = (new Date()).toString();


                String error = ErrorMessage;

                String subject = "App crash! (" + appName + ")";
                String body = "";

                body += "\n" + '\n' + ErrorMessage + '\n' + '\n';

                // The message/rfc822 type asks for apps that handle email messages; the recipient
                // is Global.EmailAddress and the body is the collection time followed by the error
                // text.
                Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                sendIntent.setType("message/rfc822");
                sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{Global.EmailAddress});
                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Report collected on: " + buildTime + "\n" + "\n" + error + "\n");
                sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                sendIntent.setType("message/rfc822");
                try {
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException ex) {
                    // With no app able to send the email, the screen stays open instead of
                    // finishing.
                    return;
                }
                finish();
            }
        });

        Continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // CLEAR_TOP with NEW_TASK starts SplashScreen again, clearing any activities
                    // above it if it is already in the stack, and this screen then finishes.
                    Intent startNewActivityOpen = new Intent(ExceptionInfo.this, SplashScreen.class);
                    startNewActivityOpen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startNewActivityOpen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startNewActivityOpen);
                    finish();

                } catch (Exception ex) {
                    ex.toString();
                }
            }
        });

        if (Global.IsNotNull(shallStartSplash) && shallStartSplash) {
            // One params object with weight 1.5 and full width and height is shared by Report and
            // Exit.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1.5f;
            Report.setLayoutParams(params);
            Exit.setLayoutParams(params);
        }
    }

    @Override
    protected void onStart() {
        // The action bar exists only from API level 11, so older devices keep the default title;
        // the plain title set first is replaced by one with the app name when the lookup returns
        // text.
        if (Integer.valueOf(Build.VERSION.SDK_INT) >= 11) {
            final ActionBar actionBar = getActionBar();
            actionBar.setTitle("  " + "App Crashed");
            Resources res = getResources();
            CharSequence txt = res.getText(res.getIdentifier("app_name", "string", getPackageName()));
            if (Global.IsNotNull(txt)) {
                actionBar.setTitle("  " + "App Crashed" + " (" + txt.toString() + ")");
            } else {
                actionBar.setTitle("  " + "App Crashed");
            }
            actionBar.setIcon(R.drawable.ico_route);
        }
        super.onStart();
    }
}
