/*
 * A fragment that lists retailers for an order and opens the order screen for the one picked. Its
 * data lives in the static lists Constants.retailersList and Constants.retailersListOriginal,
 * which a background fetch fills after JSONHttpClient.validUser is set. Because that result
 * arrives later, onStart and the sync icon's click post a Runnable on a Handler that rechecks
 * validUser and the list size once a second, binding an Adapter_Retailer when entries appear. The
 * adapter has no list of its own: it reads, replaces and filters Constants.retailersList directly,
 * so every new adapter and every filter result changes the shared list. Tapping a row stores the
 * Retailer as JSON with Order_Type "distributor" in a Bundle and pushes OrderMain.
 */
package in.alvonia;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import in.Constants;
import in.alvonia.data.Order;
import in.alvonia.data.Retailer;
import in.alvonia.utils.Global;
import in.alvonia.utils.JSONHttpClient;

import java.util.ArrayList;
import java.util.Timer;

import org.apache.http.util.TextUtils;

/**
 * The InflateParams lint warning is suppressed because several views here are inflated with a null
 * parent.
 */
@SuppressLint("InflateParams")
public class Order_RetailerList extends Fragment
{
    /**
     * Static; onItemClick and the resume path in onViewCreated hide it, and onResume clears its
     * query.
     */
    public static SearchView Search_Retailer;
    public ListView Lv_Retailers;
    public LinearLayout layList;
    public TextView noData;
    public Adapter_Retailer adapter;
    /**
     * Static and replaced on every onCreateView; the sync click and onStart's general branch show
     * it, and the polling runnables dismiss it.
     */
    public static ProgressDialog pDialog;
    public boolean loadingMore = false;
    public static Handler handler;
    public static Runnable runnable;
    String SearchText = "";
    String TAG = Order_RetailerList.class.getSimpleName();
    View loadMoreView;
    View NoItemAvailableView;
    View rootView;
    Fragment fragment;
    Retailer retailer;
    /**
     * A new Handler is made each time polling starts. onDestroy removes getDataRunnable from
     * whichever handler was assigned last.
     */
    public Handler getDataHandler;
    public Timer timer;   // timer handling
    /**
     * Holds the latest polling runnable. Each runnable reposts itself by this field, so assigning
     * a new one points later reposts and removals at the new runnable.
     */
    public Runnable getDataRunnable;
    LinearLayout headerLayout;
    /**
     * Static, hidden when the view is created and shown only once a retailer is chosen or an open
     * order is resumed.
     */
    public static LinearLayout stockAvailabilityLayout;
    Context context;
    private Boolean footerAdded = false;
    private Boolean globalSearch = false;
    long delayInMillis = 30000;
    // number of polling attempts while the retailer list is still empty
    int count = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.routes_sub_main, container, false);
        context = getActivity();
        Constants.deleteCache(context);
        Search_Retailer = (SearchView) rootView.findViewById(R.id.search_retailer_main);
        layList = (LinearLayout) rootView.findViewById(R.id.layList);
        noData = (TextView) rootView.findViewById(R.id.noData);
        Lv_Retailers = (ListView) rootView.findViewById(R.id.lv_routesub_retailer_list);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.header_retailers);
        stockAvailabilityLayout = (LinearLayout) rootView.findViewById(R.id.stock_availability_layout);
        // Hidden on creation; onItemClick and the resume path in onViewCreated make it visible
        // when they leave the list.
        stockAvailabilityLayout.setVisibility(View.GONE);

        // Inflated with a null root, so the layout attributes on the XML root are not applied to
        // these two views.
        loadMoreView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loadmore,
                null, false);

        NoItemAvailableView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_noitemavailable,
                null, false);
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setIndeterminate(false);
        // Cancelable, so the user can back out of the wait while polling continues.
        pDialog.setCancelable(true);
        // The sync icon sits in the hosting activity's layout, not in rootView, so it is looked up
        // through getActivity() and made visible for this screen.
        ImageView imgSync = (ImageView) getActivity().findViewById(R.id.account_icon);
        imgSync.setVisibility(View.VISIBLE);
        imgSync.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                pDialog.show();
                // Both shared lists are replaced with empty ones before the fetch starts, so the
                // size check in the poll below passes only once the fetch has put entries in
                // place.
                Constants.retailersList = new ArrayList<Retailer>();
                Constants.retailersListOriginal = new ArrayList<Retailer>();
                Constants.getDistributorsList getDistList = new Constants.getDistributorsList();
                // The click returns right after starting the fetch; its result is picked up only
                // by the poll below.
                getDistList.execute(getActivity());
                // A Handler made with no arguments uses the current thread's looper; here that is
                // the UI thread, so the runnable can touch views.
                getDataHandler = new Handler();
                // This polls once a second until the fetch sets JSONHttpClient.validUser. While
                // that value is still null nothing is shown and the check is reposted.
                getDataRunnable = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            if (JSONHttpClient.validUser != null)
                            {
                                // Matched after trim and ignoring case. The popup replaces the
                                // list and no repost happens, so polling stops.
                                if(JSONHttpClient.validUser.trim().equalsIgnoreCase("invaild"))
                                {
                                    if (getDataRunnable != null)
                                        getDataHandler.removeCallbacks(getDataRunnable);
                                    new Constants().InitiatePopupWindow("OrderRetailer", getActivity(), rootView);
                                    Log.i(TAG,"imgSync validUser--"+JSONHttpClient.validUser);
                                }
                                else if (JSONHttpClient.validUser.trim().equalsIgnoreCase("empty"))
                                {
                                    layList.setVisibility(View.GONE);
                                    noData.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    layList.setVisibility(View.VISIBLE);
                                    noData.setVisibility(View.GONE);
                                    // If the list is null here nothing is reposted, so polling
                                    // ends with the list layout visible but no adapter set.
                                    if (Constants.retailersList!=null)
                                    {
                                        if (Constants.retailersList.size()>0)
                                        {
                                            // Passing the shared list to the constructor assigns
                                            // it back to Constants.retailersList, so the adapter
                                            // shows the same object the fetch fills.
                                            adapter = new Adapter_Retailer(Constants.retailersList);
                                            Lv_Retailers.setAdapter(adapter);
                                            // The runnable is already executing, so this only
                                            // drops a copy still queued; ending the loop comes
                                            // from not reposting.
                                            if (getDataRunnable != null) getDataHandler.removeCallbacks(getDataRunnable);
                                        }
                                        else
                                        {
                                            getDataHandler.postDelayed(getDataRunnable, 1000L);
                                        }
                                    }
                                }
                                // Reached on every non-null validUser, so the dialog closes even
                                // while the poll keeps reposting for an empty list.
                                pDialog.dismiss();
                            } else
                                getDataHandler.postDelayed(getDataRunnable, 1000L);
                        }
                        catch (Exception ex)
                        {
                            // The catch only prints, so an exception thrown before a repost ends
                            // the poll.
                            ex.printStackTrace();
                        }
                    }
                };
                // The first check runs one second after the click.
                getDataHandler.postDelayed(getDataRunnable, 1000L);
            }
        });
        Constants.deleteCache(getActivity());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "onViewCreated: retailerlist");
        Lv_Retailers.setTextFilterEnabled(true);
        Lv_Retailers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "onItemClick: clicked- " + position);
                // Rows not built by getView carry no RetailerHolder tag; a click on one returns
                // before any view is changed.
                if (!Global.IsNotNull(view) || !Global.IsNotNull(view.getTag()))
                    return;

                // Same switch as the resume path below: stock panel shown, list and header hidden,
                // the activity's container swapped, and tabs shown when they exist.
                stockAvailabilityLayout.setVisibility(View.VISIBLE);
                Lv_Retailers.setVisibility(View.GONE);
                headerLayout.setVisibility(View.GONE);
                ((FragmentContainer) getActivity()).setLayout(R.id.frame_container1);
                if(Global.IsNotNull(OrderActivity.tabsLayout))
                    OrderActivity.tabsLayout.setVisibility(View.VISIBLE);

                // Closes the keyboard opened by the search box before the order screen appears.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(Global.IsNotNull(imm))
                    imm.hideSoftInputFromWindow(Search_Retailer.getWindowToken(), 0);

                // holder.Retailer is reset on every bind in getView, so a recycled row yields the
                // retailer it shows now, not the one it was first built for.
                RetailerHolder currentHolder = (RetailerHolder) view.getTag();
                if (!Global.IsNotNull(currentHolder) || !Global.IsNotNull(currentHolder.Retailer))
                    return;

                Search_Retailer.setIconifiedByDefault(false);
                Search_Retailer.setVisibility(View.GONE);


                // Clearing the shared cart means the chosen retailer's order starts empty, and the
                // resume path below does not fire when this fragment's view is created again.
                if (Global.OrderList.size() > 0)
                    Global.OrderList.clear();
                Log.i(TAG, "onItemClick: retailer "+ currentHolder.Retailer.getName());
                Bundle bundle = new Bundle();
                // OrderMain receives the retailer as a Gson JSON string under "Retailer" and the
                // type under "Order_Type".
                bundle.putString("Retailer", new Gson().toJson(currentHolder.Retailer));
                bundle.putString("Order_Type", "distributor");

                fragment = new OrderMain();
                fragment.setArguments(bundle);
                ((FragmentContainer) getActivity()).Push(fragment);

            }
        });
        // If an order of type "distributor" is already in Global.OrderList, the list is skipped
        // and OrderMain opens directly, for the listed retailer of the first order's SupplierId.
        if (Global.OrderList.size() > 0)
        {
            Log.i(TAG, "onCreateView: called-orderlist-1");
            // Only the first order decides whether to resume and for which supplier.
            Order order = Global.OrderList.get(0);
            if (order.getOrderType() != null) {
                if (order.getOrderType().equals("distributor")) {
                    stockAvailabilityLayout.setVisibility(View.VISIBLE);
                    Lv_Retailers.setVisibility(View.GONE);
                    headerLayout.setVisibility(View.GONE);
                    ((FragmentContainer) getActivity()).setLayout(R.id.frame_container1);
                    if(Global.IsNotNull(OrderActivity.tabsLayout))
                        OrderActivity.tabsLayout.setVisibility(View.VISIBLE);

                    Search_Retailer.setIconifiedByDefault(false);
                    Search_Retailer.setVisibility(View.GONE);
                    Bundle bundle = new Bundle();
                    bundle.putString("Order_Type", "distributor");
                    // Every retailer in the original list is checked. If several share the
                    // SupplierId the last one's JSON wins, and if none match the bundle holds only
                    // "Order_Type".
                    for (Retailer retailer : Constants.retailersListOriginal)
                        if (retailer.getSupplierId().equals(order.getSupplierId()))
                            bundle.putString("Retailer", new Gson().toJson(retailer));

                    fragment = new OrderMain();
                    fragment.setArguments(bundle);
                    ((FragmentContainer) getActivity()).Push(fragment);
                }
            }
        }
        // Not iconified by default, so the search field stays expanded rather than collapsing to
        // an icon.
        Search_Retailer.setIconifiedByDefault(false);
        Search_Retailer.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // Returning false lets SearchView run its default submit action; filtering happens
                // only as text changes.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String query)
            {
                // The filter writes its narrowed result into Constants.retailersList, so an empty
                // query rebuilds the adapter on retailersListOriginal, which the constructor
                // assigns back to the shared list.
                if (TextUtils.isEmpty(query))
                {
                    Log.d(TAG,"SK onQuerychange isEmpty--"+query);
                    adapter = new Adapter_Retailer(Constants.retailersListOriginal);
                    Lv_Retailers.setAdapter(adapter);
                }
                else
                {
                    Log.d(TAG,"SK onQuerychange else isEmpty--"+query);
                    // Each keystroke filters from the adapter's orig list, taken on its first
                    // filter. With Alpha, Beta and Albert, "al" keeps Alpha and Albert, and "alb"
                    // starts again from all three and keeps Albert.
                    adapter.getFilter().filter(query);
                }
                return false;
            }
        });
    }

    @Override
    public void onStart()
    {
        // An empty cart starts a new order; a draft opened for editing stays an update.
        if (Global.OrderList.size() == 0)
            Global.IsNewOrder = true;
        try
        {
            // super.onStart() runs only at the end, after this branching.
            Log.i(TAG, "onStart validUser--" + JSONHttpClient.validUser);
            if (JSONHttpClient.validUser != null) {
                if (JSONHttpClient.validUser.trim().equalsIgnoreCase("invaild")) {
                    if (pDialog != null)
                        pDialog.dismiss();
                    Log.i(TAG, "onStart validUser--invaild");
                    new Constants().InitiatePopupWindow("OrderRetailer", getActivity(), rootView);
                    if (getDataRunnable != null)
                        getDataHandler.removeCallbacks(getDataRunnable);
                }
                else if (JSONHttpClient.validUser.trim().equalsIgnoreCase("empty")) {
                    Log.i(TAG, "onStart validUser--empty");
                    layList.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                    getDataHandler = new Handler();
                    getDataRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (Constants.retailersList != null) {
                                Log.d("Order_RetailerList", " empty retailersList!=null");
                                if(pDialog != null)
                                    pDialog.dismiss();
                                if (Constants.retailersList.size() == 0) {
                                    Log.d("Order_RetailerList", " empty retailersList.size()==0");
                                    layList.setVisibility(View.GONE);
                                    noData.setVisibility(View.VISIBLE);
                                    // count starts at 0 and is only incremented. Runs with count 0
                                    // to 5 repost, so from a fresh instance the seventh run, about
                                    // seven seconds after onStart, stops; a later onStart on the
                                    // same instance continues from the earlier total.
                                    if (count > 5) {
                                        if (getDataRunnable != null) {
                                            Log.i(TAG, "getDataHandler.remove: called");
                                            getDataHandler.removeCallbacks(getDataRunnable);
                                        }
                                    } else {
                                        getDataHandler.postDelayed(getDataRunnable, 1000L);
                                        count++;
                                    }
                                    Log.d("Order_RetailerList", " count--" + count);
                                } else {
                                    Log.d("Order_RetailerList", " empty retailersList.size()!=0");
                                    layList.setVisibility(View.VISIBLE);
                                    noData.setVisibility(View.GONE);
                                    // The constructor assigns this same list back to the shared
                                    // field, so filling it needs no copy.
                                    adapter = new Adapter_Retailer(Constants.retailersList);
                                    Lv_Retailers.setAdapter(adapter);
                                    if (getDataRunnable != null) {
                                        Log.i(TAG, "getDataHandler.remove: called");
                                        getDataHandler.removeCallbacks(getDataRunnable);
                                    }
                                }
                            } else {
                                Log.d("Order_RetailerList", "retailersList==null count--" + count);
                                // Nothing is reposted in this branch, so with a null list the poll
                                // ends after this one run whatever count is.
                                if (count > 5) {
                                    if (getDataRunnable != null) {
                                        Log.i(TAG, "getDataHandler.remove: called");
                                        getDataHandler.removeCallbacks(getDataRunnable);
                                    }
                                } else {
                                    count++;
                                }
                                if (pDialog != null)
                                    pDialog.dismiss();
                                layList.setVisibility(View.GONE);
                                noData.setVisibility(View.VISIBLE);
                            }
                        }
                    };
                    getDataHandler.postDelayed(getDataRunnable, 1000L);
                }
                else {
                    // Shown while the list loads; each path below dismisses it once entries exist.
                    pDialog.show();
                    Log.i(TAG, "onStart validUser--else");
                    layList.setVisibility(View.VISIBLE);
                    noData.setVisibility(View.GONE);
                    if (Constants.retailersList != null) {
                        Log.d("Order_RetailerList", "retailersList!=null");
                        if (Constants.retailersList.size() == 0) {
                            Log.d("Order_RetailerList", "retailersList.size()==0");

                            getDataHandler = new Handler();
                            // With no retry limit, this rebinds the adapter every second until the
                            // shared list has entries.
                            getDataRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // The adapter is rebuilt on every run, which also makes sure
                                    // Constants.retailersList keeps pointing at the list being
                                    // shown.
                                    adapter = new Adapter_Retailer(Constants.retailersList);
                                    Lv_Retailers.setAdapter(adapter);
                                    Log.d("Order_RetailerList", "SK onStart");
                                    Log.i(TAG, "100 milli completed: ");
                                    if (Constants.retailersList.size() > 0) {
                                        if (pDialog != null)
                                            pDialog.dismiss();
                                        if (timer != null)
                                            timer.cancel();
                                        if (getDataRunnable != null) {
                                            Log.i(TAG, "getDataHandler.remove: called");
                                            getDataHandler.removeCallbacks(getDataRunnable);
                                        }
                                    } else
                                        getDataHandler.postDelayed(getDataRunnable, 1000L);
                                }
                            };

                            getDataHandler.postDelayed(getDataRunnable, 1000L);
                        } else {
                            // Binding the original list also assigns it back to the shared list,
                            // so a narrowed list left by an earlier search is replaced by the full
                            // one.
                            adapter = new Adapter_Retailer(Constants.retailersListOriginal);
                            Lv_Retailers.setAdapter(adapter);
                            Log.d("Order_RetailerList", "retailersList.size()!=0");
                            if (getDataRunnable != null) {
                                Log.i(TAG, "getDataHandler.remove: called");
                                getDataHandler.removeCallbacks(getDataRunnable);
                            }
                            if (pDialog != null)
                                pDialog.dismiss();
                        }
                    } else
                    {
                        Log.d("Order_RetailerList", "retailersList==null");
                        getDataHandler = new Handler();
                        getDataRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // This waits while the shared list is null. Once a fetch has
                                // set it, the adapter is built on it and the size check below
                                // reposts until data arrives.
                                if (Constants.retailersList != null) {
                                    adapter = new Adapter_Retailer(Constants.retailersList);
                                    Lv_Retailers.setAdapter(adapter);
                                    Log.d("Order_RetailerList", "SK onStart");
                                    Log.i(TAG, "100 milli completed: ");
                                    if (Constants.retailersList != null) {
                                        if (Constants.retailersList.size() > 0) {
                                            if (pDialog != null)
                                                pDialog.dismiss();
                                            if (getDataRunnable != null) {
                                                Log.i(TAG, "getDataHandler.remove: called");
                                                getDataHandler.removeCallbacks(getDataRunnable);
                                            }
                                        } else
                                            getDataHandler.postDelayed(getDataRunnable, 1000L);
                                    }
                                } else
                                    getDataHandler.postDelayed(getDataRunnable, 1000L);
                            }
                        };
                        getDataHandler.postDelayed(getDataRunnable, 1000L);
                    }
                }
            } else {
                // No polling when validUser is null, so an empty or null list stays unbound until
                // the sync icon is used.
                Log.i(TAG, "valideuser==null");
                if (Constants.retailersList != null) {
                    Log.i(TAG, "valideuser==null & retailersList!=null");
                    if (Constants.retailersList.size() > 0) {
                        Log.i(TAG, "valideuser==null & retailersList!=null--retailersList.size()>0");
                        adapter = new Adapter_Retailer(Constants.retailersList);
                        Lv_Retailers.setAdapter(adapter);
                    } else {
                        Log.i(TAG, "valideuser==null & retailersList!=null--retailersList.size()==0");
                    }
                } else {
                    Log.i(TAG, "valideuser==null & retailersList==null");
                }
                if (pDialog != null)
                    pDialog.dismiss();
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        super.onStart();
    }

    /**
     * Reads all of its rows from Constants.retailersList, so anything that replaces that static
     * field changes what this adapter shows after the next notify.
     */
    public class Adapter_Retailer extends BaseAdapter implements Filterable {
        /**
         * The list the filter works from, captured on the first filter of this adapter. A new
         * adapter starts with it null.
         */
        public ArrayList<Retailer> orig;
        public Context context;

        /**
         * Replaces the shared list with the argument; a null argument becomes a new empty list, so
         * getCount returns 0.
         */
        public Adapter_Retailer(ArrayList<Retailer> retailersList) {
            if (Global.IsNotNull(retailersList))
                Constants.retailersList = retailersList;
            else
                Constants.retailersList = new ArrayList<Retailer>();
        }

        /**
         * add and RemoveAll change the shared list directly; call Notify afterwards for the
         * ListView to redraw.
         */
        public void add(Retailer retailer) {
            Constants.retailersList.add(retailer);
        }

        public void RemoveAll() {
            Constants.retailersList.clear();
        }

        public void Notify() {
            Constants.deleteCache(getActivity());
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Also covers a filter result whose values are null, which publishResults stores as a
            // null shared list.
            if (Constants.retailersList != null)
                return Constants.retailersList.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int position) {
            return Constants.retailersList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the ID, so IDs change whenever filtering reorders or narrows
            // the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RetailerHolder holder;
            // The retailer is read first so both new and recycled rows bind the one at this
            // position.
            Retailer currentRetailer = Constants.retailersList.get(position);
            Constants.deleteCache(getActivity());

            // View-holder pattern: a row is inflated only when no recycled view is given, and its
            // holder is kept as the view's tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.adapter_retailermain, null);
                holder = new RetailerHolder();
                holder.Name = (TextView) convertView
                        .findViewById(R.id.txt_name_retailermain_adapter);
                holder.Amount = (TextView) convertView
                        .findViewById(R.id.txt_amount_retailermain_adapter);
                holder.AddressCity = (TextView) convertView
                        .findViewById(R.id.txt_city_retailermain_adapter);
                holder.Retailer = currentRetailer;
                convertView.setTag(holder);
            } else {
                holder = (RetailerHolder) convertView.getTag();
            }
            try {
                if (Global.IsNotNull(currentRetailer)) {
                    holder.Name.setText(currentRetailer.getName());
                    // Parts are joined as "City, Address1,Address2,Address3," and the last
                    // character is cut. City "Delhi" with Address1 "Main Road" gives "Delhi, Main
                    // Road," and then "Delhi, Main Road".
                    StringBuilder addressText = new StringBuilder();
                    if (Global.IsNotNull(currentRetailer.getCity())) {
                        addressText.append(currentRetailer.getCity());
                        addressText.append(", ");
                    }
                    if (Global.IsNotNull(currentRetailer.getAddress1())) {
                        addressText.append(currentRetailer.getAddress1());
                        addressText.append(",");
                    }
                    if (Global.IsNotNull(currentRetailer.getAddress2())) {
                        addressText.append(currentRetailer.getAddress2());
                        addressText.append(",");
                    }
                    if (Global.IsNotNull(currentRetailer.getAddress3())) {
                        addressText.append(currentRetailer.getAddress3());
                        addressText.append(",");
                    }
                    if (Global.IsNotNull(addressText.toString())) {
                        holder.AddressCity.setVisibility(View.VISIBLE);
                        holder.AddressCity.setText(addressText.substring(0,
                                addressText.toString().length() - 1));
                    } else
                        holder.AddressCity.setVisibility(View.GONE);
                    // "%.002f" has a precision of 2, so 1234.5 shows as "1234.50". Zero or
                    // negative amounts show "-".
                    if (Global.IsNotNull(currentRetailer.getOutstanding()) && currentRetailer.getOutstanding() > 0)
                    {
                        holder.Amount.setText(String.format("%.002f", currentRetailer.getOutstanding()));
                    } else
                        holder.Amount.setText("-");
                    // Refreshed here on every bind so a recycled row's holder always points at the
                    // retailer it now shows.
                    holder.Retailer = currentRetailer;
                }
            } catch (Exception ex) {
                // Only the message is logged, and the row is returned as far as it was filled
                // before the failure.
                if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage()))
                    Log.e(this.getClass().getName(), ex.getMessage());
            }
            return convertView;
        }

        @Override
        public Filter getFilter() {
            // A new Filter is made on each call. Filter runs performFiltering on a worker thread
            // and publishResults on the UI thread.
            return new Filter() {
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint,
                                              FilterResults results) {
                    // The narrowed list replaces the shared one; orig still holds the full list
                    // for the next query.
                    Constants.retailersList = (ArrayList<Retailer>) results.values;
                    Adapter_Retailer.this.notifyDataSetChanged();
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults oReturn = new FilterResults();
                    ArrayList<Retailer> results = new ArrayList<Retailer>();

                    // Taken only once per adapter, so later queries always filter from the list
                    // that was shown at the first one.
                    if (orig == null)
                        orig = Constants.retailersList;
                    // When the constraint is null the values stay unset, and publishResults then
                    // stores null in the shared list.
                    if (constraint != null) {
                        if (orig != null && orig.size() > 0) {
                            for (Retailer retailer : orig) {
                                // Match is a case-insensitive substring test on the name only;
                                // city and address are not searched.
                                if (retailer
                                        .getName()
                                        .toLowerCase()
                                        .contains(
                                                (CharSequence) constraint
                                                        .toString().toLowerCase()))
                                    results.add(retailer);
                            }
                        }
                        oReturn.values = results;
                    }
                    return oReturn;
                }
            };
        }
    }

    /**
     * Static, so it holds no reference to the fragment; the Retailer field is what onItemClick
     * reads back from the tag.
     */
    static class RetailerHolder {
        public TextView Name;
        public TextView AddressCity;
        public TextView Amount;
        public Retailer Retailer;
    }

    @Override
    public void onDestroy() {
        // A poll still waiting for the list ends with the fragment.
        if (getDataRunnable != null)
            getDataHandler.removeCallbacks(getDataRunnable);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Constants.deleteCache(getActivity());
        Log.i(TAG, "onDetach: called");
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        Constants.deleteCache(getActivity());
        // Passing false clears the search text without submitting it.
        Search_Retailer.setQuery("",false);
    }
}
