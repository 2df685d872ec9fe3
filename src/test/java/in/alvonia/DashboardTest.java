/*
 * Robolectric tests that log in as a retailer and then drive the dashboard activity and the
 * screens it opens, through tiles, drawer rows, the options menu, dialogs, the back key and
 * Firebase pushes. Each test changes the JSON held in backend.data to set what the server answers.
 * It then taps views and checks the fragment on top, the intents started, the device's stored rows
 * and the server's data. The helpers sit on the same inherited app, backend and looper. row opens
 * the drawer and taps a row, answer confirms the newest dialog, and top and subjects read what the
 * screen shows once the main looper has run.
 */
package in.alvonia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import in.alvonia.backend.Backend;
import in.alvonia.core.ServiceBase;
import in.alvonia.data.Invoice;
import in.alvonia.data.Message;
import in.alvonia.data.Order;
import in.alvonia.data.User;
import in.alvonia.utils.Global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test first calls the inherited logIn with RET001 and pass123. It uses the inherited app
 * context and backend data, and passes time on the main looper through idle.
 */
public class DashboardTest extends AppTest {

    /** The fragment on top of the screen once the main looper has run. */
    Fragment top(FragmentContainer screen) {
        // Click handlers post their fragment transactions, so the looper has to run before Peek.
        // Without it Peek could still return the fragment shown before the tap.
        idle(0);
        return screen.Peek();
    }

    /** Opens the right-hand drawer from the header and taps the row with the title. */
    void row(FragmentContainer screen, String title) {
        // The header's menu image opens the drawer. The second of looper time lets it open before
        // its rows are read.
        screen.findViewById(R.id.img_menu_header).performClick();
        idle(1000);
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        // A RecyclerView has no child views until it is measured and laid out, so getChildAt would
        // find nothing without this pass.
        layOut(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // A prefix match, so a row whose text goes on after the title still counts. The first
            // matching row in drawer order wins.
            if (((TextView) row.findViewById(R.id.txt_menu)).getText().toString().startsWith(title)) {
                row.performClick();
                idle(1000);
                return;
            }
        }
        // Reached only when no laid-out row starts with the title. The test fails here, by name,
        // rather than later on a null view.
        throw new AssertionError("no drawer row " + title);
    }

    /**
     * Compares the newest alert dialog's message word for word. It then taps the button given as a
     * DialogInterface.BUTTON_* constant and runs the looper so that the click's work is done
     * before the next check.
     */
    void answer(String message, int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        idle(0);
    }

    void back(Activity screen) {
        // A down and then an up are both sent, since the platform completes its back handling on
        // the up of a tracked down.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(0);
    }

    /** A push as Firebase hands it to the app. */
    void push(String title, String body) {
        // setupService gives the service its created state before onMessageReceived is called
        // directly with a data-only message. The title and body go in as data keys.
        Robolectric.setupService(FCMMessagingService.class).onMessageReceived(
                new RemoteMessage.Builder("alvonia@fcm").addData("title", title).addData("body", body).build());
    }

    void layOut(View view) {
        // Exact 600 by 3000 pixel specs give the list room for more rows than a default test
        // screen would lay out. Rows beyond 3000 pixels would still not become children.
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 3000);
    }

    /**
     * Each shown row's subject is followed by a bar, so three rows give "A|B|C|" and an empty list
     * gives "".
     */
    String subjects(RecyclerView list) {
        layOut(list);
        StringBuilder all = new StringBuilder();
        for (int k = 0; k < list.getChildCount(); k++)
            all.append(((TextView) list.getChildAt(k).findViewById(R.id.txt_subject_adapter)).getText()).append('|');
        return all.toString();
    }

    /** Runs the main looper, without its clock, until the server's notifications are listed. */
    void serverNotifications() throws InterruptedException {
        // The server answers on another thread, so this polls by wall-clock time with a 20-second
        // limit and a 20 ms sleep between looper runs. The loop ends once the Notifications
        // screen's static list holds two entries.
        for (long end = System.currentTimeMillis() + 20000; Notifications.notificationarrayList.size() < 2; Thread.sleep(20)) {
            // Fails the test as soon as the deadline has passed with fewer than two entries
            // listed.
            assertTrue("timed out waiting for the server's notifications", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    String text(Fragment fragment, int id) {
        // The fragment's view must already exist, so this is only called on a fragment that is on
        // screen.
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }


    JsonObject user() {
        // The server's first user. Tests read this live object to see what the app sent, and
        // change it to alter what the server answers.
        return backend.data.getAsJsonArray("Users").get(0).getAsJsonObject();
    }

    JsonObject notification(int transId) {
        // A linear scan by TransId. It returns the live object from the server data, so property
        // changes made on it reach the server's next answer.
        for (JsonElement n : backend.data.getAsJsonArray("Notifications"))
            if (n.getAsJsonObject().get("TransId").getAsInt() == transId)
                return n.getAsJsonObject();
        throw new AssertionError("no notification " + transId);
    }

    /** A new invoice of RET001 on the server, with one line. */
    static void serverInvoice(Backend backend, String bill, int contraId) {
        JsonObject invoice = JsonParser.parseString("{Retailer:'RET001', SupplierId:'DIST01', Lines:[{ProductCode:'P1001', Batch:'B1', Quantity:2,"
                + " FreeQuantity:0, Rate:22.5, Discount:0, VAT:12}]}").getAsJsonObject();
        // Id is 600 plus the contra id, so contraId 11 gives Id 611, and calls with different
        // contra ids give different Ids.
        invoice.addProperty("Id", 600 + contraId);
        invoice.addProperty("BillNumber", bill);
        // Stamped with the current time in the server's zone-less yyyy-MM-ddTHH:mm:ss form.
        invoice.addProperty("Date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        // The ContraId goes on the single line, not on the invoice.
        invoice.getAsJsonArray("Lines").get(0).getAsJsonObject().addProperty("ContraId", contraId);
        // Appended to the server's list, so the next sync that asks for new invoices can return
        // it.
        backend.data.getAsJsonArray("Invoices").add(invoice);
    }

    /** The bill numbers of the invoices stored on the device. */
    static String bills(Context app) {
        StringBuilder all = new StringBuilder();
        // A null result is taken as no invoices and gives an empty string.
        List<Invoice> invoices = new ServiceBase<Invoice>(app, Invoice.class).GetAll();
        for (Invoice invoice : invoices != null ? invoices : new ArrayList<Invoice>())
            all.append(invoice.getBillNumber()).append(' ');
        return all.toString();
    }

    /** Neither mobile data nor Wi-Fi is connected. */
    static void offline(Context app) {
        // Both mobile data and Wi-Fi are set to a disconnected NetworkInfo, so the app finds no
        // connection through ConnectivityManager.
        ConnectivityManager networks = app.getSystemService(ConnectivityManager.class);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
            shadowOf(networks).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, false));
    }

    String title(FragmentContainer screen) {
        return ((TextView) screen.findViewById(R.id.txt_title)).getText().toString();
    }

    Intent started() {
        // Takes the next started intent off the shadow's queue, so each call consumes one start.
        // It gives null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void dashboardShowsTheUserAndEachTileOpensItsScreen() {
        DashbordActivity home = logIn("RET001", "pass123");
        // The retailer code is shown with the app's version after it.
        assertEquals("RET001-(v1.0)", ((TextView) home.findViewById(R.id.txt_retailercode)).getText().toString());
        assertTrue(top(home) instanceof Dashbord);

        home.findViewById(R.id.layout_order_dashbord).performClick();
        // next builds the started FreshOrderMenuActivity, whose intent carries the action "order".
        // My Orders is only checked through its intent's "orderreport" action.
        assertEquals("order", next(FreshOrderMenuActivity.class).getIntent().getStringExtra("action"));
        home.findViewById(R.id.layout_myorder).performClick();
        assertEquals("orderreport", started().getStringExtra("action"));

        // Pairs of a tile id and the fragment class it pushes. After each one, img_back must bring
        // the dashboard fragment back to the top.
        Object[][] tiles = {{R.id.layout_myinvoice, Report_Invoices.class}, {R.id.layout_mapping, MappingRequestFragment.class},
                {R.id.layout_modi, Mypayments.class}, {R.id.layout_messages, Notifications.class}, {R.id.layout_druginfo, Sub_Dashboard.class}};
        for (Object[] tile : tiles) {
            home.findViewById((Integer) tile[0]).performClick();
            assertEquals(tile[1], top(home).getClass());
            home.findViewById(R.id.img_back).performClick();
            assertTrue(top(home) instanceof Dashbord);
        }
        // These tiles sit on the Sub_Dashboard screen, which is opened first each time. Two back
        // taps are then needed, one for the opened screen and one for Sub_Dashboard, and both
        // scheme and company search open CompanySearchUI.
        Object[][] drugInfo = {{R.id.layout_productsearch, ProductSearchUI.class}, {R.id.layout_companysearch, CompanySearchUI.class},
                {R.id.layout_scheme, CompanySearchUI.class}};
        for (Object[] tile : drugInfo) {
            home.findViewById(R.id.layout_druginfo).performClick();
            top(home).getView().findViewById((Integer) tile[0]).performClick();
            assertEquals(tile[1], top(home).getClass());
            home.findViewById(R.id.img_back).performClick();
            home.findViewById(R.id.img_back).performClick();
            assertTrue(top(home) instanceof Dashbord);
        }
        // with the dashboard alone on the stack there is nothing under it to show
        assertNull(home.Pop_1());
        assertTrue(top(home) instanceof Dashbord);
        // The mail icon starts a send intent with the feedback subject. The call icon starts a
        // dial intent.
        home.findViewById(R.id.mail_image).performClick();
        Intent mail = started();
        assertEquals("App Feedback (AlvoNia)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        home.findViewById(R.id.call_image).performClick();
        assertEquals(Intent.ACTION_DIAL, started().getAction());
    }

    @Test
    public void freshOrderMenuOpensTheOrderScreenOnEachTab() {
        DashbordActivity home = logIn("RET001", "pass123");
        home.findViewById(R.id.layout_order_dashbord).performClick();
        FreshOrderMenuActivity menu = next(FreshOrderMenuActivity.class);
        // The tile's position is the pager page the order screen opens on: quick order 0,
        // distributor 1, product 2, real-time search 3.
        int[] tiles = {R.id.layout_quick_order, R.id.layout_search_by_distributor, R.id.layout_search_by_product, R.id.layout_real_time_search};
        for (int tab = 0; tab < tiles.length; tab++) {
            menu.findViewById(tiles[tab]).performClick();
            OrderActivity order = next(OrderActivity.class);
            // Lets the pager take the page requested by the intent before it is read.
            idle(0);
            assertEquals(tab, ((ViewPager) order.findViewById(R.id.pager)).getCurrentItem());
            assertEquals("Fresh Order", ((TextView) order.findViewById(R.id.txt_title)).getText().toString());
            // A tap on the strip's "Product" tab turns the pager to it.
            TextView product = (TextView) ((ViewGroup) ((ViewGroup) order.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(2);
            assertEquals("Product", product.getText().toString());
            product.performClick();
            idle(0);
            // Page 2 is reached whatever page the screen opened on, including page 3 from the
            // real-time tile.
            assertEquals(2, ((ViewPager) order.findViewById(R.id.pager)).getCurrentItem());
        }
    }

    @Test
    public void drawerRowsOnTheDashboardAndTheOrderScreen() {
        DashbordActivity home = logIn("RET001", "pass123");
        // The view named txtPassword holds the user code.
        assertEquals("RET001", ((TextView) home.findViewById(R.id.txtPassword)).getText().toString());
        row(home, "Fresh Orders");
        next(FreshOrderMenuActivity.class);
        row(home, "My Orders");
        OrderActivity orders = next(OrderActivity.class);
        assertEquals("My Orders", title(orders));
        // Drawer rows that push a fragment on the dashboard itself, as in the tile test.
        Object[][] pushed = {{"My Invoices", Report_Invoices.class}, {"Notifications", Notifications.class}, {"About", About.class}};
        for (Object[] target : pushed) {
            row(home, (String) target[0]);
            assertEquals(target[1], top(home).getClass());
            home.findViewById(R.id.img_back).performClick();
            assertTrue(top(home) instanceof Dashbord);
        }

        // My Orders from the order screen's drawer takes the screen's place
        row(orders, "My Orders");
        // row works on any FragmentContainer, here the order screen's own drawer.
        assertTrue(orders.isFinishing());
        orders = next(OrderActivity.class);
        // Notifications from the order screen finishes it and starts a new dashboard with
        // Notifications already on top.
        row(orders, "Notifications");
        assertTrue(orders.isFinishing());
        DashbordActivity again = next(DashbordActivity.class);
        assertTrue(top(again) instanceof Notifications);
        row(again, "Update App");
        // With no activity check, the market: URI is the one started, and the dashboard finishes.
        assertEquals("market://details?id=in.alvonia", started().getDataString());
        assertTrue(again.isFinishing());

        // The first dashboard is still alive under the other screens, so its drawer logs out.
        row(home, "LogOut");
        answer("Are you sure want to logout?", DialogInterface.BUTTON_POSITIVE);
        assertEquals(TabsActivity.class.getName(), started().getComponent().getClassName());
        // The default here is true, so false proves that the logout stored false.
        assertFalse(app.getSharedPreferences("settings", 0).getBoolean("IsLoggedIn", true));
    }

    @Test
    public void orderScreenDrawerGoesHomeAndToTheInvoices() {
        DashbordActivity home = logIn("RET001", "pass123");
        home.findViewById(R.id.layout_myorder).performClick();
        OrderActivity orders = next(OrderActivity.class);
        row(orders, "My Invoices");
        assertTrue(home.isFinishing() && orders.isFinishing());
        // The dashboard is built from the intent that the order screen started. Its extras make it
        // open Report_Invoices on top.
        ActivityController<DashbordActivity> shown = Robolectric.buildActivity(DashbordActivity.class, started()).setup();
        DashbordActivity again = shown.get();
        assertTrue(top(again) instanceof Report_Invoices);
        assertEquals("My Invoices", title(again));
        again.findViewById(R.id.img_back).performClick();
        assertTrue(top(again) instanceof Dashbord);
        again.findViewById(R.id.layout_myorder).performClick();
        OrderActivity more = next(OrderActivity.class);
        row(more, "Home");
        assertTrue(more.isFinishing());
        // back on the dashboard under it, the invoices are not opened again
        shown.pause().resume();
        assertTrue(top(again) instanceof Dashbord);
    }

    @Test
    public void notificationsAreListedOpenedMarkedReadAndDeleted() throws Exception {
        DashbordActivity home = logIn("RET001", "pass123");
        // A push before the screen opens is stored on the device, so it joins the server's two
        // notices in the list.
        push("Stock arrived", "Paracool 650 is back in stock.");
        // A fixed date on notification 2, so its row's short day-and-month text can be checked
        // exactly.
        notification(2).addProperty("Date", "2026-04-09T10:15:00");
        home.findViewById(R.id.layout_messages).performClick();
        // the server's list comes back before the screen adds the stored messages a second later
        for (long end = System.currentTimeMillis() + 20000; Notifications.notificationarrayList.size() < 2; Thread.sleep(20)) {
            assertTrue("timed out waiting for the server's notifications", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Lets the screen's delayed merge of stored messages run before the rows are read.
        idle(1500);
        RecyclerView list = (RecyclerView) top(home).getView().findViewById(R.id.rv_notification);
        assertEquals("New scheme|Invoice raised|Stock arrived|", subjects(list));
        assertEquals("09Apr", ((TextView) list.getChildAt(1).findViewById(R.id.txt_date_adapter)).getText().toString());
        // Listing the notices marks them received on the server. The call is asynchronous, so it
        // is polled.
        waitFor("the notifications marked received", () -> notification(1).get("IsReceived").getAsInt() == 1);

        list.getChildAt(0).performClick();
        NotificationDetail detail = (NotificationDetail) top(home);
        assertEquals("New scheme", text(detail, R.id.Subject));
        assertEquals("Paracool 500 now comes with 10+1.", text(detail, R.id.Message));
        assertTrue(text(detail, R.id.Date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Opening a notice marks only that notice read on the server; notification 2 stays unread.
        waitFor("the notification marked read", () -> notification(1).get("IsRead").getAsInt() == 1);
        assertEquals(0, notification(2).get("IsRead").getAsInt());

        home.findViewById(R.id.img_back).performClick();
        list = (RecyclerView) top(home).getView().findViewById(R.id.rv_notification);
        // The returned screen has a new list view, which has to be laid out again before its rows
        // exist.
        layOut(list);
        // The third row is the stored push. Deleting it from the options menu empties the device's
        // Message table and returns to the list.
        list.getChildAt(2).performClick();
        assertEquals("Stock arrived", text(top(home), R.id.Subject));
        shadowOf(home).clickMenuItem(R.id.menu_delete);
        answer("Are you sure you want to delete ?", DialogInterface.BUTTON_POSITIVE);
        assertTrue(top(home) instanceof Notifications);
        assertNull(new ServiceBase<Message>(app, Message.class).GetAll());

        home.findViewById(R.id.img_back).performClick();
        // A copy of notification 3 under TransId 4 for this retailer stands as a new notice.
        // Reopening the list must fetch it, and the wait looks for its subject among the rows.
        JsonObject added = notification(3).deepCopy();
        added.addProperty("Retailer", "RET001");
        added.addProperty("TransId", 4);
        backend.data.getAsJsonArray("Notifications").add(added);
        row(home, "Notifications");
        RecyclerView again = (RecyclerView) top(home).getView().findViewById(R.id.rv_notification);
        waitFor("the server's new notice", () -> subjects(again).contains("Welcome|"));
    }

    @Test
    public void syncBringsTheServersNewInvoicesAndSendsTheLogs() throws Exception {
        DashbordActivity home = logIn("RET001", "pass123");
        SharedPreferences settings = app.getSharedPreferences("settings", 0);
        // Waits until the sync started by the log-in has stored LastUpdatedInvoice and the flag is
        // off, so each sync below starts while none is running.
        waitFor("the sync of the log-in", () -> settings.contains("LastUpdatedInvoice") && !Global.SynchronizingMasters);
        // An unsynced log on the device. After the first sync the server's user counts one log,
        // and after two more syncs still one, so the log is sent only once.
        in.alvonia.data.Log log = new in.alvonia.data.Log();
        log.setUniqueId("LOG-1");
        log.setSync(false);
        new ServiceBase<in.alvonia.data.Log>(app).Insert(log, in.alvonia.data.Log.class);

        // Each sync gets its own new invoice, with a different bill and contra id. Each wait then
        // proves that its trigger ran a sync: the drawer row, the header's account icon, or the
        // options menu item.
        serverInvoice(backend, "A-3001", 11);
        row(home, "Sync");
        waitFor("the drawer's sync", () -> bills(app).contains("A-3001") && !Global.SynchronizingMasters);
        assertEquals(1, user().get("Logs").getAsInt());
        serverInvoice(backend, "A-3002", 12);
        home.findViewById(R.id.account_icon).performClick();
        waitFor("the header's sync", () -> bills(app).contains("A-3002") && !Global.SynchronizingMasters);
        serverInvoice(backend, "A-3003", 13);
        shadowOf(home).clickMenuItem(R.id.menu_sync_data);
        waitFor("the menu's sync", () -> bills(app).contains("A-3003") && !Global.SynchronizingMasters);
        assertEquals(1, user().get("Logs").getAsInt());
    }

    @Test
    public void backupCopiesTheDatabaseAndMailsItThroughTheFileProvider() throws Exception {
        // a new process: FileProvider keeps the roots that it has read (this test's storage) in a static cache
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache field is private, so it is opened by reflection before its map is cleared.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        DashbordActivity home = logIn("RET001", "pass123");
        row(home, "Backup and Email");
        // The backup runs off the main thread. This waits until a start is queued, and peek leaves
        // it there for started.
        waitFor("the mail", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent mail = started();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("App Backup (AlvoNia)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("app.report@host-two.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Username: RET001\n"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Version: 1.0\n"));
        // The attachment is a content URI under the file provider's backup path, not a file URI.
        assertEquals("content://in.alvonia.fileprovider/backup/AlvoNia/SmartDb.db", mail.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        File copy = new File(Environment.getExternalStorageDirectory(), "AlvoNia/SmartDb.db");
        // The copy has the same length as the app's PromptDb.db, although it is stored under
        // another name.
        assertEquals(app.getDatabasePath("PromptDb.db").length(), copy.length());
    }

    @Test
    public void detachTellsTheServerAndClearsTheDevice() throws Exception {
        DashbordActivity home = logIn("RET001", "pass123");
        // A Gcmkey on the server's user, whose removal shows that the server got the detach.
        user().addProperty("Gcmkey", "key-1");
        row(home, "Detach");
        answer("Would you like to 'Detach' from AlvoNia, Really ?", DialogInterface.BUTTON_POSITIVE);
        // Five seconds of looper time let the detach's server call and the clean-up that follows
        // it finish.
        idle(5000);
        assertFalse(user().has("Gcmkey"));
        assertFalse(app.getSharedPreferences("settings", 0).contains("username"));
        assertNull(new ServiceBase<User>(app, User.class).GetAll());
        // The starts come in order: first an uninstall of the app's own package, then
        // TabsActivity.
        Intent uninstall = started();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:in.alvonia", uninstall.getDataString());
        assertEquals(TabsActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void backOnTheDashboardAsksBeforeExiting() {
        DashbordActivity home = logIn("RET001", "pass123");
        back(home);
        // The negative button keeps the dashboard open; only the positive button finishes it.
        answer("Are you sure you want to exit?", DialogInterface.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());
        back(home);
        answer("Are you sure you want to exit?", DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void backFromNotificationsOpenedByAPushReturnsToTheDashboard() throws Exception {
        DashbordActivity home = logIn("RET001", "pass123");
        home.findViewById(R.id.layout_messages).performClick();
        // The list is loaded and merged before the push, so the push lands while Notifications is
        // the screen shown.
        serverNotifications();
        idle(1500);
        push("Stock arrived", "Paracool 650 is back in stock.");
        // The first notification posted, id 0, belongs to the push.
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        // The dashboard is built from the notification's content intent, as a tap on the
        // notification would start it.
        DashbordActivity opened = Robolectric.buildActivity(DashbordActivity.class, shadowOf(posted.contentIntent).getSavedIntent()).setup().get();
        assertTrue(top(opened) instanceof Notifications);
        // the list read before the push is read again, with the pushed message
        serverNotifications();
        idle(1500);
        assertTrue(subjects((RecyclerView) top(opened).getView().findViewById(R.id.rv_notification)).contains("Stock arrived|"));
        // Back from a Notifications screen opened this way shows the dashboard fragment and leaves
        // the activity running.
        back(opened);
        assertTrue(top(opened) instanceof Dashbord);
        assertFalse(opened.isFinishing());
    }

    @Test
    public void offlineNotificationsListOnlyTheStoredMessages() {
        DashbordActivity home = logIn("RET001", "pass123");
        push("Stock arrived", "Paracool 650 is back in stock.");
        offline(app);
        home.findViewById(R.id.layout_messages).performClick();
        idle(1500);
        // Offline, only the stored push is listed and no server notices are added.
        assertEquals("Stock arrived|", subjects((RecyclerView) top(home).getView().findViewById(R.id.rv_notification)));
    }

    @Test
    public void detachAsksAgainForUnsyncedOrdersAndNeedsTheServersYes() {
        DashbordActivity home = logIn("RET001", "pass123");
        Order order = new Order();
        order.setUniqueId("U-1");
        order.setSync(false);
        order.setDraft(false);
        // An order that is neither a draft nor synced makes detach warn about unsynced data before
        // its usual confirmation.
        new ServiceBase<Order>(app).Insert(order, Order.class);
        // A changed server password makes the server refuse the detach. The user name stays stored
        // and the dashboard stays open.
        user().addProperty("Password", "changed-on-the-server");
        row(home, "Detach");
        answer("Your data are yet to be Synced, Still would you like to 'Detach' from AlvoNia ?", DialogInterface.BUTTON_POSITIVE);
        answer("Would you like to 'Detach' from AlvoNia, Really ?", DialogInterface.BUTTON_POSITIVE);
        idle(5000);
        assertEquals("RET001", app.getSharedPreferences("settings", 0).getString("username", ""));
        assertFalse(home.isFinishing());

        offline(app);
        row(home, "Detach");
        answer("Your data are yet to be Synced, Still would you like to 'Detach' from AlvoNia ?", DialogInterface.BUTTON_POSITIVE);
        answer("Would you like to 'Detach' from AlvoNia, Really ?", DialogInterface.BUTTON_POSITIVE);
        // Offline, the two confirmations end in a toast and no detach.
        assertEquals("Internet must be on to perform detach.", lastToast());
    }

    @Test
    public void updateAppOpensTheWebPageWithoutAStore() {
        DashbordActivity home = logIn("RET001", "pass123");
        // With the activity check on, only intents that a registered activity can handle are
        // started.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        // A browser that handles only https views, so the market: URI has no handler and the web
        // page is started instead.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        row(home, "Update App");
        assertEquals("https://play.google.com/store/apps/details?id=in.alvonia", started().getDataString());
        assertTrue(home.isFinishing());
    }
}
