/*
 * Base activity that keeps its own stack of fragments shown in one container, plus a slide-out
 * navigation drawer whose rows start other activities, push fragments or run maintenance jobs.
 * setLayout must be called with the container id before any Push, Pop or ReplaceLast, or
 * RestartAppWithMessage relaunches the app and ends the process. The drawer and its toggle are
 * wired in onCreate only when StandardMenu has already filled navDrawerItems. The back key and the
 * action-bar home button both read the fragments list to choose between popping, asking for
 * confirmation, jumping to another activity or exiting. Sync, backup-and-email and detach share
 * the static pd progress dialog. Each of them replaces pd and shows it, and it is later dismissed
 * from a worker thread, from the static handler or from a delayed runnable.
 */
package in.alvonia;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import in.Constants;
import in.alvonia.core.ServerUtils;
import in.alvonia.core.ServiceBase;
import in.alvonia.core.SessionManager;
import in.alvonia.data.NavDrawerItem;
import in.alvonia.data.NavDrawerListAdapter;
import in.alvonia.data.User;
import in.alvonia.utils.DatabaseHelper;
import in.alvonia.utils.Global;
import in.alvonia.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentContainer extends Activity {

    String TAG = "FragmentContainer";
    /**
     * Shared progress dialog. It is static, so each call to dataSync, Detach or BackupAndEmail
     * overwrites the previous instance, and the static handler dismisses whichever instance was
     * stored last.
     */
    public static ProgressDialog pd;
    private static Logger logger = Logger.getLogger(Dashbord.class);
    /**
     * Mirror of what is shown in layout_resource, with the last element on top. Each push or pop
     * method updates it together with a replace transaction, and Size, Peek, onKeyDown and
     * onOptionsItemSelected read it. It is separate from the FragmentManager back stack, which
     * only PushWithFlush and displayView add to.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Container view id for the stack. It stays 0 until setLayout is called, and every stack
     * mutator except Remove treats 0 as fatal and restarts the app.
     */
    private int layout_resource;
    protected SharedPreferences shared_pref;
    protected SharedPreferences.Editor shared_pref_edt;
    AlertDialog alertDialog;
    /**
     * Set to this in onCreate; addInformation and the fallback in launchPlayStore use it.
     */
    Context context;
    FragmentManager fragmentManager;
    /**
     * Static handler that BackupAndEmail's worker thread messages with what = 0 on both the
     * success and the failure path. The dismiss of pd therefore runs on the handler's thread
     * rather than on the worker.
     */
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Global.IsNotNull(0))
                pd.dismiss();

            super.handleMessage(msg);
        }
    };

    @SuppressLint({"NewApi", "CommitPrefEdits"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Opens the "settings" preferences. The editor kept below is what Detach clears after a
        // successful detach.
        shared_pref = getSharedPreferences("settings", 0);
        shared_pref_edt = shared_pref.edit();
        // The drawer views are looked up without a layout being set here, so they are found only
        // if a content view is already in place. If either is missing, no adapter, listener or
        // toggle is created and mDrawerToggle stays null.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
        if (mDrawerLayout != null && mDrawerList != null) {
            // navDrawerItems is filled by StandardMenu. If that has not run yet, or produced no
            // rows, the drawer is left unwired.
            if (navDrawerItems != null && navDrawerItems.size() > 0) {
                adapter = new NavDrawerListAdapter(this, navDrawerItems);
                mDrawerList.setAdapter(adapter);
                mDrawerList.setOnItemClickListener(new SlideMenuClickListener());
                ActionBar actionBar = getActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    if (Global.apilevel >= 14)
                        actionBar.setHomeButtonEnabled(true);

                }
                // The toggle ties the action-bar home icon to the drawer. Both callbacks
                // invalidate the options menu so that the menu callbacks run again.
                mDrawerToggle = new ActionBarDrawerToggle(FragmentContainer.this, mDrawerLayout, R.drawable.ico_back, R.string.app_name, R.string.app_name) {
                    public void onDrawerClosed(View view) {
                        invalidateOptionsMenu();
                    }

                    @SuppressLint("ResourceType")
                    public void onDrawerOpened(View view) {
                        // When the left list opens while the right drawer is also open, the right
                        // drawer is closed so that only one is shown.
                        if (view.getId() == R.id.list_slidermenu && mDrawerLayout.isDrawerOpen(mDrawerListR))
                            mDrawerLayout.closeDrawer(mDrawerListR);
                        invalidateOptionsMenu();
                    }
                };
                // Setting DrawerToggle on DrawerLayout
                mDrawerLayout.setDrawerListener(mDrawerToggle);
            }
        }

    }

    /**
     * Must be called before any stack method. The id passed is the container that every stack
     * replace transaction targets.
     */
    public void setLayout(int layout) {
        layout_resource = layout;
    }

    /**
     * Swaps the top entry without growing the stack. For [A, B], ReplaceLast(C) leaves [A, C],
     * shows C and returns C. On an empty stack nothing is shown and null is returned.
     */
    public Fragment ReplaceLast(Fragment v) {
        Log.i("Fragments", "ReplaceLast: " + fragments.size());
        if (layout_resource == 0)
            RestartAppWithMessage();
        if (fragments.size() > 0) {
            fragments.remove(fragments.size() - 1);
            getFragmentManager().beginTransaction().replace(layout_resource, v).commit();
            fragments.add(v);
            return v;
        }
        return null;
    }

    /**
     * Drops the top entry and shows the one below it: for [A, B, C] it leaves [A, B], shows B and
     * returns B. With one or zero entries it finishes the activity instead and returns null. Any
     * exception from the transaction is swallowed and also gives null.
     */
    public Fragment Pop() {
        if (layout_resource == 0)
            RestartAppWithMessage();
        Log.i("Fragments", "Pop: " + fragments.size());
        try {
            if (fragments.size() > 1) {
                fragments.remove(fragments.size() - 1);
                Fragment fragment = fragments.get(fragments.size() - 1);
                getFragmentManager().beginTransaction().replace(layout_resource, fragment).commit();
                return fragment;
            } else if (fragments.size() < 2) {
                finish();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Same pop as Pop, but it never finishes the activity. With fewer than two entries the stack
     * and the screen are left unchanged and null is returned.
     */
    public Fragment Pop_1() {
        if (layout_resource == 0)
            RestartAppWithMessage();
        Log.i("Fragments", "Pop:1-  " + fragments.size());
        if (fragments.size() > 1) {
            fragments.remove(fragments.size() - 1);

            Fragment v = fragments.get(fragments.size() - 1);
            getFragmentManager().beginTransaction().replace(layout_resource, v).commit();
            return v;
        } else {
            return null;
        }
    }

    /**
     * Starts a fresh stack with v as its only entry. Unlike the other push methods, it records the
     * transaction on the FragmentManager back stack under "root_tag".
     */
    public Fragment PushWithFlush(Fragment v) {

        if (layout_resource == 0)
            RestartAppWithMessage();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(layout_resource, v);
        // Popping everything up to and including "root_tag" before adding a new entry keeps at
        // most one such entry. Both the pop and the commit below are queued, the pop first, so
        // they run in that order.
        getFragmentManager().popBackStack("root_tag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        transaction.addToBackStack("root_tag");
        transaction.commit();
        // The mirror list is reset to match the screen: afterwards Size() is 1 and Peek() returns
        // v.
        fragments.clear();
        fragments.add(v);
        return v;
    }

    /**
     * Shows v and records it on top. Errors are only printed: v is still returned, and if the
     * transaction throws, v is never added to the list.
     */
    public Fragment Push(Fragment v) {
        try {
            if (layout_resource == 0)
                RestartAppWithMessage();

            getFragmentManager().beginTransaction().replace(layout_resource, v).commit();
            fragments.add(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Works like Push, but the tag lets Remove find this fragment later through the
     * FragmentManager.
     */
    public Fragment PushWithTag(Fragment v, String tag) {
        if (layout_resource == 0)
            RestartAppWithMessage();
        getFragmentManager().beginTransaction().replace(layout_resource, v, tag).commit();
        fragments.add(v);
        return v;
    }

    /**
     * Takes a tagged fragment off the screen only. The fragments list is not touched, so Peek and
     * Size still count that fragment. Returns null when no fragment has the tag.
     */
    public Fragment Remove(String tag) {

        Fragment fragment = getFragmentManager().findFragmentByTag(tag);
        if (fragment != null)
            getFragmentManager().beginTransaction().remove(fragment).commit();

        return fragment;
    }

    /**
     * Returns the top of the stack without removing it. It returns null when the list is empty,
     * and the instanceof checks in callers treat that as no match.
     */
    public Fragment Peek() {
        if (fragments.size() > 0)
            return fragments.get(fragments.size() - 1);
        else
            return null;
    }

    public int Size() {
        return fragments.size();
    }

    /**
     * Clears only the list. The fragment on screen stays, and Size() becomes 0.
     */
    public void Flush() {
        fragments.clear();
    }

    /**
     * Recovery path for a missing container id. It asks for SplashScreen in a new task and then
     * calls System.exit(0), so the calling method never continues past this call.
     */
    public void RestartAppWithMessage() {
        Intent i = new Intent(this, SplashScreen.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        System.exit(0);
    }

    /**
     * Back-key handling depends on stack depth. With two or more entries it returns to
     * DashbordActivity and finishes. With exactly one entry it branches on the type of the top
     * fragment. OrderMain only logs and, like any other type or an empty stack, falls through to
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Log.i("FragmentContainer", "onKeyDown: Size()- " + Size());

            if (Size() > 1) {
                Intent i = new Intent(FragmentContainer.this, DashbordActivity.class);
                startActivity(i);
                finish();
                // After finish(), returning false reports the key as not handled; the activity is
                // already finishing.
                return false;
            } else if (Size() > 0) {
                Log.i("FragmentContainer", "onKeyDown: 1");
                Fragment fragment = Peek();
                // Notifications is replaced by a fresh Dashbord on a cleared list, so Size() is 1
                // with Dashbord on top and the next back press reaches the exit dialog.
                if (fragment instanceof Notifications) {
                    fragments.clear();
                    Fragment dashbord = new Dashbord();
                    Push(dashbord);
                    return true;
                } else if (
                        fragment instanceof MyOrderDetailsFragment ||
                                fragment instanceof Report_OrderSub
                ) {
                    Log.i("FragmentContainer", "onKeyDown: 2");
                    Intent i = new Intent(FragmentContainer.this, OrderActivity.class);
                    i.putExtra("action", "orderreport");
                    // Report_OrderSub reopens the order report on tab 1, and
                    // MyOrderDetailsFragment on tab 0. This branch does not return, so the event
                    // still reaches super.onKeyDown.
                    if (fragment instanceof Report_OrderSub) {
                        i.putExtra("action_current_tab", 1);
                    } else {
                        i.putExtra("action_current_tab", 0);
                    }
                    startActivity(i);
                    finish();
                } else if (fragment instanceof OrderMain) {
                    Log.i("FragmentContainer", "onKeyDown: getFragmentManager().getBackStackEntryCount()- " + getFragmentManager().getBackStackEntryCount());
                } else if (fragment instanceof Dashbord) {
                    // Exiting needs confirmation. This exact message text is what makes the Yes
                    // button of showdialog call finishAffinity.
                    showdialog("Are you sure you want to exit?");
                    return true;
                }
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirmation dialog whose Yes opens OrderActivity in "order" mode on tab fragment_num and
     * then finishes this activity. A dialog still showing from alertDialog is dismissed first, so
     * the field refers to the latest of these dialogs.
     */
    public void showdialog(String message, final int fragment_num) {
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();

        AlertDialog.Builder builder = new AlertDialog.Builder(FragmentContainer.this);
        builder.setTitle("Alert");
        // Not cancelable, so back or a tap outside cannot close it; only Yes or No can.
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        int currentTab = fragment_num;
                        // Global.OrderList is emptied when present; a null list is skipped.
                        if (Global.IsNotNull(Global.OrderList)) {
                            Global.OrderList.clear();
                        }
                        Intent i = new Intent(FragmentContainer.this, OrderActivity.class);
                        i.putExtra("action", "order");
                        i.putExtra("action_current_tab", currentTab);
                        startActivity(i);
                        finish();
                    }
                })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Two-button confirmation whose Yes action is chosen from the message text itself. The exit
     * prompt calls finishAffinity, which finishes this activity and those below it with the same
     * affinity. Any other text reopens OrderActivity when OrderMain is on top, or pops one
     * fragment otherwise. Callers must pass the exit text character for character to get the exit
     * behaviour.
     */
    public void showdialog(final String message) {
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();

        AlertDialog.Builder builder = new AlertDialog.Builder(FragmentContainer.this);
        builder.setTitle("Alert");
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @SuppressLint("NewApi")
                    public void onClick(DialogInterface dialog, int id) {

                        if (message.equals("Are you sure you want to exit?")) {
                            finishAffinity();
                        } else {
                            Fragment fragment = Peek();
                            // With OrderMain on top, the page is left by reopening OrderActivity
                            // in "order" mode rather than by popping.
                            if (fragment instanceof OrderMain) {
                                Intent intent = new Intent(FragmentContainer.this, OrderActivity.class);
                                intent.putExtra("action", "order");
                                startActivity(intent);
                                finish();
                            } else {
                                // Pop shows the page below. With fewer than two entries it
                                // finishes the activity instead.
                                Pop();
                            }
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        alertDialog = builder.create();
        alertDialog.show();
    }

    //for CUSTOM DRAWER when clicking right icon from right (toggle control).
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // The right-drawer menu is inflated only when this layout has a drawer, so
        // R.id.action_websearch can only be chosen when mDrawerLayout is set.
        if (mDrawerLayout != null) {
            getMenuInflater().inflate(R.menu.right_nav_drawer, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home mirrors the back key but with different outcomes. With two or more entries it hides
        // the keyboard and pops, asking first on OrderMain and OrderPreview. With one entry or
        // none, it asks before exiting from Dashbord and otherwise calls Pop, which then finishes
        // the activity.
        switch (item.getItemId()) {
            case R.id.action_websearch:
                // open or close right navigation drawer
                if (mDrawerLayout.isDrawerOpen(mDrawerListR)) {
                    mDrawerLayout.closeDrawer(mDrawerListR);
                } else {
                    mDrawerLayout.openDrawer(mDrawerListR);
                }
                return true;
            case android.R.id.home:
                if (fragments.size() > 1) {
                    // The keyboard is hidden through the focused view's window token. With no
                    // focused view there is nothing to hide, and this step is skipped.
                    View view = this.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (Global.IsNotNull(imm))
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    Fragment fragment = Peek();
                    if (fragment instanceof OrderMain || fragment instanceof OrderPreview) {
                        showdialog("Would you like to leave this page ?");
                    } else {
                        Pop();
                    }
                    // Reports the item as not consumed, unlike the one-entry branch below, which
                    // returns true.
                    return false;

                } else {
                    if (Peek() instanceof Dashbord) {
                        showdialog("Are you sure you want to exit?");
                    } else {
                        Pop();
                    }
                    return true;
                }
            // These ids are consumed with no action.
            case R.id.list_slidermenu:
                return true;
            case R.id.drawer_layout:
                return true;
            case R.id.image:
                return true;
            case R.id.frame_container:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {
        DrawerLayout drawerLayout = mDrawerLayout;
        return super.onPrepareOptionsMenu(menu);
    }

    @SuppressLint({"InlinedApi", "SdCardPath"})
    protected void displayView(int position) {
        try {
            // The chosen tag is also kept in the tag field and used as the back-stack name below.
            tag = (navDrawerItems.get(position).getTag());
            Fragment fragment = null;

            // Home returns to DashbordActivity and finishes this activity.
            if (tag.equals("home")) {
                Log.d("FragmentCOntainer", ">>Home");
                Intent it = new Intent(FragmentContainer.this, DashbordActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(it);
                finish();
            }
            // freshorders and myorders start OrderActivity in "order" or "orderreport" mode and
            // keep this activity open.
            if (tag.equals("freshorders")) {
                Log.d("FragmentCOntainer", ">>freshorders");
                Intent i = new Intent(FragmentContainer.this, OrderActivity.class);
                i.putExtra("action", "order");
                startActivity(i);
            }
            if (tag.equals("myorders")) {
                Log.d("FragmentCOntainer", ">>myorders");
                Intent i = new Intent(FragmentContainer.this, OrderActivity.class);
                i.putExtra("action", "orderreport");
                startActivity(i);
            }
            if (tag.equals("myinvoices")) {
                Log.d("FragmentCOntainer", ">>myinvoices");
                // When Constants.flagIN is set, invoices (and messages below) are shown by
                // DashbordActivity, which is told the page through the "fName" extra. Otherwise
                // the fragment is pushed here.
                if (Constants.flagIN) {
                    Intent it = new Intent(FragmentContainer.this, DashbordActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    it.putExtra("fName", "myinvoices");
                    startActivity(it);
                    finish();
                } else {
                    fragment = new Report_Invoices();
                    Push(fragment);
                }
            }
            if (tag.equals("sync")) {
                Log.d("FragmentCOntainer", ">>sync");
                dataSync();
            }
            // Logout ends the session, finishes this activity and opens TabsActivity.
            if (tag.equals("logout")) {
                Log.d("FragmentCOntainer", ">>myinvoices");
                new SessionManager(getApplicationContext()).logoutUser();
                finish();
                Intent it = new Intent(getBaseContext(), TabsActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);

            }
            if (tag.equals("messages")) {
                Log.d("FragmentCOntainer", ">>messages");
                if (Constants.flagIN) {
                    Intent it = new Intent(FragmentContainer.this, DashbordActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    it.putExtra("fName", "notification");
                    startActivity(it);
                    finish();
                } else {
                    fragment = new Notifications();
                    Push(fragment);
                }
            }
            if (tag.equals("backupandemail")) {
                Log.d("FragmentCOntainer", ">>backupandemail");
                BackupAndEmail();
            }
            if (tag.equals("about")) {
                Log.d("FragmentCOntainer", ">>about");
                fragment = Peek();
                // About is pushed only when it is not already on top. When it is, fragment still
                // ends up holding that About instance.
                if (fragment == null || !(fragment instanceof About)) {
                    fragment = new About();
                    Push(fragment);
                }

            }

            if (tag.equals("updateapp")) {
                Log.d("FragmentCOntainer", ">>updateapp");
                launchPlayStore();
            }

            if (tag.equals("detach")) {
                Log.d("FragmentCOntainer", ">>detach");
                // Detach always goes through at least one confirmation. When there are unsynced
                // records, an extra warning comes first.
                if (new ServiceBase<>(this).IsAnyUnSyncRecord()) {
                    ConformDialogofUnsyncData("Your data are yet to be Synced, Still would you like to 'Detach' from AlvoNia ?");
                } else {
                    ConformDialog("Would you like to 'Detach' from AlvoNia, Really ?");
                }

            }

            // Only the invoices, messages and about branches can leave fragment non-null. That
            // fragment is then also placed in R.id.frame_container, with a back-stack entry named
            // by the tag. All other tags reach the error log line.
            if (fragment != null) {
                getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(tag).commit();
            } else {
                logger.error("Error in creating fragment");
            }

            // update selected item, then close the drawer
            mDrawerList.setItemChecked(position, true);
            mDrawerList.setSelection(position);
            // Both drawers are closed, so whichever one held the tapped row is dismissed.
            mDrawerLayout.closeDrawer(mDrawerListR);
            mDrawerLayout.closeDrawer(mDrawerList);
        } catch (Exception e) {
            if (Global.IsNotNull(e) && Global.IsNotNull(e.getMessage()))
                Log.e(FragmentContainer.class.getName(), e.getMessage());
        }
    }

    /**
     * Shows the shared progress dialog, then runs ServerUtils.SyncAll on a new thread so the
     * calling thread is not blocked. The dialog is dismissed from that worker thread whether the
     * sync returned or threw, because the catch only logs.
     */
    public void dataSync() {
        pd = new ProgressDialog(FragmentContainer.this);
        pd.setMessage("Processing..");
        pd.setCancelable(false);
        if (Global.IsNotNull(pd))
            pd.show();

        new Thread(new Runnable() {
            public void run() {
                try {
                    ServerUtils su = new ServerUtils(FragmentContainer.this);
                    su.SyncAll();
                } catch (Exception ex) {
                    if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage()))
                        Log.e(getClass().getName(), ex.getMessage());
                }
                pd.dismiss();
            }
        }).start();
    }

    /**
     * mDrawerToggle is null when the drawer was not wired in onCreate, hence the null checks here
     * and in onConfigurationChanged.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (mDrawerToggle != null)
            mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        if (mDrawerToggle != null)
            mDrawerToggle.onConfigurationChanged(newConfig);

    }

    /**
     * Slide menu item click listener
     */
    protected class SlideMenuClickListener implements ListView.OnItemClickListener {
        /**
         * Forwards the tapped row position to displayView.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // display view for selected nav drawer item
            displayView(position);
        }
    }

    protected DrawerLayout mDrawerLayout;
    protected ListView mDrawerList;
    /**
     * Right-hand drawer list. The websearch menu item toggles it, and it is closed whenever the
     * left list opens and after each displayView.
     */
    protected ListView mDrawerListR;
    protected ActionBarDrawerToggle mDrawerToggle;
    // nav drawer title
    protected CharSequence mDrawerTitle;
    // used to store app title
    protected CharSequence mTitle;
    /**
     * Parallel arrays filled by StandardMenu and indexed together: title i, tag i and icon i
     * describe row i.
     */
    protected String[] navMenuTitles;
    /**
     * Tag of the last row handled by displayView.
     */
    String tag;
    protected String[] navMenuTags;
    protected TypedArray navMenuIcons;
    /**
     * Rows for the drawer adapter. onCreate wires the drawer only when this list is non-null and
     * non-empty.
     */
    protected ArrayList<NavDrawerItem> navDrawerItems;
    protected NavDrawerListAdapter adapter;

    /**
     * Builds navDrawerItems from three resource arrays read in parallel by index. The tags array
     * must be at least as long as the titles array, or the loop throws; a missing icon entry gives
     * -1 from getResourceId. A title equal to "about", ignoring case, gets the version appended:
     * if GetCurrentVersion gives 2.3, "About" becomes "About (v2.3)".
     */
    protected void StandardMenu(int titlesRes, int iconsRes, int tagsRes) {
        // Both titles start as the activity's current title.
        mTitle = mDrawerTitle = getTitle();
        // load slide menu items
        navMenuTitles = getResources().getStringArray(titlesRes);
        navMenuTags = getResources().getStringArray(tagsRes);
        // nav drawer icons from resources
        navMenuIcons = getResources().obtainTypedArray(iconsRes);
        navDrawerItems = new ArrayList<NavDrawerItem>();
        // adding nav drawer items to array
        // looping through array content and adding at same time new custom object to array list.
        for (int i = 0; i < navMenuTitles.length; i++) {
            if (navMenuTitles[i].equalsIgnoreCase("about")) {
                navDrawerItems.add(new NavDrawerItem(navMenuTitles[i] + " (v" + Global.GetCurrentVersion() + ")", navMenuIcons.getResourceId(i, -1), navMenuTags[i], null));
            } else {
                navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1), navMenuTags[i], null));
            }
        } // iterating through content
        // Recycle the typed array
        navMenuIcons.recycle();

    }

    /**
     * First step of detach when unsynced data exists. Ok leads to the normal detach confirmation,
     * and Cancel only closes the dialog.
     */
    public void ConformDialogofUnsyncData(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FragmentContainer.this);
        builder.setTitle("Alert");
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConformDialog("Would you like to 'Detach' from AlvoNia, Really ?");
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.create().show();
    }

    /**
     * Final detach confirmation. Ok runs Detach only when an internet connection is on; otherwise
     * it shows a toast and does nothing else.
     */
    public void ConformDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FragmentContainer.this);
        builder.setTitle("Alert");
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Global.isInternetOn(FragmentContainer.this)) {
                            Detach();
                        } else {
                            Global.ShortToast(FragmentContainer.this, "Internet must be on to perform detach.");
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });
        builder.create().show();
    }

    /**
     * Shows the shared progress dialog, then after 5000 ms runs the detach on the calling thread's
     * looper through a new Handler. When ServerUtils.Detach returns true, the local database is
     * reset, the "settings" preferences are cleared, the session is logged out, package removal is
     * requested and the activity finishes. A result of false or null only dismisses the dialog.
     * The try/catch covers only scheduling the runnable, not errors thrown inside it.
     */
    public void Detach() {
        pd = new ProgressDialog(FragmentContainer.this);
        pd.setMessage("Processing..");
        pd.setCancelable(false);
        pd.show();
        try {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ServerUtils su = new ServerUtils(FragmentContainer.this);
                    // su.Detach() runs synchronously inside this delayed runnable, so the looper
                    // thread waits for it while the dialog is showing.
                    Boolean back = su.Detach();
                    pd.dismiss();
                    if (Global.IsNotNull(back) && back) {
                        // Drop Tables.
                        DatabaseHelper DbHelper = new DatabaseHelper(FragmentContainer.this);
                        SQLiteDatabase writedatabase = DbHelper.getWritableDatabase();
                        // Local tables and preferences are wiped before logout and before the
                        // uninstall request.
                        DbHelper.ResetDatabase(writedatabase);
                        shared_pref_edt.clear().commit();
                        // Clear user session & logout.
                        new SessionManager(FragmentContainer.this).logoutUser();
                        Global.uninstallPackage(FragmentContainer.this, getApplicationContext().getPackageName());
                        finish();
                    }
                }
            }, 5000);
        } catch (Exception ex) {
            pd.dismiss();
            if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage()))
                Log.e(FragmentContainer.class.getName(), ex.getMessage());
        }
    }

    /**
     * Copies the database to external storage and offers it for email, all on a worker thread. The
     * copy is made as <external>/<app name>/PromptDb.db, renamed to SmartDb.db and shared through
     * FileProvider, with device details from addInformation in the body. Whichever path is taken,
     * handler message 0 is sent so that pd is dismissed.
     */
    public void BackupAndEmail() {
        pd = new ProgressDialog(FragmentContainer.this);
        pd.setMessage("Processing..");
        pd.setCancelable(false);
        pd.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    File srcFile = null;
                    String backupDbPath = "";
                    backupDbPath = Environment.getExternalStorageDirectory().toString() + "/" + Global.GetAppName();
                    // Runs synchronously on this worker thread, so the copy is complete before the
                    // existence check below.
                    DatabaseBackupToSdCard();
                    srcFile = new File(backupDbPath + "/PromptDb.db");
                    if (Global.IsNotNull(srcFile) && srcFile.exists()) {
                        if (srcFile.canRead()) {
                            // The file Uri is used only for the null check. It is replaced by the
                            // FileProvider Uri before sharing.
                            Uri uri = Uri.fromFile(srcFile);
                            if (Global.IsNotNull(uri)) {

                                //Subject Name
                                String subject = "App Backup (" + Global.GetAppName() + ")";
                                // Body
                                StringBuilder text = new StringBuilder("\n");
                                text.append("Device Detail:");
                                text.append("\n");
                                addInformation(text);

                                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                // The message/rfc822 type marks the content as an email message,
                                // and EXTRA_EMAIL fills in the recipient from Global.EmailAddress.
                                sendIntent.setType("message/rfc822");
                                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{Global.EmailAddress});
                                if (Global.IsNotNull(text))
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, text.toString());
                                else
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, "");

                                // The attachment goes out as SmartDb.db. The rename moves
                                // PromptDb.db, so that name no longer exists after this point.
                                File newFile = new File(backupDbPath + "/SmartDb.db");
                                if (srcFile.exists()) {
                                    srcFile.renameTo(newFile);
                                }

                                // The authority is the package name plus ".fileprovider". If
                                // getUriForFile throws, the catch below still sends message 0 and
                                // logs the error.
                                uri = FileProvider.getUriForFile(FragmentContainer.this, getApplicationContext().getPackageName() + ".fileprovider", newFile);
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                startActivity(sendIntent);
                            }
                        } // srcFile.canRead()
                        else {
                            Global.ShortToast(FragmentContainer.this, "Can't read file from sdcard");
                        }
                    } // srcFile exists
                    else {
                        Global.ShortToast(FragmentContainer.this, "Backup file not found.");
                    }
                    handler.sendEmptyMessage(0);
                } catch (Exception ex) {
                    handler.sendEmptyMessage(0);
                    if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage()))
                        Log.e(FragmentContainer.class.getName(), ex.getMessage());
                }
            }
        }).start();
    }

    /**
     * Copies the app's PromptDb.db into <external storage>/<app name>/, creating the directory and
     * deleting any previous copy first. An unreadable database only shows a toast and leaves no
     * new copy. Every failure is caught and logged, so the caller gets no signal of whether the
     * copy succeeded.
     */
    public void DatabaseBackupToSdCard() {
        File sd;
        File dst;
        InputStream inFile;
        try {
            File srcDB = getApplication().getDatabasePath("PromptDb.db");
            if (!Global.IsNotNull(srcDB)) {
                return;
            }
            if (!srcDB.canRead()) {
                Global.ShortToast(this, "Can't read database file.");
            } else {
                inFile = new FileInputStream(srcDB);
                if (!Global.IsNotNull(inFile)) {
                    return;
                }
                sd = new File(Environment
                        .getExternalStorageDirectory().toString() + "/" + Global.GetAppName());
                if (!sd.exists()) {
                    sd.mkdirs();
                }
                dst = new File(Environment.getExternalStorageDirectory().toString() + "/" + Global.GetAppName() + "/PromptDb.db");
                if (dst.exists()) {
                    dst.delete();
                }

                try {
                    dst.createNewFile();
                } catch (Exception ex) {
                    if (Global.IsNotNull(ex))
                        Log.e(FragmentContainer.class.getName(), ex.getMessage());
                }

                FileOutputStream outFile;
                try {
                    outFile = new FileOutputStream(dst);
                    // Copies in chunks of 1021 bytes until read returns -1 at end of file. A
                    // 2500-byte database is written as 1021, 1021 and 458 bytes.
                    byte[] buffer = new byte[1021];
                    int length = 0;

                    try {
                        while ((length = inFile.read(buffer)) > 0) {
                            outFile.write(buffer, 0, length);
                        }
                    } catch (Exception ex) {
                        if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage()))
                            Log.e(FragmentContainer.class.getName(), ex.getMessage());
                    } finally {
                        // The finally closes the input stream and then the output stream after the
                        // loop, whether or not the loop threw.
                        inFile.close();
                        outFile.close();
                    }
                } catch (Exception ex) {
                    if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage()))
                        Log.e(FragmentContainer.class.getName(), ex.getMessage());
                }
            }
        } catch (Exception ex) {
            if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage()))
                Log.e(FragmentContainer.class.getName(), ex.getMessage());
        }

    }

    /**
     * Appends labelled lines describing the user and the device to message. The user fields come
     * from the first stored User record, with its name listed as Company. If the package lookup
     * fails, a fallback note is appended, and the device lines still follow because they sit
     * outside the try.
     */
    private void addInformation(StringBuilder message) {
        try {
            String tmpUsername = "";
            String tmpPhonenumber = "";
            String tmpCompanyName = "";

            List<User> users = new ServiceBase<User>(context).GetAll(User.class);
            // With no stored users, the three fields stay empty strings.
            if (users.size() > 0) {
                tmpUsername = users.get(0).getUsername();
                tmpCompanyName = users.get(0).getName();
                tmpPhonenumber = users.get(0).getMobile();
            }

            if (tmpUsername != null && tmpUsername != "") {
                message.append("Username: ");
                message.append(tmpUsername);
                message.append('\n');
            }

            if (tmpCompanyName != null && tmpCompanyName != "") {
                message.append("Company: ");
                message.append(tmpCompanyName);
                message.append('\n');
            }

            if (tmpPhonenumber != null && tmpPhonenumber != "") {
                message.append("Mobile: ");
                message.append(tmpPhonenumber);
                message.append('\n');
            }

            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);

            message.append("AppName: ");
            message.append(Global.GetAppName());
            message.append('\n');
            message.append("Version: ");
            message.append(pi.versionName);
            message.append('\n');
            message.append("Package: ");
            message.append(pi.packageName);
            message.append('\n');
        } catch (Exception e) {
            Log.e("CustomExceptionHandler", "Error", e);
            message.append("Could not get Version information for ");
            message.append(getPackageName());
        }
        message.append("Phone Model: ");
        message.append(android.os.Build.MODEL);
        message.append('\n');

        message.append("Android Version: ");
        message.append(android.os.Build.VERSION.RELEASE);
        message.append('\n');

        message.append("Board: ");
        message.append(android.os.Build.BOARD);
        message.append('\n');

        message.append("Brand: ");
        message.append(android.os.Build.BRAND);
        message.append('\n');

        message.append("Device: ");
        message.append(android.os.Build.DEVICE);
        message.append('\n');

        message.append("DeviceId: ");
        message.append(Global.GetDeviceId());
        message.append('\n');

        message.append("Host: ");
        message.append(android.os.Build.HOST);
        message.append('\n');

        message.append("ID: ");
        message.append(android.os.Build.ID);
        message.append('\n');

        message.append("Model: ");
        message.append(android.os.Build.MODEL);
        message.append('\n');

        message.append("Product: ");
        message.append(android.os.Build.PRODUCT);
        message.append('\n');

        message.append("Type: ");
        message.append(android.os.Build.TYPE);
        message.append('\n');

        // Taken once, so the total and available figures below come from the same StatFs object.
        StatFs stat = getStatFs();

        message.append("Locale: ");
        message.append(Locale.getDefault());
        message.append('\n');

        message.append("Language: ");
        message.append(Locale.getDefault().getDisplayLanguage());
        message.append('\n');

        message.append("Total Internal memory: ");
        message.append(Global.GetFormatSize((getTotalInternalMemorySize(stat))));
        message.append('\n');

        message.append("Available Internal memory: ");
        message.append(Global.GetFormatSize((getAvailableInternalMemorySize(stat))));
        message.append('\n');
    }

    // ---------- METHODS USED FOR MEMORY REFERENCE ------------- //
    private StatFs getStatFs() {
        // The statistics describe the partition that holds Environment.getDataDirectory(), i.e.
        // internal storage.
        File path = Environment.getDataDirectory();
        return new StatFs(path.getPath());
    }

    /**
     * Free bytes are available blocks times block size, computed in long arithmetic: 250,000
     * blocks of 4096 bytes give 1,024,000,000. A null stat gives 0.
     */
    @SuppressWarnings("deprecation")
    private long getAvailableInternalMemorySize(StatFs stat) {
        if (Global.IsNotNull(stat)) {
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        }
        return 0;
    }

    /**
     * Capacity is total blocks times block size; for example, 1,000,000 × 4096 = 4,096,000,000
     * bytes, which needs the long result. A null stat gives 0.
     */
    @SuppressWarnings("deprecation")
    private long getTotalInternalMemorySize(StatFs stat) {
        if (Global.IsNotNull(stat)) {
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        }
        return 0;
    }
    // ---------- METHODS USED FOR MEMORY REFERENCE ------------- //

    public void launchPlayStore() {
        // Opens the store listing through the market: scheme and falls back to the https listing
        // when no app handles that scheme. This activity finishes either way. If the fallback also
        // fails, its exception is not caught here.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=in.alvonia"));
            startActivity(intent);
            finish();
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=in.alvonia")));
            finish();
        }
    }
    /**
     * These lifecycle overrides only log and defer to the superclass; onResume also logs
     * Constants.flagIN.
     */
    protected void onStart() {
        super.onStart();
        Log.d(TAG,"SK onStart invoked>>");
    }

    protected void onResume() {
        super.onResume();
        Log.d(TAG,"SK onResume invoked>>");
        Log.d(TAG,"SK flagIN>>" + Constants.flagIN);
    }

    protected void onPause() {
        super.onPause();
        Log.d(TAG,"SK onPause invoked>>");
    }

    protected void onStop() {
        super.onStop();
        Log.d(TAG,"SK onStop invoked>>");
    }

    protected void onRestart() {
        super.onRestart();
        Log.d(TAG,"SK onRestart invoked>>");
    }

    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"SK onDestroy invoked>>");
    }

    private SharedPreferences getSharedPreferences(int name, int mode) {
        return null;
    }

}
