/*
 * Acts as the app's process-wide hub: when the platform creates the application, onCreate stores
 * the application context, a DatabaseHelper, the preferences file and a crash handler in static
 * fields and clears the three sync flags, and many static helpers below read those fields, so they
 * assume onCreate has already run. Server addresses are built by joining a base with a path; the
 * base comes from preferences when set there, otherwise from the defaults declared here.
 * Background work is scheduled twice over, as repeating AlarmManager broadcasts and as recurring
 * Firebase JobDispatcher jobs. A running payment total is kept together with two views that
 * callers must assign before the amount methods run. The remaining methods are formatting, toast,
 * device and file helpers.
 */
package in.alvonia.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;

import in.alvonia.R;
import in.alvonia.data.Bankdetail;
import in.alvonia.data.Customer_auto;
import in.alvonia.data.ImageUpload;
import in.alvonia.data.Invoice;
import in.alvonia.data.InvoiceData;
import in.alvonia.data.Order;
import in.alvonia.data.PaymentStatus;
import in.alvonia.data.ProductWiseModel;
import in.alvonia.data.Retailer;
import in.alvonia.data.User;
import in.alvonia.receiver.Alarm;
import in.alvonia.receiver.AlarmForMasters;
import in.alvonia.receiver.AutoBackupAlarm;
import in.alvonia.service.AutoBackupService;
import in.alvonia.service.AutoSyncService;
import in.alvonia.service.AutoSyncServiceForMasters;
import in.alvonia.service.UpdateAppNotificationAlarm;
import in.alvonia.service.UpdateAppNotificationService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class Global extends Application {


    public static String EXTRA_MESSAGE = "message";
    /**
     * Key names kept as constants; of these, the shown code itself uses only PREF_NAME, which
     * onCreate passes to getSharedPreferences.
     */
    public static final String IS_LOGIN = "IsLoggedIn";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_LAST_MASTER_SYNC_DATETIME = "LastUpdatedMaster";
    public static final String KEY_LAST_UPDATED_SCHEME_DATETIME = "LastUpdatedScheme";
    public static final String KEY_LAST_STOCK_SYNC_DATETIME = "LastUpdatedStock";
    public static final String KEY_LAST_ORDER_SYNC_DATETIME = "LastUpdatedOrder";
    public static final String KEY_LAST_INVOICE_SYNC_DATETIME = "LastUpdatedInvoice";
    public static final String KEY_LAST_UPDATE_CHECK_TIME = "LastUpdateCheck";
    public static final String PREF_NAME = "settings";


    public static final String KEY_GCM = "RegId";

    /**
     * Set once in onCreate to the application context, not an Activity, so holding it statically
     * does not keep any screen alive; it stays null until then.
     */
    public static Context context;
    public static DatabaseHelper dbHelper;
    /**
     * Null until onCreate runs; the URL getters and serverUrl check for this and fall back to the
     * built-in defaults.
     */
    public static SharedPreferences prefs;

    /**
     * Assigned by the screen that shows the payment total; setAmmont and deductAmmont dereference
     * both views without a null check, so both must be set before either method is called.
     */
    public static TextView totalPaymentamount;
    public static LinearLayout Process_to_pay;





    /**
     * Shared mutable lists that start empty and live for the whole process; the methods in this
     * class never read or write them.
     */
    public static ArrayList<Order> OrderList = new ArrayList<Order>();
    public static ArrayList<Order> OrderListData = new ArrayList<Order>();

    public static ArrayList<Invoice> InvoiceList = new ArrayList<Invoice>();


    public static List<Customer_auto> customerlist =
            new ArrayList<Customer_auto>();

    public static List<ImageUpload> myImageList =
            new ArrayList<ImageUpload>();


    /**
     * Gates ShortToast and LongToast; when false, those two calls show nothing.
     */
    public static Boolean ShowToast = true;
    /**
     * Gates DebugToast; because it starts false, debug toasts stay hidden unless some code turns
     * this flag on.
     */
    public static Boolean ShowDebugToast = false;
    public static Boolean IsLiveOrderFree = true;
    public static Boolean IsNewOrder = true;
    public static Long SearchDelay = 500l;
    public static int MAX_BACKUP_DAYS = 30;
    public static String OrderCompany;
    public static String UserName = "";
    public static String NameOfUser = "";
    public static String UsernameOfUser = "";
    public static String expandableGroupPosition = "";
    /**
     * Default bases for the get*Url methods, used whenever the matching preference key is absent
     * or prefs is still null; the getters join a path straight onto the end of these.
     */
    public static String liveDataUrl = "http://live.host-one.example";
    public static String orderUrl = "http://apporder.host-one.example";
    public static String syncUrl = "http://appsync.host-one.example";
    public static String miscUrl = "http://misc.host-one.example";
    public static String liveDataUrlNew = "http://sync.host-two.example";
    public static String LogUrl = "http://api.host-three.example";
    public static String drugInfoUrl = "http://service.host-two.example";
    /**
     * Same default host as drugInfoUrl, but it can be overridden separately through its own
     * "PaymentUrl" preference key.
     */
    public static String PaymentUrl = "http://service.host-two.example";
    public static String City = "";
    public static byte[] fileContent = null;


    public static boolean ShowClosing = false;
    public static boolean ShowScheme = true;
    public static boolean HalfSchemeApplicable = false;
    public static boolean EnableSchemeEdit = false;
    public static String SupplierId = "";
    /**
     * Holds the PendingIntent that stopLocationBackground cancels; after cancelling, that method
     * sets this back to null.
     */
    private static PendingIntent locationBackground;
    /**
     * Both stay null until assigned elsewhere, so any reader has to treat null as "not loaded
     * yet".
     */
    public static List<Retailer> distributors = null;
    public static List<ProductWiseModel> products=null;
    public static int distributors_count_list = 0;
    public static Date distributorsLastUpdated = null;

    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "dd-MM-yyyy");
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat dateFormatMonthName = new SimpleDateFormat(
            "dd-MMM-yyyy");

    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat dateFormatshortyear = new SimpleDateFormat(
            "dd-MM-yy");


    /**
     * Month and two-digit year only; for example, a date in March of a year ending in 27 formats
     * as "03-27".
     */
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat ExpirydateFormat = new SimpleDateFormat(
            "MM-yy");
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat OrderpriviewreportdateFormat = new SimpleDateFormat(
            "dd MMM yyyy");

    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat dbDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd");
    /**
     * The "kk" pattern counts hours from 1 to 24, so a time of half past midnight prints as
     * 24:30:00 rather than 00:30:00; gcmDateFormat and isoDMYDateFormat behave the same way.
     */
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat isoDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd kk:mm:ss");
    /**
     * The pattern contains a line break, so the date and the time print on two separate lines.
     */
    public static SimpleDateFormat isoProperDateFormat = new SimpleDateFormat(
            "dd-MM-yyyy\nkk:mm:ss");

    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat gcmDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd kk:mm:ss");
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat NotificationDateYearFormat = new SimpleDateFormat(
            "ddMMMyyyy");
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat NotificationDateFormat = new SimpleDateFormat(
            "ddMMM");
    public static SimpleDateFormat isoDMYDateFormat = new SimpleDateFormat(
            "dd-MM-yyyy kk:mm:ss");

    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat backupFileDateTimeFormat = new SimpleDateFormat(
            "ddMMyyyy_hhmmssaa");
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat backupFileDateFormat = new SimpleDateFormat(
            "ddMMyyyy");

    /**
     * Read once when the class loads; it cannot change while the process is running.
     */
    public static Integer apilevel = Build.VERSION.SDK_INT;

    public static String SENDER_ID = "YOUR_GCM_SENDER_ID";
    public static String EmailAddress = "app.report@host-two.example";


    /**
     * These Boolean objects are null until onCreate sets them to false, so unboxing them any
     * earlier would throw a NullPointerException.
     */
    public static Boolean SynchronizingMasters;
    public static Boolean SynchronizingOrders;
    public static Boolean SynchronizingInvoices;

    /**
     * Day arithmetic in the default time zone; the calendar carries over into months and years,
     * and a negative count moves backwards. For example, adding 30 days to the 15th of a 31-day
     * month gives the 14th of the next month.
     */
    public static Date addDays(Date date, int days) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal.add(GregorianCalendar.DATE, days);
        return cal.getTime();
    }


    /**
     * Null means no value has been set yet.
     */
    public static Long CurrentReportingMediaId=null;

    //total
    public static Double total = Double.valueOf(0);
    public static List<InvoiceData> invoiceSummry = new ArrayList<InvoiceData>();
    public static List<Bankdetail> bankdetailList = new ArrayList<Bankdetail>();
    /**
     * Start as empty default instances rather than null, so readers can access them before any
     * data has been loaded.
     */
    public static PaymentStatus paymentStatus=new PaymentStatus();
    public static User user=new User();

    /**
     * Does nothing when there is no held PendingIntent; clearing the field after cancelling makes
     * a second call a no-op.
     */
    public static void stopLocationBackground(Context context) {
        if (locationBackground != null) {
            AlarmManager alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(locationBackground);
            locationBackground = null;
        }

    }


    /**
     * Runs once per process before any component starts, which is why the static fields are filled
     * here.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because the crash handler and the preferences lookup just below both
        // read Global.context.
        Global.context = getApplicationContext();
        // Every thread that has no handler of its own now reports uncaught exceptions through this
        // handler.
        Thread.setDefaultUncaughtExceptionHandler(new UnCatchExceptionHandler(Global.context));

        Global.dbHelper = new DatabaseHelper(this);
        // Mode 0 opens a file private to this app; once this line runs, prefs is no longer null
        // and the URL getters read it.
        Global.prefs = context.getSharedPreferences(Global.PREF_NAME, 0);
        Log.i(this.getClass().getName(), "Global Initialized!");


        // Reset on each process start, so a sync interrupted by the process dying is not left
        // marked as running.
        SynchronizingMasters = false;
        SynchronizingOrders = false;
        SynchronizingInvoices = false;
    }

    /**
     * The server setting saved by SettingsAlert (Setting_Url) stands for the host of every server
     * URL; without it a URL is used as written.
     */
    public static String serverUrl(String url) {
        // The URL stays unchanged when prefs is not ready yet or Setting_Url is missing.
        String server = prefs == null ? null : prefs.getString("Setting_Url", null);
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server.replaceAll("/+$", ""));
    }

    public static String getLiveDataUrl(String str) {

        if (prefs != null)
            return prefs.getString("LiveDataUrl", liveDataUrl)
                    .concat(str);
        else
            return liveDataUrl.concat(str);


    }

    /**
     * Same pattern as getLiveDataUrl, with the preference key "OrderUrl" and the default orderUrl.
     */
    public static String getOrderUrl(String str) {

        if (prefs != null)
            return prefs.getString("OrderUrl", orderUrl).concat(str);
        else
            return orderUrl.concat(str);
    }

    /**
     * Same pattern, with the preference key "SyncUrl" and the default syncUrl.
     */
    public static String getSyncUrl(String str) {

        if (prefs != null)
            return prefs.getString("SyncUrl", syncUrl).concat(str);
        else
            return syncUrl.concat(str);
    }

    /**
     * Same pattern, with the preference key "MiscUrl" and the default miscUrl.
     */
    public static String getMiscUrl(String str) {

        if (prefs != null)
            return prefs.getString("MiscUrl", miscUrl).concat(str);
        else
            return miscUrl.concat(str);
    }

    /**
     * Same pattern, with the preference key "DrugInfoUrl" and the default drugInfoUrl.
     */
    public static String getDrugInfoUrl(String str) {

        if (prefs != null)
            return prefs.getString("DrugInfoUrl", drugInfoUrl).concat(str);
        else
            return drugInfoUrl.concat(str);
    }

    /**
     * Same pattern, with the preference key "PaymentUrl" and the default PaymentUrl.
     */
    public static String getPaymentUrl(String str) {

        if (prefs != null)
            return prefs.getString("PaymentUrl", PaymentUrl).concat(str);
        else
            return PaymentUrl.concat(str);
    }


    /**
     * Registers four repeating wake-up alarms, each with its own receiver class and request code
     * (30, 20, 10 and 0). Each alarm is created only if no matching PendingIntent exists yet, so
     * calling this again keeps the current schedule instead of restarting it. It needs
     * Global.context, which is set in onCreate.
     */
    public static void DefineAlarms() {

        Intent alarmIntentLocation = new Intent(context, Alarm.class);
        // FLAG_NO_CREATE only looks up an existing PendingIntent and returns null when there is
        // none; this is how the code detects an alarm that was already set.
        boolean isWorking = (PendingIntent.getBroadcast(context, 30,
                alarmIntentLocation, PendingIntent.FLAG_NO_CREATE) != null);
        if (!isWorking) {
            PendingIntent recurringLLI = PendingIntent.getBroadcast(context,
                    30, alarmIntentLocation,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarms = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            // First fires 5 000 ms after this call, then every 120 000 ms, which is two minutes;
            // on current Android versions repeating alarms may be delivered later than the exact
            // interval.
            alarms.setRepeating(AlarmManager.RTC_WAKEUP, System
                    .currentTimeMillis() + (1000 * 5), (1000 * 120),
                    recurringLLI);
        }



        Intent alarmIntent = new Intent(context, AlarmForMasters.class);
        isWorking = (PendingIntent.getBroadcast(context, 20,
                alarmIntent, PendingIntent.FLAG_NO_CREATE) != null);
        if (!isWorking) {
            PendingIntent recurringLLI = PendingIntent.getBroadcast(context,
                    20, alarmIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarms = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            // Repeats every 1 800 000 ms, which is 30 minutes.
            alarms.setRepeating(AlarmManager.RTC_WAKEUP, System
                    .currentTimeMillis() + (1000 * 5), (1000 * 1800),
                    recurringLLI);
        }


        Intent alarmIntentAutoBackupAlarm = new Intent(context, AutoBackupAlarm.class);
        isWorking = (PendingIntent.getBroadcast(context, 10,
                alarmIntentAutoBackupAlarm, PendingIntent.FLAG_NO_CREATE) != null);
        if (!isWorking) {
            PendingIntent recurringLLI = PendingIntent.getBroadcast(context,
                    10, alarmIntentAutoBackupAlarm,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarms = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            // 1000 * 60 * 120 is 7 200 000 ms; this still fits in an int, so the multiplication
            // does not overflow.
            alarms.setRepeating(AlarmManager.RTC_WAKEUP, System
                            .currentTimeMillis() + (1000 * 5),
                    (1000 * 60 * 120),// 2 hours
                    recurringLLI);
        }


        Intent alarmIntentForUpdateAppNotification = new Intent(context, UpdateAppNotificationAlarm.class);
        // Request code 0 still finds a different PendingIntent from the others, because the intent
        // targets a different receiver class.
        isWorking = (PendingIntent.getBroadcast(context, 0, alarmIntentForUpdateAppNotification, PendingIntent.FLAG_NO_CREATE) != null);
        if (!isWorking) {
            PendingIntent recurringLLI = PendingIntent.getBroadcast(context, 0, alarmIntentForUpdateAppNotification, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarms.setRepeating(AlarmManager.RTC_WAKEUP, System
                            .currentTimeMillis() + (1000 * 5),
                    (1000 * 120),// 2 min
                    recurringLLI);
        }


    }

    /**
     * The trigger window is in seconds, so the job becomes due between 120 and 130 seconds after
     * each run, and only when some network is available. Because replaceCurrent is false, calling
     * this again while a job tagged "AutoSyncService" exists leaves that job unchanged. A failed
     * run is retried with exponential backoff.
     */
    @SuppressLint("NewApi")
    public static void DefineAutoSyncService() {

        FirebaseJobDispatcher jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        Job myJob = jobDispatcher.newJobBuilder()
                .setService(AutoSyncService.class) // the JobService that will be called
                .setTag("AutoSyncService") // uniquely identifies the job
                .setRecurring(true) // true for periodic jobs
                .setLifetime(Lifetime.FOREVER) // persist past device reboots
                .setTrigger(Trigger.executionWindow(120, 120 + 10)) // run every 2 mins
                .setReplaceCurrent(false) // don't override an existing job with the same tag
                .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                .setConstraints(Constraint.ON_ANY_NETWORK)
                .build();
        jobDispatcher.schedule(myJob);

    }

    /**
     * Same setup as DefineAutoSyncService, with its own tag and a window of 1800 to 1810 seconds;
     * since the tags differ, the two jobs are scheduled independently.
     */
    @SuppressLint("NewApi")
    public static void DefineAutoSyncServiceForMasters() {

        FirebaseJobDispatcher jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        Job myJob = jobDispatcher.newJobBuilder()
                .setService(AutoSyncServiceForMasters.class) // the JobService that will be called
                .setTag("AutoSyncServiceForMasters") // uniquely identifies the job
                .setRecurring(true) // true for periodic jobs
                .setLifetime(Lifetime.FOREVER) // persist past device reboots
                .setTrigger(Trigger.executionWindow(30 * 60, (30 * 60) + 10)) // run every 30 mins
                .setReplaceCurrent(false) // don't override an existing job with the same tag
                .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                .setConstraints(Constraint.ON_ANY_NETWORK)
                .build();
        jobDispatcher.schedule(myJob);

    }

    /**
     * The window is 7200 to 7260 seconds; this runs alongside the AutoBackupAlarm broadcast that
     * DefineAlarms sets every two hours.
     */
    @SuppressLint("NewApi")
    public static void DefineAutoBackupService() {

        FirebaseJobDispatcher jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        Job myJob = jobDispatcher.newJobBuilder()
                .setService(AutoBackupService.class) // the JobService that will be called
                .setTag("AutoBackupService") // uniquely identifies the job
                .setRecurring(true) // true for periodic jobs
                .setLifetime(Lifetime.FOREVER) // persist past device reboots
                .setTrigger(Trigger.executionWindow(120 * 60, (120 * 60) + 60)) // run every 120 mins
                .setReplaceCurrent(false) // don't override an existing job with the same tag
                .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                .setConstraints(Constraint.ON_ANY_NETWORK)
                .build();
        jobDispatcher.schedule(myJob);

    }

    /**
     * Same two-hour window as the backup job, under the tag "UpdateAppNotificationService"; the
     * alarm set in DefineAlarms for UpdateAppNotificationAlarm instead repeats every two minutes.
     */
    @SuppressLint("NewApi")
    public static void DefineUpdateAppNotificationService() {
        FirebaseJobDispatcher jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        Job myJob = jobDispatcher.newJobBuilder()
                .setService(UpdateAppNotificationService.class) // the JobService that will be called
                .setTag("UpdateAppNotificationService") // uniquely identifies the job
                .setRecurring(true) // true for periodic jobs
                .setLifetime(Lifetime.FOREVER) // persist past device reboots
                .setTrigger(Trigger.executionWindow(120 * 60, (120 * 60) + 60)) // run every 120 mins
                .setReplaceCurrent(false) // don't override an existing job with the same tag
                .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                .setConstraints(Constraint.ON_ANY_NETWORK)
                .build();
        jobDispatcher.schedule(myJob);


    }


    /**
     * Adds to the shared total and redraws the label with two decimals; starting from 0, a call
     * with 150.5 shows "Total :", the currency sign, then 150.50. The pay bar is shown whenever
     * the total is non-zero, but this method never hides it; hiding happens only in deductAmmont.
     */
    public static void setAmmont(Double Ammont) {
        total = total + Ammont;
        totalPaymentamount.setText("Total : \u20B9" + " " + String.format("%.2f", total));
        if (total != 0) {
            Process_to_pay.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Subtracts from the total, then redraws the label.
     */
    public static void deductAmmont(Double Ammont) {
        total = total - Ammont;
        totalPaymentamount.setText("Total : \u20B9" + " " + String.format("%.2f", total));
        // Repeated double additions and subtractions leave small residues, for example 0.1 + 0.2 -
        // 0.3 is about 5.6e-17 instead of 0. Any value under half a cent is therefore snapped to
        // exactly zero and the pay bar is hidden.
        if (Math.abs(total) < 0.005) {
            total = Double.valueOf(0);
            Process_to_pay.setVisibility(View.GONE);
        }
    }


    /**
     * Returns false for null, for the literal string "null" and for the empty string. The checks
     * use the item's own equals method, so for a non-String object only null gives false.
     */
    public static Boolean IsNotNull(Object item) {
        if (item != null && !item.equals("null") && !item.equals("")) {
            // "null"
            // in
            // case
            // it
            // is
            // actual
            // "null"
            // string
            return true;
        }
        return false;
    }

    /**
     * Reads the column at the cursor's current row, so the cursor must already be positioned on a
     * row. Unlike the Object overload, the text "null" counts as a present value here.
     */
    public static Boolean IsNotNull(Cursor item, String column) {
        if (item.getString(item.getColumnIndex(column)) != null
                && !item.getString(item.getColumnIndex(column)).equals("")) {
            return true;
        }
        return false;
    }


    /**
     * Compresses the bitmap into an in-memory byte array; quality runs from 0 to 100, and lossless
     * formats such as PNG ignore it.
     */
    public static byte[] codec(Bitmap src, Bitmap.CompressFormat format,
                               int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        src.compress(format, quality, baos);

        return baos.toByteArray();
    }

    /**
     * Logs only the top stack frame and the message at info level, tagged with the class name of
     * the given context.
     */
    public static void getLog(Context context, Exception ex) {
        Log.i(context.getClass().getName(), String.format("%s Error: %s",
                ex.getStackTrace()[0].toString(), ex.getMessage()));
    }

    /**
     * Checks only the mobile and Wi-Fi network types and returns true if either one is CONNECTED.
     * Any other state on these two, or any other kind of network, leads to false.
     */
    public static boolean isInternetOn(Context context) {

        ConnectivityManager connec = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // ARE WE CONNECTED TO THE NET

        NetworkInfo mobileInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {

            return true;
        } else if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.DISCONNECTED)
                || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.DISCONNECTED)) {

            return false;
        }

        return false;
    }

    // Inflates the menu resource and moves its last item to the front
    @SuppressLint("NewApi")
    public static Menu PrependMenuItem(Menu menu, MenuInflater inflater,
                                       int item_id) {
        // Inflating appends to whatever the menu already held, so existing items also move back
        // one place: a menu holding A and B that inflates C ends up as C, A, B. The menu must
        // contain at least one item after inflating.
        inflater.inflate(item_id, menu);
        MenuItem[] my_array = new MenuItem[menu.size()];
        my_array[0] = menu.getItem(menu.size() - 1);
        for (int i = 0; i < (menu.size() - 1); i++)
            my_array[i + 1] = menu.getItem(i);
        menu.clear();
        for (int j = 0; j < my_array.length; j++) {
            MenuItem ml = my_array[j];
            // Each item is added again with its new position as its order. Only the group, id,
            // title and icon carry over, and every item is set to appear in the action bar if
            // there is room.
            MenuItem m_item = menu.add(ml.getGroupId(), ml.getItemId(), j,
                    ml.getTitle());
            m_item.setIcon(ml.getIcon());
            m_item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return menu;
    }

    /**
     * Sizes the list to the full height of all its rows, so it does not scroll by itself. A null
     * adapter leaves the list untouched.
     */
    public static void updateListviewHeight(ListView myListView,
                                            BaseAdapter myListAdapter) {
        if (myListAdapter == null) {
            return;
        }
        // set listAdapter in loop for getting final size
        int totalHeight = 0;
        for (int size = 0; size < myListAdapter.getCount(); size++) {
            View listItem = myListAdapter.getView(size, null, myListView);
            // Passing 0, 0 measures each row with UNSPECIFIED constraints, so a row reports its
            // natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        // setting listview item in adapter
        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        // Adds one divider between each pair of rows: three rows of 100 px with a 2 px divider
        // give 304 px. Math.max keeps an empty adapter at height 0.
        params.height = totalHeight
                + (myListView.getDividerHeight() * Math.max(myListAdapter.getCount() - 1, 0));
        myListView.setLayoutParams(params);

    }

    /**
     * Reads in 1024-byte chunks until read returns -1 and returns everything it read. The stream
     * is not closed here, so the caller still owns it.
     */
    public static byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    public static void uninstallPackage(Context context, String strPackageName) {
        // Builds a package: URI and launches the platform's uninstall screen for that package.
        Uri packageUri = Uri.parse("package:" + strPackageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
        context.startActivity(uninstallIntent);
    }


    // To Show the Toast
    public static void ShortToast(Context context, String Message) {
        // Show Toast only if flag is enabled
        if (ShowToast && !Message.equals("")) {
            // Both ShortToast and LongToast end up here; DisplayToast is what decides how the
            // toast looks and how long it stays.
            DisplayToast(context, Message);
        }
    }

    public static void LongToast(Context context, String Message) {
        if (ShowToast && !Message.equals("")) {
            DisplayToast(context, Message);
        }
    }

    /**
     * Inside an Activity, this inflates the custom toast layout and puts the text in its texttoast
     * view; with any other context, it falls back to a plain system toast. Any exception is logged
     * and not thrown, so a toast can never crash the caller. Null or empty messages show nothing.
     */
    public static void DisplayToast(final Context context, String Message) {
        try {

            if (Message == null || Message.equals(""))
                return;

            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                LayoutInflater inflater = activity.getLayoutInflater();
                View layout = inflater.inflate(R.layout.toast_custom_layout, (ViewGroup) activity.findViewById(R.id.toastcustom));
                TextView text = (TextView) layout.findViewById(R.id.texttoast);
                text.setText(Message);
                Toast toast = new Toast(context);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();
            } else {
                Toast.makeText(context, Message, Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            if (IsNotNull(ex) && IsNotNull(ex.getMessage())) {
                Log.e(Global.class.getName(), ex.getMessage());
            }
        }
    }

    /**
     * Unlike the other toast helpers, this also skips the call when context is null.
     */
    public static void DebugToast(Context context, String Message) {
        if (context != null && ShowDebugToast && !Message.equals("")) {
            DisplayToast(context, Message);
        }
    }

    // To Get the Device Id
    public static String GetDeviceId() {
        try {
            String deviceId = "";
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Build.VERSION.SDK is the API level as a string and is parsed here; level 29 is the
            // point where the code switches from the telephony device id to the Android ID.
            int myversion = Integer.valueOf(Build.VERSION.SDK);

            Log.d("Global", "myversion--" + myversion);

            //Code Use for Telephony Mgr. for Older android Version
            if (myversion < 29) {

                // This call needs phone-state permission; if it is denied, the SecurityException
                // below is caught and an empty string is returned. Whatever the platform returns,
                // including null, is passed back as is.
                deviceId = tm.getDeviceId();
            } else {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            return deviceId;

        } catch (SecurityException SeEx) {
        }

        return "";

    }


    // To Get the App Name
    public static String GetAppName() {
        try {
            // Get App Name
            if (IsNotNull(Global.context)) {
                Resources appR = Global.context.getResources();
                if (IsNotNull(appR)) {
                    CharSequence txt = appR.getText(appR.getIdentifier("app_name", "string", Global.context.getPackageName()));
                    if (IsNotNull(txt)) {
                        return txt.toString();
                    }
                }
            }
        } catch (Exception ex) {
            if (IsNotNull(ex) && IsNotNull(ex.getMessage())) {
                Log.e(Global.class.getName(), ex.getMessage());
            }
        }
        return "";
    }

    // To Get AppName with Underscore
    public static String GetBackupAppName() {
        try {
            // Get App Name
            if (IsNotNull(Global.context)) {
                Resources appR = Global.context.getResources();
                if (IsNotNull(appR)) {
                    CharSequence txt = appR.getText(appR.getIdentifier("app_name", "string", Global.context.getPackageName()));
                    if (IsNotNull(txt)) {
                        return txt.toString().replace(" ", "") + "_";
                    }
                }
            }
        } catch (Exception ex) {
            if (IsNotNull(ex) && IsNotNull(ex.getMessage())) {
                Log.e(Global.class.getName(), ex.getMessage());
            }
        }
        return null;
    }

    // To get the App Version
    public static String GetCurrentVersion() {
        try {
            // Get version name
            if (IsNotNull(Global.context)) {
                PackageManager manager = Global.context.getPackageManager();
                if (IsNotNull(manager)) {
                    PackageInfo info = manager.getPackageInfo(Global.context.getPackageName(), 0);
                    if (IsNotNull(info)) {
                        String version = info.versionName;
                        if (IsNotNull(version)) {
                            return version;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            if (IsNotNull(ex) && IsNotNull(ex.getMessage())) {
                Log.e(Global.class.getName(), ex.getMessage());
            }
        }
        return "";
    }

    // To Display the Size in Proper Format
    public static String GetFormatSize(Long size) {
        try {
            String[] units = new String[]{"Bytes", "KB", "MB", "GB", "TB"};
            if (size == 0) return "0 bytes";
            int digitGroups = (int) (Math.log10(size.longValue()) / Math.log10(1024));
            return new StringBuilder().append(new DecimalFormat("#,##0.#").format(size.longValue() / Math.pow(1024, digitGroups))).append(" ").append(units[digitGroups]).toString();
        } catch (Exception ex) {
            if (IsNotNull(ex) && IsNotNull(ex.getMessage())) {
                Log.e(Global.class.getName(), ex.getMessage());
            }
        }
        return "";
    }

    // To get the Backup File Name
    public static String GetBackupFileName() {
        try {
            Calendar mcurrentTime = Calendar.getInstance();
            String dateAndTIme = Global.backupFileDateTimeFormat.format(mcurrentTime.getTime());
            if (IsNotNull(dateAndTIme)) {
                return GetBackupAppName() + dateAndTIme + ".db";
            }
        } catch (Exception ex) {
            if (IsNotNull(ex) && IsNotNull(ex.getMessage())) {
                Log.e(Global.class.getName(), ex.getMessage());
            }
        }
        return "";
    }

    // To Check the Service is Running or not
    public static boolean IsServiceRunning(String serviceClassName) {
        try {
            if (IsNotNull(Global.context) && IsNotNull(serviceClassName)) {
                ActivityManager manager = (ActivityManager) Global.context.getSystemService(Context.ACTIVITY_SERVICE);
                if (IsNotNull(manager)) {
                    List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
                    if (runningServices != null && runningServices.size() > 0) {
                        for (ActivityManager.RunningServiceInfo service : runningServices) {
                            if (IsNotNull(service) && IsNotNull(service.service) && IsNotNull(service.service.getClassName()) && serviceClassName.equals(service.service.getClassName())) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            if (IsNotNull(ex) && IsNotNull(ex.getMessage())) {
                Log.e(Global.class.getName(), ex.getMessage());
            }
        }
        return false;
    }


    // To get the Colored String
    public static String getColoredSpanned(String text, String color) {
        // Builds an HTML font element with the colour as an unquoted attribute; for example, "Hi"
        // with "#FF0000" gives <font color=#FF0000>Hi</font>.
        String input = "<font color=" + color + ">" + text + "</font>";
        return input;
    }


    // SHA-256 of the UTF-8 bytes as lowercase hex
    public static String computeHash(String input)
            throws NoSuchAlgorithmException,
            UnsupportedEncodingException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.reset();
        byte[] byteData = digest.digest(input.getBytes("UTF-8"));
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < byteData.length; i++) {
            // Adding 0x100 forces three hex digits, and the first one is then dropped, so every
            // byte becomes exactly two digits: 0x0A becomes 266, then "10a", then "0a". The result
            // is always 64 characters long.
            sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }


}
