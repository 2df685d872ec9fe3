package in.prompt.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Checks runtime permissions: onGranted is called at once when all are granted, else
 * PermissionsActivity asks the user for the missing ones and tells the handler the outcome.
 */
public class Permissions {
    /** The request in progress, read by PermissionsActivity. */
    static PermissionHandler handler;
    static String rationale;
    static Options options;

    public static void check(Context context, String[] permissions, String rationale, Options options,
                             PermissionHandler handler) {
        ArrayList<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            handler.onGranted();
            return;
        }
        Permissions.handler = handler;
        Permissions.rationale = rationale;
        Permissions.options = options;
        Intent intent = new Intent(context, PermissionsActivity.class)
                .putStringArrayListExtra(PermissionsActivity.EXTRA_PERMISSIONS, missing);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Titles of the dialog that explains the request and of the one that leads to the settings. */
    public static class Options {
        String rationaleDialogTitle = "Permissions Required";
        String settingsDialogTitle = "Permissions Required";

        public Options setRationaleDialogTitle(String rationaleDialogTitle) {
            this.rationaleDialogTitle = rationaleDialogTitle;
            return this;
        }

        public Options setSettingsDialogTitle(String settingsDialogTitle) {
            this.settingsDialogTitle = settingsDialogTitle;
            return this;
        }
    }
}
