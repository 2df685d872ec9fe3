/*
 * Runs the product search step of the order flow. Typing at least three characters schedules a
 * half-second debounced lookup, and the results fill a static list adapter. Tapping a result turns
 * the product into JSON and pushes a real-time order fragment into the host activity's container.
 * If the first entry in the global order list already has type "product" or "realtime", the view
 * skips search and pushes the order main fragment at once. The list view, adapter, footer flag and
 * debounce handler are static so the static setData callback can reach them after a lookup reports
 * back through handleData. A nested AsyncTask gives a second loading path that either filters the
 * cached global product list or pages through the product service using start and limit.
 */
package in.alvonia;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import in.Constants;
import in.alvonia.data.Order;
import in.alvonia.data.ProductWiseModel;
import in.alvonia.data.Retailer;
import in.alvonia.interfaces.IHandleData;
import in.alvonia.service.ProductService;
import in.alvonia.utils.Global;
import in.alvonia.utils.JSONHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("ThrowablePrintedToSystemOut")
public class Order_RealTime extends Fragment implements IHandleData
{
    /**
     * Set to true while the background task loads and back to false after it finishes or posts
     * results; being static, it is shared by every instance of this screen.
     */
    static Boolean IsGettingData = false;
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout search_product_layout;
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    View rootView;
    // The page's own container for the order screen: each page holds a frame_container2.
    int frame = View.generateViewId();
    /**
     * The handler and runnable together form the search debounce; removeCallbacks(runnable)
     * cancels a lookup that has been scheduled but has not yet run.
     */
    public static Handler handler;
    public static Runnable runnable;
    public static View loadMoreView, NoItemAvailableView;
    /**
     * Tracks whether loadMoreView is currently attached as a list footer, so the footer is added
     * only once.
     */
    public static Boolean footerAdded = false;
    public static ListView Lv_Products;
    public static SearchView Search_Product;
    /**
     * start is the offset of the next page and counts the rows already added; limit is the page
     * size, and a page of exactly 150 rows keeps the load-more footer in place.
     */
    int start = 0, limit = 150;
    String SearchText = "";
    String TAG = Order_Quick.class.getSimpleName();
    public static Adapter_Products adapter;
    private ProgressDialog pDialog;
    public static Boolean globalSearch = false;
    /**
     * True while a page is loading; it is cleared only when a full page of limit rows arrives.
     */
    public boolean loadingMore = false;
    LinearLayout stockAvailabilityLayout;
    Retailer retailer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.products_wise_sub_main, container, false);
        context = getActivity();
        // Called again in onViewCreated, onResume, before a row push and before each fetch.
        Constants.deleteCache(getActivity());
        Search_Product = (SearchView) rootView.findViewById(R.id.search_product_main);
        search_product_layout = (LinearLayout) rootView.findViewById(R.id.search_product_layout);
        stockAvailabilityLayout = (LinearLayout) rootView.findViewById(R.id.stock_availability_layout);
        // The stock availability panel is hidden on this screen and stays hidden when a row is
        // opened.
        stockAvailabilityLayout.setVisibility(View.GONE);
        Lv_Products = (ListView) rootView.findViewById(R.id.lv_routesub_product_list);
        // The new id must be in place before setLayout(frame) and Push are called, because both
        // target this container by that id.
        rootView.findViewById(R.id.frame_container2).setId(frame);
        LayoutInflater inflater1;
        inflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both footer views are inflated with no parent and are swapped in and out as ListView
        // footers as the search state changes.
        loadMoreView = inflater1.inflate(R.layout.loadmore, null, false);
        NoItemAvailableView = inflater1.inflate(R.layout.view_noitemavailable, null, false);
        // Passing null gives the adapter its own empty list, so getCount is 0 until the first
        // results arrive.
        adapter = new Adapter_Products(null);
        Lv_Products.setAdapter(adapter);
        Lv_Products.setTextFilterEnabled(true);
        Lv_Products.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "onViewCreated: product_list");
        Constants.deleteCache(getActivity());
        Lv_Products.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount)
            {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Any scroll movement hides the soft keyboard so the list is not covered while
                // browsing.
                if (scrollState != SCROLL_STATE_IDLE)
                {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (Global.IsNotNull(imm)) {
                        imm.hideSoftInputFromWindow(Search_Product.getWindowToken(), 0);
                    }
                }
                if (scrollState == SCROLL_STATE_IDLE)
                {
                    Log.i(TAG, "onScroll: Lv_Retailers.getLastVisiblePosition()- " + Lv_Products.getLastVisiblePosition());
                    // Reaching the last row while the list is idle only logs here; this listener
                    // fetches no further page.
                    if (Lv_Products.getLastVisiblePosition() >= adapter.getCount() - 1)
                    {
                        if (!loadingMore) {
                            Log.i(TAG, "onScroll: Lv_Products.getLastVisiblePosition()- " + Lv_Products.getLastVisiblePosition());
                        }
                    }
                }
            }
        });
        Lv_Products.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Only rows carrying a tag are handled; the tag is the ProductHolder that getView
                // attached.
                if (Global.IsNotNull(view) && Global.IsNotNull(view.getTag()))
                {
                    Constants.deleteCache(getActivity());
                    stockAvailabilityLayout.setVisibility(View.GONE);
                    // The list is hidden and the screen switches to the frame container before the
                    // order fragment is pushed on top.
                    Lv_Products.setVisibility(View.GONE);
                    ((FragmentContainer) getActivity()).setLayout(frame);
                    if (Global.IsNotNull(OrderActivity.tabsLayout)) {
                        OrderActivity.tabsLayout.setVisibility(View.VISIBLE);
                    }
                    Search_Product.setIconifiedByDefault(false);
                    // Clearing the query also runs onQueryTextChange with empty text, which
                    // cancels a pending search and empties the adapter. The holder read below
                    // still keeps its own reference to the tapped product.
                    Search_Product.setQuery("", false);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (Global.IsNotNull(imm)) {
                        imm.hideSoftInputFromWindow(Search_Product.getWindowToken(), 0);
                    }
                    ProductHolder productHolder = (ProductHolder) view.getTag();
                    if (Global.IsNotNull(productHolder) && Global.IsNotNull(productHolder.productWiseModel))
                    {
                        Bundle bundle = new Bundle();
                        Log.i(TAG, "onItemClick: productHolder.productWiseModel- " + productHolder.productWiseModel.getSupplierProductName());

                        // The receiving fragment gets the product as a JSON string under the key
                        // "ProductWiseModel" and must parse it back with Gson into the same type.
                        bundle.putString("ProductWiseModel", new Gson().toJson(productHolder.productWiseModel));
                        bundle.putString("Order_Type", "product");
                        fragment = new RealtimeOrderMain();
                        fragment.setArguments(bundle);
                        ((FragmentContainer) getActivity()).Push(fragment);
                    }
                }
            }
        });

        // An order already in the cart reopens its order screen at once instead of showing search;
        // a null order type here would throw.
        if (Global.OrderList.size() > 0) {
            Log.i(TAG, "onCreateView: called-orderlist-2");
            Order order = Global.OrderList.get(0);
            if(order.getOrderType().equals("product") || order.getOrderType().equals("realtime")) {
                Lv_Products.setVisibility(View.GONE);
                stockAvailabilityLayout.setVisibility(View.GONE);
                ((FragmentContainer) getActivity()).setLayout(frame);
                if (Global.IsNotNull(OrderActivity.tabsLayout)) {
                    OrderActivity.tabsLayout.setVisibility(View.VISIBLE);
                }
                Bundle bundle = new Bundle();
                bundle.putString("Order_Type", "product");
                fragment = new OrderMain();
                fragment.setArguments(bundle);
                ((FragmentContainer) getActivity()).Push(fragment);
            }
        }

        // The text listener drives all searching; submit does nothing extra because lookups
        // already start while typing.
        Search_Product.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                try
                {
                    // For example, "pa" hides and empties the list and cancels any scheduled
                    // lookup, while "par" schedules a lookup.
                    if (!(newText.length() >= 3))
                    {
                        if (handler != null)
                        {
                            handler.removeCallbacks(runnable);
                        }
                        Lv_Products.setVisibility(View.GONE);
                        adapter.RemoveAll();
                        adapter.notifyDataSetChanged();
                    } else
                    {
                        Lv_Products.setVisibility(View.VISIBLE);
                        if (Global.IsNotNull(newText))
                        {
                            // The no-items footer is removed first so it never shows together with
                            // the load-more footer; the load-more footer is added only when
                            // online.
                            if (!footerAdded && Global.isInternetOn(context))
                            {
                                Lv_Products.removeFooterView(NoItemAvailableView);
                                Lv_Products.addFooterView(loadMoreView);
                                footerAdded = true;
                            }
                            SearchText = newText;
                        }
                        else
                        {
                            Lv_Products.removeFooterView(loadMoreView);
                            footerAdded = false;
                            SearchText = "";
                        }

                        // Each new query starts again from the first row.
                        start = 0;
                        // Cancelling the previous runnable means only the last change within 500
                        // ms triggers a fetch. For example, "par" scheduled at 0 ms is cancelled
                        // by "para" at 100 ms, and the fetch runs at 600 ms.
                        if (handler != null)
                        {
                            handler.removeCallbacks(runnable);
                        } else
                        {
                            handler = new Handler();
                        }
                        //Adding a little buffer
                        runnable = new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Connectivity is checked again when the delayed runnable fires,
                                // since it may have dropped during the delay.
                                if(Global.isInternetOn(context)) {
                                    Log.i(TAG, "runnable: runnable");
                                    GetContent("Search");
                                }

                            }
                        };
                        handler.postDelayed(runnable, 500);
                    }
                }
                catch (Exception e)
                {
                    // Any exception in the listener is swallowed, and false lets the SearchView
                    // carry out its default handling.
                    e.toString();
                }
                return false;
            }
        });

        Search_Product.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                {
                    Log.i(TAG, "onFocusChange: 1");
                    Search_Product.setFocusable(true);
                    Search_Product.onActionViewExpanded();
                }
                else {
                    Log.i(TAG, "onFocusChange: 2");
                }
            }
        });
    }

    @Override
    public void onStart()
    {
        // An empty cart starts a new order; a draft opened for editing stays an update.
        if (Global.OrderList.size() == 0)
            Global.IsNewOrder = true;
        Log.i(TAG, "onViewCreated: onStart");
        // The action bar is set up here so the title and home-as-up button are in place each time
        // the fragment starts.
        if (Integer.valueOf(Build.VERSION.SDK_INT) >= 11) {
            ActionBar ab = getActivity().getActionBar();
            if (ab != null) {
                ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
                ab.setDisplayHomeAsUpEnabled(true);
                if (Global.apilevel >= 14) {
                    ab.setHomeButtonEnabled(true);
                }
                ab.setTitle("  " + "Fresh Order");
                ab.setIcon(R.drawable.ntoolbar);
            }
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        Constants.deleteCache(getActivity());
    }

    @Override
    public void onDetach()
    {
        // Cancelling the pending runnable stops GetContent from running after the fragment has
        // left its activity.
        if (handler != null)
        {
            handler.removeCallbacks(runnable);
        }
        Log.i(TAG, "onDetach: called");
        super.onDetach();
    }

    /**
     * Fetches only when online and SearchText has at least three characters. The flag on
     * JSONHttpClient is set before the task starts, and this fragment is passed as the IHandleData
     * callback, so results come back through handleData to setData.
     */
    public void GetContent(String Mode)
    {
        Log.i(TAG, "GetContent: GetContent");
        Constants.deleteCache(getActivity());
        if (Global.isInternetOn(context))
        {
            if (Global.IsNotNull(SearchText) && SearchText.length() >= 3)
            {
                JSONHttpClient.checkFlagProduct = true;
                (new Constants.QuickOrderProductWiseData(rootView, SearchText, this)).execute(getActivity());

            }

        } else
        {
            Global.ShortToast(context, "Internet not available");
        }
    }

    /**
     * Removes the load-more footer and builds a new adapter around QuickOrderProductWiseData's
     * static result list. The adapter keeps that same list object, so a later RemoveAll clears it
     * too; a null list gives an empty adapter.
     */
    public static void setData()
    {
        Lv_Products.removeFooterView(loadMoreView);
        footerAdded = false;
        adapter = new Adapter_Products(Constants.QuickOrderProductWiseData.productWiseModelList);
        Lv_Products.setAdapter(adapter);
    }
    @Override
    public void handleData()
    {
        setData();
    }
    Fragment fragment;
    /**
     * Static so that setData and the static fields can create and replace it without a fragment
     * instance.
     */
    public static class Adapter_Products extends BaseAdapter implements Filterable
    {

        List<ProductWiseModel> list;

        /**
         * A non-null list is used as is rather than copied, so add and RemoveAll change the
         * caller's list; null gives a new empty ArrayList.
         */
        public Adapter_Products(List<ProductWiseModel> parmeter)
        {
            if (Global.IsNotNull(parmeter)) {
                this.list = parmeter;
            }
            else
            {
                this.list = new ArrayList<>();
            }
        }

        public void add(ProductWiseModel retailersModel)
        {
            list.add(retailersModel);
        }

        public void RemoveAll()
        {
            list.clear();
        }

        public void Notify()
        {
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public Object getItem(int position)
        {
            return list.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The row position doubles as the item id, so ids are not stable across result
            // changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final ProductWiseModel productWiseModel = list.get(position);
            final ProductHolder holder;
            // A holder is built only for a fresh row view. Stock, scheme, PTR and company views
            // start hidden and are turned on per item below.
            if (convertView == null)
            {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.adapter_productwise_list, null);
                holder = new ProductHolder();
                holder.productName = (TextView) convertView.findViewById(R.id.Product_Description);
                holder.retailerName = (TextView) convertView.findViewById(R.id.Retailer_Description);
                holder.companyName = (TextView) convertView.findViewById(R.id.Company_Description);
                holder.packingtv = (TextView) convertView.findViewById(R.id.row_Pack);
                holder.stocksTv = (TextView) convertView.findViewById(R.id.row_stocks);
                holder.mrpTv = (TextView) convertView.findViewById(R.id.row_MRP);
                holder.ptrTv = (TextView) convertView.findViewById(R.id.row_PTR);
                holder.schemeTv = (TextView) convertView.findViewById(R.id.row_scheme);
                holder.stocksTv.setVisibility(View.GONE);
                holder.schemeTv.setVisibility(View.GONE);
                holder.ptrTv.setVisibility(View.GONE);
                holder.companyName.setVisibility(View.GONE);
                // Set again further down for every bind, so a recycled row points to the product
                // now shown rather than the one it was created for.
                holder.productWiseModel = productWiseModel;
                convertView.setTag(holder);
            }
            else
            {
                holder = (ProductHolder) convertView.getTag();
            }

            try
            {
                if (Global.IsNotNull(productWiseModel))
                {
                    // The scheme is appended to the name only when it is visible and not blank,
                    // for example "Name (offer)". A null offer throws here and the catch below
                    // logs it, leaving the rest of this row unbound.
                    if (productWiseModel.getVisible_Scheme() && productWiseModel.getSchemeOffer().trim().length() > 0)
                    {
                        holder.productName.setText(productWiseModel.getSupplierProductName() + " (" + productWiseModel.getSchemeOffer() + ")");
                    } else {
                        holder.productName.setText(productWiseModel.getSupplierProductName());
                    }
                    holder.productName.setTextColor(Color.BLACK);
                    holder.stocksTv.setTextColor(Color.BLACK);
                    holder.retailerName.setText(productWiseModel.getName());
                    holder.retailerName.setVisibility(View.GONE);
                    // A null company name throws here, and the catch below leaves the later fields
                    // of this row holding their previous values.
                    if(productWiseModel.getCompanyName().trim().length() > 0)
                    {
                        holder.companyName.setVisibility(View.VISIBLE);
                        holder.companyName.setText(productWiseModel.getCompanyName());
                    }
                    else
                    {
                        holder.companyName.setVisibility(View.GONE);
                    }
                    if (productWiseModel.getSupplierProductPack() != null && productWiseModel.getSupplierProductPack().trim().length() > 0)
                    {
                        holder.packingtv.setVisibility(View.VISIBLE);
                        holder.packingtv.setText("Pack : " + productWiseModel.getSupplierProductPack());
                    } else {
                        holder.packingtv.setVisibility(View.GONE);
                    }
                    // Each optional field follows its model flag, showing or hiding its TextView
                    // so recycled rows do not keep a visibility from another product.
                    if (productWiseModel.getVisible_Stock())
                    {
                        holder.stocksTv.setVisibility(View.VISIBLE);
                        // Stock shows as a whole number: 12.0 shows as "Stk: 12", while a missing
                        // stock throws and is caught below.
                        int stock = productWiseModel.getStockQty().intValue();
                        holder.stocksTv.setText("Stk: " + stock) ;
                    } else
                    {
                        holder.stocksTv.setVisibility(View.GONE);
                    }
                    // MRP is shown for every product, with no visibility flag.
                    holder.mrpTv.setText("MRP : " + productWiseModel.getMRP());

                    if (productWiseModel.getVisible_PTR())
                    {
                        holder.ptrTv.setVisibility(View.VISIBLE);
                        holder.ptrTv.setText("PTR : " + productWiseModel.getPTR());
                    } else
                    {
                        holder.ptrTv.setVisibility(View.GONE);
                    }
                    if (productWiseModel.getVisible_Scheme())
                    {
                        holder.schemeTv.setVisibility(View.VISIBLE);
                        holder.schemeTv.setText("Scheme : " + productWiseModel.getSchemeOffer());
                    } else
                    {
                        holder.schemeTv.setVisibility(View.GONE);
                    }
                    holder.productWiseModel = productWiseModel;
                }
            } catch (Exception e)
            {
                // Only exceptions that carry a message are logged; the row view is still returned.
                if (Global.IsNotNull(e) && Global.IsNotNull(e.getMessage())) {
                    Log.e(this.getClass().getName(), e.getMessage());
                }
            }
            return convertView;
        }

        @Override
        public Filter getFilter() {
            return null;
        }
    }

    /**
     * Loads one page of products off the UI thread. It shows the load-more footer on the UI
     * thread, then either calls the product service or filters the cached global product list, and
     * onPostExecute merges the result into the adapter.
     */
    @SuppressWarnings("ThrowablePrintedToSystemOut")
    class BackgroundTask extends AsyncTask<Void, Void, List<ProductWiseModel>>
    {

        String Mode;

        BackgroundTask(String Mode)
        {
            this.Mode = Mode;
        }

        @Override
        protected List<ProductWiseModel> doInBackground(Void... params)
        {
            List<ProductWiseModel> list = null;
            try
            {
                Constants.deleteCache(getActivity());
                IsGettingData = true;
                // Permits all StrictMode checks on the thread that runs this task.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                loadingMore = true;
                Activity Activity = getActivity();
                if (Global.IsNotNull(Activity))
                {
                    Activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (!footerAdded && Global.isInternetOn(context)) {
                                Lv_Products.removeFooterView(NoItemAvailableView);
                                Lv_Products.addFooterView(loadMoreView);
                                footerAdded = true;
                            }
                        }
                    });
                }
                ProductService ProductService = new ProductService(context);
                if (Mode.equalsIgnoreCase("Search"))
                {
                    // A "Search" mode load always starts at offset 0; any other mode keeps the
                    // current start.
                    start = 0;
                }
                if(SearchText == null)
                {
                    SearchText = "";
                }
                // With no cached products, the service is asked for one page; for example, start
                // 150 and limit 150 requests the second page.
                if(Global.products == null || Global.products.size() == 0) {
                    list = ProductService.getProuctWiseList(
                            SearchText, String.valueOf(start), String.valueOf(limit));
                }
                else
                {
                    // Cached products are filtered only when loading the first page; when start is
                    // above 0, list stays null and onPostExecute treats it as no results.
                    if(start == 0) {
                        globalSearch = false;
                        // A leading "*" or "%" switches from prefix to substring matching and is
                        // removed from SearchText. For example, "*cin" matches names containing
                        // "cin", while "cin" matches only names starting with it.
                        if (SearchText.startsWith("*") || SearchText.startsWith("%")) {
                            globalSearch = true; SearchText = SearchText.substring(1);
                        }
                        list = new ArrayList<>();
                        for (ProductWiseModel productWiseModel : Global.products) {
                            if(globalSearch){
                                // Product names are lowercased with the default locale before they
                                // are compared to SearchText.
                                if (productWiseModel.getName().toLowerCase(Locale.getDefault()).contains(SearchText) || SearchText == "" || SearchText == null) {
                                    list.add(productWiseModel);
                                }

                            } else {
                                if (productWiseModel.getName().toLowerCase(Locale.getDefault()).startsWith(SearchText) || SearchText == "" || SearchText == null) {
                                    list.add(productWiseModel);
                                }
                            }

                        }
                    }
                }
                IsGettingData = false;
            }
            catch (Exception e)
            {
                if (Global.IsNotNull(e) && Global.IsNotNull(e.getMessage())) {
                    Log.e(this.getClass().getName(), e.getMessage());
                }
                // A failure returns null, which onPostExecute handles the same way as an empty
                // result.
                return null;
            }
            return list;
        }

        @Override
        protected void onPostExecute(final List<ProductWiseModel> productWiseModelList)
        {
            try
            {
                Log.i(TAG, "GetContent: onPostExecute");
                // Nothing in the list is updated when validUserProduct is null. The value
                // "invaild" opens the Constants popup, drops the load-more footer and clears the
                // query.
                if (JSONHttpClient.validUserProduct != null) {
                    if (JSONHttpClient.validUserProduct.trim().equalsIgnoreCase("invaild")) {
                        Constants constants = new Constants();
                        constants.InitiatePopupWindow("OrderProduct", getActivity(), rootView);
                        Log.i(TAG, "User is not Found ");
                        Lv_Products.removeFooterView(loadMoreView);
                        footerAdded = false;
                        Search_Product.setIconifiedByDefault(false);
                        Search_Product.setQuery("", false);

                    } else {
                        Activity Activity = getActivity();
                        Constants.deleteCache(getActivity());
                        if (Global.IsNotNull(Activity)) {
                            Activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Each added row advances start, so start becomes the next
                                    // offset. A search returning 150 rows leaves start at 150 and
                                    // keeps the footer; one returning 40 leaves start at 40 and
                                    // removes the footer.
                                    if (productWiseModelList != null && productWiseModelList.size() != 0) {
                                        if (Mode.equalsIgnoreCase("Search")) {
                                            adapter.RemoveAll();
                                            start = 0;
                                        }
                                        for (ProductWiseModel productWiseModel : productWiseModelList) {
                                            start++;
                                            adapter.add(productWiseModel);
                                        }
                                        if (productWiseModelList.size() != limit) {
                                            Lv_Products.removeFooterView(loadMoreView);
                                            footerAdded = false;
                                        } else {
                                            loadingMore = false;
                                        }
                                        adapter.Notify();
                                    } else {
                                        // With no rows, a "Search" load clears the adapter and
                                        // shows the no-items footer, while other modes just drop
                                        // the load-more footer.
                                        Lv_Products.removeFooterView(loadMoreView);
                                        footerAdded = false;
                                        if (Mode.equalsIgnoreCase("Search")) {
                                            adapter.RemoveAll();
                                            start = 0;
                                            if (Global.IsNotNull(SearchText)) {
                                                Lv_Products.addFooterView(NoItemAvailableView);
                                            }
                                        }
                                        adapter.Notify();
                                    }
                                }
                            });
                        }
                    }
                }
            }
            catch (Exception e)
            {
                if (Global.IsNotNull(e) && Global.IsNotNull(e.getMessage())) {
                    Log.e(this.getClass().getName(), e.getMessage());
                }
            }
            // Cleared after every run, including failures, so the flag does not stay set.
            IsGettingData = false;

            super.onPostExecute(productWiseModelList);
        }

    }

    /**
     * The view holder is stored as each row's tag. It also carries the bound product so the item
     * click handler can read the product without looking up its position.
     */
    static class ProductHolder
    {
        public TextView productName, retailerName, companyName, packingtv, stocksTv, mrpTv, ptrTv, schemeTv;
        public ProductWiseModel productWiseModel;
    }
}
