/*
 * Shows a searchable product list for starting a quick order, and hands the chosen product on to
 * the next order screen. Typing at least three characters waits 500 ms and then calls GetContent,
 * which runs Constants.QuickOrderProductWiseData with this fragment as its IHandleData callback.
 * handleData then calls setData, which rebuilds the adapter around that task's static
 * productWiseModelList. Tapping a row hides the list, switches the activity to this page's frame
 * and pushes QuickOrderMain with the product as JSON. If the first entry in Global.OrderList is a
 * product or realtime order, OrderMain is pushed as soon as the view is created. The views, the
 * adapter, the search box and the debounce handler are static, so every instance shares them and
 * each onCreateView replaces them.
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

/**
 * Implements IHandleData so the search task started in GetContent can call back into handleData
 * once its results are ready.
 */
public class Order_Quick extends Fragment implements IHandleData {
    /**
     * Static so that the static setData can replace it. onCreateView starts it empty, and setData
     * swaps in a new instance bound to the latest results.
     */
    public static Adapter_Products adapter;
    /**
     * Footer shown while a search is loading. Every addFooterView call for it is guarded by
     * footerAdded, and every removal resets that flag, so it is attached at most once.
     */
    public static View loadMoreView;
    /**
     * Footer for a search with no results. It is removed before the loading footer is added, so
     * the two footers are never shown together.
     */
    public static View NoItemAvailableView;
    public static SearchView Search_Product;
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout search_product_layout;
    public static ListView Lv_Products;
    /**
     * Set while BackgroundTask fetches. It is cleared when doInBackground returns and again in
     * onPostExecute.
     */
    static Boolean IsGettingData = false;
    /**
     * Tracks whether loadMoreView is currently attached to Lv_Products.
     */
    public static Boolean footerAdded = false;
    /**
     * True when the current search text began with "*" or "%". That switches BackgroundTask's
     * local filter from a prefix match to a substring match.
     */
    public static Boolean globalSearch = false;
    Fragment fragment;
    View rootView;
    // The page's own container for the order screen: each page holds a frame_container2.
    int frame = View.generateViewId();
    /**
     * BackgroundTask sets this to true when it starts. It goes back to false only after a full
     * page of limit rows arrives, and the scroll listener checks it when the list reaches its end.
     */
    public boolean loadingMore = false;
    String SearchText = "";
    /**
     * Paging offset. It is reset to 0 for each new query and raised by one for each row
     * onPostExecute adds, so after one full page it reads 150.
     */
    int start = 0;
    /**
     * Page size sent to ProductService. A returned page smaller than this is treated as the last
     * page.
     */
    int limit = 150;
    LinearLayout stockAvailabilityLayout;
    /**
     * Shared debounce timer. Each keystroke removes the pending runnable before posting a new one,
     * and onDetach removes it as well.
     */
    public static Handler handler;
    public static Runnable runnable;
    /**
     * Set to the activity in onCreateView. The static adapter uses it to inflate rows, so no row
     * can be built before that call.
     */
    public static Context context;
    // logcat tag
    String TAG = Order_Quick.class.getSimpleName();
    private ProgressDialog pDialog;
    Retailer retailer;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final @Nullable ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.products_wise_sub_main, container, false);
        context = getActivity();
        Constants.deleteCache(getActivity());

        Search_Product = rootView.findViewById(R.id.search_product_main);
        search_product_layout = rootView.findViewById(R.id.search_product_layout);
        stockAvailabilityLayout = rootView.findViewById(R.id.stock_availability_layout);
        // The stock section starts hidden and is hidden again before any order screen is pushed.
        stockAvailabilityLayout.setVisibility(View.GONE);
        Lv_Products = rootView.findViewById(R.id.lv_routesub_product_list);
        // Renaming the id here lets both the row click and the existing-cart path call
        // setLayout(frame) and reach this instance's container rather than another page's.
        rootView.findViewById(R.id.frame_container2).setId(frame);

        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footers are inflated without a parent and are attached only when a search adds them
        // to the list.
        loadMoreView = inflate.inflate(R.layout.loadmore, null, false);

        NoItemAvailableView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_noitemavailable, null, false);

        // Passing null makes Adapter_Products create its own empty ArrayList, so the list starts
        // blank.
        adapter = new Adapter_Products(null);
        Lv_Products.setAdapter(adapter);
        Lv_Products.setTextFilterEnabled(true);
        Lv_Products.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "onViewCreated: product_list");

        Constants.deleteCache(getActivity());

        Lv_Products.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Any non-idle scroll state (0 is SCROLL_STATE_IDLE) hides the keyboard so the
                // list can be seen while scrolling.
                if (scrollState != 0) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (Global.IsNotNull(imm)) {
                        imm.hideSoftInputFromWindow(Order_Quick.Search_Product.getWindowToken(), 0);
                    }
                }

                // When scrolling stops at the end of the list and no page is loading, the listener
                // only logs; it does not ask for another page.
                if (scrollState == 0) {
                    Log.i(TAG, "onScroll: Lv_Retailers.getLastVisiblePosition()- " + Lv_Products.getLastVisiblePosition());
                    // getCount() - 1 is the last data row. With 150 rows, the test passes once
                    // position 149, or a footer beyond it, is visible.
                    if (Lv_Products.getLastVisiblePosition() >= adapter.getCount() - 1) {
                        if (!loadingMore) {
                            Log.i(TAG, "onScroll: Lv_Products.getLastVisiblePosition()- " + Lv_Products.getLastVisiblePosition());
                        }
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        Lv_Products.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                if (Global.IsNotNull(view)) {
                    // Only rows that carry a tag are handled, and getView tags every product row
                    // with its ProductHolder.
                    if (Global.IsNotNull(view.getTag())) {
                        Constants.deleteCache(getActivity());

                        // The list is hidden and the activity is switched to this page's frame
                        // before the push, so the new screen appears in this page's container.
                        stockAvailabilityLayout.setVisibility(View.GONE);
                        Lv_Products.setVisibility(View.GONE);
                        ((FragmentContainer) getActivity()).setLayout(frame);
                        if (Global.IsNotNull(OrderActivity.tabsLayout)) {
                            OrderActivity.tabsLayout.setVisibility(View.VISIBLE);
                        }
                        Order_Quick.Search_Product.setIconifiedByDefault(false);
                        // Clearing the query without submitting runs onQueryTextChange with empty
                        // text. That short-text branch cancels any pending search and empties the
                        // adapter.
                        Order_Quick.Search_Product.setQuery("", false);
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (Global.IsNotNull(imm)) {
                            imm.hideSoftInputFromWindow(Order_Quick.Search_Product.getWindowToken(), 0);
                        }
                        // The view keeps its tag, so the holder can still be read after the
                        // adapter has been emptied above.
                        ProductHolder productHolder = (ProductHolder) view.getTag();
                        if (Global.IsNotNull(productHolder)) {
                            if (Global.IsNotNull(productHolder.productWiseModel)) {
                                Bundle bundle = new Bundle();
                                Log.i(TAG, "onItemClick: productHolder.productWiseModel- " + productHolder.productWiseModel.getSupplierProductName());
                                Gson gson = new Gson();
                                // QuickOrderMain receives the product as a Gson JSON string under
                                // "ProductWiseModel", together with Order_Type "product".
                                bundle.putString("ProductWiseModel", gson.toJson(productHolder.productWiseModel));
                                bundle.putString("Order_Type", "product");
                                fragment = new QuickOrderMain();
                                fragment.setArguments(bundle);
                                ((FragmentContainer) getActivity()).Push(fragment);
                            }
                        }
                    }
                }
            }
        });

        // A cart that already holds an order skips the search screen. If its first order is of
        // type product or realtime, OrderMain is pushed straight into this page's frame.
        if (Global.OrderList.size() > 0) {
            Log.i(TAG, "onCreateView: called-orderlist-2");
            Order order = Global.OrderList.get(0);
            if (order.getOrderType().equals("product") || order.getOrderType().equals("realtime")) {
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

        Search_Product.setOnQueryTextListener((new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                // Returning false leaves submit handling to the SearchView; searches run only on
                // text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                try {
                    // A search needs at least three characters. Typing "pa" takes the else branch,
                    // which cancels the pending search, hides the list and empties it.
                    if (newText.length() >= 3) {
                        Lv_Products.setVisibility(View.VISIBLE);

                        if (Global.IsNotNull(newText)) {

                            // The loading footer is added only when a connection is available, and
                            // the no-results footer is removed first.
                            if (!footerAdded) {
                                if (Global.isInternetOn(context)) {
                                    Lv_Products.removeFooterView(NoItemAvailableView);
                                    Lv_Products.addFooterView(loadMoreView);
                                    footerAdded = true;
                                }

                            }

                            SearchText = newText;

                        } else {
                            Lv_Products.removeFooterView(loadMoreView);
                            footerAdded = false;

                            SearchText = "";
                        }

                        // Each new query restarts paging at offset 0.
                        start = 0;

                        // debounce: cancel the pending search before scheduling a new one
                        if (handler != null) {
                            handler.removeCallbacks(runnable);
                        } else {
                            handler = new Handler();
                        }

                        // The runnable reads SearchText only when it fires. Typing "par" and then
                        // "para" within 500 ms therefore produces a single search, for "para".
                        runnable = new Runnable() {

                            @Override
                            public void run() {
                                if (Global.isInternetOn(context)) {
                                    Log.i(TAG, "runnable: runnable");
                                    GetContent("Search");
                                }
                            }
                        };

                        handler.postDelayed(runnable, 500); // send  time in milliseconds
                    } else {
                        if (handler != null) {
                            handler.removeCallbacks(runnable);
                        }
                        SearchText = "";
                        Lv_Products.setVisibility(View.GONE);
                        adapter.RemoveAll();
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.toString();
                }

                return false;
            }
        }));


        Search_Product.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus expands the SearchView so the field opens ready for typing.
                if (hasFocus) {
                    Log.i(TAG, "onFocusChange: 1");
                    Search_Product.setFocusable(true);
                    Search_Product.onActionViewExpanded();
                } else {
                    Log.i(TAG, "onFocusChange: 2");
                }
            }
        });
    }


    @Override
    public void onStart() {
        // An empty cart starts a new order; a draft opened for editing stays an update.
        if (Global.OrderList.size() == 0)
            Global.IsNewOrder = true;
        Log.i(TAG, "onViewCreated: onStart");
        // The action bar API exists only from Honeycomb on. If the activity has no action bar,
        // actionBar is null and the title is not set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            @SuppressLint("ResourceType")
            ActionBar actionBar = getActivity().getActionBar();

            if (actionBar != null) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE
                        | ActionBar.DISPLAY_SHOW_HOME);
                actionBar.setDisplayHomeAsUpEnabled(true);

                // Enabling the home button is tied to Ice Cream Sandwich. That level is read from
                // Global.apilevel rather than Build.VERSION.
                if (Global.apilevel >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    actionBar.setHomeButtonEnabled(true);
                }

                // set title
                actionBar.setTitle("  Fresh Order");
                actionBar.setIcon(R.drawable.ntoolbar);
            }
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // The cache is cleared each time the page returns to the foreground, as it also is in
        // onCreateView and onViewCreated.
        Constants.deleteCache(getActivity());
    }


    @Override
    public void onDetach() {
        // Cancels a pending debounced search so it cannot call GetContent after the fragment has
        // left its activity.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        Log.i(TAG, "onDetach: called");
        super.onDetach();
    }

    /**
     * Starts the server search for the current SearchText. Text shorter than three characters
     * starts nothing, and with no connection a toast is shown instead.
     */
    public void GetContent(String mode) {
        Log.i(TAG, "GetContent: GetContent");
        Constants.deleteCache(getActivity());

        if (Global.isInternetOn(context)) {
            if (Global.IsNotNull(SearchText) && SearchText.length() >= 3) {
                JSONHttpClient.checkFlagProduct = true;
                // rootView and this are passed in so the task can reach the views and call
                // handleData when its list is ready.
                Constants.QuickOrderProductWiseData QuickOrderProductWiseData = new Constants.QuickOrderProductWiseData(rootView, SearchText, this);
                QuickOrderProductWiseData.execute(getActivity());

            }
        } else {
            Global.ShortToast(context, "Internet not available");
        }
    }

    /**
     * Drops the loading footer because results have arrived. The new adapter wraps the task's
     * static list directly, so the adapter's add and RemoveAll change that same list.
     */
    public static void setData() {
        Lv_Products.removeFooterView(loadMoreView);
        footerAdded = false;

        adapter = new Adapter_Products(Constants.QuickOrderProductWiseData.productWiseModelList);
        Lv_Products.setAdapter(adapter);
    }

    /**
     * Caches each row's views in the row's tag so getView can skip findViewById when a row is
     * reused. productWiseModel tells the click handler which product the row shows.
     */
    static class ProductHolder {
        public TextView productName;
        public TextView retailerName;
        public TextView mrpTv;
        public TextView ptrTv;
        public TextView schemeTv;
        public TextView companyName;
        public TextView stocksTv;
        public TextView packingtv;

        public ProductWiseModel productWiseModel;

    }

    /**
     * IHandleData callback for the task started in GetContent. setData changes the ListView, so
     * this has to run on the UI thread.
     */
    @Override
    public void handleData() {
        setData();
    }


    /**
     * Loads one page of products off the UI thread, then merges it into the adapter in
     * onPostExecute. It queries ProductService when Global.products is empty, and otherwise
     * filters Global.products locally.
     */
    class BackgroundTask extends AsyncTask<Void, Void, List<ProductWiseModel>> {

        String Mode;

        BackgroundTask(String Mode) {
            this.Mode = Mode;
        }


        @Override
        protected List<ProductWiseModel> doInBackground(Void... arg0) {
            try {
                Constants.deleteCache(getActivity());
                IsGettingData = true;
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                List<ProductWiseModel> productWiseModelList = null;

                loadingMore = true;

                Activity activity = getActivity();
                if (Global.IsNotNull(activity)) {
                    // Footer changes are posted to the UI thread because views cannot be changed
                    // from doInBackground.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (!footerAdded) {
                                if (Global.isInternetOn(context)) {
                                    Lv_Products.removeFooterView(NoItemAvailableView);
                                    Lv_Products.addFooterView(loadMoreView);
                                    footerAdded = true;
                                }
                            }
                        }
                    });
                }

                ProductService productService = new ProductService(context);

                // A Search always fetches the first page.
                if (Mode.equalsIgnoreCase("Search")) {
                    start = 0;
                }

                if (SearchText == null) {
                    SearchText = "";
                }
                // With no cached catalogue, ProductService is queried with the text, the offset
                // and the page size. For the second page that means start "150" and limit "150".
                if (Global.products == null || Global.products.size() == 0) {
                    productWiseModelList = productService.getProuctWiseList(SearchText, String.valueOf(start), String.valueOf(limit));
                } else {
                    // The local catalogue is filtered only for the first page. When start is above
                    // 0 the list stays null, and onPostExecute treats that as having no more rows.
                    if (start == 0) {
                        globalSearch = false;
                        // a leading "*" or "%" searches anywhere in the name instead of by prefix
                        if (SearchText.startsWith("*") || SearchText.startsWith("%")) {
                            globalSearch = true;
                            // The marker is stripped from SearchText itself, so "*ace" becomes
                            // "ace", and a later run on the same text does a prefix search.
                            SearchText = SearchText.substring(1);
                        }
                        productWiseModelList = new ArrayList<>();
                        // Names are lowercased before they are compared. "Paracetamol" becomes
                        // "paracetamol", which passes the prefix test for "par" and the substring
                        // test for "*ace".
                        for (ProductWiseModel productWiseModel : Global.products) {
                            if (globalSearch) {
                                if (productWiseModel.getName().toLowerCase(Locale.getDefault()).contains(SearchText) || SearchText == "" || SearchText == null) {
                                    productWiseModelList.add(productWiseModel);
                                }
                            } else {
                                if (productWiseModel.getName().toLowerCase(Locale.getDefault()).startsWith(SearchText) || SearchText == "" || SearchText == null) {
                                    productWiseModelList.add(productWiseModel);
                                }
                            }
                        }
                    }

                }
                IsGettingData = false;
                return productWiseModelList;
            } catch (Exception ex) {
                if (Global.IsNotNull(ex)) {
                    if (Global.IsNotNull(ex.getMessage()))
                        Log.e(getClass().getName(), ex.getMessage());

                }
            }
            // Any exception is logged and null is returned, and onPostExecute handles that like an
            // empty result.
            return null;
        }

        @Override
        protected void onPostExecute(final List<ProductWiseModel> productWiseModelList) {
            try {
                Log.i(TAG, "GetContent: onPostExecute");
                // Results are applied only once JSONHttpClient.validUserProduct has a value.
                // "invaild" means the user was not found: a popup opens, the loading footer is
                // dropped and the search box is cleared.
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
                        // onPostExecute already runs on the UI thread, so runOnUiThread executes
                        // this block at once.
                        Activity activity = getActivity();
                        Constants.deleteCache(getActivity());
                        if (Global.IsNotNull(activity)) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (productWiseModelList != null && productWiseModelList.size() != 0) {
                                        // A Search replaces the rows, while other modes append to
                                        // them. start is recounted from 0 and raised for each row,
                                        // so after a Search it equals the number of rows shown.
                                        if (Mode.equalsIgnoreCase("Search")) {
                                            adapter.RemoveAll();
                                            start = 0;
                                        }
                                        for (ProductWiseModel productWiseModel : productWiseModelList) {
                                            start++;
                                            adapter.add(productWiseModel);
                                        }

                                        // A short page is taken as the last one. For example, 40
                                        // of 150 rows removes the footer, while exactly 150 clears
                                        // loadingMore so another page may follow.
                                        if (productWiseModelList.size() != limit) {
                                            Lv_Products.removeFooterView(loadMoreView);
                                            footerAdded = false;
                                        } else {
                                            loadingMore = false;
                                        }
                                        adapter.Notify();
                                    } else {
                                        Lv_Products.removeFooterView(loadMoreView);
                                        footerAdded = false;
                                        // An empty Search clears the old rows and shows the
                                        // no-results footer. An empty later page only drops the
                                        // loading footer and keeps the rows already shown.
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

            } catch (Exception ex) {
                if (Global.IsNotNull(ex)) {
                    if (Global.IsNotNull(ex.getMessage()))
                        Log.e(getClass().getName(), ex.getMessage());

                }
            }

            // Also cleared here, because doInBackground skips its own reset when it throws.
            IsGettingData = false;
            super.onPostExecute(productWiseModelList);
        }
    }

    /**
     * Backs the list with the List it is given rather than a copy. add and RemoveAll change that
     * list directly, and Notify must be called afterwards for the ListView to redraw.
     */
    public static class Adapter_Products extends BaseAdapter implements Filterable {
        List<ProductWiseModel> list = null;

        public Adapter_Products(List<ProductWiseModel> list) {
            // A null list is replaced with an empty ArrayList, so getCount and getView always have
            // a list to read.
            if (Global.IsNotNull(list)) {
                this.list = list;
            } else {
                this.list = new ArrayList<ProductWiseModel>();
            }
        }

        public void add(ProductWiseModel productWiseModel) {
            list.add(productWiseModel);
        }

        public void RemoveAll() {
            list.clear();
        }

        public void Notify() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // return total list item count
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids do not stay the same across searches.
            return i;
        }

        @Override
        public Filter getFilter() {
            return null;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // getView is called to create a view for every item

            final ProductWiseModel productWiseModel = list.get(i);
            ProductHolder productHolder;

            if (view == null) {
                // No recycled row available, inflate a new one
                view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.adapter_productwise_list, null);

                // Creating a ProductHolder that will store the references of the row fields
                productHolder = new ProductHolder();
                productHolder.productName = (TextView) view.findViewById(R.id.Product_Description);
                productHolder.retailerName = (TextView) view.findViewById(R.id.Retailer_Description);
                productHolder.companyName = (TextView) view.findViewById(R.id.Company_Description);
                productHolder.packingtv = (TextView) view.findViewById(R.id.row_Pack);
                productHolder.stocksTv = (TextView) view.findViewById(R.id.row_stocks);
                productHolder.mrpTv = (TextView) view.findViewById(R.id.row_MRP);
                productHolder.ptrTv = (TextView) view.findViewById(R.id.row_PTR);
                productHolder.schemeTv = (TextView) view.findViewById(R.id.row_scheme);

                // New rows start with stock, scheme, PTR and company hidden. A reused row keeps
                // its last settings, which is why the binding below sets or hides every field
                // again.
                productHolder.stocksTv.setVisibility(View.GONE);
                productHolder.schemeTv.setVisibility(View.GONE);
                productHolder.ptrTv.setVisibility(View.GONE);
                productHolder.companyName.setVisibility(View.GONE);

                //store the reference of the field view created
                productHolder.productWiseModel = productWiseModel;
                // The tag is read back when getView reuses this row and when the click handler
                // looks up the product.
                view.setTag(productHolder);
            } else {
                // Recycled row: reuse its stored holder
                productHolder = (ProductHolder) view.getTag();
            }

            try {
                // Setting the row value
                if (Global.IsNotNull(productWiseModel)) {

                    // A visible, non-blank scheme is appended to the name. For example, "Alpha"
                    // with scheme "S1" shows as "Alpha (S1)".
                    if (productWiseModel.getVisible_Scheme() && productWiseModel.getSchemeOffer().trim().length() > 0) {
                        productHolder.productName.setText(productWiseModel.getSupplierProductName() + " (" + productWiseModel.getSchemeOffer() + ")");

                    } else {
                        productHolder.productName.setText(productWiseModel.getSupplierProductName());
                    }

                    productHolder.productName.setTextColor(Color.BLACK);
                    productHolder.stocksTv.setTextColor(Color.BLACK);


                    productHolder.retailerName.setText(productWiseModel.getName());
                    // The name is set but stays hidden; the row shows the supplier product name
                    // instead.
                    productHolder.retailerName.setVisibility(View.GONE);


                    // A blank company name hides the company field.
                    if (productWiseModel.getCompanyName().trim().length() > 0) {
                        productHolder.companyName.setVisibility(View.VISIBLE);
                        productHolder.companyName.setText(productWiseModel.getCompanyName());
                    } else {
                        productHolder.companyName.setVisibility(View.GONE);
                    }

                    if (productWiseModel.getSupplierProductPack() != null && productWiseModel.getSupplierProductPack().trim().length() > 0) {
                        productHolder.packingtv.setVisibility(View.VISIBLE);
                        productHolder.packingtv.setText("Pack : " + productWiseModel.getSupplierProductPack());
                    } else {
                        productHolder.packingtv.setVisibility(View.GONE);
                    }


                    if (productWiseModel.getVisible_Stock()) {
                        productHolder.stocksTv.setVisibility(View.VISIBLE);
                        // Stock is shown as a whole number: intValue truncates, so 12.7 displays
                        // as "Stk: 12".
                        int units = productWiseModel.getStockQty().intValue();
                        productHolder.stocksTv.setText("Stk: " + units);
                    } else {
                        productHolder.stocksTv.setVisibility(View.GONE);
                    }
                    // MRP is always shown, while PTR and scheme follow their own visibility flags.
                    productHolder.mrpTv.setText("MRP : " + productWiseModel.getMRP());
                    if (productWiseModel.getVisible_PTR()) {
                        productHolder.ptrTv.setVisibility(View.VISIBLE);
                        productHolder.ptrTv.setText("PTR : " + productWiseModel.getPTR());
                    } else {
                        productHolder.ptrTv.setVisibility(View.GONE);
                    }


                    if (productWiseModel.getVisible_Scheme()) {
                        productHolder.schemeTv.setVisibility(View.VISIBLE);
                        productHolder.schemeTv.setText("Scheme : " + productWiseModel.getSchemeOffer());
                    } else {
                        productHolder.schemeTv.setVisibility(View.GONE);
                    }

                    // Updated on every bind so that a reused row's holder points at the product it
                    // now shows, not the one it was first created for.
                    productHolder.productWiseModel = productWiseModel;

                }
            } catch (Exception ex) {
                // A failure while binding is logged, and the row is returned partly filled.
                if (Global.IsNotNull(ex)) {
                    if (Global.IsNotNull(ex.getMessage()))
                        Log.e(getClass().getName(), ex.getMessage());

                }
            }
            return view;
        }
    }
}
