/*
 * Shows a list of orders fetched in pages of twenty through MyOrdersService, in a ListView whose
 * adapter reads and writes the static Constants.myOrderArrayList. onCreateView either reuses the
 * rows kept in myOrderModelList or starts a first "Search" fetch. Scrolling to the end starts a
 * "Scroll" fetch for the next page, and a handler repeats a "Search" every two minutes. GetContent
 * starts a BackgroundTask, whose onPostExecute replaces or appends rows, moves the start offset
 * and adds or removes the load-more and no-items footers. The fields start, loadingMore and
 * footerAdded carry paging state between these steps.
 */
package in.alvonia;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import in.API.API_Client;
import in.Constants;
import in.Pojo.MyOrders;
import in.alvonia.data.MyOrderModel;
import in.alvonia.service.MyOrdersService;
import in.alvonia.utils.Global;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyOrdersFragment extends Fragment {
    /**
     * Shown only by the filter icon in onStart; GetContent when offline and onPostExecute both
     * dismiss it if it is set.
     */
    private ProgressDialog pDialog;
    Fragment fragment;
    /**
     * Footer shown under the list when a Search returns no orders.
     */
    View NoItemAvailableView;
    /**
     * Footer shown while more pages may follow; GetContent adds it, and it is removed once a page
     * comes back short, empty or failed.
     */
    View loadMoreView;
    public Handler getDataHandler;
    public Runnable getDataRunnable;
    public DataAdapter mAdapter;
    public RecyclerView mRecyclerView;
    /**
     * True from the start of a fetch until a full page of limit rows arrives or the fetch fails,
     * and while true the scroll listener starts no further page. After a short or empty page it
     * stays true, so paging stops until a later Search brings a full page.
     */
    public boolean loadingMore = false;
    public static ArrayList<String> Supplier = new ArrayList<String>();
    public static ArrayList<String> SupplierCode = new ArrayList<String>();
    public static ArrayList<String> OrderNumber = new ArrayList<String>();
    public static ArrayList<String> OrderDate = new ArrayList<String>();
    public static ArrayList<String> ReceivedOn = new ArrayList<String>();
    public static ArrayList<String> ReceivedByStockist = new ArrayList<String>();
    public static ArrayList<String> InvoiceNumber = new ArrayList<String>();
    public static ArrayList<String> Source = new ArrayList<String>();
    public static ArrayList<String> SupplierProductName = new ArrayList<String>();
    public static ArrayList<String> Quantity = new ArrayList<String>();
    public static ArrayList<String> FreeQuantity = new ArrayList<String>();
    public static ArrayList<String> Remarks = new ArrayList<String>();
    public static ArrayList<String> PTR = new ArrayList<String>();
    public static ArrayList<String> SuppliedQuantity = new ArrayList<String>();
    public static ArrayList<String> IsBounced = new ArrayList<String>();
    public static ArrayList<String> OrderCount = new ArrayList<String>();
    /**
     * Static, so the rows shown, every page fetched, outlive this fragment instance. onCreateView
     * shows them again instead of fetching when non-empty.
     */
    public static List<MyOrderModel> myOrderModelList;
    Context context;
    /**
     * Offset of the next page to request; a Search resets it to 0, each row received adds one, and
     * the scroll listener sets it to the row count.
     */
    int start;
    String TAG = MyOrdersFragment.class.getSimpleName();
    /**
     * Rows per page; a page shorter than this is taken as the last one.
     */
    int limit = 20;
    /**
     * Only the most recent task is kept, so onDetach can cancel only that one.
     */
    BackgroundTask currentTask;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_my_orders, container, false);
        Log.i(TAG, "onCreateView: called");
        myOrdersLv = rootView.findViewById(R.id.my_orders_lv);
        // Both footers are inflated without a parent and are attached to or detached from the list
        // as fetches finish.
        loadMoreView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loadmore, null, false);
        NoItemAvailableView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_noitemavailable, null, false);

        try {
            // With rows kept from an earlier instance, the adapter is built over that same list
            // and nothing is fetched; otherwise the list starts empty at offset 0 and a Search
            // fetches the first page.
            if (myOrderModelList != null) {
                if (myOrderModelList.size() > 0) {
                    // The adapter adopts this very list object as Constants.myOrderArrayList, so
                    // its later adds and clears change it too.
                    adapter = new CustomMyOrdersAdapter(myOrderModelList);
                    myOrdersLv.setAdapter(adapter);
                    myOrdersLv.setTextFilterEnabled(true);
                    myOrdersLv.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    Log.i(TAG, "myOrderArrayList.size()==not 0: ");
                } else {
                    start = 0;
                    adapter = new CustomMyOrdersAdapter(null);
                    myOrdersLv.setAdapter(adapter);
                    myOrdersLv.setTextFilterEnabled(true);
                    myOrdersLv.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    GetContent("Search");
                    Log.i(TAG, "myOrderArrayList.size()==0: ");
                }
            } else {
                start = 0;
                adapter = new CustomMyOrdersAdapter(null);
                myOrdersLv.setAdapter(adapter);
                myOrdersLv.setTextFilterEnabled(true);
                myOrdersLv.setOverScrollMode(View.OVER_SCROLL_NEVER);
                GetContent("Search");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        myOrdersLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // adapter.getCount counts orders only, while the last visible position also
                    // counts the footer. With 20 orders, positions 0 to 19 are rows and 20 is the
                    // footer, so stopping on row 19 or the footer meets 19 >= 19 and asks for the
                    // next page.
                    if (myOrdersLv.getLastVisiblePosition() >= adapter.getCount() - 1 && !loadingMore) {
                        Log.i(TAG, "onScroll: myOrdersLv.getLastVisiblePosition()- " + myOrdersLv.getLastVisiblePosition());
                        GetContent("Scroll");
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Keeps the offset equal to the number of rows shown, so a Scroll fetch continues
                // right after them.
                start = adapter.getCount();
            }
        });
        myOrdersLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The list's own adapter wraps the footers, and a tap on a footer gives a null
                // item, which the check below passes over.
                MyOrderModel myOrder = (MyOrderModel) parent.getAdapter().getItem(position);

                try {
                    if (Global.IsNotNull(myOrder) && Global.IsNotNull(myOrder.getSupplier())) {
                        // Hides the order screen's tab bar, if that static view is set, before the
                        // details fragment is shown.
                        if (Global.IsNotNull(OrderActivity.tabsLayout)) {
                            OrderActivity.tabsLayout.setVisibility(View.GONE);
                        }
                        Bundle extras = new Bundle();
                        extras.putString("OrderNumber", myOrder.getOrderNumber());
                        Log.i(TAG, "SK Deliverymode: " + myOrder.getDeliveryMode());
                        // The whole order travels as a Gson JSON string under "MyOrder", beside
                        // its number.
                        extras.putString("MyOrder", new Gson().toJson(myOrder));
                        fragment = new MyOrderDetailsFragment();
                        fragment.setArguments(extras);
                        // The hosting activity must implement FragmentContainer; if the cast
                        // fails, the catch below only logs.
                        FragmentContainer activity = (FragmentContainer) getActivity();
                        activity.Push(fragment);
                    }
                } catch (Exception e) {
                    Log.i(TAG, "onItemClick: " + e.getLocalizedMessage());
                }

            }
        });

        // Reload the order list every two minutes
        getDataHandler = new Handler();
        // Each run posts itself again, so the refresh repeats at 120000 ms until onDestroyView or
        // onDetach removes it.
        getDataRunnable = new Runnable() {
            @Override
            public void run() {
                GetContent("Search");
                Log.i(TAG, "2 minutes completed: ");
                getDataHandler.postDelayed(getDataRunnable, 120000);
            }
        };
        // The first run also waits the full 120000 ms after the view is created.
        getDataHandler.postDelayed(getDataRunnable, 120000);
        return rootView;
    }


    View rootView;
    CustomMyOrdersAdapter adapter;
    ListView myOrdersLv;

    private void getMYorders() {

        SharedPreferences sharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);

        API_Client.getClientGSON("").validate(sharedPreferences.getString("username", ""),sharedPreferences.getString("password", ""),"start~"+String.valueOf(start)+"~limit~"+String.valueOf(limit)).enqueue(new Callback<MyOrders>() {
            @Override
            public void onResponse(Call<MyOrders> call, Response<MyOrders> response) {
                Log.d("response ","SKKKKKKKKK");
                Log.d("response ","SKKKKKKKKK"+response);
            }

            @Override
            public void onFailure(Call<MyOrders> call, Throwable t) {
                Log.d("response",t.getStackTrace().toString());
            }
        });

    }

    public class CustomMyOrdersAdapter extends BaseAdapter {

        /**
         * Adopts the given list as the shared Constants.myOrderArrayList, or a new empty list for
         * null, so getCount never meets a null list.
         */
        CustomMyOrdersAdapter(List<MyOrderModel> myOrderArrayList) {
            Constants.myOrderArrayList = myOrderArrayList;
            if (Global.IsNotNull(Constants.myOrderArrayList)) {
                Constants.myOrderArrayList = myOrderArrayList;
            } else {
                Constants.myOrderArrayList = new ArrayList<>();
            }
        }

        /**
         * Appends without notifying; onPostExecute calls notifyDataSetChanged once after the whole
         * page.
         */
        public void add(MyOrderModel myOrder) {
            Constants.myOrderArrayList.add(myOrder);
        }

        public void RemoveAll() {
            Constants.myOrderArrayList.clear();
        }

        @Override
        public int getCount() {
            return Constants.myOrderArrayList.size();
        }

        @Override
        public MyOrderModel getItem(int position) {
            return Constants.myOrderArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.custom_my_orders_layout,
                    parent, false);
            MyOrderModel row_pos = getItem(position);
            TextView buyerTv = view.findViewById(R.id.buyer_tv);
            TextView receivedOnTv = view.findViewById(R.id.received_on_tv);
            TextView productCountTv = view.findViewById(R.id.product_count_tv);
            TextView orderNumberTv = view.findViewById(R.id.order_number_tv);

            buyerTv.setText(row_pos.getSupplier());
            // Received-on times arrive as yyyy-MM-dd'T'HH:mm:ss and are shown as dd/MM/yyyy
            // HH:mm:ss; if the value is null or fails to parse, date stays null and the raw value
            // is shown.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = null;
            try {
                date = df.parse(row_pos.getReceivedOn());
            } catch (ParseException | NullPointerException e) {
                e.printStackTrace();
            }
            String newString = date != null ? new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(date) : row_pos.getReceivedOn();
            receivedOnTv.setText(newString);
            // The product count is the number of detail lines in the order.
            productCountTv.setText("Products: " + row_pos.getOrderDetailsList().size());
            orderNumberTv.setText(row_pos.getOrderNumber());
            return view;
        }
    }

    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {
        public Context context;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView buyerTv, receivedOnTv, productCountTv, orderNumberTv, createdByTv;


            public ViewHolder(View view) {
                super(view);

                buyerTv = view.findViewById(R.id.buyer_tv);
                receivedOnTv = view.findViewById(R.id.received_on_tv);
                productCountTv = view.findViewById(R.id.product_count_tv);
                orderNumberTv = view.findViewById(R.id.order_number_tv);

            }
        }

        public DataAdapter(Context context) {
            this.context = context;
        }

        @Override
        public DataAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.custom_my_orders_layout, viewGroup, false);
            return new DataAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DataAdapter.ViewHolder viewHolder, final int i) {
            Log.d("SK", "position>>" + i);
            viewHolder.buyerTv.setText(Supplier.get(i));
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = null;
            try {
                date = df.parse(ReceivedOn.get(i));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String newString = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(date);
            viewHolder.receivedOnTv.setText(newString);
            viewHolder.productCountTv.setText("Products: " + OrderCount.get(i));
            viewHolder.orderNumberTv.setText(OrderNumber.get(i));
        }

        @Override
        public int getItemCount() {
            Log.d("SK", "Supplier.size()>>" + Supplier.size());
            return Supplier.size();
        }
    }

    private Boolean footerAdded = false;

    /**
     * Sets up the host activity's header on every start: it shows the back, account, add and menu
     * icons, hides the others, sets the title and shows the user id with the app version. Each of
     * these views must exist in the activity layout, or findViewById returns null and
     * setVisibility throws.
     */
    public void onStart() {

        ImageView imgFilter = getActivity().findViewById(R.id.account_icon);
        imgFilter.setVisibility(View.VISIBLE);

        ImageView imgBack = getActivity().findViewById(R.id.img_back);
        imgBack.setVisibility(View.VISIBLE);
        ImageView imgFilterOnHand = getActivity().findViewById(R.id.img_filter);
        imgFilterOnHand.setVisibility(View.GONE);
        ImageView imgSync = getActivity().findViewById(R.id.img_sync);
        imgSync.setVisibility(View.GONE);
        ImageView imgAdd = getActivity().findViewById(R.id.img_add);
        imgAdd.setVisibility(View.VISIBLE);
        ImageView imgMenuHeader = getActivity().findViewById(R.id.img_menu_header);
        imgMenuHeader.setVisibility(View.VISIBLE);
        ImageView imgCart = getActivity().findViewById(R.id.img_cart);
        imgCart.setVisibility(View.GONE);
        ImageView imgLogo = getActivity().findViewById(R.id.img_logo);
        imgLogo.setVisibility(View.GONE);

        TextView txtTitle = (TextView) getActivity().findViewById(R.id.txt_title);
        txtTitle.setText("My Orders");

        SharedPreferences prefs = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        TextView txtretailer = (TextView) getActivity().findViewById(R.id.txt_retailercode);
        txtretailer.setText(prefs.getString("current_userid", "") + "-" + "(v" + Global.GetCurrentVersion() + ")");

        ImageView imgNotiFyOff = getActivity().findViewById(R.id.img_notify_off);
        imgNotiFyOff.setVisibility(View.GONE);

        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears Global.OrderList before opening OrderActivity in order mode, the same
                // steps as ActionbarTask.
                Global.OrderList.clear();
                try {
                    Intent intent = new Intent(context, OrderActivity.class);
                    intent.putExtra("action", "order");
                    startActivity(intent);
                } catch (Exception e) {
                    Global.DebugToast(context, e.toString());
                }
            }
        });

        imgFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be cancelled by the user. onPostExecute, or GetContent when
                // offline, dismisses it.
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage("Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.show();
                // A Search resets the offset and replaces every row with the first page.
                GetContent("Search");
            }
        });
        super.onStart();
    }


    /**
     * Mode is "Search" to reload from offset 0 or "Scroll" to append the next page, and
     * BackgroundTask compares it ignoring case. Each call starts a new task, even while another is
     * running.
     */
    private void GetContent(String Mode) {
        if (Global.isInternetOn(context)) {
            // footerAdded keeps the load-more footer from being added twice; onPostExecute clears
            // it whenever it removes that footer.
            if (!footerAdded) {
                myOrdersLv.addFooterView(loadMoreView);
                footerAdded = true;
            }
            Log.i(TAG, "GetContent: called");
            currentTask = new BackgroundTask(Mode);
            currentTask.execute();
        } else {
            Global.ShortToast(context, "Internet not available");
            if (pDialog != null) {
                pDialog.dismiss();
            }
        }
    }

    /**
     * Fetches one page on a worker thread and applies it to the list on the main thread. failed is
     * set only by doInBackground and read by onPostExecute.
     */
    class BackgroundTask extends AsyncTask<Void, Void, List<MyOrderModel>> {
        String Mode;
        boolean failed;

        BackgroundTask(String mode) {
            Mode = mode;
        }

        protected List<MyOrderModel> doInBackground(Void... params) {
            try {
                Constants.IsGettingData = true;
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);
                loadingMore = true;
                // A Search always asks from offset 0, whatever the scroll listener last set.
                if (Mode.equalsIgnoreCase("Search")) {
                    start = 0;
                }
                MyOrdersService myOrdersService = new MyOrdersService(context);
                // Held in the static list until onPostExecute puts all the rows shown there.
                myOrderModelList = myOrdersService.GetOrdersList(String.valueOf(start), String.valueOf(limit));
                // A null list from the service throws here, so it is handled like any other
                // failure.
                Log.i(TAG, "doInBackground: myOrderModelList- "+myOrderModelList.size());
                return myOrderModelList;
            } catch (Exception ex) {
                ex.toString();
                // Any failure yields null and marks the task failed, so onPostExecute keeps the
                // rows shown.
                failed = true;
                return null;
            }
        }

        protected void onPostExecute(List<MyOrderModel> result) {
            try {
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                // On failure the rows stay, paging is unlocked, the footer goes, and the static
                // list points again at the rows shown.
                if (failed) {
                    loadingMore = false;
                    myOrdersLv.removeFooterView(loadMoreView);
                    footerAdded = false;
                    myOrderModelList = Constants.myOrderArrayList;
                    return;
                }
                // Example: a Search returning 20 rows clears the list, sets start to 20, keeps the
                // footer and sets loadingMore to false. A following Scroll returning 7 rows makes
                // start 27, removes the footer and leaves loadingMore true, which ends paging.
                if (result != null && result.size() != 0) {
                    myOrdersLv.removeFooterView(NoItemAvailableView);
                    if (Mode.equalsIgnoreCase("Search")) {
                        adapter.RemoveAll();
                        start = 0;
                    }
                    for (MyOrderModel myOrder : result) {
                        start++;
                        adapter.add(myOrder);
                    }
                    if (result.size() != limit) {
                        myOrdersLv.removeFooterView(loadMoreView);
                        footerAdded = false;
                    } else {
                        loadingMore = false;
                    }
                    adapter.notifyDataSetChanged();
                    // The adapter's list now holds every page, so the static field points back at
                    // it instead of the single page doInBackground left there.
                    myOrderModelList = Constants.myOrderArrayList;
                } else {
                    // An empty page ends paging, and loadingMore stays true.
                    myOrdersLv.removeFooterView(loadMoreView);
                    footerAdded = false;
                    if (Mode.equalsIgnoreCase("Search")) {
                        adapter.RemoveAll();
                        start = 0;
                        // Removing it first keeps the no-items footer from being added twice after
                        // repeated empty searches.
                        myOrdersLv.removeFooterView(NoItemAvailableView);
                        myOrdersLv.addFooterView(NoItemAvailableView);
                    }
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception ex) {
                ex.toString();
            }
            super.onPostExecute(result);
        }
    }

    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater) {
        // The menu passed on is the one Global.PrependMenuItem returns when given
        // add_new_order_menu.
        super.onCreateOptionsMenu(Global.PrependMenuItem(menu, inflater, R.menu.add_new_order_menu), inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == android.R.id.home) {
            // Pops back to the entry named "DashBord" and removes that entry as well.
            getActivity().getFragmentManager().popBackStack("DashBord",
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return true;
        }
        if (item.getItemId() == R.id.menu_add_new_order) {
            ActionbarTask();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Clears Global.OrderList and opens OrderActivity with action "order"; if starting it fails,
     * Global.DebugToast shows the error.
     */
    public void ActionbarTask() {
        Global.OrderList.clear();
        try {
            Intent intent = new Intent(context, OrderActivity.class);
            intent.putExtra("action", "order");
            startActivity(intent);
        } catch (Exception e) {
            Global.DebugToast(context, e.toString());
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the two-minute refresh once the view goes, since each run fetches into the list
        // view.
        if (getDataHandler != null) {
            getDataHandler.removeCallbacks(getDataRunnable);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // cancel(true) may interrupt the worker thread, and a cancelled AsyncTask skips
        // onPostExecute, so the list is not touched after detach.
        try {
            if (currentTask != null) {
                currentTask.cancel(true);
            }
            if (getDataRunnable != null) {
                Log.i(TAG, "getDataHandler.remove: called");
                getDataHandler.removeCallbacks(getDataRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDetach();
    }
}
