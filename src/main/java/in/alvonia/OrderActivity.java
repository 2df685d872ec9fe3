/*
 * Hosts the order screens and picks one from the intent's "action" extra, which defaults to
 * "order" when missing. "order" builds a four-tab fresh-order pager, "orderreport" builds a
 * two-tab orders pager, and "outstanding_detail" pushes a single fragment into the frame
 * container. A right-side slide-out menu, built from a title array and an icon array matched by
 * index, handles navigation, sync, detach, logout, About and app update. In the fresh-order pager,
 * tabs 1 and 2 fire a background login call when selected, and a non-empty Global.OrderList snaps
 * the pager back to the cart tab. The pager, tab strip, tab layout, snackbar and cart tab index
 * are static so other classes can reach them.
 */
package in.alvonia;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.legacy.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.google.android.material.snackbar.Snackbar;

import in.API.API_Client;
import in.Constants;
import in.alvonia.core.ServiceBase;
import in.alvonia.core.SessionManager;
import in.alvonia.data.Customer_auto;
import in.alvonia.utils.Global;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class OrderActivity extends FragmentContainer implements View.OnClickListener {
    /**
     * Page titles for MyPagerAdapter; getCount uses this length, so every entry needs a matching
     * case in getItem, in the same order.
     */
    private final String[] TITLES =
            {"Mann Ki Baat", "Distributor", "Product", "Bullet Order"};
    /**
     * img_logo and imgLogo are both bound to R.id.img_logo.
     */
    ImageView imgRefresh, imgMenu, imgBack, img_logo, imgLogo;
    RelativeLayout lay_logoback;
    TextView txt_title, txtUId, txtUName;
    /**
     * Assigned only inside apiCall.doInBackground, just before it is read there.
     */
    SharedPreferences shared_pref;
    SharedPreferences.Editor shared_pref_edt;
    String TAG = OrderActivity.class.getSimpleName();
    /**
     * Filled from R.array.menu_fresh; loadArrayList pairs entry i with menuImage[i].
     */
    String[] menuTitle;
    /**
     * Icons in the same order as the menu titles; the title array may hold at most these ten
     * entries, or loadArrayList indexes past the end of this array.
     */
    int[] menuImage = {R.drawable.nhome, R.drawable.nmyorder, R.drawable.ninvoice
            , R.drawable.nnotifications, R.drawable.nbackup, R.drawable.nsync
            , R.drawable.ndetach, R.drawable.nlogout, R.drawable.naboutus, R.drawable.app_update_icon};
    /**
     * Attached in setMenuDrawer; only the header menu icon opens it, since touch opening is
     * disabled.
     */
    public MenuDrawer menuDrawer;
    /**
     * One Menu per title, built by loadArrayList and shown by MenuAdapter.
     */
    ArrayList<Menu> menuArrayList;
    RecyclerView recyclerView;
    /**
     * Reused by the outstanding_detail branch and by the About menu item to hold the fragment to
     * push.
     */
    Fragment fragment;
    FragmentManager fm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout and the container helpers are set up before super.onCreate, which runs only
        // at the end of this method; rootView is kept for the popup that apiCall may show.
        setContentView(R.layout.dashbordmain_activity);
        rootView = this.getWindow().getDecorView().getRootView();
        super.StandardMenu(R.array.nav_drawer_items, R.array.nav_drawer_icons, R.array.nav_drawer_tags);
        // Frame that Push, Pop and Peek use as the fragment host.
        super.setLayout(R.id.frame_container);
        Constants.deleteCache(getApplicationContext());
        // Runs before the lookups below, since the drawer installs dashbordmain_activity as its
        // own content and the views are found afterwards.
        setMenuDrawer();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        txtUName = (TextView) findViewById(R.id.txtName);
        txtUId = (TextView) findViewById(R.id.txtPassword);
        txt_title = (TextView) findViewById(R.id.txt_title);
        menuTitle = getApplicationContext().getResources().getStringArray(R.array.menu_fresh);
        // Needs menuTitle and recyclerView already set, because it builds the list and attaches
        // the adapter at once.
        loadArrayList();
        img_logo = (ImageView) findViewById(R.id.img_logo);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        imgMenu = (ImageView) findViewById(R.id.img_menu_header);
        imgMenu.setVisibility(View.VISIBLE);
        imgMenu.setOnClickListener(this);
        imgLogo = (ImageView) findViewById(R.id.img_logo);
        imgRefresh = (ImageView) findViewById(R.id.account_icon);
        ImageView img_notify_off = (ImageView) findViewById(R.id.img_notify_off);
        img_notify_off.setVisibility(View.GONE);

        txt_title.setText("Fresh Order");
        ((TextView) findViewById(R.id.txt_retailercode)).setText(this.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("current_userid", "") + "-(v" + Global.GetCurrentVersion() + ")");

        // Header shows back and menu icons and hides the logo and refresh icons.
        imgBack.setVisibility(View.VISIBLE);
        imgMenu.setVisibility(View.VISIBLE);
        imgLogo.setVisibility(View.GONE);
        imgRefresh.setVisibility(View.GONE);

        // Name and id come from the "settings" preferences; both show an empty string when the
        // keys are absent.
        SharedPreferences sharedPreferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        shared_pref_edt = sharedPreferences.edit();
        txtUName.setText(sharedPreferences.getString("current_username", ""));
        txtUId.setText(sharedPreferences.getString("current_userid", ""));

        // These assign the static fields, so the last created OrderActivity owns them.
        tabsLayout = (LinearLayout) findViewById(R.id.linear_tabs_layout);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setTextColor(Color.WHITE);
        tabs.setIndicatorColor(Color.parseColor("#EEBE3E"));
        tabs.setDividerColor(Color.WHITE);
        pager = (ViewPager) findViewById(R.id.pager);
        // Hidden by default; only the "order" and "orderreport" branches show it. With no extras,
        // no pager adapter is set and no fragment is pushed.
        tabsLayout.setVisibility(View.GONE);
        Constants.flagIN = true;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String action = extras.getString("action");
            // Used both as the page to open and as the offscreen page limit; it is 0 when the
            // extra is absent.
            int action_current_tab = extras.getInt("action_current_tab", 0);
            Log.i(TAG, "onCreate: action- " + action);
            Log.i(TAG, "onCreate: action_current_tab- " + action_current_tab);
            // Extras without an action open the fresh-order pager.
            if (action == null) action = "order";
            if (action.equalsIgnoreCase("order")) {
                txt_title.setText("Fresh Order");
                // Global.distributors is reset each time the fresh-order pager is built.
                Global.distributors = null;
                tabsLayout.setVisibility(View.VISIBLE);
                Log.i(TAG, "onCreate: called-order");
                // The cart adapters set the static tab index to the tab that holds the cart, and the
                // tab listener below reads it back as the tab to snap to. It starts at 0 here.
                currentTabPosition=0;
                adapter = new MyPagerAdapter(getFragmentManager());
                pager.setAdapter(adapter);
                // Pages kept alive on each side equal the starting tab, so starting at tab 3 keeps
                // three neighbours. ViewPager raises values below 1 to 1.
                pager.setOffscreenPageLimit(action_current_tab);
                // The strip is bound only after the pager has an adapter, since
                // PagerSlidingTabStrip reads its titles from that adapter.
                tabs.setViewPager(pager);
                pager.setCurrentItem(action_current_tab);
                Log.i(TAG, "pager.getCurrentItem()"+pager.getCurrentItem());
                // Only logs the opening tab; nothing else depends on it.
                if (pager.getCurrentItem()==0) {
                    Log.i(TAG, "pager: currentTabPosition ==0");
                } else if (pager.getCurrentItem()==1) {
                    Log.i(TAG, "pager: currentTabPosition ==1");
                }

                // Set on the strip rather than the pager because the strip installs its own pager
                // listener and forwards page events to this one.
                tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int currentTabPosition) {
                        try {
                            Log.i(TAG, "onPageSelected: currentTabPosition- " + currentTabPosition);
                            if (currentTabPosition == 0) {
                                Log.i(TAG, "onPageSelected: currentTabPosition ==0");
                            } else if (currentTabPosition == 1) {
                                Log.i(TAG, "onPageSelected: currentTabPosition ==1");
                                // Tabs 1 and 2 each start a login check tagged with the tab's
                                // name; the tag only matters when the server answers "User is not
                                // Found".
                                new apiCall(getApplicationContext(), "RetailerList").execute();
                            }else if (currentTabPosition == 2) {
                                Log.i(TAG, "onPageSelected: currentTabPosition ==2");
                                new apiCall(getApplicationContext(), "OrderProduct").execute();
                            }

                            // With items in the cart, the pager jumps back to the cart tab and
                            // asks whether to leave. For example, with the cart on tab 2 and the
                            // user moving to tab 1, the call for tab 1 still fires, the pager
                            // returns to 2, and the dialog gets 1.
                            if (Global.OrderList.size() > 0) {
                                Log.i(TAG, "onPageSelected: currentTabPosition- " + OrderActivity.currentTabPosition);
                                pager.setCurrentItem(OrderActivity.currentTabPosition);
                                showdialog("Would you like to leave this page ?", currentTabPosition);
                                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                // Hides the keyboard after the jump back, using the window token
                                // of the focused view.
                                if (Global.IsNotNull(inputManager))
                                    if(getCurrentFocus().getWindowToken() != null){
                                        inputManager.hideSoftInputFromWindow(
                                                getCurrentFocus().getWindowToken(),
                                                0);
                                }

                            }
                        } catch (Exception e) {
                            // Any exception from the steps above ends the handler without being
                            // logged.
                            e.getMessage();
                        }

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                });

            } else if (action.equalsIgnoreCase("orderreport")) {

                Log.i(TAG, "onCreate: called-orderreport- " + action);
                txt_title.setText("My Orders");
                tabsLayout.setVisibility(View.VISIBLE);
                Log.i(TAG, "onCreate: action_current_tab- " + action_current_tab);

                // Two pages, "My Orders" and "Draft", built by MyPagerAdapter_Orders.
                adapter_orders = new MyPagerAdapter_Orders(getFragmentManager());
                pager.setAdapter(adapter_orders);
                // As in the order branch, the starting tab also sets the offscreen limit, raised
                // to at least 1.
                pager.setOffscreenPageLimit(action_current_tab);
                tabs.setViewPager(pager);
                pager.setCurrentItem(action_current_tab);
                tabs.getId();
                Log.i(TAG, "onCreate: action_current_tab- " + pager.getCurrentItem());

                // Tab 0 shows an indefinite snackbar, kept in the static field so that moving to
                // tab 1 can dismiss it.
                if (pager.getCurrentItem()==0) {
                    snackBar=Snackbar
                            .make(findViewById(android.R.id.content),"For quick update click 'refresh' or wait for 2 mins.",Snackbar.LENGTH_INDEFINITE);
                    snackBar.show();
                } else if (pager.getCurrentItem()==1) {
                    if (snackBar!=null)
                    {
                        snackBar.dismiss();
                    }
                }

                // Unlike the order branch, selecting a tab here never moves the pager back or
                // shows the leave dialog.
                tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int currentTabPosition) {
                        Log.i(TAG, "onPageSelected: currentTabPosition- " + currentTabPosition);
                        if (currentTabPosition == 0) {
                            // Each return to tab 0 makes and shows a new snackbar and replaces the
                            // stored reference.
                            snackBar=Snackbar
                                    .make(findViewById(android.R.id.content),"For quick update click 'refresh' or wait for 2 mins.",Snackbar.LENGTH_INDEFINITE);
                            snackBar.show();
                        } else if (currentTabPosition == 1) {
                            if (snackBar!=null)
                            {
                                snackBar.dismiss();
                            }
                        }

                        try {

                            // Here a non-empty cart only causes the keyboard to be hidden.
                            if (Global.OrderList.size() > 0) {
                                Log.i(TAG, "onPageSelected: currentTabPosition- " + OrderActivity.currentTabPosition);

                                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (Global.IsNotNull(inputManager))
                                    if(getCurrentFocus().getWindowToken() != null){
                                        inputManager.hideSoftInputFromWindow(
                                                getCurrentFocus().getWindowToken(),
                                                0);
                                }

                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                });

            } else if (action.equalsIgnoreCase("outstanding_detail")) {
                // Shows the outstanding detail as one fragment with no tab strip.
                tabsLayout.setVisibility(View.GONE);
                fragment = new Detail_Outstanding();
                super.Push(fragment);
            }
        }
        // Called last, after the views and the pager are already in place.
        super.onCreate(savedInstanceState);
    }

    /**
     * Asks before dropping the order; the dialog cannot be cancelled, so the user must choose.
     * "Yes" pops the top fragment from the container and "No" only closes the dialog.
     */
    public void showdialog(){

        AlertDialog.Builder alertDialog =new AlertDialog.Builder(this);
        alertDialog.setTitle("Alert");

        alertDialog.setMessage("Would you like to abort this order ?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Pop();
                            }
                        })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }

                        }
                );
        AlertDialog alert = alertDialog.create();
        alert.show();
    }


    /**
     * These statics are shared by every OrderActivity instance. Starting another one (the "My
     * Orders" menu item does, and finishes this one) reassigns them for all instances.
     */
    private MyPagerAdapter adapter;
   /**
    * Built only by the "orderreport" branch; adapter is built only by the "order" branch.
    */
   private MyPagerAdapter_Orders adapter_orders;
    /**
     * Holds the indefinite snackbar from the "orderreport" pager so that a later tab change can
     * dismiss it.
     */
    public static Snackbar snackBar;
    public static LinearLayout tabsLayout;
    public static int currentTabPosition;
    public static PagerSlidingTabStrip tabs;
    public static ViewPager pager;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_menu_header:
                Log.d(TAG, "Menu Clicked");
                menuDrawer.toggleMenu();
                break;
            case R.id.img_back:
                // Back first closes an open drawer, and only with the drawer closed does it go
                // back.
                if (menuDrawer != null && menuDrawer.isMenuVisible()) {
                    menuDrawer.closeMenu();
                } else {
                    // While flagOrderDetails is set, back clears the flag and restarts this
                    // activity with the same intent, so the same action and tab are rebuilt.
                    // Transitions are turned off so the restart is not animated.
                    if (Constants.flagOrderDetails) {
                        Constants.flagOrderDetails = false;
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(getIntent());
                        overridePendingTransition(0, 0);
                    } else {
                        Constants.flagOrderDetails = false;
                        onBackPressed();
                    }
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed: getFragmentManager().getBackStackEntryCount()- "+getFragmentManager().getBackStackEntryCount());
        // When no dashboard fragment is recorded, this starts DashbordActivity and finishes, then
        // still goes on to the back-stack check below.
        if(Constants.flagFragment==null){

            startActivity(new Intent(getApplicationContext() ,DashbordActivity.class));
            finish();
        }
        // Pops one fragment if any are stacked; otherwise it hides the static tab strip and uses
        // the default back, which closes the activity.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            tabsLayout.setVisibility(View.GONE);
            super.onBackPressed();
        }
    }

    /**
     * Puts the menu layout behind the content on the right. Its width is 70% of the screen, so a
     * 1080-pixel-wide display gives a 756-pixel menu; touch mode none means swiping does not open
     * it.
     */
    private void setMenuDrawer() {

        View leftDrawerView = getLayoutInflater().inflate(R.layout.layout_menu, null);
        menuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.RIGHT);
        menuDrawer.setContentView(R.layout.dashbordmain_activity);
        menuDrawer.setMenuView(leftDrawerView);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        menuDrawer.setMenuSize((int) (width * 0.7));
        menuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
    }

    /**
     * Pairs each title with the icon at the same index, then attaches the list to the
     * RecyclerView.
     */
    private void loadArrayList() {
        menuArrayList = new ArrayList<>();
        for (int i = 0; i < menuTitle.length; i++) {
            Menu menu = new Menu(menuTitle[i], menuImage[i]);
            menuArrayList.add(menu);
        }
        loadMenuList();
    }
    View rootView;
    /**
     * Gives the adapter this activity, which its onCreateViewHolder casts back to OrderActivity.
     */
    private void loadMenuList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setHasFixedSize(true);
        MenuAdapter menuAdapter = new MenuAdapter(menuArrayList, OrderActivity.this);
        recyclerView.setAdapter(menuAdapter);
    }

    /**
     * Chooses an action by matching the tapped item's exact title text, so these strings must
     * match R.array.menu_fresh. A title with no match only closes the drawer.
     */
    public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {
        OrderActivity homeActivity;
        private final ArrayList<Menu> menuArrayList;
        private Context activityContext;

        public MenuAdapter(ArrayList<Menu> menuArrayList, Context context) {
            this.menuArrayList = menuArrayList;
            this.activityContext = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_menu, parent, false);
            // The context given to the constructor must be an OrderActivity, or this cast throws.
            homeActivity = (OrderActivity) activityContext;
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // mItem is reset on each bind, and the click listener reads it when tapped, so a
            // recycled holder acts on the item it now shows.
            holder.mItem = menuArrayList.get(position);
            holder.txtMenu.setText(holder.mItem.getTitle());
            holder.imgMenuIcon.setImageResource(holder.mItem.getImage());

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (holder.mItem.getTitle().contentEquals("Home")) {
                        Log.d(TAG, "Fresh Orders");
                        try {
                            // Home empties the cart and closes this screen, returning to whatever
                            // started it.
                            Global.OrderList.clear();
                            OrderActivity.this.finish();
                        } catch (Exception ex) {
                        }
                    } else if (holder.mItem.getTitle().contentEquals("My Orders")) {
                        Log.d(TAG, "My Orders");
                        try {
                            // Opens a new OrderActivity on the orders report and finishes this
                            // one, which reassigns the shared static fields.
                            Global.expandableGroupPosition = "";
                            startActivity(new Intent(OrderActivity.this, OrderActivity.class)
                                    .putExtra("action", "orderreport"));
                            OrderActivity.this.finish();
                        } catch (Exception ex) {
                        }
                    } else if (holder.mItem.getTitle().contentEquals("My Invoices")) {
                        Log.d(TAG, "My Invoices");
                        try {
                            // Finishes the dashboard through its static reference, then starts a
                            // new one in a cleared task with fName "myinvoices". flagFragment is
                            // set to the same value so that back knows a dashboard fragment is
                            // recorded.
                            DashbordActivity.fa.finish();
                            Intent int_myinvoices = new Intent(OrderActivity.this, DashbordActivity.class);
                            int_myinvoices.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            int_myinvoices.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            int_myinvoices.putExtra("fName", "myinvoices");
                            Constants.flagFragment = "myinvoices";
                            startActivity(int_myinvoices);
                            OrderActivity.this.finish();
                        } catch (Exception ex) {
                        }
                    } else if (holder.mItem.getTitle().contentEquals("Notifications")) {
                        Log.d(TAG, "Notifications");
                        try {
                            // Same as My Invoices but with "notification" and without finishing
                            // the old dashboard first; the clear-task flag clears the task when
                            // the new one starts.
                            Intent int_myinvoices = new Intent(OrderActivity.this, DashbordActivity.class);
                            int_myinvoices.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            int_myinvoices.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            int_myinvoices.putExtra("fName", "notification");
                            Constants.flagFragment = "notification";
                            startActivity(int_myinvoices);
                            OrderActivity.this.finish();
                        } catch (Exception ex) {
                        }
                    } else if (holder.mItem.getTitle().contentEquals("Backup and Email")) {
                        Log.d(TAG, "Backup &amp; Email");
                        // BackupAndEmail and dataSync are inherited from FragmentContainer.
                        BackupAndEmail();
                    } else if (holder.mItem.getTitle().contentEquals("Sync")) {
                        Log.d(TAG, "Sync");
                        dataSync();
                    } else if (holder.mItem.getTitle().contentEquals("Detach")) {
                        Log.d(TAG, "Detach");
                        // Unsynced records change only the wording of the confirmation; both paths
                        // ask before detaching.
                        boolean flag = new ServiceBase<>(OrderActivity.this).IsAnyUnSyncRecord();
                        if (flag) {
                            ConformDialogofUnsyncData("Your data are yet to be Synced, Still would you like to 'Detach' from AlvoNia ?");
                        } else {
                            ConformDialog("Would you like to 'Detach' from AlvoNia, Really ?");
                        }
                    } else if (holder.mItem.getTitle().contentEquals("LogOut")) {
                        Log.d(TAG, "LogOut");
                        AlertDialog.Builder alertLogout = new AlertDialog.Builder(OrderActivity.this);
                        alertLogout.setTitle("Logout");
                        alertLogout.setMessage("Are you sure want to logout?");
                        alertLogout.setPositiveButton("YES",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        // Logging out ends the session, drops the cached order and
                                        // retailer lists, and returns to TabsActivity.
                                        SessionManager sm = new SessionManager(getApplicationContext());
                                        sm.logoutUser();
                                        Constants.myOrderArrayList = null;
                                        Constants.retailersList = null;
                                        OrderActivity.this.finish();
                                        Intent i = new Intent(getBaseContext(), TabsActivity.class);
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i);
                                        arg0.cancel();
                                    }
                                });

                        alertLogout.setNegativeButton("NO",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }
                        );
                        alertLogout.show();
                    } else if (holder.mItem.getTitle().contentEquals("About")) {
                        Log.d(TAG, "About");
                        // Pushes About only if it is not already the top fragment, so repeated
                        // taps do not stack copies.
                        fragment = Peek();
                        if (fragment == null || !(fragment instanceof About)) {
                            fragment = new About();
                            Push(fragment);
                        }
                    }
                    else if (holder.mItem.getTitle().contentEquals("Update App"))
                    {
                        Log.d(TAG, "Update");
                        launchPlayStore();
                    }

                    // Runs after every tap, including titles with no match; dialogs opened above
                    // stay visible over the closed drawer.
                    menuDrawer.closeMenu();
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows.
            if (menuArrayList != null)
                return menuArrayList.size();
            return 0;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final ImageView imgMenuIcon;
            public final TextView txtMenu;
            public Menu mItem;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                imgMenuIcon = (ImageView) view.findViewById(R.id.img_menu);
                txtMenu = (TextView) view.findViewById(R.id.txt_menu);
            }

        }
    }

    /**
     * doInBackground only queues a Retrofit login call, and the answer arrives later in the
     * callbacks. It returns the result field, which this class never assigns, so onPostExecute
     * logs null.
     */
    public class apiCall extends AsyncTask<String, Void, String> {
        public String tabType;
        public boolean popupFlag = false;
        Context context;
        String result;
        Customer_auto customerlist;

        public apiCall(Context context, String TabType) {
            this.context = context;
            tabType = TabType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // Sends the saved username and password, the device id, and a version label in the
                // form "<app name>-v<version>".
                shared_pref = getSharedPreferences("settings", Context.MODE_PRIVATE);
                String appVersion = Global.GetAppName() + "-v" + Global.GetCurrentVersion();
                API_Client.getClientSCALARS(Global.orderUrl).login(shared_pref.getString("username", ""), shared_pref.getString("password", ""), Global.GetDeviceId(), appVersion)
                        .enqueue(new retrofit2.Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                Log.d("forgotPassword ", "response.body().getId()" + response.raw().isSuccessful());
                                Log.d("forgotPassword ", "response.body().getId()" + response.body());
                                try {
                                    // A successful response is not used; only an error body is
                                    // examined.
                                    if (!response.isSuccessful()) {
                                        InputStream errorStream = response.errorBody().byteStream();
                                        BufferedReader r = new BufferedReader(new InputStreamReader(errorStream));
                                        StringBuilder errorResult = new StringBuilder();
                                        String line;
                                        try {
                                            // Gathers the whole error body, one line per read,
                                            // before parsing it as JSON.
                                            while ((line = r.readLine()) != null) {
                                                errorResult.append(line).append('\n');
                                            }
                                            Log.d("forgotPassword ", "errorResult" + errorResult);
                                            JSONObject mainObject = null;

                                            try {
                                                mainObject = new JSONObject(errorResult.toString());
                                                // Only an "ExceptionMessage" equal to "User is not
                                                // Found", ignoring case and outer spaces, opens the
                                                // popup, which gets the tab tag and the root view
                                                // saved in onCreate. A body without that key or that
                                                // is not JSON only prints a stack trace.
                                                if ((mainObject.getString("ExceptionMessage").trim()).equalsIgnoreCase("User is not Found")) {
                                                    Log.d("forgotPassword ", "ExceptionMessage" + mainObject.getString("ExceptionMessage"));
                                                    Constants cp = new Constants();
                                                    cp.InitiatePopupWindow(tabType, OrderActivity.this, rootView);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                Log.d(" forgotPassword onFail", t.getStackTrace().toString());
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(final String success) {
            Log.d("SK ", "forgotPassword onPostExecute---" + success);
        }
    }

    /**
     * Fresh-order tabs: positions 0 to 3 give quick order, distributors, products and bullet
     * order, matching TITLES.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it has no fragment for the position yet;
            // positions beyond 3 return null.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new Order_Quick();
                    break;
                case 1:
                    fragment = new Order_RetailerList();
                    break;

                case 2:
                    fragment = new Order_ProductListFragment();
                    break;
                case 3:
                    fragment = new Order_RealTime();
                    break;
            }
            return fragment;
        }
    }
    /**
     * Page titles for MyPagerAdapter_Orders, in the same order as its getItem cases.
     */
    private final String[] TITLES_ORDERS = {"My Orders", "Draft"};
    public class MyPagerAdapter_Orders extends FragmentPagerAdapter {
        public MyPagerAdapter_Orders(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES_ORDERS[position];
        }

        @Override
        public int getCount() {
            return TITLES_ORDERS.length;
        }

        /**
         * Position 0 gives the orders list and position 1 the draft report; any other position
         * gives null.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new MyOrdersFragment();
                    break;
                case 1:
                    fragment = new Report_Orders();
                    break;
            }
            return fragment;
        }
    }

}
