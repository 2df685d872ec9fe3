/*
 * Lists invoices page by page in a RecyclerView, with text search, a date-range popup and a button
 * that opens the payment summary. Paging state lives in start, the count of rows already appended,
 * which is used as the server offset, and limit, which is 20. GetContent launches a BackgroundTask
 * that calls InvoiceService.GetAll with the search text, date bounds, offset and limit;
 * onPostExecute then adds the rows to the adapter. Search typing and filter changes go through
 * filterdata, which resets start to 0 and waits 800 ms through a static Handler/Runnable pair
 * before fetching in "Search" mode, which clears the adapter first. onCreateView stores the total
 * and proceed views in Global for code outside this class, and onStart resets Global order state.
 */
package in.alvonia;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.alvonia.adapter.PaymentInvoiceAdapter;
import in.alvonia.data.InvoiceData;
import in.alvonia.listners.EndlessRecyclerViewScrollListener;
import in.alvonia.service.InvoiceService;
import in.alvonia.utils.Global;
import in.alvonia.utils.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PaymentInvoicesFragment extends Fragment {


    /**
     * Calls GetContent("Scroll") when the list nears its end. The page numbers it reports are
     * ignored; the offset comes from start.
     */
    EndlessRecyclerViewScrollListener scroller;

    String SearchText = "";
    /**
     * start is both the next offset and the number of rows shown. For example, after two full
     * pages start is 40, so the next request sends offset "40" and limit "20".
     */
    int start = 0;
    int limit = 20;
    public boolean loadingMore = false;
    private Boolean footerAdded = false;
    /**
     * Both fields are static, so they are shared by every instance of this fragment. filterdata
     * cancels the pending runnable before it schedules a new one.
     */
    public static Handler handler;
    public static Runnable runnable;
    static Boolean IsGettingData = false;
    /**
     * doInBackground replaces this field with each fetched page. After a fetch it therefore holds
     * only the last page, not every row shown.
     */
    public List<InvoiceData> invoiceList = new ArrayList<>();
    public RecyclerView invoice_recyclerView;
    Fragment fragment;
    View rootView;
    Context context;
    Activity activity;
    View loadMoreView, NoItemAvailableView;
    private PaymentInvoiceAdapter mAdapter;
    SearchView Search;
    LinearLayout filter_popup, clearfilter;


    private static Logger logger = Logger.getLogger(PaymentInvoicesFragment.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.paymentinvoice_main, container, false);

        context = getActivity();
        activity = getActivity();
        Search = (SearchView) rootView.findViewById(R.id.search_invoice);
        filter_popup = (LinearLayout) rootView.findViewById(R.id.filter_popup_invoice);
        clearfilter = (LinearLayout) rootView.findViewById(R.id.clearfilter_popup_invoice);

        // These views of this layout are published through static Global fields.
        Global.totalPaymentamount = (TextView) rootView.findViewById(R.id.totalPaymentamount);
        Global.Process_to_pay = (LinearLayout) rootView.findViewById(R.id.Process_to_pay);

        invoice_recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_paymentinvoice);

        TextView processButton = rootView.findViewById(R.id.btn_process_to_payment);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        invoice_recyclerView.setLayoutManager(mLayoutManager);
        invoice_recyclerView.setItemAnimator(new DefaultItemAnimator());
        Activity act = getActivity();
        mAdapter = new PaymentInvoiceAdapter(getActivity(), act, invoiceList);
        invoice_recyclerView.setAdapter(mAdapter);
        // The first page is fetched at once in "Scroll" mode. Because start is 0, the progress
        // dialog is shown.
        GetContent("Scroll");


        scroller = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, final RecyclerView view) {
                GetContent("Scroll");
            }
        };

        invoice_recyclerView.addOnScrollListener(scroller);
        Search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String text) {
                // Each keystroke goes through filterdata, which restarts the 800 ms delay, so a
                // fetch runs only after typing pauses. Returning false leaves default handling to
                // SearchView.
                filterdata(text);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String arg0) {
                return false;
            }
        });

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadMoreView = li.inflate(R.layout.loadmore, null, false);
        NoItemAvailableView = li.inflate(R.layout.view_noitemavailable, null, false);

        invoice_recyclerView.setEnabled(true);
        invoice_recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);


        filter_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initiatePopupWindow();
            }
        });

        clearfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing empties both date bounds, then filterdata("") reloads from offset 0
                // with no search text.
                fromdate = "";
                todate = "";
                filter_popup.setVisibility(View.VISIBLE);
                clearfilter.setVisibility(View.GONE);
                filterdata("");
            }
        });

        processButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Each tap pushes a new PaymentSummry under the tag "PaymentSummry", the same
                    // tag PaymentInvoiceStatus later removes. Failures are only logged.
                    fragment = new PaymentSummry();
                    ((FragmentContainer) getActivity()).PushWithTag(fragment, "PaymentSummry");
                } catch (Exception ex) {
                    logger.error(ex.getLocalizedMessage());
                }
            }
        });


        return rootView;
    }

    public void onResume() {
        super.onResume();

    }


    @Override
    public void onStart() {
        // Runs every time the fragment starts, including on return from another screen, so any
        // pending Global.OrderList is emptied each time. The title is set only when the activity
        // has an action bar.
        Global.IsNewOrder = true;
        Global.OrderList.clear();
        ActionBar ab = getActivity().getActionBar();
        if (Global.IsNotNull(ab)) {
            ab.setTitle("  M.O.D.I. Invoices");
        }
        super.onStart();
    }


    /**
     * The date filter of this screen; a new screen starts unfiltered. An empty string sends no
     * date bound.
     */
    public String fromdate="";
    public String todate="";

    public void filterdata(String text) {
        try {

            // When only a date bound passes the check, SearchText becomes text itself, possibly
            // null, and doInBackground sends null as "". For example, filterdata("") always leaves
            // SearchText as "".
            if (Global.IsNotNull(text) || Global.IsNotNull(fromdate)  || Global.IsNotNull( todate)) {
                SearchText = text;
            } else {
                SearchText = "";
            }
            // Resetting the offset makes the debounced fetch start again from the first row, which
            // also makes the progress dialog show.
            start = 0;
            // The first call creates the static Handler on the calling thread. Later calls cancel
            // the pending fetch, so only the last call within 800 ms fires. Typing "a" then "b"
            // quickly produces one Search fetch for "ab", 800 ms after "b".
            if (PaymentInvoicesFragment.handler != null) {
                PaymentInvoicesFragment.handler.removeCallbacks(PaymentInvoicesFragment.runnable);
            } else {
                handler = new Handler();
            }
            runnable = new Runnable() {

                @Override
                public void run() {
                    // Connectivity is checked again when the runnable fires. If the device is
                    // offline then, the fetch is dropped without the toast that GetContent would
                    // show.
                    if (Global.isInternetOn(context)) {
                        GetContent("Search");
                    }
                }
            };
            handler.postDelayed(runnable, 800);
        } catch (Exception ex) {
            // Any exception here is discarded and no fetch is scheduled.
            ex.toString();
        }
    }

    public void GetContent(String Mode) {
        // Each call starts a new task. When offline, it shows a short toast instead.
        if (Global.isInternetOn(context)) {
            new BackgroundTask(Mode).execute();
        } else {
            Global.ShortToast(context, "Internet not available");
        }
    }

    class BackgroundTask extends AsyncTask<Void, Void, List<InvoiceData>> {
        /**
         * The dialog is created for the activity captured in onCreateView. Because onPreExecute
         * shows it only when start is 0, first pages and searches block input but appended pages
         * do not.
         */
        private ProgressDialog dialog = new ProgressDialog(activity);
        String Mode;

        BackgroundTask(String mode) {
            this.dialog.setCancelable(false);// if clicking not allowed
            this.Mode = mode;
        }

        @Override
        protected void onPreExecute() {
            this.dialog.setMessage("Loading Please wait...");
            if (start == 0) {
                this.dialog.show();
            }
        }

        @Override
        protected List<InvoiceData> doInBackground(Void... params) {
            try {
                IsGettingData = true;
                // This relaxes StrictMode for the worker thread so that calls made by
                // InvoiceService are not flagged.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                InvoiceService invoiceService = new InvoiceService(context);
                // "Search" mode forces offset 0 even if scroll fetches have moved start since
                // filterdata ran.
                if (Mode.equalsIgnoreCase("Search")) {
                    start = 0;
                }

                // Offset and limit are sent as strings, with empty dates meaning no bound. If
                // GetAll throws, the field keeps its previous contents and that list is returned.
                invoiceList = invoiceService.GetAll(SearchText == null ? "":SearchText, fromdate, todate, String.valueOf(start), String.valueOf(limit));



            } catch (Exception ex) {
                if (Global.IsNotNull(ex)) {
                    if (Global.IsNotNull(ex.getMessage())) {
                        Log.e(this.getClass().getName(), ex.getMessage());
                    }
                }
            }

            return invoiceList;
        }

        @Override
        protected void onPostExecute(final List<InvoiceData> paymentsList) {
            try {
                if (Global.IsNotNull(activity)) {
                    // onPostExecute already runs on the UI thread, so runOnUiThread executes this
                    // runnable immediately.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (Global.IsNotNull(paymentsList)) {
                                // Search results replace the adapter contents, while other modes
                                // append. start is recounted from 0 so that it equals the rows
                                // shown; for example, 20 results leave start at 20.
                                if (Mode.equalsIgnoreCase("Search")) {
                                    mAdapter.RemoveAll();
                                    start = 0;
                                }
                                for (InvoiceData invoiceData : paymentsList) {
                                    start++;
                                    mAdapter.add(invoiceData);
                                }
                            }
                            // The notify and the dialog dismissal run even when the result is
                            // null, so the dialog never stays up after a fetch completes.
                            mAdapter.notifyDataSetChanged();
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            } catch (Exception ex) {
                if (Global.IsNotNull(ex)) {
                    if (Global.IsNotNull(ex.getMessage())) {
                        Log.e(this.getClass().getName(), ex.getMessage());
                    }
                }
            }
            super.onPostExecute(paymentsList);
        }
    }
    /**
     * Holds the popup currently shown so its buttons can dismiss it. Each call to
     * initiatePopupWindow creates a new one.
     */
    private PopupWindow _PopupWindow;

    private void initiatePopupWindow() {
        try {

            // If the activity has a layout_popup_main view, inflate attaches the popup layout to
            // it and returns that parent. Otherwise it returns the new layout unattached.
            LinearLayout viewGroup = (LinearLayout) ((Activity) context).findViewById(R.id.layout_popup_main);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.layout_popup, viewGroup);
            TextView popup_close = (TextView) layout.findViewById(R.id.popup_close);
            TextView popup_fromdate = (TextView) layout.findViewById(R.id.popup_fromdate);
            TextView popup_todate = (TextView) layout.findViewById(R.id.popup_todate);
            TextView popup_close_main = (TextView) layout.findViewById(R.id.popup_close_main);
            TextView popup_filter_done = (TextView) layout.findViewById(R.id.popup_filter_done);
            _PopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            _PopupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);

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
                    // The trimmed field text becomes the date bounds. filterdata("") then reloads
                    // the first page with these bounds and no search text, and the filter button
                    // is swapped for the clear button.
                    fromdate = popup_fromdate.getText().toString().trim();
                    todate = popup_todate.getText().toString().trim();
                    filterdata("");
                    filter_popup.setVisibility(View.GONE);
                    clearfilter.setVisibility(View.VISIBLE);
                    _PopupWindow.dismiss();
                }
            });

            // Both fields are prefilled with Global.dateFormat, from 30 days before today up to
            // today.
            popup_fromdate.setText(Global.dateFormat.format(Global.addDays(new Date(), -30)));
            popup_todate.setText(Global.dateFormat.format(new Date()));

            // The calendar fields are captured when the popup opens, so the picker starts on that
            // day rather than on the date already shown in the field.
            popup_fromdate.setOnClickListener(new View.OnClickListener() {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                @Override
                public void onClick(View arg0) {

                    DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {

                                    // DatePicker months are 0-based, hence the +1. The result is
                                    // not zero-padded: dayOfMonth 5 with monthOfYear 2 gives
                                    // "5-3-" followed by the year.
                                    popup_fromdate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                                }
                            }, mYear, mMonth, mDay);
                    datePickerDialog.show();
                }
            });

            popup_todate.setOnClickListener(new View.OnClickListener() {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                @Override
                public void onClick(View arg0) {

                    DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {

                                    // The "to" date uses the same unpadded day-month-year form as
                                    // the "from" date.
                                    popup_todate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                                }
                            }, mYear, mMonth, mDay);
                    datePickerDialog.show();
                }
            });


        } catch (
                Exception e) {
            // Any failure while building the popup is only printed, and no popup is shown.
            e.printStackTrace();
        }
    }


}
