/*
 * Runs the main dashboard screen. onCreate sets the layout, attaches a right-side drawer whose
 * RecyclerView lists menu rows, shows the stored user name and id, and may reload the shared
 * retailer list. It then picks the first fragment from the launch intent and pushes it into
 * frame_container through the FragmentContainer base. onResume can push one more fragment named by
 * the "fName" extra while Constants.flagIN is set. Menu rows act on their title text, and the
 * header icons toggle the drawer, pop the fragment stack or start a sync.
 */
package in.alvonia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.Constants;
import in.alvonia.core.ServiceBase;
import in.alvonia.core.SessionManager;
import in.alvonia.utils.Global;

import java.util.ArrayList;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

/**
 * Acts as the click listener for its own header icons as well as the fragment host.
 */
public class DashbordActivity extends FragmentContainer implements View.OnClickListener {

	/**
	 * Opened on the "settings" file in onCreate and read for current_username and current_userid.
	 */
	SharedPreferences				shared_pref;
	SharedPreferences.Editor		shared_pref_edt;

	/**
	 * Attached in setMenuDrawer, toggled by the header menu icon and closed after every menu row
	 * tap.
	 */
	public MenuDrawer menuDrawer;
	RecyclerView	recyclerView;
	/**
	 * Static handle to the instance most recently created; each onCreate overwrites it.
	 */
	public static Activity fa;

	ArrayList<Menu> menuArrayList;
	ImageView	imgBack,imgFilter,imgSync,imgAdd,img_logo,imgRefresh;
	ImageView imgMenu;
	TextView txt_title;
	TextView txtUName, txtUId;
	LinearLayout tabsLayout;
	String StartPage = "";
	String FromStokist = "";
	String Fromsignup = "";
	String username = "";
	String password = "";

	String TAG = "DashbordActivity";
	/**
	 * Paired by index with the menu_title string array in loadArrayList, so that array must not
	 * have more than these ten entries or the loop throws ArrayIndexOutOfBoundsException.
	 */
	int menuImage[] = new int[]{R.drawable.nfreshordeer, R.drawable.nmyorder,
			R.drawable.ninvoice, R.drawable.nnotifications,
			R.drawable.nbackup,R.drawable.nsync,
			R.drawable.ndetach, R.drawable.nlogout,
			R.drawable.naboutus,R.drawable.app_update_icon};

	String menuTitle[];

	/**
	 * Holds the fragment last chosen for pushing; onCreate, onResume and the menu handlers all
	 * share it.
	 */
	Fragment fragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.dashbordmain_activity);

		// Hands the base class the three resource arrays for drawer items, icons and tags.
		super.StandardMenu(R.array.nav_drawer_items, R.array.nav_drawer_icons,
				R.array.nav_drawer_tags);

		Log.d(TAG, "SK onCreate invoked>>");
		Log.d(TAG, "SK flagIN>>" + Constants.flagIN);
		// The cache is cleared on every create and again on every resume.
		Constants.deleteCache(getApplicationContext());

		fa = this;

		// The drawer is attached before the view lookups below, because setMenuDrawer installs the
		// content and menu layouts that those lookups search.
		setMenuDrawer();

		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		txtUName = (TextView) findViewById(R.id.txtName);
		txtUId = (TextView) findViewById(R.id.txtPassword);
		txt_title = (TextView) findViewById(R.id.txt_title);

		// Must be loaded before loadArrayList, which reads menuTitle.
		menuTitle = getApplicationContext().getResources().getStringArray(
				R.array.menu_title);

		loadArrayList();

		imgAdd = (ImageView)findViewById(R.id.img_add);

		img_logo = (ImageView) findViewById(R.id.img_logo);

		imgBack = (ImageView) findViewById(R.id.img_back);
		imgFilter = (ImageView) findViewById(R.id.img_filter);
		imgSync = (ImageView) findViewById(R.id.img_sync);
		imgRefresh = (ImageView) findViewById(R.id.account_icon);
		imgBack.setOnClickListener(this);
		imgRefresh.setOnClickListener(this);

		ImageView imgNotifyOff = (ImageView) findViewById(R.id.img_notify_off);
		imgNotifyOff.setVisibility(View.GONE);

		imgMenu = (ImageView) findViewById(R.id.img_menu_header);
		imgMenu.setVisibility(View.VISIBLE);
		imgMenu.setOnClickListener(this);

		shared_pref = getSharedPreferences("settings", MODE_PRIVATE);
		shared_pref_edt = shared_pref.edit();

		String UserName = shared_pref.getString("current_username", "");
		String UserId = shared_pref.getString("current_userid", "");
		txtUName.setText(UserName);
		txtUId.setText(UserId);

		// Reloads only when the list exists but is empty. Online, both lists are reset and
		// getDistributorsList runs with the application context. Offline, both are just reset to
		// empty. A null list, as left by logout, is not touched.
		if(Constants.retailersList!=null){
			Log.d(TAG,"retailersList!=null");
			if(Constants.retailersList.size()==0){
			Log.d(TAG,"retailersList.size()==0");
			if (Global.isInternetOn(getApplicationContext())) {
				Constants.retailersList = new ArrayList<>();
				Constants.retailersListOriginal = new ArrayList<>();
				Constants.getDistributorsList getDistributorsList = new Constants.getDistributorsList();
				getDistributorsList.execute(getApplicationContext());
			} else {
				Constants.retailersList = new ArrayList<>();
				Constants.retailersListOriginal = new ArrayList<>();
			}}}

		Intent intent = getIntent();

		// StartPage is used only when the extras hold a non-null "StartPage" string. Otherwise
		// "fromstokistinfo" is read instead.
		if (Global.IsNotNull(intent)
				&& Global.IsNotNull(intent.getExtras())
				&& Global.IsNotNull(intent.getExtras().containsKey(
						"StartPage"))
				&& Global.IsNotNull(intent.getExtras().getString(
						"StartPage"))) {

			StartPage = intent.getExtras().getString(
					"StartPage");
		} else if (Global.IsNotNull(intent)) {
			FromStokist = intent
					.getStringExtra("fromstokistinfo");
		}

		// Only build the initial fragment on a fresh start, not when restoring state.
		if (savedInstanceState == null) {

		    // Order of precedence: stockist data, then StartPage, else Dashbord. A caller that
		    // sets fromstokistinfo must also pass a "stokistdata" bundle, because bData is used
		    // without a null check.
		    if (Global.IsNotNull(FromStokist)
					&& Global.IsNotNull(intent)) {
				Bundle bData = intent
						.getBundleExtra("stokistdata");

				String Retailer = bData
						.getString("Retailer");

				Bundle dataBundle = new Bundle();
				dataBundle.putString(
						"Retailer",
						Retailer);
				// Orders opened from stockist info are always tagged as distributor orders.
				dataBundle.putString("Order_Type", "distributor");

				fragment = new OrderMain();
				fragment.setArguments(dataBundle);

            } else if (Global.IsNotNull(StartPage)) {
				// A StartPage that matches neither "StockistSearchSub" nor "Notifiations" leaves
				// fragment null, so nothing is pushed.
				if (StartPage
						.equals("StockistSearchSub")) {
					fragment = new StockistSearchSub();

					if (Global.IsNotNull(intent)
							&& Global.IsNotNull(intent.getExtras())
							&& Global.IsNotNull(intent
									.getExtras()
									.containsKey(
											"Member"))
							&& Global.IsNotNull(intent.getExtras().getString(
									"Member"))) {

						Bundle dataBundle = new Bundle();
						dataBundle.putString(
								"Member",
									intent.getExtras().getString(
										"Member"));

						fragment.setArguments(dataBundle);
					}
				}
				if (StartPage
						.equals("Notifiations")) {
					fragment = new Notifications();
				}
			}

			else {

				fragment = new Dashbord();

			}

			// The container must be set before Push, so the fragment lands in frame_container.
			super.setLayout(R.id.frame_container);
			if (Global.IsNotNull(fragment)) {
				super.Push(fragment);

			}

		}

		// The base onCreate runs last, after the first fragment has already been pushed.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "SK onStart invoked>>");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "SK onResume invoked>>");
		Log.d(TAG, "SK flagIN>>" + Constants.flagIN);
		Constants.deleteCache(getApplicationContext());
		// This also runs right after onCreate and on every later resume while flagIN is set. The
		// fName extra is consumed on the first resume, so it pushes at most once per launch intent.
		if (Constants.flagIN) {
			Intent d = getIntent();
			String fName = d.getStringExtra("fName");
			if (fName != null) {

				super.setLayout(R.id.frame_container);

				if (fName.equals("notification")) {
					fragment = new Notifications();
				}else if (fName.equals("myinvoices")) {
					fragment = new Report_Invoices();
				}

				if (Global.IsNotNull(fragment)) {
					super.Push(fragment);
				}
			}
		}
		// Removed even when flagIN is false, so a later resume never replays the same request.
		getIntent().removeExtra("fName");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "SK onPause invoked>>");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "SK onStop invoked>>");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d(TAG, "SK onRestart invoked>>");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "SK onDestroy invoked>>");
	}

	/**
	 * Places the drawer behind the content on the right. Touch mode none means swipes do not open
	 * it, so only code such as the header icon does. Its width is 70 percent of the screen: at
	 * 1080 px wide the cast gives 756 px.
	 */
	private void setMenuDrawer() {
		final View view = getLayoutInflater().inflate(R.layout.layout_menu,
				null);

		menuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND,
				Position.RIGHT);
		menuDrawer.setContentView(R.layout.dashbordmain_activity);
		menuDrawer.setMenuView(view);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;

		menuDrawer.setMenuSize((int) (width * 0.7));
		menuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
	}

	/**
	 * Builds one Menu per title, using the icon at the same index, then binds the list.
	 */
	private void loadArrayList() {
		menuArrayList = new ArrayList<Menu>();

		for (int i = 0; i < menuTitle.length; i++) {
			Menu m = new Menu(menuTitle[i], menuImage[i]);
			menuArrayList.add(m);

		}

		loadMenuList();
	}

	private void loadMenuList() {
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(
				getApplicationContext());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
		// The activity is passed as the context, and the adapter later casts it back to
		// DashbordActivity.
		RecyclerView.Adapter adapter = new MenuAdapter(menuArrayList, this);
		recyclerView.setAdapter(adapter);
	}

	/**
	 * Row taps are routed by comparing the stored title with fixed English strings. Renaming an
	 * entry in menu_title therefore silently disables its action.
	 */
	public class MenuAdapter extends
			RecyclerView.Adapter<MenuAdapter.ViewHolder> {

		private final ArrayList<Menu> menuArrayList;
		private Context activityContext;
		DashbordActivity homeActivity;

		public MenuAdapter(ArrayList<Menu> menuArrayList,
				Context activityContext) {
			this.menuArrayList = menuArrayList;
			this.activityContext = activityContext;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.list_item_menu, viewGroup, false);
			homeActivity = (DashbordActivity) activityContext;
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, int position) {
			holder.mItem = menuArrayList.get(position);
			// Only the label gets the version suffix. mItem keeps the plain title, so the "About"
			// click match still works.
			if (holder.mItem.getTitle().equals("About")) {
				holder.txtMenu.setText(holder.mItem.getTitle() + " (v"
						+ Global.GetCurrentVersion() + ")");
			} else {
				holder.txtMenu.setText(holder.mItem.getTitle());
			}
			holder.imgMenuIcon.setImageResource(holder.mItem.getImage());

			holder.mView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (holder.mItem.getTitle().contentEquals("Fresh Orders")) {

						Log.d(TAG, "Fresh Orders");

						try {

							startActivity(new Intent(DashbordActivity.this,
									FreshOrderMenuActivity.class).putExtra("action", "order"));

						} catch (Exception e) {
						}
					} else if (holder.mItem.getTitle().contentEquals("My Orders")) {

						Log.d(TAG, "My Orders");

						try {

							// The shared group position is reset before OrderActivity opens.
							Global.expandableGroupPosition = "";
							startActivity(new Intent(DashbordActivity.this,
									OrderActivity.class).putExtra("action", "orderreport"));

						} catch (Exception e) {
						}
					} else if (holder.mItem.getTitle().contentEquals("My Invoices")) {

						Log.d(TAG, "My Invoices");

						try {
							// Switches the header into back-arrow mode; tapping img_back reverses
							// this and pops.
							img_logo.setVisibility(View.GONE);
							imgBack.setVisibility(View.VISIBLE);
							txt_title.setText("My Invoices");
							fragment = new Report_Invoices();
							Push(fragment);

						} catch (Exception e) {
						}
					} else if (holder.mItem.getTitle().contentEquals("Notifications")) {

						Log.d(TAG, "Notifications");

						try {
							img_logo.setVisibility(View.GONE);
							imgBack.setVisibility(View.VISIBLE);
							txt_title.setText("Notifications");
							// The shared static list is emptied before a new Notifications
							// fragment is created.
							Notifications.notificationarrayList.clear();
							fragment = new Notifications();
							Push(fragment);

						} catch (Exception e) {
						}
					} else if (holder.mItem.getTitle().contentEquals("Backup and Email")) {

						Log.d(TAG, "Backup &amp; Email");
						BackupAndEmail();

					}else if (holder.mItem.getTitle().contentEquals("Sync")) {

						Log.d(TAG, "Sync");
						dataSync();

					}  else if (holder.mItem.getTitle().contentEquals("Detach")) {

						Log.d(TAG, "Detach");

						// Check for UnSync Items
						ServiceBase<Object> vendorService;

						vendorService = new ServiceBase<Object>(
								DashbordActivity.this);
						// Pending unsynced records select the dialog variant that warns about data
						// not yet synced.
						if(vendorService.IsAnyUnSyncRecord()){
							ConformDialogofUnsyncData("Your data are yet to be Synced, Still would you like to 'Detach' from AlvoNia ?");
						}else{
							ConformDialog("Would you like to 'Detach' from AlvoNia, Really ?");
						}

					} else if (holder.mItem.getTitle().contentEquals("LogOut")) {

						Log.d(TAG, "LogOut");

						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								DashbordActivity.this);
						alertDialogBuilder.setTitle("Logout");
						alertDialogBuilder
								.setMessage("Are you sure want to logout?");
						alertDialogBuilder.setPositiveButton("YES",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {

										// Ends the session and nulls the shared lists. The
										// activity finishes and TabsActivity starts with
										// CLEAR_TOP.
										new SessionManager(
												getApplicationContext()).logoutUser();
										Constants.myOrderArrayList=null;
										Constants.retailersList=null;
										finish();

										Intent i = new Intent(
												getBaseContext(),
												TabsActivity.class);
										i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(i);

										dialog.cancel();
									}
								});
						alertDialogBuilder.setNegativeButton("NO",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});

						AlertDialog alert = alertDialogBuilder.create();
						alert.show();

					} else if (holder.mItem.getTitle().contentEquals("About")) {

						Log.d(TAG, "About");

						// About is pushed only when the top fragment is missing or is not already
						// About, so repeated taps do not stack copies.
						fragment = Peek();
						if (!Global.IsNotNull(fragment)
								|| !(fragment instanceof About)) {
							fragment = new About();
							Push(fragment);
						}

					}else if (holder.mItem.getTitle().contentEquals("Update App")) {

						Log.d(TAG, "Update");

						launchPlayStore();

					}

					// Runs for every tapped row, including titles that match no branch.
					menuDrawer.closeMenu();
				}
			});

		}

		@Override
		public int getItemCount() {
			// A null list reports zero rows instead of throwing.
			if (null != menuArrayList) {
				return menuArrayList.size();
			}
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

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.img_menu_header:
				Log.d(TAG, "Menu Clicked");
				menuDrawer.toggleMenu();

				break;

			case R.id.img_back:
				// Back closes an open drawer first. Only when the drawer is hidden does it restore
				// the logo header, hide filter and sync, reset the title and pop one fragment.
				if (menuDrawer != null && menuDrawer.isMenuVisible()) {
					menuDrawer.closeMenu();
				} else {
					img_logo.setVisibility(View.VISIBLE);
					imgBack.setVisibility(View.GONE);

					imgFilter.setVisibility(View.GONE);
					imgSync.setVisibility(View.GONE);
					txt_title.setText("Smart Pharmacy");

					Pop();
				}
				break;

			// The account icon serves as a refresh button and starts the same sync as the Sync
			// menu row.
			case R.id.account_icon:
				Log.d("DashbordActivity","click refresh");
				dataSync();
				break;

			default:
				break;
		}
	}
}
