package in.alvonia;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import in.alvonia.backend.Backend;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the app's tests: the stand-in backend on 127.0.0.1, the server setting
 * saved as SettingsAlert saves it, the permissions the app asks for granted, and the main looper
 * run while the app's background work finishes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET};

    protected Application app;
    protected Backend backend;
    /** Exceptions that reached the default handler on any thread; a test fails on any. */
    protected final List<Throwable> uncaught = new ArrayList<>();

    @Before
    public void startHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // ORMLite keeps its database helper in a static field; each test starts with its own database.
        OpenHelperManager.setHelper(null);
        shadowOf(app).grantPermissions(PERMISSIONS);
        backend = Backend.start(0);
        SettingsAlert settings = Robolectric.buildActivity(SettingsAlert.class).setup().get();
        ((EditText) settings.findViewById(R.id.txtUrl)).setText("http://127.0.0.1:" + backend.port());
        settings.findViewById(R.id.btnOk).performClick();
        // On a device Retrofit delivers callbacks on the main looper; it picks that platform by the VM's name.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, getClass().getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
    }

    @After
    public void stopHost() {
        backend.stop();
        if (!uncaught.isEmpty()) {
            throw new AssertionError("uncaught on a background thread", uncaught.get(0));
        }
    }

    /** Runs the main looper until the condition holds, letting background threads and delays go on; fails after 20 s. */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper, with its clock, for the given time (the app's postDelayed steps). */
    protected void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next activity the app started, built and shown as the platform would. */
    protected <A extends Activity> A next(Class<A> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue("expected " + expected.getSimpleName() + " but got " + intent,
                intent != null && expected.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The app's start: the launcher, its permission check and routing; returns the activity it routes to. */
    protected Activity launch() {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        idle(1500);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue("the splash screen routes on", intent != null);
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in through the log-in screen as a user would; returns the dashboard it opens. */
    protected DashbordActivity logIn(String user, String password) {
        Activity tabs = launch();
        tabs.findViewById(R.id.btn_sign_in_tab).performClick();
        idle(0);
        ((EditText) tabs.findViewById(R.id.txt_uname)).setText(user);
        ((EditText) tabs.findViewById(R.id.txt_password)).setText(password);
        tabs.findViewById(R.id.continue_login_in).performClick();
        waitFor("the dashboard", () -> {
            Intent intent = shadowOf(app).peekNextStartedActivity();
            return intent != null && intent.getComponent().getClassName().equals(DashbordActivity.class.getName());
        });
        return next(DashbordActivity.class);
    }

    /** The text of the latest toast, also of one shown in the app's own toast layout (Global.DisplayToast). */
    /** Picks the date some days back in the date picker the app shows. */
    protected void pickDate(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -daysAgo);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    protected String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        View custom = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.texttoast);
        return custom != null ? ((TextView) custom).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** A wifi-only tablet: no mobile network at all, the wifi connected. */
    protected void wifiOnly() {
        ConnectivityManager networks = app.getSystemService(ConnectivityManager.class);
        shadowOf(networks).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(networks).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
    }
}
