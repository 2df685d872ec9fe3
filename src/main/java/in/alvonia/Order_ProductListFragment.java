/*
 * Shows a searchable product list from which a new order is started for the chosen product. Typing
 * three or more characters into the search box waits 500 ms, then GetContent starts a
 * Constants.productWiseData task with the text, paging offset and page size. The static setData
 * later swaps in that task's result list. Tapping a row serializes its product with Gson and
 * pushes an OrderMain fragment into this page's container. A draft order already in
 * Global.OrderList skips the list and opens OrderMain at once. The list view, adapter, context and
 * footer views are static so the static setData can reach them, and onDestroy clears them only
 * when they still belong to this instance.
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
import in.alvonia.service.ProductService;
import in.alvonia.utils.Global;
import in.alvonia.utils.JSONHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The host activity must be a FragmentContainer, since item clicks and draft orders cast
 * getActivity() to it to switch layouts and push OrderMain.
 */
public class Order_ProductListFragment extends Fragment {
    /**
     * Set true while BackgroundTask loads data, and back to false when doInBackground finishes and
     * again in onPostExecute.
     */
    static Boolean IsGettingData = false;
    /**
     * Tracks whether loadMoreView is attached as a list footer, so that each check-then-add adds
     * it only once; static because setData also resets it.
     */
    public static Boolean footerAdded = false;
    public static Boolean globalSearch = false;
    public static ListView Lv_Products;
    /**
     * Replaced as a whole by setData; every other path only adds to or clears the current
     * instance.
     */
    public static Adapter_Products adapter;
    public static Context context;
    /**
     * The pending debounced search; each query change cancels the previous one before posting a
     * new one.
     */
    public static Runnable runnable;
    /**
     * Created lazily on the first query change of three or more characters; until then the null
     * checks skip removeCallbacks.
     */
    public static Handler handler;
    public static View loadMoreView;
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout search_product_layout;
    public static View NoItemAvailableView;
    public static SearchView Search_Product;
    private ProgressDialog pDialog;
    /**
     * Raised while BackgroundTask runs, and lowered again only when a result page came back full,
     * meaning more may follow.
     */
    public boolean loadingMore = false;
    /**
     * The last query of at least three characters; GetContent sends only this field, not the raw
     * box text.
     */
    String SearchText = "";
    /**
     * Paging offset; each product added to the adapter increments it, so after a full first page
     * of 150 it is 150.
     */
    int start = 0;
    /**
     * Page size for each request; a page with a different count ends paging.
     */
    int limit = 150;
    View rootView;
    // The page's own container for the order screen: each page holds a frame_container2.
    int frame = View.generateViewId();
    /**
     * The OrderMain most recently pushed from this list.
     */
    Fragment fragment;
    String TAG = Order_ProductListFragment.class.getSimpleName();
    Retailer retailer;
    LinearLayout stockAvailabilityLayout;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        rootView = inflater.inflate(R.layout.products_wise_sub_main,
                container, false);
        context = getActivity();

        Constants.deleteCache(getActivity());

        Log.i(TAG, "onCreateView: called ");

        Search_Product = rootView.findViewById(R.id.search_product_main);
        search_product_layout = rootView.findViewById(R.id.search_product_layout);
        stockAvailabilityLayout = rootView.findViewById(R.id.stock_availability_layout);
        stockAvailabilityLayout.setVisibility(View.GONE);
        Lv_Products = rootView.findViewById(R.id.lv_routesub_product_list);
        // Must run before onViewCreated calls setLayout(frame), because both setLayout and Push
        // target the container by this generated id.
        rootView.findViewById(R.id.frame_container2).setId(frame);

        // Both footer views are inflated once per view creation and reused; they are attached and
        // detached as footers depending on the search state.
        loadMoreView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.loadmore, null, false);
        NoItemAvailableView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.view_noitemavailable, null, false);

        // Starts with an empty list, because the constructor replaces a null list with a new
        // ArrayList.
        adapter = new Adapter_Products(null);
        Lv_Products.setAdapter(adapter);
        Lv_Products.setTextFilterEnabled(true);

        // Stops the over-scroll glow at the ends of the list.
        Lv_Products.setOverScrollMode(ListView.OVER_SCROLL_NEVER);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);

        Log.i(TAG, "onViewCreated: product_list");
        Constants.deleteCache(getActivity());


        Lv_Products.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll movement hides the soft keyboard so that it does not cover the
                // results.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (Global.IsNotNull(imm))
                        imm.hideSoftInputFromWindow(Search_Product.getWindowToken(), 0);
                }
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    Log.i(TAG, "onScroll: Lv_Retailers.getLastVisiblePosition()- " + Lv_Products.getLastVisiblePosition());

                    // Checks whether the end of the list is reached: with 150 rows, a last visible
                    // position of 149, or the footer at 150, meets it while no load is running.
                    if (Lv_Products.getLastVisiblePosition() >= adapter.getCount() - 1 &&
                            !loadingMore) {

                        Log.i(TAG, "onScroll: Lv_Products.getLastVisiblePosition()- " + Lv_Products.getLastVisiblePosition());
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        Lv_Products.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position,
                                    long arg3) {

                // Footer rows and any view without a ProductHolder tag are ignored.
                if (Global.IsNotNull(view) && Global.IsNotNull(view.getTag())) {
                    Constants.deleteCache(getActivity());

                    // The list is hidden and the order container shown before OrderMain is pushed
                    // into it.
                    stockAvailabilityLayout.setVisibility(View.GONE);
                    Lv_Products.setVisibility(View.GONE);
                    ((FragmentContainer) getActivity()).setLayout(frame);
                    if (Global.IsNotNull(OrderActivity.tabsLayout)) {
                        OrderActivity.tabsLayout.setVisibility(View.VISIBLE);
                    }
                    Search_Product.setIconifiedByDefault(false);
                    // Clearing the query also fires onQueryTextChange with an empty string, which
                    // cancels any pending search and empties the list.
                    Search_Product.setQuery("", false);
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (Global.IsNotNull(imm))
                        imm.hideSoftInputFromWindow(Search_Product.getWindowToken(), 0);
                    ProductHolder productHolder = (ProductHolder) view.getTag();

                    if (Global.IsNotNull(productHolder) && Global.IsNotNull(productHolder.productWiseModel)) {
                        Bundle bundle = new Bundle();
                        Log.i(TAG, "onItemClick: productHolder.productWiseModel- " + productHolder.productWiseModel.getSupplierProductName());
                        // The product travels as a JSON string under the key ProductWiseModel,
                        // with Order_Type set to product.
                        bundle.putString("ProductWiseModel", new Gson().toJson(productHolder.productWiseModel));
                        bundle.putString("Order_Type", "product");
                        fragment = new OrderMain();
                        fragment.setArguments(bundle);
                        ((FragmentContainer) getActivity()).Push(fragment);
                    }
                }
            }
        });
        // When the first order in Global.OrderList is of type product or realtime, OrderMain opens
        // straight away, without a ProductWiseModel argument.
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
                // Reuses the bundle parameter for the arguments of the new fragment.
                bundle = new Bundle();
                bundle.putString("Order_Type", "product");
                fragment = new OrderMain();
                fragment.setArguments(bundle);
                ((FragmentContainer) getActivity()).Push(fragment);

            }

        }

        Search_Product.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                try {
                    // Below three characters no search runs; the else branch cancels any pending
                    // search, hides the list and clears its rows.
                    if (newText.length() >= 3) {
                        Lv_Products.setVisibility(View.VISIBLE);
                        if (Global.IsNotNull(newText)) {
                            // The load-more footer replaces the no-items footer only once per
                            // search, and only when online.
                            if (!footerAdded && Global.isInternetOn(context)) {
                                Lv_Products.removeFooterView(NoItemAvailableView);
                                Lv_Products.addFooterView(loadMoreView);
                                footerAdded = true;
                            }
                            SearchText = newText;
                        } else {
                            Lv_Products.removeFooterView(loadMoreView);
                            footerAdded = false;
                            SearchText = "";
                        }
                        // A new query always restarts paging at offset 0.
                        start = 0;
                        // Removing the earlier runnable restarts the 500 ms wait on each
                        // keystroke; typing "para" then "parac" within 500 ms runs one search for
                        // "parac".
                        if (handler != null)
                            handler.removeCallbacks(runnable);
                        else
                            handler = new Handler();

                        // debounce typing: search only after 500 ms without further input
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                // Connectivity is checked again when the delay ends, so a search
                                // typed offline never starts a request.
                                if (Global.isInternetOn(context)) {
                                    Log.i(TAG, "runnable: runnable");
                                    GetContent("Search");
                                }
                            }
                        };
                        handler.postDelayed(runnable, 500);
                    } else {
                        if (handler != null)
                            handler.removeCallbacks(runnable);
                        Lv_Products.setVisibility(View.GONE);
                        adapter.RemoveAll();
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.toString();
                }

                // Returning false leaves the default SearchView handling in place.
                return false;
            }
        });

        Search_Product.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus expands the search view into its editable state.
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
        if (Integer.valueOf(Build.VERSION.SDK_INT) >= 11) {
            // Sets up the action bar with the home icon, an up arrow and the Fresh Order title.
            ActionBar ab = getActivity().getActionBar();
            if (ab != null) {
                ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
                ab.setDisplayHomeAsUpEnabled(true);
                if (Global.apilevel >= 14)
                    ab.setHomeButtonEnabled(true);
                ab.setTitle("  Fresh Order");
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
    public void onDestroy() {
        // The static views are dropped only if they still belong to this instance.
        if (rootView != null && Lv_Products == rootView.findViewById(R.id.lv_routesub_product_list)) {
            // The pending search is cancelled first, so that it cannot call GetContent after
            // context has been cleared.
            if (handler != null)
                handler.removeCallbacks(runnable);
            runnable = null;
            Lv_Products = null;
            adapter = null;
            context = null;
            loadMoreView = null;
            search_product_layout = null;
            NoItemAvailableView = null;
            Search_Product = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Also cancels the pending search here, so that no search fires once the fragment has left
        // its activity.
        if (handler != null)
            handler.removeCallbacks(runnable);
        Log.i(TAG, "onDetach: called");
        super.onDetach();
    }

    /**
     * Starts a request only when online and SearchText has at least three characters; results
     * return through the Constants.productWiseData task. Offline it shows a toast instead.
     */
    public void GetContent(String Mode) {
        Log.i(TAG, "GetContent: GetContent");
        Constants.deleteCache(getActivity());
        if (Global.isInternetOn(context)) {
            if (Global.IsNotNull(SearchText) && SearchText.length() >= 3) {
                // This flag on JSONHttpClient is set before every product request is launched.
                JSONHttpClient.checkFlagProduct = true;
                new Constants.productWiseData(rootView, SearchText,
                        String.valueOf(start), String.valueOf(limit)).execute(getActivity());

            }
        } else {
            Global.ShortToast(context, "Internet not available");
        }
    }

    /**
     * Loads one page of products on a worker thread, then binds it on the UI thread; Mode "Search"
     * replaces the rows, while any other mode appends them.
     */
    class BackgroundTask extends AsyncTask<Void, Void, List<ProductWiseModel>> {
        String Mode;

        BackgroundTask(String Mode) {
            this.Mode = Mode;
        }

        @Override
        protected List<ProductWiseModel> doInBackground(Void... params) {
            try {
                Constants.deleteCache(getActivity());
                IsGettingData = true;
                android.os.StrictMode.ThreadPolicy policy = new android.os.StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);
                loadingMore = true;
                List<ProductWiseModel> productWiseModels = null;
                final Activity activity = getActivity();
                if (Global.IsNotNull(activity))
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (!footerAdded && Global.isInternetOn(context)) {
                                Lv_Products.removeFooterView(NoItemAvailableView);
                                Lv_Products.addFooterView(loadMoreView);
                                footerAdded = true;
                            }
                        }
                    });
                ProductService productService = new ProductService(context);
                if (Mode.equalsIgnoreCase("Search")) {
                    // A search always fetches from offset 0.
                    start = 0;
                }
                if (SearchText == null) {
                    SearchText = "";
                }
                // Without a cached Global.products list the page comes from ProductService; with a
                // cache, only the first page (start 0) is filtered locally, and later pages return
                // null.
                if (Global.products == null || Global.products.size() == 0) {
                    productWiseModels = productService.getProuctWiseList(SearchText,
                            String.valueOf(start), String.valueOf(limit));

                } else {
                    if (start == 0) {
                        globalSearch = false;
                        // a leading "*" or "%" searches anywhere in the name instead of at its start
                        if (SearchText.startsWith("*") || SearchText.startsWith("%")) {
                            globalSearch = true;
                            SearchText = SearchText.substring(1);
                        }
                        List<ProductWiseModel> filteredProducts = new ArrayList<>();
                        for (ProductWiseModel product : Global.products) {
                            // A global search keeps names containing the text anywhere, so "cold"
                            // matches "anti cold syrup"; otherwise the name must start with it.
                            // Names are lower-cased with the default locale before the comparison.
                            if (globalSearch) {
                                if (!product.getName().toLowerCase(Locale.getDefault()).contains(SearchText) && (SearchText != "" && SearchText != null)) {
                                    continue;
                                }
                                filteredProducts.add(product);
                            } else {
                                if (!product.getName().toLowerCase(Locale.getDefault()).startsWith(SearchText) && (SearchText != "" && SearchText != null)) {
                                    continue;
                                }
                                filteredProducts.add(product);
                            }

                        }
                        productWiseModels = filteredProducts;
                    }
                }

                IsGettingData = false;


                return productWiseModels;

            } catch (Exception e) {
                // On any exception the message is logged and null is returned, which onPostExecute
                // treats as an empty result.
                if (Global.IsNotNull(e) && Global.IsNotNull(e.getMessage()))
                    Log.e(getClass().getName(), e.getMessage());
            }

            return null;
        }


        @Override
        protected void onPostExecute(final List<ProductWiseModel> productWiseModelList) {
            try {

                Log.i(TAG, "GetContent: onPostExecute");
                // Rows are bound only when JSONHttpClient.validUserProduct is set; one exact
                // marker value shows the Constants popup, removes the footer and clears the query
                // instead.
                if (JSONHttpClient.validUserProduct != null) {
                    if (JSONHttpClient.validUserProduct.trim().equalsIgnoreCase("invaild")) {
                        new Constants().InitiatePopupWindow("OrderProduct", getActivity(), rootView);
                        Log.i(TAG, "User is not Found ");
                        Lv_Products.removeFooterView(loadMoreView);
                        footerAdded = false;
                        Search_Product.setIconifiedByDefault(false);
                        Search_Product.setQuery("", false);
                    } else {
                        final Activity activity = getActivity();
                        Constants.deleteCache(getActivity());
                        if (Global.IsNotNull(activity))
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (productWiseModelList != null && productWiseModelList.size() != 0)

                                    {
                                        // A search replaces the current rows and resets the offset
                                        // before the new page is counted.
                                        if (Mode.equalsIgnoreCase("Search")) {
                                            adapter.RemoveAll();
                                            start = 0;
                                        }

                                        // loop and add it to array or adapter
                                        for (ProductWiseModel productWiseModel : productWiseModelList) {
                                            // The offset grows by one per added product, so the
                                            // next page starts after the last row shown.
                                            start++;
                                            adapter.add(productWiseModel);
                                        }

                                        // a page shorter than the limit means there is nothing more to load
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
                                        // An empty search result clears the rows and shows the
                                        // no-items footer in place of load-more.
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
            } catch (Exception e) {
                if (Global.IsNotNull(e) && Global.IsNotNull(e.getMessage()))
                    Log.e(getClass().getName(), e.getMessage());
            }
            // Reset even after an exception, so the flag never stays raised.
            IsGettingData = false;
            super.onPostExecute(productWiseModelList);
        }

    }

    /**
     * Returns early when the list view is gone. Otherwise it drops the load-more footer and binds
     * a new adapter around the list held by Constants.productWiseData.
     */
    public static void setData() {
        if (Lv_Products == null)
            return;
        Lv_Products.removeFooterView(loadMoreView);
        footerAdded = false;
        adapter = new Adapter_Products(Constants.productWiseData.productWiseModelList);
        Lv_Products.setAdapter(adapter);
    }

    /**
     * Works directly on the list passed to it, so add and RemoveAll change that caller's list.
     */
    public static class Adapter_Products extends BaseAdapter implements Filterable {
        List<ProductWiseModel> list;

        public Adapter_Products(List<ProductWiseModel> list) {

            // A null list becomes a new empty list, so getCount returns 0 rather than failing.
            if (Global.IsNotNull(list))
                this.list = list;
            else
                this.list = new ArrayList<>();
        }

        public void add(ProductWiseModel object) {
            list.add(object);
        }

        public void RemoveAll() {
            list.clear();
        }

        public void Notify() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as its id; rows have no stable ids.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ProductHolder productHolder;
            final ProductWiseModel product = list.get(position);

            // A new row gets a ProductHolder, with stock, scheme, PTR and company hidden until
            // binding shows them; recycled rows reuse the holder from their tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.adapter_productwise_list, null);
                productHolder = new ProductHolder();

                productHolder.productName = convertView
                        .findViewById(R.id.Product_Description);
                productHolder.retailerName = convertView
                        .findViewById(R.id.Retailer_Description);
                productHolder.companyName = convertView.findViewById(R.id.Company_Description);

                productHolder.packingtv = convertView.findViewById(R.id.row_Pack);
                productHolder.stocksTv = convertView.findViewById(R.id.row_stocks);
                productHolder.mrpTv = convertView.findViewById(R.id.row_MRP);
                productHolder.ptrTv = convertView.findViewById(R.id.row_PTR);
                productHolder.schemeTv = convertView.findViewById(R.id.row_scheme);

                productHolder.stocksTv.setVisibility(View.GONE);
                productHolder.schemeTv.setVisibility(View.GONE);

                productHolder.ptrTv.setVisibility(View.GONE);
                productHolder.companyName.setVisibility(View.GONE);

                productHolder.productWiseModel = product;
                convertView.setTag(productHolder);
            } else {
                productHolder = (ProductHolder) convertView.getTag();
            }

            try {
                if (Global.IsNotNull(product)) {

                    // With a visible, non-blank scheme, the name reads "Name (offer)".
                    if (product.getVisible_Scheme() && product.getSchemeOffer().trim().length() > 0) {
                        productHolder.productName.setText(product.getSupplierProductName() + " (" + product.getSchemeOffer() + ")");
                    } else {
                        productHolder.productName.setText(product.getSupplierProductName());
                    }
                    // Stock colours: zero or below is red, 10 or more is green, and 1 to 9 is
                    // blue; a stock of 5 shows blue.
                    if (product.getStockQty() <= 0) {
                        productHolder.productName.setTextColor(Color.parseColor("#FF0000"));
                        productHolder.stocksTv.setTextColor(Color.parseColor("#FF0000"));
                    } else if (product.getStockQty() >= 10) {
                        productHolder.productName.setTextColor(Color.parseColor("#009900"));
                        productHolder.stocksTv.setTextColor(Color.parseColor("#009900"));
                    } else if (product.getStockQty() < 10) {
                        productHolder.productName.setTextColor(Color.parseColor("#0000FF"));
                        productHolder.stocksTv.setTextColor(Color.parseColor("#0000FF"));
                    }
                    // This field shows the product's name and city, separated by a comma.
                    productHolder.retailerName.setText(product.getName() + " , " + product.getCity());
                    if (product.getCompanyName().trim().length() > 0) {
                        productHolder.companyName.setVisibility(View.VISIBLE);
                        productHolder.companyName.setText(product.getCompanyName());
                    } else {
                        productHolder.companyName.setVisibility(View.GONE);
                    }
                    if (product.getSupplierProductPack() != null && product.getSupplierProductPack().trim().length() > 0) {
                        productHolder.packingtv.setVisibility(View.VISIBLE);
                        productHolder.packingtv.setText("Pack : " + product.getSupplierProductPack());
                    } else {
                        productHolder.packingtv.setVisibility(View.GONE);
                    }

                    if (product.getVisible_Stock()) {
                        productHolder.stocksTv.setVisibility(View.VISIBLE);
                        // Stock is shown as a whole number through intValue.
                        int stockqty = Integer.valueOf(product.getStockQty().intValue());
                        productHolder.stocksTv.setText("Stk: " + stockqty);
                    } else {
                        productHolder.stocksTv.setVisibility(View.GONE);
                    }

                    productHolder.mrpTv.setText("MRP : " + product.getMRP());
                    if (product.getVisible_PTR()) {
                        productHolder.ptrTv.setVisibility(View.VISIBLE);
                        productHolder.ptrTv.setText("PTR : " + product.getPTR());
                    } else {
                        productHolder.ptrTv.setVisibility(View.GONE);
                    }
                    if (product.getVisible_Scheme()) {
                        productHolder.schemeTv.setVisibility(View.VISIBLE);
                        productHolder.schemeTv.setText("Scheme : " + product.getSchemeOffer());
                    } else {
                        productHolder.schemeTv.setVisibility(View.GONE);
                    }

                    // Refreshed on every bind, because a recycled row still holds its previous
                    // product, and the click listener reads this field.
                    productHolder.productWiseModel = product;
                }
            } catch (Exception e) {
                if (Global.IsNotNull(e) && Global.IsNotNull(e.getMessage()))
                    Log.e(getClass().getName(), e.getMessage());
            }
            return convertView;
        }

        @Override
        public Filter getFilter() {
            return null;
        }

    }

    /**
     * Caches a row's text views and its bound product; stored as the row's tag so the click
     * listener can find the product.
     */
    static class ProductHolder {
        public TextView productName;
        public TextView retailerName;
        public TextView companyName;
        public TextView packingtv;
        public TextView stocksTv;
        public TextView mrpTv;
        public TextView ptrTv;
        public TextView schemeTv;
        public ProductWiseModel productWiseModel;
    }


}
