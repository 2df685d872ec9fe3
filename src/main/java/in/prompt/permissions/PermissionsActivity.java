/*
 * Runs one permission request for Permissions.check and reports the outcome through the static
 * Permissions.handler. That handler is cleared before it is called, so each request is answered at
 * most once. onCreate reads the missing permissions from the intent and either asks the system at
 * once or shows the rationale first. onRequestPermissionsResult then checks every permission again
 * and either grants, denies or offers the settings; every ending finishes the activity before
 * calling the handler.
 */
package in.prompt.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Invisible activity that asks for the permissions Permissions.check found missing. The
 * rationale is shown first when the system says the user should see it; permissions denied for
 * good lead to a dialog that offers the app's settings. The handler hears the outcome.
 */
public class PermissionsActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * The extra key shared with Permissions.check, which puts the ArrayList of missing permissions
     * under it.
     */
    static final String EXTRA_PERMISSIONS = "permissions";
    /**
     * onRequestPermissionsResult reads neither this code nor the result arrays; it checks the
     * permissions itself.
     */
    private static final int REQUEST_CODE = 1;
    private ArrayList<String> permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is read before the early return, so a recreated activity still has it when the
        // result arrives.
        permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
        // A saved state means the activity was recreated, so neither the dialog nor the request is
        // started a second time.
        if (savedInstanceState != null) return;
        boolean showRationale = false;
        for (String permission : permissions) {
            // One permission that wants a rationale is enough to show the dialog for all of them.
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        // The dialog needs both a rationale text and Permissions.options, which must not be null
        // whenever the dialog shows.
        if (Permissions.rationale != null && showRationale) {
            new AlertDialog.Builder(this)
                    .setTitle(Permissions.options.rationaleDialogTitle)
                    .setMessage(Permissions.rationale)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel denies every listed permission without asking the system.
                            deny(permissions);
                        }
                    })
                    .show();
        } else {
            requestPermissions();
        }
    }

    private void requestPermissions() {
        // The system answers asynchronously, in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
        final ArrayList<String> denied = new ArrayList<String>();
        boolean deniedForGood = false;
        // Each permission is checked again rather than trusting grantResults, which can be empty
        // when the request is interrupted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
                // After a request, a denied permission that wants no rationale means the user
                // asked not to be asked again. One such permission is enough to route all the
                // denials through the settings dialog.
                deniedForGood |= !ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            }
        }
        if (denied.isEmpty()) {
            // The activity finishes first. The handler is cleared before it runs, so a handler
            // that calls Permissions.check again keeps the new handler it installs.
            finish();
            PermissionHandler handler = Permissions.handler;
            Permissions.handler = null;
            if (handler != null) handler.onGranted();
        } else if (deniedForGood) {
            new AlertDialog.Builder(this)
                    .setTitle(Permissions.options.settingsDialogTitle)
                    .setMessage("Some permissions are denied. They can be granted in the app's settings.")
                    .setCancelable(false)
                    .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The handler hears of the denial at once, while the settings screen
                            // opens, and not after the user comes back.
                            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getPackageName(), null)));
                            deny(denied);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deny(denied);
                        }
                    })
                    .show();
        } else {
            deny(denied);
        }
    }

    /**
     * onDenied gets the application context because this activity is finishing, and the default
     * onDenied shows a toast with it.
     */
    private void deny(ArrayList<String> denied) {
        finish();
        PermissionHandler handler = Permissions.handler;
        Permissions.handler = null;
        if (handler != null) handler.onDenied(getApplicationContext(), denied);
    }
}
