/*
 * Drives the app's account flows end to end under Robolectric. Each test clicks and types into
 * real activities and dialogs, then checks field errors, toasts, the queue of started activities,
 * the "settings" preferences, the local database read through ServiceBase and the user records of
 * the backend the app talks to. The helpers find views by id, pick server-backed autocomplete
 * suggestions, read Backend's private user records by reflection and open drawer rows. Many steps
 * end in background work, so tests wait on a condition or call idle with a delay before asserting.
 * Static fields such as Constants.retailersList and the OTP fields are read straight from the
 * app's classes.
 */
package in.alvonia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.security.Permission;
import java.util.List;

import javax.imageio.ImageIO;

import in.Constants;
import in.alvonia.backend.Backend;
import in.alvonia.core.ServiceBase;
import in.alvonia.core.SessionManager;
import in.alvonia.data.Log;
import in.alvonia.data.User;
import in.alvonia.utils.Global;
import in.alvonia.utils.UnCatchExceptionHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, log in, sign up, passwords, find me, terms and about, the server setting, the crash screen and log out. */
public class AccountTest extends AppTest {

    /**
     * Mode 0 is MODE_PRIVATE. The tests read username, current_username, password, IsLoggedIn and
     * Setting_Url from this file.
     */
    SharedPreferences prefs() {
        return app.getSharedPreferences("settings", 0);
    }

    /** The log-in screen, reached from the start by the sign-in tab. */
    Activity signInScreen() {
        Activity tabs = launch();
        tabs.findViewById(R.id.btn_sign_in_tab).performClick();
        idle(0);
        return tabs;
    }

    /**
     * Throws ClassCastException if the view is not an EditText, and NullPointerException if no
     * view has that id.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Searches only below root, so the same helper reads rows of a list or views in a dialog's
     * window.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The decor view covers the whole window, so views outside the content layout are found too.
     */
    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Returns null when no error is set, and otherwise the error text, such as "Username is
     * required." after an empty log-in.
     */
    static String error(Activity screen, int id) {
        CharSequence error = ((TextView) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** Types into a server-backed autocomplete field and picks the first suggestion. */
    void pick(AutoCompleteTextView field, String typed) {
        field.requestFocus();
        field.setText(typed);
        ListAdapter suggestions = field.getAdapter();
        // Suggestions arrive in the background, so the test waits until the adapter holds at least
        // one row before reading row 0.
        waitFor("suggestions for " + typed, () -> suggestions.getCount() > 0);
        View row = suggestions.getView(0, null, null);
        // The field is set to the filter's string form of item 0 before the listener runs, which
        // matches the text that choosing that suggestion would put there.
        field.setText(((Filterable) suggestions).getFilter().convertResultToString(suggestions.getItem(0)));
        // The item-click listener is called directly with a null parent, position 0 and id 0. The
        // app's listener must therefore work from the row and position alone, and a field with no
        // listener throws NullPointerException.
        field.getOnItemClickListener().onItemClick(null, row, 0, 0);
    }

    /** A user as the stand-in server holds it. */
    JsonObject serverUser(String name) throws Exception {
        // user is private, so it is reached by reflection and invoked on the running backend with
        // the user name.
        Method user = Backend.class.getDeclaredMethod("user", String.class);
        user.setAccessible(true);
        return (JsonObject) user.invoke(backend, name);
    }

    Dialog latestDialog() {
        // idle comes first, so a dialog opened by work queued after the click is already the
        // latest one.
        idle(0);
        return ShadowDialog.getLatestDialog();
    }

    void drawer(DashbordActivity home, String title) {
        RecyclerView menu = home.findViewById(R.id.recycler_view);
        // RecyclerView creates row views only during layout, so the menu is measured and laid out
        // at exactly 800 by 3000 pixels first. Rows below that height are never searched.
        menu.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 800, 3000);
        // Rows match on the start of their text, so a title followed by more text still matches,
        // and the first match is clicked.
        for (int i = 0; i < menu.getChildCount(); i++)
            if (text(menu.getChildAt(i), R.id.txt_menu).startsWith(title)) {
                menu.getChildAt(i).performClick();
                idle(0);
                return;
            }
        throw new AssertionError("no menu row " + title);
    }

    @Test
    public void startOffersTheBackupAndRoutes() throws Exception {
        // Choosing Backup must start an activity, the mail carrying the backup, before the app's
        // data is wiped.
        drawer(logIn("RET002", "pass456"), "Backup");
        waitFor("the backup's mail", () -> shadowOf(app).getNextStartedActivity() != null);
        // a reinstall: the app's data goes, the backup on the storage stays
        app.deleteDatabase("PromptDb.db");
        // Dropping ORMLite's cached helper makes the next database access open a fresh helper
        // instead of reusing one bound to the deleted file.
        OpenHelperManager.setHelper(null);
        // commit writes the empty preferences synchronously, so the splash screen starts with no
        // settings.
        prefs().edit().clear().commit();

        // Cancel runs first and Restore second, each on a new splash screen; the backup left on
        // storage is offered both times.
        for (String choice : new String[]{"Cancel", "Restore"}) {
            Robolectric.buildActivity(SplashScreen.class).setup();
            idle(1500);
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(offer).getMessage().toString().startsWith("Backup of date"));
            // Restore is the positive button and Cancel the negative one.
            offer.getButton(choice.equals("Restore") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            idle(0);
            // After Cancel the app goes straight to the tabs screen. getNextStartedActivity also
            // takes that intent off the queue, so the later next call sees only the one started
            // after Restore.
            if (choice.equals("Cancel"))
                assertEquals(TabsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals("Import Successful!", lastToast());
        TabsActivity tabs = next(TabsActivity.class);
        // The tabs screen shows RET002 although the preferences were cleared, so the user name
        // came back with the restored data.
        assertEquals("RET002", text(tabs, R.id.txt_uname));
    }

    @Test
    public void logInOpensTheDashboard() throws Exception {
        wifiOnly();
        DashbordActivity home = logIn("RET001", "pass123");
        // username holds the log-in id, and current_username holds the store's display name.
        assertEquals("RET001", prefs().getString("username", ""));
        assertEquals("Sharma Medicals", prefs().getString("current_username", ""));
        // The first User row in the local database is the user who just logged in.
        assertEquals("RET001", new ServiceBase<User>(app).GetAll(User.class).get(0).getUsername());
        // The stockist list fills in after log-in, so the test waits until it holds RET001's two
        // entries.
        waitFor("the stockists", () -> Constants.retailersList != null && Constants.retailersList.size() == 2);
    }

    @Test
    public void logInRefusals() {
        Activity tabs = signInScreen();
        // An empty user name is stopped on the form with a field error, not a toast.
        type(tabs, R.id.txt_uname, "");
        tabs.findViewById(R.id.continue_login_in).performClick();
        idle(0);
        assertEquals("Username is required.", error(tabs, R.id.txt_uname));
        type(tabs, R.id.txt_uname, "RET001");
        // A wrong password for a real user is refused with a toast.
        type(tabs, R.id.txt_password, "pass124");
        tabs.findViewById(R.id.continue_login_in).performClick();
        idle(0);
        assertEquals("Please Enter Correct Username & Password...", lastToast());
        // RET004 is refused with the licence message instead of the wrong-password one.
        type(tabs, R.id.txt_uname, "RET004");
        type(tabs, R.id.txt_password, "pass000");
        tabs.findViewById(R.id.continue_login_in).performClick();
        idle(0);
        assertEquals("Licence Period Invalid!", lastToast());
        // None of the three attempts may start another activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    Activity signUpForm(Activity tabs, String deviceId) {
        // Sets the device id the app reads from Settings.Secure; the tests pass a fresh id or a
        // blocked one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        type(tabs, R.id.txt_signup_autoComplete_storename, "Deshmukh Medicos");
        // The city comes from the server's suggestions for "Nas", and picking it also fills the
        // state checked later.
        pick(tabs.findViewById(R.id.txt_signup_autoComplete_city), "Nas");
        type(tabs, R.id.txt_signup_address, "12 College Road");
        type(tabs, R.id.edt_dlnumber, "MH-NS1-500001");
        type(tabs, R.id.edt_gstinno, "27DESHM1234K1Z3");
        type(tabs, R.id.edt_signup_mobile, "9822000005");
        // The same screen is returned, so a caller can change single fields before submitting.
        return tabs;
    }

    @Test
    public void signUpWithOtpAndPhotoLogsIn() throws Exception {
        wifiOnly();
        Activity tabs = signUpForm(launch(), "device-new-05");
        assertEquals("Maharashtra", text(tabs, R.id.txt_state));
        tabs.findViewById(R.id.btn_signup_image).performClick();
        // The image button starts the camera for a result with an output URI in EXTRA_OUTPUT.
        Intent camera = shadowOf(tabs).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The MediaStore row behind that URI gives the file path where the photo is expected. A 40
        // by 30 JPEG is written there, after its folders are made, because no camera app answers
        // the intent here.
        try (Cursor media = tabs.getContentResolver().query(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), null, null, null, null)) {
            media.moveToFirst();
            File photo = new File(media.getString(media.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
            photo.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        }
        // Delivering RESULT_OK makes the screen count the photo, shown as (1) on the button.
        shadowOf(tabs).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals("Atteched Image (1)", text(tabs, R.id.btn_signup_image));

        // Continue validates the form and, after a short idle, the OTP dialog is the latest
        // dialog.
        tabs.findViewById(R.id.continue_img_view).performClick();
        idle(100);
        Dialog otp = latestDialog();
        assertEquals("OTP Confirmation", text(otp.getWindow().getDecorView(), R.id.popup_title_update));
        EditText code = otp.findViewById(R.id.pop_adp_edt_number);
        // A code other than the generated one is refused with a toast, and the same dialog takes
        // the next try.
        code.setText("0000");
        otp.findViewById(R.id.popup_tv_done).performClick();
        idle(0);
        assertEquals("Please Enter Correct OTP", lastToast());
        // SignUp_Activity.getOtp is the static field holding the code generated for this sign-up.
        code.setText(SignUp_Activity.getOtp);
        otp.findViewById(R.id.popup_tv_done).performClick();
        // Registration and log-in finish in the background, so the test waits until the dashboard
        // has been started.
        waitFor("the dashboard", () -> shadowOf(app).peekNextStartedActivity() != null);
        next(DashbordActivity.class);
        String user = prefs().getString("username", "");
        // The backend stored the store name and one image under the user name now saved in the
        // preferences.
        assertEquals("Deshmukh Medicos", serverUser(user).get("Name").getAsString());
        assertEquals(1, serverUser(user).get("Images").getAsInt());
    }

    @Test
    public void signUpChecksTheFormAndRefusesABlockedDevice() {
        Activity tabs = signInScreen();
        tabs.findViewById(R.id.btn_signup).performClick();
        idle(0);
        signUpForm(tabs, "blocked-device-01");
        // An 11-character GSTIN and a 9-digit mobile both fail, and a single submit reports both
        // field errors.
        type(tabs, R.id.edt_gstinno, "27DESHM1234");
        type(tabs, R.id.edt_signup_mobile, "982200000");
        tabs.findViewById(R.id.continue_img_view).performClick();
        idle(100);
        assertEquals("Not a valid GSTIN!", error(tabs, R.id.edt_gstinno));
        assertEquals("Mobile number is must be 10 digit", error(tabs, R.id.edt_signup_mobile));
        // An empty GSTIN with a PAN passes the form, so the next refusal comes from the server for
        // the blocked device id.
        type(tabs, R.id.edt_gstinno, "");
        type(tabs, R.id.edt_pan, "DESHM1234K");
        type(tabs, R.id.edt_signup_mobile, "9822000005");
        tabs.findViewById(R.id.continue_img_view).performClick();
        idle(100);
        // showedToast looks through every toast shown, not only the last one.
        assertTrue(ShadowToast.showedToast("Maximum limit reached for Registration"));
    }

    @Test
    public void forcedPasswordChangeIsUsedNextTime() throws Exception {
        // After a first log-in and log-out, the started-activity queue is cleared so the next
        // lookups see only new intents.
        logIn("RET001", "pass123");
        new SessionManager(app).logoutUser();
        shadowOf(app).clearNextStartedActivities();
        Activity tabs = signInScreen();
        type(tabs, R.id.txt_uname, "RET003");
        // RET003's temporary password leads to ChangePassword instead of the dashboard.
        type(tabs, R.id.txt_password, "temp789");
        tabs.findViewById(R.id.continue_login_in).performClick();
        idle(0);
        ChangePassword change = next(ChangePassword.class);
        assertEquals("RET003", text(change, R.id.cp_txt_uname));
        type(change, R.id.cp_txt_oldpassword, "temp789");
        type(change, R.id.cp_txt_newpassword, "fresh123");
        // A mismatch between the new and confirm fields is caught on the device, before any
        // request is made.
        type(change, R.id.cp_txt_confirm_password, "fresh124");
        change.findViewById(R.id.btn_change_password).performClick();
        idle(100);
        assertTrue(ShadowToast.showedToast("Newpassword and confirmpassword are not match"));
        type(change, R.id.cp_txt_confirm_password, "fresh123");
        // With the network down, the change stops at the connectivity check.
        DashboardTest.offline(app);
        change.findViewById(R.id.btn_change_password).performClick();
        idle(100);
        assertEquals("Check your internet connection..", lastToast());
        // Wi-Fi is marked connected again through the shadow ConnectivityManager.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        type(change, R.id.cp_txt_oldpassword, "temp788");
        change.findViewById(R.id.btn_change_password).performClick();
        idle(1000);
        assertEquals("Old password is wrong", lastToast());
        // The wrong old password left the server's hash at that of temp789.
        assertEquals(Global.computeHash("temp789"), serverUser("RET003").get("Password").getAsString());
        type(change, R.id.cp_txt_oldpassword, "temp789");
        // Removing RET003 from the backend's Users array makes the server answer with the
        // not-found message. The same object is added back before the next try.
        JsonObject kale = serverUser("RET003");
        backend.data.getAsJsonArray("Users").remove(kale);
        change.findViewById(R.id.btn_change_password).performClick();
        waitFor("the refusal", () -> "User is not Found".equals(lastToast()));
        backend.data.getAsJsonArray("Users").add(kale);
        // With the user back, the change succeeds. The result is the dashboard with the store
        // name, a local User row and the new hash on the server.
        change.findViewById(R.id.btn_change_password).performClick();
        waitFor("the dashboard", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("Kale Pharmacy", text(next(DashbordActivity.class), R.id.txtName));
        assertEquals("RET003", new ServiceBase<User>(app).GetAll(User.class).get(0).getUsername());
        assertEquals("Password changed successfully", lastToast());
        assertEquals(Global.computeHash("fresh123"), serverUser("RET003").get("Password").getAsString());

        new SessionManager(app).logoutUser();
        shadowOf(app).clearNextStartedActivities();
        // After logging out, the old temporary password is refused and the new one logs in.
        tabs = signInScreen();
        type(tabs, R.id.txt_uname, "RET003");
        type(tabs, R.id.txt_password, "temp789");
        tabs.findViewById(R.id.continue_login_in).performClick();
        idle(0);
        assertEquals("Please Enter Correct Username & Password...", lastToast());
        shadowOf(app).clearNextStartedActivities();
        logIn("RET003", "fresh123");
    }

    ForgotPassword forgotScreen() {
        // The link on the sign-in tab opens ForgotPassword, which is taken from the
        // started-activity queue.
        signInScreen().findViewById(R.id.tv_forgotpassword).performClick();
        return next(ForgotPassword.class);
    }

    @Test
    public void forgotPasswordShowsTheServersAnswer() {
        ForgotPassword forgot = forgotScreen();
        // Submitting with both fields empty gives a toast; five digits then fail the ten-digit
        // rule as a field error.
        forgot.findViewById(R.id.btn_forgot_submit).performClick();
        assertEquals("Please enter username or mobile number!", lastToast());
        type(forgot, R.id.edt_forgot_mobile, "98765");
        forgot.findViewById(R.id.btn_forgot_submit).performClick();
        assertEquals("Mobile number is must be 10 digit", error(forgot, R.id.edt_forgot_mobile));
        // A known mobile gets the server's message naming its last four digits, and the app goes
        // back to the tabs screen.
        type(forgot, R.id.edt_forgot_mobile, "9876500002");
        forgot.findViewById(R.id.btn_forgot_submit).performClick();
        waitFor("the reply", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("Password reset details are sent to the mobile number ending in 0002", lastToast());
        next(TabsActivity.class);

        forgot = forgotScreen();
        // An unknown user name gets the not-found message, and even after a further idle no screen
        // has been started.
        type(forgot, R.id.edt_forgot_username, "RET009");
        forgot.findViewById(R.id.btn_forgot_submit).performClick();
        waitFor("the reply", () -> "User is not Found".equals(lastToast()));
        idle(1500);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    FindMe findMeScreen() {
        signInScreen().findViewById(R.id.tv_findme).performClick();
        FindMe find = next(FindMe.class);
        // Find Me needs a city, chosen from the server's suggestions for "Pun".
        pick(find.findViewById(R.id.txt_findme_autoComplete_city), "Pun");
        return find;
    }

    @Test
    public void findMeShowsTheDetailsAndUpdatesTheMobile() throws Exception {
        FindMe find = findMeScreen();
        // An e-mail that matches no user gets the message telling the user to contact the admin.
        type(find, R.id.edt_findme_email, "someone@example.com");
        find.findViewById(R.id.btn_findme_findme).performClick();
        waitFor("the answer", () -> lastToast() != null);
        assertEquals("Your detailes not matched please contact admin", lastToast());
        type(find, R.id.edt_findme_email, "");
        // A matching mobile opens the user's details in masked form, so 9876543210 shows as
        // 9XX6XXX2XX.
        type(find, R.id.edt_findme_mobile, "9876543210");
        find.findViewById(R.id.btn_findme_findme).performClick();
        waitFor("the details", () -> shadowOf(app).peekNextStartedActivity() != null);
        UserDetailes details = next(UserDetailes.class);
        assertEquals("RET001", text(details, R.id.txt_udetails_uname));
        assertEquals("Pune", text(details, R.id.txt_udetails_city));
        assertEquals("9XX6XXX2XX", text(details, R.id.txt_udetails_mobile));
        assertEquals("sXXrXXXmXXicals@example.com", text(details, R.id.txt_udetails_email));

        // Tapping the mobile opens Update Number, and Done with a new number then brings up the
        // OTP dialog.
        details.findViewById(R.id.txt_udetails_mobile).performClick();
        Dialog popup = latestDialog();
        ((EditText) popup.findViewById(R.id.pop_adp_edt_number)).setText("9123456789");
        popup.findViewById(R.id.popup_tv_done).performClick();
        idle(2000);
        popup = latestDialog();
        assertEquals("Otp Confirmation", text(popup.getWindow().getDecorView(), R.id.popup_title_update));
        ((EditText) popup.findViewById(R.id.pop_adp_edt_number)).setText("0000");
        // A wrong code is refused with a toast, and the dialog stays open.
        popup.findViewById(R.id.popup_tv_done).performClick();
        assertEquals("Otp not match", lastToast());
        ((EditText) popup.findViewById(R.id.pop_adp_edt_number)).setText(UserDetailes.getOtp);
        // UserDetailes.getOtp holds the code generated for this update; once it is accepted, the
        // backend holds the new mobile.
        popup.findViewById(R.id.popup_tv_done).performClick();
        idle(2000);
        assertEquals("Number updated successfully...", lastToast());
        assertEquals("9123456789", serverUser("RET001").get("Mobile").getAsString());
        // A second tap starts over at Update Number, not at the OTP step.
        details.findViewById(R.id.txt_udetails_mobile).performClick();
        assertEquals("Update Number", text(latestDialog().getWindow().getDecorView(), R.id.popup_title_update));
        // The forgot-password link carries the user name into ForgotPassword's username field.
        details.findViewById(R.id.link_forgotpassword).performClick();
        assertEquals("RET001", text(next(ForgotPassword.class), R.id.edt_forgot_username));
    }

    @Test
    public void reEnterPasswordRestoresTheSession() throws Exception {
        DashbordActivity home = logIn("RET001", "pass123");
        idle(500);
        // The backend's password is changed after log-in, so the hash the app saved no longer
        // matches the server's.
        serverUser("RET001").addProperty("Password", Global.computeHash("pass321"));
        home.findViewById(R.id.layout_order_dashbord).performClick();
        next(FreshOrderMenuActivity.class).findViewById(R.id.layout_search_by_distributor).performClick();
        OrderActivity order = next(OrderActivity.class);
        idle(500);
        // The account icon on the order screen opens the password prompt. The test waits for it
        // because the prompt appears only after background work.
        order.findViewById(R.id.account_icon).performClick();
        waitFor("the password prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ed_pwd) != null);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.ed_pwd)).setText("pass123");
        // The old password is refused with a toast, and the prompt stays open.
        prompt.findViewById(R.id.btn_ok).performClick();
        idle(0);
        assertEquals("Please Enter Valid Password...", lastToast());
        ((EditText) prompt.findViewById(R.id.ed_pwd)).setText("pass321");
        // The new password closes the prompt, its hash replaces the saved one, and the stockists
        // load again.
        prompt.findViewById(R.id.btn_ok).performClick();
        idle(0);
        assertFalse(prompt.isShowing());
        assertEquals(Global.computeHash("pass321"), prefs().getString("password", ""));
        waitFor("the stockists", () -> Constants.retailersList != null && Constants.retailersList.size() == 2);
    }

    @Test
    public void termsContactAndAbout() {
        Activity tabs = signInScreen();
        // The terms link opens a dialog whose WebView loads the terms page.
        tabs.findViewById(R.id.terms_and_condition_text_desc).performClick();
        WebView terms = latestDialog().findViewById(R.id.popup_terms_and_condition_webview);
        assertEquals("http://terms.example/TermsAndCondition.html", shadowOf(terms).getLastLoadedUrl());
        tabs.findViewById(R.id.call_image).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
        tabs.findViewById(R.id.mail_image).performClick();
        // The mail icon starts a chooser, and the mail intent itself travels in its EXTRA_INTENT.
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:helpdesk@support.example?subject=AlvoNia Queries&body=", mail.getData().toString());

        DashbordActivity home = logIn("RET001", "pass123");
        drawer(home, "About");
        // Peek gives the fragment the dashboard shows after the About row is chosen.
        Fragment about = home.Peek();
        assertEquals("AlvoNia", text(about.getView(), R.id.txt_appname));
        assertEquals("v1.0", text(about.getView(), R.id.txt_version));
        // The privacy link on About loads the terms page from another host than the sign-in tab's
        // link.
        about.getView().findViewById(R.id.layout_privacy_policy).performClick();
        terms = latestDialog().findViewById(R.id.popup_terms_and_condition_webview);
        assertEquals("http://terms-host.example/TermsAndCondition.html", shadowOf(terms).getLastLoadedUrl());
        about.getView().findViewById(R.id.about_call_image).performClick();
        assertEquals("tel: 01234567890", shadowOf(app).getNextStartedActivity().getData().toString());
    }

    @Test
    public void serverSettingIsUsed() throws Exception {
        Activity tabs = signInScreen();
        // RoboMenu collects the options menu the tabs screen builds, and its first item is
        // selected as a tap would select it.
        RoboMenu menu = new RoboMenu(tabs);
        tabs.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        tabs.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
        SettingsAlert settings = next(SettingsAlert.class);
        // SettingsAlert shows the URL in use, which is the backend's.
        assertEquals(backend.url(), text(settings, R.id.txtUrl));
        // An empty URL is refused, and Setting_Url keeps the backend's URL.
        type(settings, R.id.txtUrl, "");
        settings.findViewById(R.id.btnOk).performClick();
        assertEquals("URL Is Required", lastToast());
        assertEquals(backend.url(), prefs().getString("Setting_Url", ""));

        // The new backend starts before the first one stops, so the old URL no longer answers. The
        // log-in below succeeds only if the newly saved URL is used.
        Backend first = backend;
        backend = Backend.start(0);
        first.stop();
        settings = Robolectric.buildActivity(SettingsAlert.class).setup().get();
        type(settings, R.id.txtUrl, backend.url());
        settings.findViewById(R.id.btnOk).performClick();
        logIn("RET002", "pass456");
    }

    @Test
    public void crashStoresALogAndOpensTheCrashScreen() throws Exception {
        launch();
        // The manager lets every permission through, so it can be removed again in the finally
        // block. It turns any System.exit into a SecurityException, so the test JVM keeps running.
        SecurityManager noExit = new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit refused");
            }
        };
        System.setSecurityManager(noExit);
        try {
            // The handler is called directly on the current thread with a made-up exception,
            // rather than letting one go uncaught.
            new UnCatchExceptionHandler(app).uncaughtException(Thread.currentThread(), new IllegalStateException("broken order"));
        } finally {
            System.setSecurityManager(null);
        }
        // The newest Log row holds the stack trace, including the exception's class and message.
        List<Log> logs = new ServiceBase<Log>(app).GetAll(Log.class);
        assertTrue(logs.get(logs.size() - 1).getStack().contains("IllegalStateException: broken order"));
        ExceptionInfo crash = next(ExceptionInfo.class);
        assertTrue(text(crash, R.id.txt_error).contains("broken order"));
        // Report starts a mail whose first recipient is Global.EmailAddress, and Continue restarts
        // the app at SplashScreen.
        crash.findViewById(R.id.txt_report).performClick();
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(Global.EmailAddress, report.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        crash.findViewById(R.id.txt_continue).performClick();
        assertEquals(SplashScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutFromTheDrawer() {
        logIn("RET001", "pass123");
        // Once logged in, launch gives the dashboard, which is cast here so its drawer can be
        // used.
        DashbordActivity home = (DashbordActivity) launch();
        drawer(home, "LogOut");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button keeps the session, so IsLoggedIn stays true.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(prefs().getBoolean("IsLoggedIn", false));
        drawer(home, "LogOut");
        // Confirming clears IsLoggedIn and finishes the dashboard.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(prefs().getBoolean("IsLoggedIn", false));
        assertTrue(home.isFinishing());
        shadowOf(app).clearNextStartedActivities();
        // A new launch opens the tabs screen with the last user name already filled in.
        assertEquals("RET001", text(launch(), R.id.txt_uname));
    }
}
