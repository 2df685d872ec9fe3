/*
 * Dashboard fragment: a grid of tiles that lead to ordering, order and invoice reports, payments,
 * notifications, drug information and mapping requests, plus email and phone help links. On view
 * creation it caches user names from the "settings" preferences into Global, removes local records
 * older than thirty days, and may immediately push a follow-up fragment if Constants.flagFragment
 * was set before the dashboard was shown. Tile handlers mostly push fragments through the hosting
 * FragmentContainer and rely on one-shot boolean flags in Constants so repeated taps push only
 * once. An options-menu sync item runs ServerUtils.SyncAll on a worker thread behind a shared
 * progress dialog. onStart resets the activity's shared header each time the dashboard becomes
 * visible again.
 */
package in.alvonia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.firebase.iid.FirebaseInstanceId;

import in.Constants;
import in.alvonia.core.ServerUtils;
import in.alvonia.core.ServiceBase;
import in.alvonia.data.Retailer;
import in.alvonia.data.User;
import in.alvonia.service.RetailerService;
import in.alvonia.utils.Global;
import in.alvonia.utils.Logger;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class Dashbord extends Fragment {
    /**
     * Static, so one progress dialog reference is shared by every instance; dataSync and the
     * payments tile both overwrite it, and onPause dismisses whichever one is current.
     */
    static ProgressDialog pd;
    private static Logger logger = Logger.getLogger(Dashbord.class);
    Fragment fragment;
    View rootView;
    TextView username;
    LinearLayout order, myorders, myinvoices, modi, notifications, druginfo, mappingRequest;
    TextView version;
    Context context;
    ImageView call_img;
    ImageView email_img;
    /**
     * Local data access object, created in onCreateView with the activity context and used here
     * only to delete old records.
     */
    ServiceBase<?> _Base;
    FragmentManager fm;
    SharedPreferences shared_pref;
    /**
     * Editor is obtained but nothing in this class writes through it.
     */
    SharedPreferences.Editor shared_pref_edt;
    View NoItemAvailableView;
    View loadMoreView;
    LinearLayout layout_ads;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_dashbord, container,
                false);
        context = getActivity();
        // The cache is cleared on each view creation and again in onResume and the order tile, so
        // the dashboard always starts from an empty cache.
        Constants.deleteCache(getActivity());
        _Base = new ServiceBase<>(context);
        fm = getFragmentManager();

        shared_pref = context.getSharedPreferences("settings", 0); // 0 - for
        // private mode
        shared_pref_edt = shared_pref.edit();

        // Copies the logged-in identity into static Global fields with "" as the default, so later
        // screens read these instead of the preferences; a missing key leaves an empty string, not
        // null.
        Global.UserName = shared_pref.getString("current_user_name", "");
        Global.NameOfUser = shared_pref.getString("current_username", "");
        Global.UsernameOfUser = shared_pref.getString("current_userid", "");

        // Cutoff is the current moment minus 30 calendar days; Calendar.add handles month and year
        // rollover, so a cutoff computed early in a month falls in the previous month.
        final Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -30);
        Date previousmonthDate = c.getTime();

        String regId = shared_pref.getString("RegId", "");
        // Flushing only runs when Global.IsNotNull accepts both the cutoff and the stored RegId;
        // any failure is logged and the view still builds.
        if (Global.IsNotNull(previousmonthDate) && Global.IsNotNull(regId)) {
            try {
                if (_Base != null) {
                    _Base.FlushRecordBeforeDate(previousmonthDate);
                }
            } catch (Exception ex) {
                if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage())) {
                    Log.e(getClass().getName(), ex.getMessage());
                }
            }
        }

        // These casts assume the layout declares each id as a LinearLayout; a different widget
        // type would throw ClassCastException here.
        order = (LinearLayout) rootView.findViewById(R.id.layout_order_dashbord);
        myorders = (LinearLayout) rootView.findViewById(R.id.layout_myorder);
        myinvoices = (LinearLayout) rootView.findViewById(R.id.layout_myinvoice);
        modi = (LinearLayout) rootView.findViewById(R.id.layout_modi);
        notifications = (LinearLayout) rootView.findViewById(R.id.layout_messages);
        druginfo = (LinearLayout) rootView.findViewById(R.id.layout_druginfo);
        mappingRequest = (LinearLayout) rootView
                .findViewById(R.id.layout_mapping);
        call_img = (ImageView) rootView.findViewById(R.id.call_image);
        email_img = (ImageView) rootView.findViewById(R.id.mail_image);
        // The retailer code and title views live in the activity layout, so this block depends on
        // the host activity providing them; any missing view or cast failure is caught and
        // printed, and the click listeners below are still attached.
        try {
            TextView retailer_code = (TextView) getActivity().findViewById(R.id.txt_retailercode);
            shared_pref = getActivity().getSharedPreferences("settings", 0); // 0 - for
            // private mode
            shared_pref_edt = shared_pref.edit();
            // Shows the user id and app version as one label, e.g. id "R12" and version "3.4" give
            // "R12-(v3.4)".
            retailer_code.setText(shared_pref.getString("current_userid", "")
                    + "-(v" + Global.GetCurrentVersion() + ")");
            // flagFragment works as a redirect request: when set to "myinvoices" or "notification"
            // the dashboard pushes that screen straight away and swaps the logo for the back
            // button; any other non-null value only swaps the header.
            if (Constants.flagFragment != null) {
                Log.d("Constraints", "SK flagFragment not null>>");
                TextView title = (TextView) getActivity().findViewById(R.id.txt_title);
                ImageView logo = (ImageView) getActivity().findViewById(R.id.img_logo);
                ImageView back = (ImageView) getActivity().findViewById(R.id.img_back);
                logo.setVisibility(View.GONE);
                back.setVisibility(View.VISIBLE);
                if (Constants.flagFragment.equals("myinvoices")) {
                    fragment = new Report_Invoices();
                    ((FragmentContainer) getActivity()).Push(fragment);
                    title.setText("My Invoices");

                } else if (Constants.flagFragment.equals("notification")) {
                    fragment = new Notifications();
                    ((FragmentContainer) getActivity()).Push(fragment);
                    title.setText("Notifications");

                }
            }else{
                Log.d("Constraints", "SK flagFragment null>>");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starting a new order clears the cache, the redirect flag and the shared
        // Global.OrderList, so the order activity opens with no leftover lines.
        order.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Constants.deleteCache(getActivity());
                    Constants.flagFragment = null;
                    Global.OrderList.clear();
                    startActivity(new Intent(context, FreshOrderMenuActivity.class)
                            .putExtra("action", "order"));

                } catch (Exception ex) {
                    if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage())) {
                        Log.e(getClass().getName(), ex.getMessage());
                    }
                }
            }
        });

        // Resets the stored expandable group position so the order report opens with no group
        // pre-selected.
        myorders.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Constants.flagFragment = null;
                    Global.expandableGroupPosition = "";
                    startActivity(new Intent(context, OrderActivity.class)
                            .putExtra("action", "orderreport"));

                } catch (Exception e) {
                    logger.error(e.getLocalizedMessage());
                }
            }
        });

        // flagMI is a one-shot guard: it is cleared before the push, so while it stays false later
        // taps do nothing and the invoice fragment is not pushed twice.
        myinvoices.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    Constants.flagFragment = null;
                    if (Constants.flagMI) {
                        Constants.flagMI = false;
                        fragment = new Report_Invoices();
                        ((FragmentContainer) getActivity()).Push(fragment);
                        // Pushing a fragment does not update the shared header, so the title and
                        // back button are switched here by hand; onStart switches them back when
                        // the dashboard returns.
                        TextView title = (TextView) getActivity().findViewById(
                                R.id.txt_title);
                        title.setText("My Invoices");
                        ImageView logo = (ImageView) getActivity().findViewById(
                                R.id.img_logo);
                        ImageView back = (ImageView) getActivity().findViewById(
                                R.id.img_back);
                        logo.setVisibility(View.GONE);
                        back.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    logger.error(e.getLocalizedMessage());
                }
            }
        });

        // Same one-shot pattern as the invoice tile, guarded by flagMR; no header change is made
        // here.
        mappingRequest.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    Constants.flagFragment = null;
                    if (Constants.flagMR) {
                        Constants.flagMR = false;
                        fragment = new MappingRequestFragment();
                        ((FragmentContainer) getActivity()).Push(fragment);
                    }
                } catch (Exception e) {
                    logger.error(e.getLocalizedMessage());
                }
            }
        });

        // Guarded by flagMODI; this handler has no outer try, so only the push itself is protected
        // against exceptions.
        modi.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Constants.flagFragment = null;
                if (Constants.flagMODI) {
                    Constants.flagMODI = false;
                    Activity activity = getActivity();
                    pd = null;
                    if (activity != null) {
                        // The dialog is created only when the fragment is attached, but it is
                        // never shown in this handler; it replaces the shared static reference.
                        pd = new ProgressDialog(activity);
                        pd.setMessage("Processing..");
                        pd.setCancelable(false);

                    }

                    View view = getCurrentFocus();
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (Global.IsNotNull(imm) && Global.IsNotNull(view)) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    // Pushes the payments fragment; a failure is logged and the flag stays
                    // cleared.
                    try {
                        fragment = new Mypayments();
                        ((FragmentContainer) getActivity()).Push(fragment);
                    } catch (Exception e) {

                        logger.error(e.getLocalizedMessage());
                    }
                }

            }

            private View getCurrentFocus() {
                return null;
            }
        });

        // The static notification list is emptied before anything else, even when flagNotifi is
        // false, so the Notifications screen starts from an empty list when it is next opened.
        notifications.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Notifications.notificationarrayList.clear();
                    Constants.flagFragment = null;
                    if (Constants.flagNotifi) {
                        Constants.flagNotifi = false;
                        String regId = shared_pref.getString("RegId", "");
                        FirebaseInstanceId.getInstance().getToken();
                        fragment = new Notifications();
                        ((FragmentContainer) getActivity()).Push(fragment);

                    }
                } catch (Exception e) {

                    logger.error(e.getLocalizedMessage());
                }

            }
        });

        // Drug information opens a sub-dashboard, guarded by the one-shot flagDI.
        druginfo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                try {
                    Constants.flagFragment = null;
                    if (Constants.flagDI) {
                        Constants.flagDI = false;
                        fragment = new Sub_Dashboard();
                        ((FragmentContainer) getActivity()).Push(fragment);
                    }
                } catch (Exception e) {

                    logger.error(e.getLocalizedMessage());
                }
            }
        });

        // Builds a feedback email whose subject includes the app name and whose body carries
        // device details gathered by addInformation.
        email_img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                String largetext = "App Feedback" + " (" + Global.GetAppName() + ")";

                StringBuilder report = new StringBuilder();
                // Four leading blank lines leave room at the top of the body for the user's own
                // message above the device details.
                report.append("\n\n\n\n");
                report.append("Device Detail:").append("\n");
                addInformation(report);

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                // The MIME type "message/rfc822" limits the chooser to apps that handle email.
                intent.setType("message/rfc822");

                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, largetext);

                intent.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[]{"helpdesk@support-desk.example"});
                if (Global.IsNotNull(report)) {
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, report.toString());
                } else {
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                }
                // With no email app installed startActivity throws ActivityNotFoundException,
                // which is caught so the tap does nothing instead of crashing.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }
            }
        });

        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        call_img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent call_intent = new Intent(Intent.ACTION_DIAL);
                call_intent.setData(Uri.parse("tel: 01234567890"));
                startActivity(call_intent);
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("Dasboard", "onViewCreated");
        if (Global.distributors != null && Global.distributors.size() != 0 && Global.distributorsLastUpdated != null
                && Global.distributorsLastUpdated != null) {
            long lastupdatediff = Global.distributorsLastUpdated.getTime();
            long currentdiff = new Date().getTime();
        }
    }

    /**
     * Appends user, app and device details to the given builder; the whole body is in one try, so
     * on failure the report keeps whatever lines were already appended.
     */
    public void addInformation(StringBuilder report) {
        try {
            String username = "";
            String company = "";
            String mobile = "";
            ServiceBase<User> Base = new ServiceBase<>(context);
            // Only the first stored User row is used; with no rows the three fields stay empty and
            // their lines are left out.
            List user = Base.GetAll(User.class);
            if (user.size() > 0) {
                username = ((User) user.get(0)).getUsername();
                company = ((User) user.get(0)).getName();
                mobile = ((User) user.get(0)).getMobile();
            }

            // Each user line is written only when its value is non-null and non-empty, so a
            // missing mobile number just drops the "Mobile:" line.
            if ((username != null) && (!username.equals(""))) {
                report.append("Username: ");
                report.append(username);
                report.append('\n');
            }
            if ((company != null) && (!company.equals(""))) {
                report.append("Company: ");
                report.append(company);
                report.append('\n');
            }
            if ((mobile != null) && (!mobile.equals(""))) {
                report.append("Mobile: ");
                report.append(mobile);
                report.append('\n');
            }
            // Package info comes from the package manager; if the lookup fails a fallback sentence
            // is appended without a trailing newline, so "Phone Model:" follows on the same line.
            try {
                PackageInfo pinfo = getActivity().getPackageManager()
                        .getPackageInfo(getActivity().getPackageName(), 0);
                report.append("AppName: ");
                report.append(Global.GetAppName());
                report.append('\n');
                report.append("Version: ");
                report.append(pinfo.versionName);
                report.append('\n');
                report.append("Package: ");
                report.append(pinfo.packageName);
                report.append('\n');
            } catch (Exception e) {
                Log.e("CustomExceptionHandler", "Error", e);
                report.append("Could not get Version information for ");
                report.append(getActivity().getPackageName());
            }

            report.append("Phone Model: ");
            report.append(Build.MODEL);
            report.append('\n');

            report.append("Android Version: ");
            report.append(Build.VERSION.RELEASE);
            report.append('\n');

            report.append("Board: ");
            report.append(Build.BOARD);
            report.append('\n');

            report.append("Brand: ");
            report.append(Build.BRAND);
            report.append('\n');

            report.append("Device: ");
            report.append(Build.DEVICE);
            report.append('\n');

            report.append("DeviceId: ");
            report.append(Global.GetDeviceId());
            report.append('\n');

            report.append("Host: ");
            report.append(Build.HOST);
            report.append('\n');

            report.append("ID: ");
            report.append(Build.ID);
            report.append('\n');

            report.append("Model: ");
            report.append(Build.MODEL);
            report.append('\n');

            report.append("Product: ");
            report.append(Build.PRODUCT);
            report.append('\n');

            report.append("Type: ");
            report.append(Build.TYPE);
            report.append('\n');

            // StatFs is built once for the data directory and shared by both memory figures below.
            StatFs stat = getStatFs();

            report.append("Locale: ");
            report.append(Locale.getDefault());
            report.append('\n');

            report.append("Language: ");
            report.append(Locale.getDefault().getDisplayLanguage());
            report.append('\n');

            // Byte counts are formatted for display by Global.GetFormatSize.
            report.append("Total Internal memory: ");
            report.append(Global.GetFormatSize(getTotalInternalMemorySize(stat)));
            report.append('\n');

            report.append("Available Internal memory: ");
            report.append(Global
                    .GetFormatSize(getAvailableInternalMemorySize(stat)));
            report.append('\n');
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Environment.getDataDirectory is the internal storage partition, so the figures describe
     * internal memory, not external storage.
     */
    private StatFs getStatFs() {
        File path = Environment.getDataDirectory();
        return new StatFs(path.getPath());
    }

    /**
     * Available bytes are the free block count times the block size, e.g. 1000 blocks of 4096
     * bytes give 4,096,000; both values are held as long before multiplying, so large partitions
     * do not overflow int. A null stat returns 0.
     */
    private long getAvailableInternalMemorySize(StatFs stat) {
        if (Global.IsNotNull(stat)) {
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        }
        return 0;
    }

    /**
     * Same calculation over the total block count, e.g. 2,000,000 blocks of 4096 bytes give
     * 8,192,000,000 bytes, more than an int can hold.
     */
    private long getTotalInternalMemorySize(StatFs stat) {
        if (Global.IsNotNull(stat)) {
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        }
        return 0;
    }


    /**
     * Runs a full server sync off the main thread; the dialog is created and shown on the calling
     * thread before the worker starts, and the worker dismisses it after SyncAll returns or
     * throws.
     */
    public void dataSync() {
        Activity activity = getActivity();
        pd = null;
        if (activity != null) {
            pd = new ProgressDialog(activity);
            pd.setMessage("Processing..");
            pd.setCancelable(false);

        }

        if (Global.IsNotNull(pd)) {
            pd.show();
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    ServerUtils serverUtils = new ServerUtils(context);
                    // SyncAll runs on the worker thread; an exception is logged by message only
                    // and does not skip the dismiss below.
                    serverUtils.SyncAll();
                } catch (Exception e) {
                    if (Global.IsNotNull(e) && Global.IsNotNull(e.getMessage())) {
                        Log.e(getClass().getName(), e.getMessage());
                    }
                }
                pd.dismiss();
            }
        }).start();
    }

    @Override
    public void onCreateOptionsMenu(android.view.Menu menu,
                                    MenuInflater inflater) {
        // The sync menu is merged in by Global.PrependMenuItem, and the menu it returns is what
        // the superclass receives.
        menu = Global.PrependMenuItem(menu, inflater, R.menu.sync_menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the sync item is handled here; the superclass result is still returned, so other
        // handlers also see every item.
        if (item.getItemId() == R.id.menu_sync_data) {
            dataSync();

        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Runs each time the dashboard becomes visible, including after a pushed fragment is popped,
     * and restores the activity header: logo and menu icon shown, back, filter, sync, add, cart
     * and notification icons hidden, title reset.
     */
    @Override
    public void onStart() {
        ImageView back = (ImageView) getActivity().findViewById(R.id.img_back);
        ImageView filter = (ImageView) getActivity()
                .findViewById(R.id.img_filter);
        ImageView sync = (ImageView) getActivity().findViewById(R.id.img_sync);
        ImageView add = (ImageView) getActivity().findViewById(R.id.img_add);
        ImageView menuheader = (ImageView) getActivity()
                .findViewById(R.id.img_menu_header);
        ImageView cart = (ImageView) getActivity().findViewById(R.id.img_cart);
        cart.setVisibility(View.GONE);
        menuheader.setVisibility(View.VISIBLE);
        back.setVisibility(View.GONE);
        filter.setVisibility(View.GONE);
        sync.setVisibility(View.GONE);
        add.setVisibility(View.GONE);
        ImageView img_logo = (ImageView) getActivity().findViewById(R.id.img_logo);
        img_logo.setVisibility(View.VISIBLE);
        TextView header = (TextView) getActivity().findViewById(
                R.id.txt_title);
        header.setText("Smart Pharmacy");
        TextView retailer_code = (TextView) getActivity().findViewById(R.id.txt_retailercode);
        // Preferences are read again here so the retailer label reflects the stored user id each
        // time the dashboard starts, in the same "id-(vversion)" form as in onCreateView.
        shared_pref = getActivity().getSharedPreferences("settings", 0); // 0 - for
        // private
        // mode
        shared_pref_edt = shared_pref.edit();
        retailer_code.setText(shared_pref.getString("current_userid", "") + "-(v" + Global.GetCurrentVersion() + ")");
        ImageView notify_off = (ImageView) getActivity().findViewById(
                R.id.img_notify_off);
        notify_off.setVisibility(View.GONE);
        super.onStart();
    }

    /**
     * A dialog still showing when the fragment pauses is dismissed here, and the cache is cleared
     * only in that case.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (Global.IsNotNull(pd) && pd.isShowing() == true) {
            pd.dismiss();
            Constants.deleteCache(getActivity());
        }
    }

    /**
     * Opens SettingsAlert with the category "grpmemo" and zero status and rpt extras, then ends
     * the whole process with System.exit(0) right after the start request.
     */
    public void SettingAlert() {
        Intent i = new Intent(context, SettingsAlert.class);
        i.putExtra("status", 0);
        i.putExtra("category", "grpmemo");
        i.putExtra("rpt", 0);
        startActivity(i);
        System.exit(0);
    }

    /**
     * The cache is cleared on every resume, so returning from any other screen starts with an
     * empty cache.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("Deshbord", "onResume");
        Constants.deleteCache(getActivity());
    }


    /**
     * Loads the retailer list in the background and caches it in Global.distributors with the time
     * of loading.
     */
    class FetchDistributors extends AsyncTask<Void, Void, List<Retailer>> {

        public FetchDistributors() {
            super();
        }

        @Override
        protected List<Retailer> doInBackground(Void... arg0) {
            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);

                RetailerService retailerservice = new RetailerService(context);
                // The page arguments are passed as strings, so 0 and 999 become "0" and "999"
                // before the call.
                return retailerservice.GetAll("", String.valueOf(0),
                        String.valueOf(999));
            } catch (Exception ex) {
                if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage())) {
                    Log.e(getClass().getName(), ex.getMessage());
                }
            }
            // Null signals failure to onPostExecute, which then leaves the existing cache
            // untouched.
            return null;
        }

        @Override
        protected void onPostExecute(List<Retailer> data) {
            try {
                // The cache and its timestamp are replaced only by a non-empty result, so an empty
                // or failed fetch keeps the previous list and its older timestamp.
                if (data != null && data.size() > 0) {
                    Global.distributors = data;
                    Global.distributorsLastUpdated = new Date();
                }
            } catch (Exception ex) {
                if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage())) {
                    Log.e(getClass().getName(), ex.getMessage());
                }
            }
            super.onPostExecute(data);
        }

    }

}
