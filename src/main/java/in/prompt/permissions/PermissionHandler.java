package in.prompt.permissions;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;

/** Told by Permissions.check whether all the asked permissions are granted. */
public abstract class PermissionHandler {

    public abstract void onGranted();

    /** Called with the permissions still denied; by default it says so in a toast. */
    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
        Toast.makeText(context, "Permissions denied: " + deniedPermissions, Toast.LENGTH_SHORT).show();
    }
}
