/*
 * Shows a paged list of payment summaries from Paymentservice, narrowed by search text and an
 * optional from/to date range, and opens PaymentInvoicesFragment from the add button when online.
 * Scrolling to the end starts a "Scroll" load of the next page of limit rows from offset start.
 * Typing, clearing the dates or confirming the date popup goes through filterdata, which resets
 * start and, after an 800 ms pause, starts a "Search" load that replaces the rows. Each load runs
 * in BackgroundTask, which reads the shared fields SearchText, fromdate, todate and start, then
 * updates the adapter, the footers and the flags. The static IsGettingData and the loadingMore
 * field stop a scroll from starting a load while one runs or after a short last page.
 */
package in.alvonia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import in.Constants;
import in.alvonia.adapter.ExpandableMyPaymentAdapter;
import in.alvonia.data.PaymentsummryData;
import in.alvonia.service.Paymentservice;
import in.alvonia.utils.Global;
import in.alvonia.utils.Logger;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("InflateParams")
public class Mypayments extends Fragment {
	View 							rootView,loadMoreView, NoItemAvailableView;
	private PopupWindow             _PopupWindow;
	Context 						context;
	LinearLayout 					filter_popup, clearfilter;
	/**
	 * True while loadMoreView is attached as a footer, so filterdata does not add it a second
	 * time.
	 */
	private Boolean 				footerAdded = false;
	ExpandableMyPaymentAdapter 		adapter;
	Fragment 						fragment;
	ExpandableListView 				Lv_Payments;
	ImageView 						addbtn;
	SearchView 						Search;
	private static Logger 			logger = Logger.getLogger(Mypayments.class);
	/**
	 * Static, so a pending debounced search is shared by every instance of this screen; onDetach
	 * removes it so it cannot fire after the fragment leaves.
	 */
	public static Handler 			handler;
	public static Runnable 			runnable;
	String 							SearchText = "";
	/**
	 * The date filter of this screen; a new screen starts unfiltered. An empty string means no
	 * date bound.
	 */
	public String fromdate = "", todate = "";
	/**
	 * start is the offset sent with the next request and grows by one per row added, so after two
	 * full pages of 20 it is 40. limit is both the page size requested and the size that marks a
	 * page as full.
	 */
	int start = 0, limit = 20;
	/**
	 * Set on the worker thread when a load begins. It is cleared only by a full page or a failed
	 * scroll, so after a short page scrolling loads nothing more until a search returns a full
	 * page.
	 */
	public boolean loadingMore = false;
	/**
	 * Static, so it is shared by every instance of this screen; onDetach clears it so a later
	 * instance is not blocked by a request that was cut short.
	 */
	static Boolean IsGettingData = false;
	BackgroundTask task;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.modi_main, container, false);
		context = getActivity();
		// Shared global state is reset each time this view is built.
		Global.invoiceSummry.clear();
		Constants.flagMODI = true;
		Global.total = 0.0;

		Search   = (SearchView) rootView.findViewById(R.id.search_payment);
		filter_popup = (LinearLayout)rootView.findViewById(R.id.filter_popup);
		clearfilter= (LinearLayout)rootView.findViewById(R.id.clearfilter_popup);
		Lv_Payments = (ExpandableListView) rootView.findViewById(R.id.lv_routesub_payment_list);
		addbtn=(ImageView)rootView.findViewById(R.id.add_payment);

		addbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				try {
					// The next screen opens only when online; otherwise the dialog offers to open
					// the system settings.
					if (Global.isInternetOn(getActivity())) {
						fragment = new PaymentInvoicesFragment();
						((FragmentContainer) getActivity()).PushWithTag(fragment, "PaymentInvoicesFragment");
					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("No InternetConnection")
						.setIcon(R.drawable.ico_warning)
						.setMessage("Internet connnection not avaliable Do you want to on wifi or mobile data ?")
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent intent = new Intent(Settings.ACTION_SETTINGS);
								startActivity(intent);
							}
						}).setNegativeButton("No", null).show();
					}
				} catch (Exception e) {
					logger.error(e.getLocalizedMessage());
				}
			}
		});

		// initialize loading view
		loadMoreView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loadmore, null,false);
		NoItemAvailableView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_noitemavailable, null,false);
		// The adapter starts with no rows; BackgroundTask fills it page by page.
		adapter = new ExpandableMyPaymentAdapter(context,null);
		Lv_Payments.setAdapter(adapter);	
		Lv_Payments.setTextFilterEnabled(true);
		Lv_Payments.setOverScrollMode(AbsListView.OVER_SCROLL_NEVER);

		Lv_Payments.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// load the next page once the last item is visible
				if ((firstVisibleItem + visibleItemCount == totalItemCount)) {
					// With the list still empty, 0 + 0 == 0 also holds, so this branch can start
					// the first load. Both flags keep a second request from starting while one is
					// running.
					if (!loadingMore && !IsGettingData) {
						GetContent("Scroll");

					}
				}
			}
		});
		Lv_Payments.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {


			}
		});


		Search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Each keystroke goes through filterdata, so a burst of typing ends in one
				// request.
				filterdata(newText);
				return false;
			}
		});
		filter_popup.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				initiatePopupWindow();
			}
		});

		clearfilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the dates and passing "" also resets SearchText, even if the search box
				// still shows text, and then reloads from offset 0.
				fromdate="";
				todate="";
				filter_popup.setVisibility(View.VISIBLE);
				clearfilter.setVisibility(View.GONE);
				filterdata("");
			}
		});
		return rootView;
	}
	@Override
	public void onStart() { 
		Global.IsNewOrder = true;
		Global.OrderList.clear();
		((ImageView) getActivity().findViewById(R.id.account_icon)).setVisibility(View.GONE);
		((ImageView) getActivity().findViewById(R.id.img_back)).setVisibility(View.VISIBLE);
		((ImageView) getActivity().findViewById(R.id.img_filter)).setVisibility(View.GONE);
		((ImageView) getActivity().findViewById(R.id.img_sync)).setVisibility(View.GONE);
		((ImageView) getActivity().findViewById(R.id.img_add)).setVisibility(View.GONE);
		((ImageView) getActivity().findViewById(R.id.img_menu_header)).setVisibility(View.GONE);
		((ImageView) getActivity().findViewById(R.id.img_cart)).setVisibility(View.GONE);
		((ImageView) getActivity().findViewById(R.id.img_logo)).setVisibility(View.GONE);
		((TextView) getActivity().findViewById(R.id.txt_title)).setText("M.O.D.I");

		SharedPreferences UserCredential = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
		((TextView) getActivity().findViewById(R.id.txt_retailercode)).setText(UserCredential.getString("current_userid","")+"-" + "(v" + Global.GetCurrentVersion()+ ")");
		((ImageView) getActivity().findViewById(R.id.img_notify_off)).setVisibility(View.GONE);

		super.onStart();
	}
	@Override
	public void onDetach() {
		// The task and IsGettingData outlive this instance, so both are reset here; otherwise a
		// running load could hold the static flag and block the next screen.
		if (task != null) {
			task.cancel(true);
		}
		IsGettingData = false;
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
		Log.i("Constraints", "onDetach: called");
		super.onDetach();
	}

	/**
	 * Sets up the footers for the new query, stores it in SearchText and resets start. It then
	 * replaces any pending request with one that runs GetContent("Search") 800 ms later.
	 */
	public void filterdata(String newText) {
		try {
			// With no text and no dates, both footers go and the search text is cleared; the
			// unfiltered list is still reloaded below.
			if(!Global.IsNotNull(newText) && !Global.IsNotNull(fromdate) && !Global.IsNotNull(todate)){
				Lv_Payments.removeFooterView(NoItemAvailableView);
				Lv_Payments.removeFooterView(loadMoreView);
				footerAdded = false;
				SearchText = "";
			}else{
				// The loading footer is added only when it is absent and the device is online.
				if (!footerAdded && Global.isInternetOn(context)) {
					Lv_Payments.removeFooterView(NoItemAvailableView);
					Lv_Payments.addFooterView(loadMoreView);
					footerAdded = true;
				}
				SearchText = newText;
			}
			// The next load must begin at offset 0, because a search replaces the rows rather than
			// appending to them.
			start = 0;

			// debounce the search request
			if (handler != null) {
				handler.removeCallbacks(runnable);
			} else {
				handler = new Handler();
			}
			runnable = new Runnable() {
				@Override
				public void run() {
					if (Global.isInternetOn(context)) {
						GetContent("Search");
					}
				}
			};
			// Each call cancels the runnable posted before it, so typing "a", "ab", "abc" within
			// 800 ms sends only the request for "abc".
			handler.postDelayed(runnable, 800);
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * IsGettingData is set before the task starts, so onScroll cannot start a second request
	 * before doInBackground runs.
	 */
	public void GetContent(String Mode) {
		if (Global.isInternetOn(context)) {
			IsGettingData = true;
			// Only the latest task is kept, so onDetach cancels only that one.
			task = new BackgroundTask(Mode);
			task.execute();
		} else {
			Global.ShortToast(context,"Internet not available");
		}
	}

	// This function use for load data
	class BackgroundTask extends AsyncTask<Void, Void, List<PaymentsummryData>> {
		String Mode;

		BackgroundTask(String mode) {
			Mode = mode;
		}

		@Override
		protected List<PaymentsummryData> doInBackground(Void... params) {
			try {
				// Also set before the task starts. It is cleared in onPostExecute or when the
				// fragment detaches.
				IsGettingData = true;
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder() .permitAll().build(); 
				StrictMode.setThreadPolicy(policy);
				// Suppresses further scroll loads until onPostExecute decides whether more pages
				// exist.
				loadingMore = true;
				Paymentservice paymentservice =new Paymentservice(context);
				// A search always asks for the first page, whatever rows are already shown.
				if (Mode.equalsIgnoreCase("Search")) start = 0;
				// start and limit are sent as text, and a null SearchText is sent as "".
				return paymentservice.GetAll(SearchText != null ? SearchText : "", fromdate, todate, String.valueOf(start), String.valueOf(limit));
			} catch (Exception e) {
				if (Global.IsNotNull(e) && Global.IsNotNull(e.getMessage())) {
					Log.e(getClass().getName(), e.getMessage());
				}
				// A failure is reported as null, which onPostExecute shows as a failure.
				return null;
			}
		}

		@Override
		protected void onPostExecute(final List<PaymentsummryData> paymetnsList) {
			try {
				// With no activity the fragment has detached, so the result is dropped.
				Activity activity = getActivity();
				if (Global.IsNotNull(activity)) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (paymetnsList != null && paymetnsList.size() != 0) {
								if (Mode.equalsIgnoreCase("Search")) {
									// A search replaces the rows, so they are cleared and the
									// offset counted again from 0.
									adapter.RemoveAll();
									start = 0;
								}
								for (PaymentsummryData p : paymetnsList) {
									// start is counted per row added, so a page of 20 moves the
									// next request's offset from 20 to 40.
									start++;
									adapter.add(p);
								}
								// A page shorter than limit, such as 13 rows, means the server has
								// no more, so the footer goes and loadingMore stays set. A full
								// page of 20 clears it and lets the next scroll load.
								if (paymetnsList.size() != limit) {
									Lv_Payments.removeFooterView(loadMoreView);
									footerAdded = false;
								}else loadingMore = false;

								adapter.notifyDataSetChanged();
							} else if (paymetnsList == null && !Mode.equalsIgnoreCase("Search")) {
								// A scroll's request failed: the rows stay, and the next scroll
								// asks for the same page again.
								loadingMore = false;
								Global.ShortToast(context, "Unable to load data");
							} else {
								// Reached for an empty list in either mode, or for a failed
								// search.
								Lv_Payments.removeFooterView(loadMoreView);
								footerAdded = false;
								// An empty or failed search result clears the list. The "no item"
								// footer appears only for an empty result when a text or date
								// filter is active, not for an unfiltered empty list.
								if (Mode.equalsIgnoreCase("Search")) {
									adapter.RemoveAll();
									start = 0;
									if (paymetnsList == null) {
										Global.ShortToast(context, "Unable to load data");
									} else if(Global.IsNotNull(SearchText) || Global.IsNotNull(fromdate) || Global.IsNotNull(todate)) {
										Lv_Payments.addFooterView(NoItemAvailableView);
									}
								}
								adapter.notifyDataSetChanged();
							}
							// Runs only when the fragment still has an activity. Otherwise
							// onDetach has already cleared IsGettingData.
							IsGettingData = false;
						}
					});
				}
			} catch (Exception e) {
				if (Global.IsNotNull(e) && Global.IsNotNull(e.getMessage())) {
					Log.e(getClass().getName(), e.getMessage());
				}
			}
			// The superclass call is made whether or not the result was shown.
			super.onPostExecute(paymetnsList);
		}
	}

	/**
	 * Shows the date-filter popup, prefilled with the last 30 days up to today. Done copies both
	 * texts into the screen's dates and reruns the search with empty text.
	 */
	private void initiatePopupWindow(){
		try{

			LinearLayout viewGroup =(LinearLayout) ((Activity) context).findViewById(R.id.layout_popup_main);	
			LayoutInflater layoutInflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = layoutInflater.inflate(R.layout.layout_popup,viewGroup);
			TextView popup_close=(TextView)layout.findViewById(R.id.popup_close);
			final TextView popup_fromdate=(TextView)layout.findViewById(R.id.popup_fromdate);
			final TextView popup_todate=(TextView)layout.findViewById(R.id.popup_todate);	
			TextView popup_close_main=(TextView)layout.findViewById(R.id.popup_close_main);
			TextView popup_filter_done=(TextView)layout.findViewById(R.id.popup_filter_done);
			// The popup wraps its content and takes focus so its buttons and date fields receive
			// taps.
			_PopupWindow = new PopupWindow(layout,ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,true);
			_PopupWindow.showAtLocation(layout,Gravity.CENTER,0,0);
			popup_close.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) { 
					_PopupWindow.dismiss();
				} 
			});
			popup_close_main.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) { 
					_PopupWindow.dismiss();
				} 
			});
			popup_filter_done.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup's texts become the filter exactly as shown, in whichever format
					// last set them.
					fromdate=popup_fromdate.getText().toString().trim();
					todate=popup_todate.getText().toString().trim();
					filterdata("");
					// The filter button is swapped for the clear button; the clear button swaps
					// them back.
					filter_popup.setVisibility(View.GONE);
					clearfilter.setVisibility(View.VISIBLE);
					_PopupWindow.dismiss();
				}
			});
			Calendar c = Calendar.getInstance();
			int mYear = c.get(Calendar.YEAR);       
			int mMonth = c.get(Calendar.MONTH);
			int mDay = c.get(Calendar.DAY_OF_MONTH);
			// From is prefilled 30 days before today and To with today, both in Global.dateFormat.
			popup_fromdate.setText(Global.dateFormat.format(Global.addDays(new Date(), -30)));
			popup_todate.setText(Global.dateFormat.format(new Date()));
			popup_fromdate.setOnClickListener(new View.OnClickListener() {
				// These fields are read when the listener is created, so the picker always opens
				// on the day the popup was shown, not on the date in the field.
				Calendar c = Calendar.getInstance();
				int mYear = c.get(Calendar.YEAR);       
				int mMonth = c.get(Calendar.MONTH);
				int mDay = c.get(Calendar.DAY_OF_MONTH);
				@Override
				public void onClick(View v) {

					DatePickerDialog mDatePicker=new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
							// DatePicker months count from 0, hence the +1: month 2 is written as
							// 3. The numbers are not zero-padded, so day 5 of month 3 becomes
							// "5-3-" followed by the year.
							popup_fromdate.setText( selectedday+ "-" + (selectedmonth + 1)+ "-"+selectedyear);
						}
					},mYear, mMonth, mDay);
					mDatePicker.show();
				}
			});
			popup_todate.setOnClickListener(new View.OnClickListener() {
				Calendar c = Calendar.getInstance();
				int mYear = c.get(Calendar.YEAR);       
				int mMonth = c.get(Calendar.MONTH);
				int mDay = c.get(Calendar.DAY_OF_MONTH);
				@Override
				public void onClick(View v) {

					DatePickerDialog mDatePicker1=new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
							// Same day-month-year text as the From field, with the month shifted
							// by 1.
							popup_todate.setText( selectedday + "-"+ (selectedmonth + 1)+ "-"+selectedyear);

						}
					},mYear, mMonth, mDay);
					mDatePicker1.show();  

				}
			});

		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
