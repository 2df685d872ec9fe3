/*
 * Drives the app's background parts end to end against the local backend that AppTest starts: push
 * messages and token refreshes through the Firebase services, the update check with its floating
 * window, the alarms scheduled after log-in or boot, and the connectivity receiver. Most tests log
 * in through the real screens first, then start services directly with Robolectric or fire their
 * alarms. Results are checked in three places: the "settings" shared preferences, the local
 * database read through ServiceBase, and backend.data, the JSON the server holds. The window
 * helpers share the window field: updateWindow creates the window service, and deliver and press
 * feed it the start commands the app queued.
 */
package in.alvonia;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import in.alvonia.core.ServiceBase;
import in.alvonia.data.Message;
import in.alvonia.data.Order;
import in.alvonia.service.UpdateAppNotificationAlarm;
import in.alvonia.service.UpdateAppNotificationService;
import in.alvonia.utils.Global;
import wei.mark.standout.UpdateNotifierWindow;
import wei.mark.standout.ui.Window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackgroundTest extends AppTest {

    /**
     * The app keeps its sync times, update due time and push token in these preferences; mode 0 is
     * MODE_PRIVATE.
     */
    SharedPreferences settings() {
        return app.getSharedPreferences("settings", 0);
    }

    JsonObject user() {
        // Takes the first entry of the backend's Users array; the tests read the token the app
        // sent from its Gcmkey field.
        return backend.data.getAsJsonArray("Users").get(0).getAsJsonObject();
    }

    void waitForTheLogInSync() {
        // The sync started by log-in counts as done once LastUpdatedInvoice is written and
        // Global.SynchronizingMasters is false again, so later steps don't race with it.
        waitFor("the sync of the log-in", () -> settings().contains("LastUpdatedInvoice") && !Global.SynchronizingMasters);
    }

    List<String> scheduledServices() {
        // One entry per pending alarm: the short class name of the service its PendingIntent
        // starts, plus the repeat interval in seconds, so 7200000 ms becomes "every 7200 s";
        // sorting makes the list independent of scheduling order.
        List<String> services = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms())
            services.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName() + " every " + alarm.interval / 1000 + " s");
        Collections.sort(services);
        return services;
    }

    /** Runs the service that the intent names, with that intent, as the platform would. */
    void run(Intent intent) throws Exception {
        // create then startCommand(0, 1) mirrors onCreate followed by onStartCommand with flags 0
        // and start id 1; the class comes from the intent's component, so any service the app
        // queued can be run.
        Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create().startCommand(0, 1);
    }

    @Test
    public void pushIsStoredPostedAndItsTapOpensTheNotifications() {
        logIn("RET001", "pass123");
        // The title carries an entity escaped twice; both the stored subject and the posted title
        // expect it decoded to a plain ampersand.
        Robolectric.setupService(FCMMessagingService.class).onMessageReceived(new RemoteMessage.Builder("alvonia@fcm")
                .addData("title", "Offer &amp;amp; more").addData("body", "10+1 on Paracool 500").build());
        List<Message> stored = new ServiceBase<Message>(app, Message.class).GetAll();
        assertEquals("Offer & more", stored.get(0).getSubject());
        // Reads the notification posted under id 0; the second push below is expected to replace
        // it under the same id.
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("Smart", posted.getChannelId());
        assertEquals("Offer & more", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("10+1 on Paracool 500", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The saved intent of the content PendingIntent is what a tap would deliver; building
        // DashbordActivity with it and idling lets the activity push the Notifications screen that
        // Peek returns.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        DashbordActivity opened = Robolectric.buildActivity(DashbordActivity.class, tap).setup().get();
        idle(0);
        assertTrue(opened.Peek() instanceof Notifications);
        // a push with only a notification payload is posted, and not stored
        Robolectric.setupService(FCMMessagingService.class).onMessageReceived(new RemoteMessage.Builder("alvonia@fcm")
                .addData("gcm.n.e", "1").addData("gcm.n.title", "Offer").build());
        // Still one message, so the notification-only push added no row.
        assertEquals(1, new ServiceBase<Message>(app, Message.class).GetAll().size());
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0) != posted);
    }

    @Test
    public void dataOnlyPushWithAPictureShowsItWithTheBodyAsSummary() {
        logIn("RET001", "pass123");
        Robolectric.setupService(FCMMessagingService.class).onMessageReceived(new RemoteMessage.Builder("alvonia@fcm")
                .addData("title", "New pack").addData("body", "Paracool 650 in 15s").addData("picture", backend.url() + "/api/City/GetAllCity").build());
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        // When a picture is given, the body is expected in the summary text; only that field is
        // checked.
        assertEquals("Paracool 650 in 15s", posted.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
    }

    /**
     * The host's part of a token refresh: a new process starts with no Firebase state (the library
     * keeps it in statics), and Play services hand the instance-id store the new token.
     */
    void playServicesToken(String token) throws Exception {
        // Clears the FirebaseApp instances and each static, non-final field of FirebaseInstanceId,
        // so the next getInstance builds fresh state as a new process would.
        FirebaseApp.clearInstancesForTest();
        for (Field field : FirebaseInstanceId.class.getDeclaredFields())
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        // Initializing again and calling getInstance creates the instance-id store before its
        // preferences are written below.
        FirebaseApp.initializeApp(app);
        FirebaseInstanceId.getInstance();
        // Writes a token entry for the app's sender id into the instance-id preferences, keyed and
        // shaped as that store reads it, with the current time as timestamp.
        app.getSharedPreferences("com.google.android.gms.appid", 0).edit().putString("|T|" + app.getString(R.string.gcm_defaultSenderId) + "|*",
                "{\"token\":\"" + token + "\",\"appVersion\":\"1\",\"timestamp\":" + System.currentTimeMillis() + "}").commit();
    }

    @Test
    public void refreshedTokenIsStoredAndSentToTheServer() throws Exception {
        logIn("RET001", "pass123");
        // onNewToken is expected both to keep the token under RegId and to send it to the server,
        // where it lands in the user's Gcmkey.
        Robolectric.setupService(FCMMessagingService.class).onNewToken("token-1");
        assertEquals("token-1", settings().getString("RegId", ""));
        assertEquals("token-1", user().get("Gcmkey").getAsString());

        playServicesToken("token-2");
        // The INSTANCE_ID_EVENT intent runs the refresh path that picks up the token placed by
        // playServicesToken.
        Robolectric.buildService(FCMInstanceIdService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        assertEquals("token-2", settings().getString("RegId", ""));
        assertEquals("token-2", user().get("Gcmkey").getAsString());

        // Offline, the new token is still kept locally, while the server keeps token-2.
        DashboardTest.offline(app);
        Robolectric.setupService(FCMMessagingService.class).onNewToken("token-3");
        assertEquals("token-3", settings().getString("RegId", ""));
        assertEquals("token-2", user().get("Gcmkey").getAsString());
    }

    String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    /** The floating windows on the screen. */
    List<View> windows() {
        List<View> floating = new ArrayList<>();
        // The window manager shadow lists every added view; only StandOut Window views count as
        // floating windows.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews())
            if (view instanceof Window)
                floating.add(view);
        return floating;
    }

    /**
     * Set by updateWindow and used by deliver and press as the service that receives the window
     * commands.
     */
    ServiceController<UpdateNotifierWindow> window;

    /** Hands the window service the commands that the app started it with. */
    void deliver() {
        // Drains every queued service start and hands each to the window service in order, such as
        // the SHOW from the update check or the command a button press queues.
        for (Intent command; (command = shadowOf(app).getNextStartedService()) != null; )
            window.withIntent(command).startCommand(0, 1);
    }

    /** Runs the update check; returns the floating window that it shows. */
    View updateWindow() {
        // Removing LastUpdateCheck makes the check due now; a due time in the future makes it
        // skip, as the next test shows.
        settings().edit().remove("LastUpdateCheck").commit();
        Robolectric.buildService(UpdateAppNotificationService.class).create().startCommand(0, 1);
        window = Robolectric.buildService(UpdateNotifierWindow.class).create();
        deliver();
        return windows().get(0);
    }

    void press(View shown, int button) {
        shown.findViewById(button).performClick();
        deliver();
        // Each button is expected to close the window once its command is delivered.
        assertTrue(windows().isEmpty());
    }

    String dayAfter(String time) throws Exception {
        // Adds 24 hours in milliseconds and formats back to the isoDateFormat text, so 10:00:00 on
        // one day becomes 10:00:00 the next.
        return Global.isoDateFormat.format(new Date(Global.isoDateFormat.parse(time).getTime() + 24 * 3600000L));
    }

    @Test
    public void updateCheckShowsTheFloatingWindowWithItsThreeButtons() throws Exception {
        logIn("RET001", "pass123");
        View shown = updateWindow();
        // The window shows the app name with the installed version and the version the backend
        // offers.
        assertEquals("AlvoNia", text(shown, R.id.txtApplicationName));
        assertEquals("1.0", text(shown, R.id.txtCurrentVersion));
        assertEquals("1.1", text(shown, R.id.txtNewVersion));
        String due = settings().getString("LastUpdateCheck", "");
        press(shown, R.id.btn_remindlater);
        // Remind later moves the due time one day past the one the check stored.
        assertEquals(dayAfter(due), settings().getString("LastUpdateCheck", ""));

        shown = updateWindow();
        due = settings().getString("LastUpdateCheck", "");
        press(shown, R.id.img_close);
        // Closing leaves the due time unchanged and opens nothing.
        assertEquals(due, settings().getString("LastUpdateCheck", ""));
        assertNull(shadowOf(app).getNextStartedActivity());

        press(updateWindow(), R.id.btn_update);
        // Update opens the store page for the package through a market URI.
        assertEquals("market://details?id=in.alvonia", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void updateCheckWaitsADayWhenNothingIsNewAndUntilItIsDue() throws Exception {
        logIn("RET001", "pass123");
        backend.data.getAsJsonObject("Versions").addProperty("AlvoNia", "1.0");
        // With no newer version no window command is started, and the next check is set at least
        // 23 hours ahead.
        Robolectric.buildService(UpdateAppNotificationService.class).create().startCommand(0, 1);
        assertNull(shadowOf(app).getNextStartedService());
        String due = settings().getString("LastUpdateCheck", "");
        assertTrue(Global.isoDateFormat.parse(due).getTime() > System.currentTimeMillis() + 23 * 3600000L);
        backend.data.getAsJsonObject("Versions").addProperty("AlvoNia", "1.1");
        // Even with 1.1 on offer the check is not due yet: no window, and the due time stays as it
        // was.
        Robolectric.buildService(UpdateAppNotificationService.class).create().startCommand(0, 1);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(due, settings().getString("LastUpdateCheck", ""));
    }

    @Test
    public void scheduledJobsRunTheirServicesWhenDue() throws Exception {
        logIn("RET001", "pass123");
        waitForTheLogInSync();
        assertEquals("[.service.AutoBackupService every 7200 s, .service.AutoSyncService every 120 s, .service.AutoSyncServiceForMasters every 1800 s,"
                + " .service.UpdateAppNotificationService every 7200 s]", scheduledServices().toString());
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // Puts invoice A-3101 on the server and makes the masters look stale, so the fired sync
        // alarms have visible work.
        DashboardTest.serverInvoice(backend, "A-3101", 21);
        settings().edit().putString("LastUpdatedMaster", "2020-01-01 10:00:00").commit();
        // An unsynced quick order and a regular order for the same supplier; the last check
        // expects Q-1 to reach the server once, with Source Quick.
        Order quick = new Order();
        quick.setUniqueId("Q-1");
        quick.setSupplierId("DIST01");
        quick.setSupplierName("Alpha Distributors");
        quick.setProductCode("P1001");
        quick.setQuantity(10d);
        quick.setQuickOrder(true);
        quick.setSync(false);
        quick.setDraft(false);
        new ServiceBase<Order>(app).Insert(quick, Order.class);
        Order regular = new Order();
        regular.setUniqueId("R-1");
        regular.setSupplierId("DIST01");
        regular.setProductCode("P1002");
        regular.setQuantity(5d);
        regular.setQuickOrder(false);
        regular.setSync(false);
        regular.setDraft(false);
        new ServiceBase<Order>(app).Insert(regular, Order.class);
        List<String> started = new ArrayList<>();
        // Fires each alarm in turn, runs the service it started, then records the actions of
        // whatever that service started, such as the floating window's SHOW.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            shadowOf(alarms).fireAlarm(alarm);
            run(shadowOf(app).getNextStartedService());
            for (Intent command; (command = shadowOf(app).getNextStartedService()) != null; )
                started.add(command.getAction());
        }
        assertTrue(DashboardTest.bills(app).contains("A-3101"));
        assertTrue(settings().getString("LastUpdatedMaster", "").compareTo("2020-01-01 10:00:00") > 0);
        // The backup job is expected to copy the database into AlvoNia/Backups with a name of
        // eight digits, underscore, six digits and AM or PM; equal lengths stand for a full copy.
        File[] backups = new File(Environment.getExternalStorageDirectory(), "AlvoNia/Backups").listFiles();
        assertEquals(1, backups.length);
        assertEquals(app.getDatabasePath("PromptDb.db").length(), backups[0].length());
        assertTrue(backups[0].getName().matches("AlvoNia_\\d{8}_\\d{6}[AP]M\\.db"));
        assertTrue(started.contains("wei.mark.standout.SHOW"));
        // the update alarm's receiver starts the update check as well
        app.sendBroadcast(new Intent(app, UpdateAppNotificationAlarm.class));
        idle(0);
        // The receiver queues a start of UpdateAppNotificationService; run executes it by hand.
        Intent check = shadowOf(app).getNextStartedService();
        assertEquals(UpdateAppNotificationService.class.getName(), check.getComponent().getClassName());
        run(check);
        started.clear();
        for (Intent command; (command = shadowOf(app).getNextStartedService()) != null; )
            started.add(command.getAction());
        assertTrue(started.contains("wei.mark.standout.SHOW"));
        // a quick order sent with a regular one goes up once, as a quick order
        String sources = "";
        // Concatenates the Source of each server order mentioning Q-1, so an order sent twice
        // would make the string longer than "Quick".
        for (JsonElement order : backend.data.getAsJsonArray("Orders"))
            if (order.toString().contains("\"Q-1\""))
                sources += order.getAsJsonObject().get("Source").getAsString();
        assertEquals("Quick", sources);
    }

    @Test
    public void bootSchedulesTheJobsAgain() {
        // Before log-in or boot no alarm is scheduled.
        assertTrue(scheduledServices().isEmpty());
        // setPackage makes the broadcast explicit to the app, so its manifest receiver gets it.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        idle(0);
        assertEquals(4, scheduledServices().size());
    }

    @Test
    public void connectivityChangeSyncsWhatIsStale() throws Exception {
        logIn("RET001", "pass123");
        waitForTheLogInSync();
        DashboardTest.serverInvoice(backend, "A-3201", 31);
        // Masters 50 minutes old and invoices 40 minutes old: the connectivity change syncs the
        // invoices but leaves the masters, whose time stays as set.
        settings().edit().putString("LastUpdatedMaster", Global.isoDateFormat.format(new Date(System.currentTimeMillis() - 50 * 60000)))
                .putString("LastUpdatedInvoice", Global.isoDateFormat.format(new Date(System.currentTimeMillis() - 40 * 60000))).commit();
        String master = settings().getString("LastUpdatedMaster", "");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName()));
        waitFor("the invoice sync", () -> DashboardTest.bills(app).contains("A-3201") && !Global.SynchronizingInvoices);
        assertEquals(master, settings().getString("LastUpdatedMaster", ""));

        // At 61 minutes the masters count as stale too, so the next connectivity change syncs them
        // and moves LastUpdatedMaster.
        settings().edit().putString("LastUpdatedMaster", Global.isoDateFormat.format(new Date(System.currentTimeMillis() - 61 * 60000))).commit();
        DashboardTest.serverInvoice(backend, "A-3202", 32);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName()));
        // waitFor keeps running the main looper, as the sync works on background threads with
        // callbacks on that looper.
        waitFor("the masters sync", () -> DashboardTest.bills(app).contains("A-3202") && !settings().getString("LastUpdatedMaster", "").equals(master));
    }
}
