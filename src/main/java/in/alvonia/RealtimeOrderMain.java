/*
 * Drives a realtime order screen. onCreateView reads a Retailer and an optional ProductWiseModel
 * from JSON arguments, copies their flags into Global, binds views through getview and BindEvents,
 * and shows the cart held in Global.OrderList with its total. Products reach the form from the
 * autocomplete or by browsing companies and then products, in lists paged by AsyncTask classes,
 * and showProductDetails then prepares _Order and currentProduct.
 * Constants.RealTimeProductWiseData gets this fragment as its IHandleData callback, and handleData
 * fills the stockist spinner from its static stockistList. AddOrder and UpdateOrder turn a
 * quantity and an "a+b" scheme into paid and free quantities and store the line through
 * ServiceBase.
 */
package in.alvonia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import in.Constants;
import in.alvonia.adapter.ProductAdapter;
import in.alvonia.core.ServiceBase;
import in.alvonia.data.BulkMapping;
import in.alvonia.data.Order;
import in.alvonia.data.ProductWiseModel;
import in.alvonia.data.RealtimeStockist;
import in.alvonia.data.Retailer;
import in.alvonia.data.Stockist;
import in.alvonia.interfaces.IHandleData;
import in.alvonia.service.BulkMappingService;
import in.alvonia.utils.Global;
import in.alvonia.FragmentContainer;
import in.alvonia.OrderActivity;
import in.alvonia.OrderPreview;
import in.alvonia.Order_ProductListFragment;
import in.alvonia.Order_RetailerList;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Implements IHandleData so this fragment can be handed to Constants.RealTimeProductWiseData as
 * its callback; handleData then reads the stockist list that task leaves in its static
 * stockistList. Most state lives in fields rather than being passed between methods, so the order
 * in which onCreateView, getview and BindEvents run matters.
 */
public class RealtimeOrderMain extends Fragment implements IHandleData {

    public View view;
    /**
     * Shows company names from adapter_companywise_companylist; choosing one sets
     * Global.OrderCompany and switches to the product list.
     */
    public ListView CompanyItems;
    /**
     * Shows the products of Global.OrderCompany, filled page by page by BackgroundTask; a tap
     * opens the quantity dialog of showAlertBox.
     */
    public ListView ProductItems;
    /**
     * Shows the cart. Its adapter is replaced with a new one after each add, update or delete, so
     * the copy of the list it holds matches the freshly sorted Global.OrderList.
     */
    public ListView OrderItems;
    public ListView Remarskdetails;

    public static String Type = "";
    Fragment fragment;

    View NoItemAvailableView;
    /**
     * Rebuilt on each handleData call; its rows are coloured by each stockist's closing stock.
     */
    private ArrayAdapter<RealtimeStockist> adapterStockist;
    /**
     * Quantity box of the add form; its TextWatcher caps input at 999 and previews Free or the
     * half-scheme label from currentProduct's scheme as the user types.
     */
    EditText Quantity;
    /**
     * Blank mapping made in onCreateView for the product-wise link; showProductDetails fills it
     * from productWiseModel before it becomes currentProduct.
     */
    BulkMapping bulkMapping;

    TextView Add;
    TextView CompanyWise;
    /**
     * Free quantity box; getview makes it editable only when Global.EnableSchemeEdit is set,
     * otherwise the Quantity watcher fills it.
     */
    EditText Free;
    /**
     * Shows "HS" when a half scheme applies. AddOrder and UpdateOrder clear it, recompute, and
     * then read its text back to set the line's half-scheme flag, so within those methods it also
     * serves as the flag between steps.
     */
    TextView HalfScheme;
    LinearLayout LayoutCompanyList;
    LinearLayout LayoutCompanyListHeader;
    LinearLayout LayoutCompanySearch;
    LinearLayout LayoutOrderItemAdd;
    LinearLayout LayoutOrderItemList;
    LinearLayout LayoutOrderItemListHeader;
    LinearLayout LayoutProductDetails;
    LinearLayout LayoutProductList;
    LinearLayout LayoutProductListHeader;
    LinearLayout LayoutProductSearch;
    LinearLayout Layoutlinearremarks;
    LinearLayout Layoutqty;
    TextView Out_standing;
    TextView P_Mrp;
    TextView P_Pkg;
    TextView P_Ptr;
    TextView P_Sche;
    TextView P_Stock;
    TextView P_clear;
    AutoCompleteTextView Product;
    TextView ProductWise;
    EditText Remarks;
    TextView RetailerName;
    SearchView SearchCompany;
    SearchView SearchProduct;
    LinearLayout layoutStockist;
    LinearLayout linearOutStandingLayout;
    LinearLayout linearProductAddLayout;
    TextView priceValue;
    Spinner spinnerStockist;
    TextView textViewCancel;

    /**
     * Debounce for the product search: each query change removes the pending runnable and posts a
     * new one 500 ms later. Both are static, so they outlive one instance, which is why onDetach
     * removes the callback.
     */
    public static Runnable runnable;
    public static Handler handler;
    /**
     * loadingMore stays true after a page shorter than limit, which stops the scroll listener from
     * asking for more; IsGettingData is true from GetContent until the page is shown.
     */
    public boolean loadingMore = false;
    static Boolean IsGettingData = false;

    public Handler getDataHandler;
    public Runnable getDataRunnable;

    /**
     * Company-list counterparts of the product search debounce, removed in onDetach in the same
     * way.
     */
    public static Runnable runnable_Company;
    public static Handler handler_Company;
    /**
     * Same guards as loadingMore and IsGettingData, for the company list's scroll paging.
     */
    public boolean loadingMore_Company = false;
    static Boolean IsGettingData_Company = false;

    /**
     * True while the form holds a cart line loaded by EditProduct. It makes Add update that line
     * instead of inserting, blocks picking from the product list, lets UpdateOrder empty the
     * line's remarks and lets handleData select the line's stockist; ResetProduct sets it back to
     * false.
     */
    boolean IsRecordEdited = false;
    /**
     * Static cart adapter, replaced with a new instance each time Global.OrderList changes.
     */
    public static adapter_order_orderitems order_orderitems;
    adapter_companywise_companylist companywise_companylist;

    /**
     * Last product list fetched; both BackgroundProductFetch and BackgroundTask assign it, so it
     * holds whichever finished most recently.
     */
    public static List<BulkMapping> bulkMappings;
    adapter_companywise_productitems companywise_productitems;
    FragmentManager fm;
    /**
     * Used for order numbers through GetMaxOrderNumber and for deleting stored lines; AddOrder and
     * UpdateOrder make their own typed ServiceBase for Insert and Update.
     */
    ServiceBase<?> _Base;
    /**
     * Stays null unless onCreateView finds a supplier or stockist id; BackgroundProductFetch only
     * hands its result over when it is set.
     */
    private ProductAdapter productAdapter = null;

    /**
     * Requesting an options menu here is what makes onCreateOptionsMenu and onOptionsItemSelected
     * run for this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    View rootView;
    Context context;
    /**
     * Paging for the product list: start counts rows already shown and is the offset of the next
     * request, limit is the page size. With limit 20, two full pages leave start at 40, so the
     * next scroll asks for rows from 40.
     */
    int start = 0;
    int limit = 20;
    String SearchText = "";

    /**
     * Same paging for the company list, with its own offset, page size and search text.
     */
    int start_Company = 0;
    int limit_Company = 20;
    String SearchText_Company = "";

    /**
     * From the "Order_Type" argument. "product" locks the form to the linked product, hides the
     * outstanding row and groups cart rows by stockist; any other value, including null, uses the
     * retailer layout.
     */
    String orderType = "";


    /**
     * Arguments are parsed before getview because getview reads retailer and
     * Global.EnableSchemeEdit; BindEvents comes after getview because it attaches listeners to the
     * views getview found. The stockist fetch starts last, once the spinner exists, since its
     * callback fills that spinner.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)

    {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        this.view = inflater.inflate(R.layout.fragment_order, container, false);
        context = getActivity();
        fm = getFragmentManager();
        // rootView is the hierarchy bound by getview and returned below; EditProduct passes it to
        // RealTimeProductWiseData.
        rootView = view;
        Constants.deleteCache(getActivity());
        _Base = new ServiceBase<>(context);

        int apilevel = Build.VERSION.SDK_INT;

        // A missing argument becomes an empty string, for which Gson returns null; the fallback
        // below then supplies an empty Retailer so later getters have an object.
        String jsonretailer = getArguments().getString("Retailer");
        if (jsonretailer == null) {
            jsonretailer = "";
        }
        retailer = new Gson().fromJson(
                jsonretailer, Retailer.class);
        if (retailer == null) {
            retailer = new Retailer();
        }

        // May be null; every comparison below goes through Global.IsNotNull first.
        orderType = getArguments().getString("Order_Type");

        Log.i(TAG, "onCreateView: retailer- " + retailer.getName());
        // A ProductWiseModel already inside the retailer wins. The cart handler stores
        // productWiseModel into retailer before serialising it, so a Retailer JSON built there
        // carries the model. In that branch Global.HalfSchemeApplicable keeps whatever value it
        // already had.
        if (Global.IsNotNull(retailer.getProductWiseModel())) {
            productWiseModel = retailer.getProductWiseModel();
        } else {
            String PwiseModel = getArguments().getString("ProductWiseModel");
            if (PwiseModel == null) {
                PwiseModel = "";
            }
            // Without a model, the half-scheme flag comes from the retailer instead.
            productWiseModel = new Gson().fromJson(PwiseModel, ProductWiseModel.class);
            if (productWiseModel != null) {
                Log.i(TAG, "onCreateView: productWiseModel- " + productWiseModel.getShowHalfScheme());
                Global.HalfSchemeApplicable = productWiseModel.getShowHalfScheme();
            } else {
                Global.HalfSchemeApplicable = retailer.halfSchemeApplicable();
            }
        }

        // An empty model keeps later getters such as getSupplierProductName and
        // getSupplier_ProductCODE from running on null.
        if (productWiseModel == null) {
            productWiseModel = new ProductWiseModel();
        }

        // These Global flags are read by getview, showAlertBox, the Quantity watcher, AddOrder and
        // UpdateOrder, so they are set before getview runs.
        Global.ShowClosing = retailer.isShowClosing();
        Global.ShowScheme = retailer.shallShowScheme();
        Global.EnableSchemeEdit = retailer.enableSchemeEdit();

        Global.SupplierId = retailer.getSupplierId();

        // getview must run before setViewVisible and BindEvents, which use the views it binds.
        getview(view);
        setViewVisible("Order");
        BindEvents();

        // Stays "-" when the retailer has no outstanding amount.
        Out_standing.setText("-");
        if (Global.IsNotNull(retailer.getOutstanding())) {
            // The "%.002f" precision parses as 2, so 1234.5 shows as "1234.50"; the underline
            // marks the amount as clickable for the outstanding detail screen set up in
            // BindEvents.
            String text = String.format("%.002f", retailer.getOutstanding());
            SpannableString content = new SpannableString(text);
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            Out_standing.setText(content);
        }

        Out_standing.setTextIsSelectable(false);

        Log.i(TAG, "onCreateView: Global.OrderList- " + Global.OrderList.size());
        // Sorting uses Order's own ordering, and the adapter then reverses it for display. The
        // total is the sum of quantity times price: lines of 10 at 5.50 and 3 at 20.00 give
        // 115.00.
        if (Global.OrderList.size() > 0) {
            Collections.sort(Global.OrderList);
            order_orderitems = new adapter_order_orderitems(Global.OrderList);
            OrderItems.setAdapter(order_orderitems);

            double price = 0;
            for (Order order : Global.OrderList) {
                price += order.getQuantity() * order.getPrice();
            }

            priceValue.setText(String.format("%.2f", price));

        } else {
            Global.OrderList.clear();
            priceValue.setText(String.format("%.2f", 0.00));
        }

        // Product mode: the header shows the linked party from the model, the clear and mode
        // buttons are hidden, and the product box is filled and made unfocusable, so the quantity
        // is the only thing the user types.
        if (Global.IsNotNull(orderType) && orderType.equals("product")) {
            if (Global.IsNotNull(productWiseModel)) {
                if (Global.IsNotNull(productWiseModel.getCity())) {
                    RetailerName.setText(productWiseModel.getName() + ", " + productWiseModel.getCity());
                } else {
                    RetailerName.setText(productWiseModel.getName());
                }

            }

            P_clear.setVisibility(View.GONE);
            ProductWise.setVisibility(View.GONE);
            CompanyWise.setVisibility(View.GONE);

            if (Global.IsNotNull(productWiseModel.getSupplierProductName())) {
                //FOR PRODUCT WISE LINK
                Product.setText(productWiseModel.getSupplierProductName());
                Product.setFocusable(false);
                bulkMapping = new BulkMapping();
                showProductDetails(bulkMapping);
            } else {
                // Without a linked product name the header and the add area are hidden.
                RetailerName.setVisibility(View.GONE);
                linearProductAddLayout.setVisibility(View.GONE);
            }

            Quantity.requestFocus();

            // Forces the soft keyboard open so the quantity can be typed straight away.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        } else {
            if (Global.IsNotNull(retailer.getCity())) {
                RetailerName.setText(retailer.getName() + ", " + retailer.getCity());
            } else {
                RetailerName.setText(retailer.getName());
            }

            // When the cart already has lines, the header and retailer take the name and supplier
            // id of the first one. AddOrder stores the chosen stockist's code as a line's supplier
            // id, so this points the product adapter created below at that code.
            if (Global.OrderList.size() > 0) {
                Order order = Global.OrderList.get(0);
                RetailerName.setText(order.getSupplierName());

                retailer.setName(order.getSupplierName());
                retailer.setSupplierId(order.getSupplierId());
                Log.i(TAG, "onCreateView: called- retailer");
            }
        }

        if (Global.IsNotNull(orderType) && orderType.equals("product")) {
            linearOutStandingLayout.setVisibility(View.GONE);
        }

        // A stockist, when present, replaces the retailer's adapter, since its block runs second.
        if (Global.IsNotNull(retailer) && retailer.getSupplierId() != null) {
            productAdapter = new ProductAdapter(context, retailer.getSupplierId());
            Product.setAdapter(productAdapter);
        }

        if (Global.IsNotNull(stockist) && stockist.getStockistId() != null) {
            productAdapter = new ProductAdapter(context, stockist.getStockistId());
            Product.setAdapter(productAdapter);
        }

        // Passes this fragment as the callback, so handleData fills the spinner once the stockists
        // for the model's product code are loaded; without a network only a toast is shown and
        // this call is not made.
        if (Global.isInternetOn(context)) {
            new Constants.RealTimeProductWiseData(view, productWiseModel.getSupplier_ProductCODE(), this).execute(getActivity());
        } else {
            Global.ShortToast(context, "Internet not available");
        }

        return view;
    }

    Order _Order;
    Retailer retailer;
    Stockist stockist;
    ProductWiseModel productWiseModel;
    BulkMapping currentProduct;
    View loadMoreView;
    private String TAG = RealtimeOrderMain.class.getSimpleName();
    private Boolean footerAdded = false;
    private Boolean footerAdded_Company = false;

    // CountDownTimer class
    CountDownTimer timer = null;

    OrderHolder holder;

    /**
     * Removes any debounced search still pending, since the static handlers would otherwise run
     * GetContent or GetContent_Company after the fragment has gone.
     */
    @Override
    public void onDetach() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        if (handler_Company != null) {
            handler_Company.removeCallbacks(runnable_Company);
        }

        Log.i(TAG, "onDetach: called");

        super.onDetach();
    }

    /**
     * Adjusts the host activity's header each time the fragment starts; every looked-up view must
     * exist in the activity's layout, as each result is used without a null check. The retailer
     * code label reads "userid-(vversion)" from the "settings" preferences and
     * Global.GetCurrentVersion.
     */
    @Override
    public void onStart() {
        super.onStart();

        ImageView accountIcon = (ImageView) getActivity().findViewById(R.id.account_icon);
        accountIcon.setVisibility(View.GONE);

        ImageView img_Search = (ImageView) getActivity().findViewById(R.id.img_back);
        img_Search.setVisibility(View.VISIBLE);

        ImageView img_filter = (ImageView) getActivity().findViewById(R.id.img_filter);
        img_filter.setVisibility(View.GONE);

        ImageView img_Sync = (ImageView) getActivity().findViewById(R.id.img_sync);
        img_Sync.setVisibility(View.GONE);
        ImageView img_add = (ImageView) getActivity().findViewById(R.id.img_add);
        img_add.setVisibility(View.GONE);
        ImageView img_menu = (ImageView) getActivity().findViewById(R.id.img_menu_header);
        img_menu.setVisibility(View.GONE);
        ImageView cartIcon = (ImageView) getActivity().findViewById(R.id.img_cart);
        cartIcon.setVisibility(View.VISIBLE);
        ImageView img_Logo = (ImageView) getActivity().findViewById(R.id.img_logo);
        img_Logo.setVisibility(View.GONE);
        TextView title = (TextView) getActivity().findViewById(R.id.txt_title);
        title.setText("Place Order");
        SharedPreferences prefs = getActivity().getSharedPreferences("settings", 0);
        TextView retailercode = (TextView) getActivity().findViewById(R.id.txt_retailercode);
        retailercode.setText((prefs.getString("current_userid", "")) + "-" + "(v" + Global.GetCurrentVersion() + ")");

        ImageView img_Noti_Off = (ImageView) getActivity().findViewById(R.id.img_notify_off);
        img_Noti_Off.setVisibility(View.GONE);

        // Cart icon: with an empty cart only a toast is shown. A stockist takes precedence over
        // the retailer as the argument to OrderPreview; for a retailer the tab bar and search
        // views held statically by other classes are hidden first. ReplaceLast needs the host
        // activity to be a FragmentContainer.
        cartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Global.OrderList.size() <= 0) {
                    Toast.makeText(context, "Order must Contain atleast 1 Product.", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    Log.i("OrderMain", "onOptionsItemSelected: 1");
                    if (Global.IsNotNull(stockist)) {
                        Log.i("OrderMain", "onOptionsItemSelected: 2");
                        Bundle bundle = new Bundle();
                        String json = new Gson().toJson(stockist);
                        bundle.putString("Stockist", json);
                        fragment = new OrderPreview();
                        fragment.setArguments(bundle);
                        ((FragmentContainer) getActivity()).ReplaceLast(
                                fragment);
                    } else if (Global.IsNotNull(retailer)) {
                        Log.i("OrderMain", "onOptionsItemSelected: 3" + retailer.getName());
                        Bundle bundle = new Bundle();
                        // Embedding the model lets OrderPreview receive it inside the retailer
                        // JSON, and lets onCreateView take it back from the same place.
                        retailer.setProductWiseModel(productWiseModel);
                        String json = new Gson().toJson(retailer);
                        bundle.putString("Retailer", json);
                        Log.i(TAG, "onOptionsItemSelected: productWiseModel- " + productWiseModel.getSupplierProductName());
                        if (Global.IsNotNull(OrderActivity.tabs)) {
                            OrderActivity.tabs.setVisibility(View.GONE);
                        }

                        if (Global.IsNotNull(Order_RetailerList.Search_Retailer)) {
                            Order_RetailerList.Search_Retailer.setVisibility(View.GONE);
                        }
                        if (Global.IsNotNull(Order_ProductListFragment.search_product_layout)) {
                            Order_ProductListFragment.search_product_layout.setVisibility(View.GONE);
                        }
                        if (Global.IsNotNull(Order_RetailerList.stockAvailabilityLayout)) {
                            Order_RetailerList.stockAvailabilityLayout.setVisibility(View.GONE);
                        }
                        // Failures while replacing the fragment are printed and the screen stays
                        // as it is.
                        try {
                            fragment = new OrderPreview();
                            fragment.setArguments(bundle);
                            ((FragmentContainer) getActivity()).ReplaceLast(
                                    fragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
            }
        });

        // Both views are made visible first and hidden again by the retailer's flags, so each
        // start reflects the current retailer.
        P_Ptr.setVisibility(View.VISIBLE);
        if (Global.IsNotNull(retailer) && retailer.doNotShowPrice()) {
            P_Ptr.setVisibility(View.GONE);
        }
        Out_standing.setVisibility(View.VISIBLE);
        if (Global.IsNotNull(retailer) && retailer.doNotShowOutstanding()) {
            Out_standing.setVisibility(View.GONE);
        }
    }

    /**
     * Loads one page of products for Global.OrderCompany through BackgroundTask. IsGettingData is
     * set before execute so the scroll listener cannot start a second load while this one is
     * pending; SearchMode "Search" restarts from offset 0, "Scroll" appends.
     */
    public void GetContent(String SearchMode) {

        Log.i(TAG, " SK GetContent");
        if (Global.isInternetOn(context)) {
            Constants.deleteCache(getActivity());
            BackgroundTask task = new BackgroundTask(SearchMode);
            IsGettingData = true;
            task.execute();
        } else {
            Global.ShortToast(context, "Internet not available");
        }
    }

    /**
     * Loads a cart line into the add form for editing. Lines are matched by product name, ignoring
     * case: drafts also fill the header with their supplier and show "HS", unsynced non-drafts
     * fill only the product fields, and synced non-drafts are skipped. The loop does not stop at a
     * match, so with repeated names the last one wins. Any exception is only logged.
     */
    void EditProduct(Order order) {
        try {
            Log.i(TAG, "EditProduct: 1");
            if (order != null) {
                Log.i(TAG, "EditProduct: 2");
                Layoutqty.setVisibility(View.VISIBLE);
                Layoutlinearremarks.setVisibility(View.VISIBLE);
                linearProductAddLayout.setVisibility(View.VISIBLE);
                layoutStockist.setVisibility(View.VISIBLE);
                // The stock checked on Save is that of the line's own product.
                new Constants.RealTimeProductWiseData(rootView, order.getProductCode(), this).execute(getActivity());
                // Clearing is hidden while editing; Cancel, through ResetProduct, is the way out
                // of the edit.
                P_clear.setVisibility(View.GONE);
                String ProductName = order.getProductName();
                if (Global.IsNotNull(Global.OrderList)) {
                    for (Order order_search : Global.OrderList) {
                        if (Global.IsNotNull(order_search)) {
                            if (order_search.getDraft()) {
                                if (order_search.getProductName().equalsIgnoreCase(ProductName)) {
                                    // _Order now refers to the list entry itself, so Add's update
                                    // path finds it by name and pack, and handleData selects its
                                    // stockist if IsRecordEdited is set by the time that callback
                                    // runs.
                                    _Order = order_search;
                                    RetailerName.setVisibility(View.VISIBLE);
                                    RetailerName.setText(_Order.getSupplierName());
                                    Product.setText(_Order.getProductName());
                                    Product.setEnabled(false);
                                    Product.dismissDropDown();

                                    // currentProduct becomes a blank mapping carrying only the
                                    // line's scheme, so the Quantity watcher and AddOrder compute
                                    // free goods from that scheme.
                                    currentProduct = new BulkMapping();
                                    currentProduct.setSchems(_Order.getScheme());

                                    Add.setText("Save");
                                    // Setting Quantity fires its watcher, which may write Free or
                                    // "HS"; Free and HalfScheme are set after it so the stored
                                    // values win.
                                    Quantity.setText(String.valueOf(_Order.getQuantity().intValue()));

                                    Log.e("_Order23", "" + _Order.getQuantity().intValue());
                                    Log.e("_Orderfree23", "" + _Order.getFreeQuantity());
                                    if (_Order.getFreeQuantity().intValue() > 0) {
                                        Log.e("_Orderfree23_1", "" + _Order.getFreeQuantity());
                                        Free.setText(String.valueOf(_Order.getFreeQuantity().intValue()));
                                    } else {
                                        Free.setText("");
                                    }


                                    HalfScheme.setText("");
                                    if (_Order.getIsHalfScheme()) {
                                        HalfScheme.setText("HS");
                                    }
                                    Remarks.setText("");

                                    if (_Order.getRemarks() != "") {
                                        Remarks.setText(_Order.getRemarks());

                                    }
                                    IsRecordEdited = true;
                                }

                            } else if (!order_search.getSync()) {
                                if (order_search.getProductName().equalsIgnoreCase(ProductName)) {
                                    _Order = order_search;
                                    Product.setText(_Order.getProductName());
                                    Product.setEnabled(false);
                                    Product.dismissDropDown();

                                    Log.i(TAG, "EditProduct: _Order.getScheme()- " + _Order.getScheme());
                                    currentProduct = new BulkMapping();
                                    currentProduct.setSchems(_Order.getScheme());
                                    Add.setText("Save");
                                    // HalfScheme is not reset in this branch, so whatever the
                                    // Quantity watcher computes from this text stays shown.
                                    Quantity.setText(String.valueOf(_Order.getQuantity().intValue()));
                                    if (_Order.getFreeQuantity().intValue() > 0) {
                                        Free.setText(String.valueOf(_Order.getFreeQuantity().intValue()));
                                    } else {
                                        Free.setText("");
                                    }

                                    if (_Order.getRemarks() != "") {
                                        Remarks.setText(_Order.getRemarks());
                                    } else {
                                        Remarks.setText("");
                                    }
                                    IsRecordEdited = true;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage())) {
                Log.e(getClass().getName(), ex.getMessage());
            }
        }
    }

    /**
     * Loads one page of company names through BackgroundTask_Company, from start_Company for
     * "Scroll" or from 0 for "Search".
     */
    public void GetContent_Company(String SearchMode) {
        if (Global.isInternetOn(context)) {
            Constants.deleteCache(getActivity());
            BackgroundTask_Company task = new BackgroundTask_Company(SearchMode);
            task.execute();
        } else {
            Global.ShortToast(context, "Internet not available");
        }
    }

    /**
     * Loads the whole company list in one request through BackgroundFetch_Company; BindEvents
     * calls it once when the screen opens.
     */
    public void Fetch_Company(String SearchMode) {
        if (Global.isInternetOn(context)) {
            Constants.deleteCache(getActivity());
            BackgroundFetch_Company task = new BackgroundFetch_Company(SearchMode);
            task.execute();
        } else {
            Global.ShortToast(context, "You are not connected to Internet!");
        }
    }

    /**
     * Quantity dialog for a product picked from the company-wise list. The title needs a retailer;
     * the row of label, quantity and free boxes is weighted 3, 4 and 3 out of 10. On Add a line
     * with the same product name is updated, otherwise a new line is built for the selected
     * stockist, and the total and cart list are rebuilt.
     */
    public void showAlertBox(BulkMapping bulkMapping) throws Exception {
        {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setTitle(retailer.getName() + ", " + retailer.getCity());
            final String productDetails = "Product: " + bulkMapping.getProductName() + ", " + bulkMapping.getProductPack();
            alertDialogBuilder.setMessage(productDetails);

            TextView label = new TextView(context);
            String labelText = "Quantity: ";
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT
                    ,3f);
            label.setText(labelText);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.LabelQuantity));
            label.setTypeface(null, Typeface.BOLD);
            label.setGravity(Gravity.CENTER);
            label.setLayoutParams(lp);

            final EditText input_qty = new EditText(context);
            // Accepts digits and a decimal point only; IsValid still rejects empty text and values
            // that parse to zero.
            input_qty.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
            lp = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT
                    ,4f);
            input_qty.setLayoutParams(lp);
            input_qty.setGravity(Gravity.RIGHT);
            input_qty.setHint("Quantity");
            input_qty.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            input_qty.requestFocus();

            final EditText inputFree = new EditText(context);
            inputFree.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
            lp = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT
                    ,3f);
            inputFree.setLayoutParams(lp);
            inputFree.setGravity(Gravity.RIGHT);
            inputFree.setHint("Free");
            // The free box is read-only unless Global.EnableSchemeEdit is set.
            inputFree.setEnabled(false);
            if (Global.EnableSchemeEdit){
                inputFree.setEnabled(true);
            }

            LinearLayout layoutMin = new LinearLayout(context);
            layoutMin.setOrientation(LinearLayout.HORIZONTAL);
            layoutMin.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layoutMin.setWeightSum(10f);
            layoutMin.addView(label);
            layoutMin.addView(input_qty);
            layoutMin.addView(inputFree);
            alertDialogBuilder.setView(layoutMin);

            alertDialogBuilder.setPositiveButton("Add", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Double price = 0.0;
                    Double qty = 0.0;
                    Double freeQuantity = 0.0;

                    String quantity = input_qty.getText().toString();
                    // The quantity keeps digits and the decimal point; the free text keeps digits only.
                    quantity = quantity.replaceAll("[^\\d.]", "");
                    String freeQty = inputFree.getText().toString();
                    freeQty = freeQty.replaceAll("[^\\d]", "");

                    // With schemes hidden, any typed free quantity is discarded.
                    if (!Global.ShowScheme) {
                        freeQty = "0";
                    }

                    // Checks the raw text: empty, zero or unparseable input such as "1.2.3" sets
                    // an error on the box and adds nothing.
                    if (!IsValid(input_qty)) {
                        input_qty.setError("Zero quantity not accepted.");
                        return;
                    }
                    qty = Double.parseDouble(quantity);
                    if (freeQty.length() != 0) {
                        freeQuantity = Double.valueOf(freeQty);
                    }

                    if (qty > 0) {
                        boolean flag = true;
                        // Matching is by product name only, ignoring case, and stops at the first
                        // hit; the update keeps that line's stockist.
                        for (Order order_search : Global.OrderList) {
                            if (Global.IsNotNull(order_search)) {
                                if (order_search.getProductName().equalsIgnoreCase(bulkMapping.getProductName())) {
                                    flag = false;
                                    UpdateOrder(order_search, quantity, freeQty);
                                    break;
                                }
                            }
                        }

                        if (flag) {
                            // getSelectedItemPosition returns -1 when nothing is selected, and the
                            // list may still be empty while loading, so the position is checked
                            // before AddOrder uses it as an index.
                            int stockistPosition = spinnerStockist.getSelectedItemPosition();
                            if (stockistPosition < 0 || stockistPosition >= Constants.RealTimeProductWiseData.stockistList.size()) {
                                Toast.makeText(context, "Please wait while application is loading stockist list", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Order _Order = new Order();
                            _Order.setQuickOrder(true);
                            _Order.setBuyerId(Global.prefs.getString("username", ""));
                            _Order.setSupplierUserId(retailer.getId());
                            _Order.setSupplierName(retailer.getName());
                            _Order.setSupplierId(retailer.getSupplierId());
                            _Order.setOrderDate(Calendar.getInstance().getTime());

                            // Every line of one cart shares the first line's order number; only a
                            // first line, or a first line without a number, draws a new one from
                            // GetMaxOrderNumber.
                            if (Global.IsNotNull(Global.OrderList) && Global.OrderList.size() > 0) {
                                if (Global.IsNotNull(Global.OrderList.get(0).getOrderNumber())) {
                                    _Order.setOrderNumber(Global.OrderList.get(0).getOrderNumber());
                                } else {
                                    _Order.setOrderNumber(_Base.GetMaxOrderNumber());
                                }
                            } else {
                                _Order.setOrderNumber(_Base.GetMaxOrderNumber());
                            }

                            _Order.setProductCode(bulkMapping.getProductCode());
                            _Order.setProductName(bulkMapping.getProductName());
                            _Order.setProductPack(bulkMapping.getProductPack());
                            _Order.setScheme(bulkMapping.getSchems());
                            _Order.setMinimumOrderingAmount(retailer.getMinimumOrderAmount());
                            _Order.setOrderType("realtime");

                            // The price comes from the product row's holder and stays 0 when it is
                            // null.
                            price = bulkMapping.getPrice();
                            _Order.setPrice(0.0);
                            if (Global.IsNotNull(price)) {
                                _Order.setPrice((price));
                            }
                            _Order.setSync(false);
                            AddOrder(_Order, quantity, freeQty);
                        }

                        // After adding or updating, the total is summed again and the cart adapter
                        // rebuilt from the newly sorted list.
                        double price_Order = 0;
                        for (Order order : Global.OrderList) {
                            price_Order += order.getQuantity() * order.getPrice();
                        }

                        priceValue.setText(String.format("%.2f", price_Order));
                        Collections.sort(Global.OrderList);
                        order_orderitems = new adapter_order_orderitems(Global.OrderList);
                        OrderItems.setAdapter(order_orderitems);
                        order_orderitems.notifyDataSetChanged();
                    }
                }

            });

            // Cancel only closes the dialog; nothing is stored.
            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            AlertDialog alertD = alertDialogBuilder.create();
            // Asks for the soft keyboard to be visible when the dialog opens, so the quantity box
            // can be typed into at once.
            alertD.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            alertD.show();
        }
    }
    /**
     * Returns the add form to its empty state after a save or cancel. In product mode the linked
     * product stays and the add area is hidden; otherwise the product box is cleared. It ends
     * editing by clearing IsRecordEdited and _Order and re-enabling the product box, which
     * EditProduct disabled.
     */
    private void ResetProduct() {

        // Gives focus back to the product search of Order_ProductListFragment when that view
        // exists.
        if (Order_ProductListFragment.Search_Product != null) {
            Order_ProductListFragment.Search_Product.setFocusable(true);
            Order_ProductListFragment.Search_Product.requestFocus();
            Order_ProductListFragment.Search_Product.onActionViewExpanded();
        }

        if (Global.IsNotNull(orderType) && orderType.equals("product")) {
            RetailerName.setVisibility(View.GONE);
            linearProductAddLayout.setVisibility(View.GONE);
        } else {
            Product.setText("");
        }

        Quantity.setText("");
        Free.setText("");
        Remarks.setText("");

        // The total is refreshed only when the cart has lines, so it keeps its last value when the
        // cart is empty.
        if (Global.OrderList.size() > 0) {
            double price = 0;
            for (Order order : Global.OrderList) {
                price += order.getQuantity() * order.getPrice();
            }

            priceValue.setText(String.format("%.2f", price));

        }

        LayoutProductDetails.setVisibility(View.GONE);
        Layoutqty.setVisibility(View.GONE);
        Layoutlinearremarks.setVisibility(View.GONE);
        layoutStockist.setVisibility(View.GONE);

        Add.setText("Add");

        IsRecordEdited = false;
        _Order = null;
        Product.setEnabled(true);

        Product.requestFocus();
    }

    /**
     * Completes and stores a new cart line. Quantity and free text are parsed leniently: "." or
     * unparseable text leaves 0. When the scheme splits into two positive parts and the quantity
     * is above 0, the free goods come from the scheme and replace any typed free quantity;
     * otherwise the typed free quantity is kept.
     */
    private void AddOrder(Order _Order, String quantity, String freeQty) {

        _Order.setSync(false);
        // Each line gets a fresh random id, so adding the same product twice through this method
        // gives two distinct lines.
        _Order.setUniqueId(UUID.randomUUID().toString());

        Double price = 0.0;
        price = 0.0;
        Double qty = 0.0;
        Double sQty = 0.0;
        Double sfQty = 0.0;
        Double freeQuantity = 0.0;
        Double free = 0.0;
        String Scheme = "";
        // The scheme stored on the order takes precedence over currentProduct's.
        if (Global.IsNotNull(_Order.getScheme())) {
            Scheme = _Order.getScheme();
        } else if (Global.IsNotNull(currentProduct)) {

            Scheme = currentProduct.getSchems();
        }
        if (!Global.IsNotNull(Scheme)) {
            Scheme = "";
        }

        // A scheme such as "10+2" splits into buy 10 and get 2 free; text without '+' gives one
        // part and the scheme is ignored. A part that is not a number makes parseDouble throw out
        // of this method.
        String[] schParts = Scheme.split("\\+");

        if (!quantity.equals(".")) {
            if (Global.IsNotNull(quantity)) {
                try {
                    qty = Double.parseDouble(quantity);
                } catch (Exception ex) {
                }
            }
        }
        if (!freeQty.equals(".")) {
            if (Global.IsNotNull(freeQty)) {
                try {
                    freeQuantity = Double.parseDouble(freeQty);
                } catch (Exception ex) {
                }
            }
        }

        HalfScheme.setText("");
        // With scheme 10+2: 24 is exactly two packs of 12, so free is 4 and paid becomes 20; 15
        // gives 15/12 = 1.25, so free is 2 × floor(15/10) = 2 and paid stays 15; 5 gives free 0.
        if (schParts.length > 1) {
            if (qty > 0.0) {
                if (Global.IsNotNull(schParts[0])) {
                    sQty = Double.parseDouble(schParts[0]);
                }

                if (Global.IsNotNull(schParts[1])) {
                    sfQty = Double.parseDouble(schParts[1]);
                }

                if (sQty > 0 && sfQty > 0) {
                    // num is whole exactly when the quantity is a multiple of paid plus free
                    // units; the test below is true when it has a fraction.
                    Double num = qty / (sQty + sfQty);

                    if (num > num.intValue() || num < num.intValue()) {
                        Double numerator = qty / sQty;
                        // Does it do more than 1 scheme (with partial scheme as well)?
                        if (qty >= ((sQty + sfQty) / 2) && qty < sQty && Global.HalfSchemeApplicable) {

                            // With half schemes on, a quantity from half a pack up to below the
                            // paid count, 6 up to under 10 for 10+2, earns no free goods and is
                            // marked "HS".
                            freeQuantity = 0.0;
                            HalfScheme.setText("HS");
                        } else if (numerator >= 1.0) {
                            // Otherwise the free goods are the free count times the number of
                            // whole paid blocks: 25 with 10+2 gives 2 × 2 = 4, and paid stays 25.
                            free = sfQty * numerator.intValue();
                            freeQuantity = free;
                        } else {
                            freeQuantity = 0.0;
                        }

                    } else {
                        // Quantity is a whole number of scheme packs: split it into paid and free parts
                        free = sfQty * num;
                        freeQuantity = free;

                        // For example 36 with 10+2 is three packs: free 6, paid 30.
                        qty = qty - freeQuantity;
                    }
                }
            }
        }

        _Order.setQuantity(qty);

        // Free goods are stored only while schemes are shown; otherwise the line carries 0.
        _Order.setFreeQuantity(0.0);

        if (Global.ShowScheme) {
            _Order.setFreeQuantity(freeQuantity);
        }
        // The half-scheme flag needs both the "HS" label set above and
        // Global.HalfSchemeApplicable.
        _Order.setIsHalfScheme(false);
        if (Global.IsNotNull(HalfScheme.getText()) && HalfScheme.getText().toString().trim() != "") {
            if (Global.HalfSchemeApplicable) {
                _Order.setIsHalfScheme(true);
            }
        }
        // Remarks are taken from the form as it stands at the moment of adding.
        _Order.setRemarks("");
        if (Global.IsNotNull(Remarks.getText().toString())) {
            _Order.setRemarks(Remarks.getText().toString());
        }

        _Order.setQuickOrder(true);


        // The spinner position is used directly as an index into
        // RealTimeProductWiseData.stockistList. This holds because handleData builds the spinner
        // adapter on that same list. The chosen stockist becomes the supplier of the order
        // before it is stored.
        int batchNumber = spinnerStockist.getSelectedItemPosition();

        RealtimeStockist value = Constants.RealTimeProductWiseData.stockistList.get(batchNumber);
        _Order.setSupplierName(value.getStockistName());
        _Order.setSupplierId(value.getStockistCode());

        // The line is added to the list before its flags are set; it is the same object, so the
        // list entry carries them too, and Insert stores it with draft set.
        Global.OrderList.add(_Order);
        _Order.setSync(false);
        _Order.setDraft(true);
        ServiceBase<Order> _Base = new ServiceBase<>(getActivity(), Order.class);
        _Base.Insert(_Order);
        double pricevalue = 0;
        for (Order order : Global.OrderList) {
            pricevalue += order.getQuantity() * order.getPrice();
        }

        // The total shown is the sum of quantity times price over the whole cart.
        priceValue.setText(String.format("%.2f", pricevalue));

        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Activity.INPUT_METHOD_SERVICE);

        // The keyboard is hidden only when a view in the activity has focus.
        if (Global.IsNotNull(imm) && Global.IsNotNull(((Activity) context).getCurrentFocus())) {
            imm.hideSoftInputFromWindow(Product.getWindowToken(), 0);
        }

    }

    /**
     * Recomputes an existing line in place from new quantity and free text, with the same scheme
     * arithmetic as AddOrder, and stores it through Update. The line keeps its product, price,
     * stockist and order number. It is moved to the end of Global.OrderList, so callers that show
     * the list sort it afterwards.
     */
    private void UpdateOrder(Order _Order, String quantity, String freeQty) {

        Double price = 0.0;
        price = 0.0;
        Double qty = 0.0;
        Double sQty = 0.0;
        Double sfQty = 0.0;
        Double freeQuantity = 0.0;
        Double free = 0.0;
        String Scheme = "";
        if (Global.IsNotNull(_Order.getScheme())) {
            Scheme = _Order.getScheme();
        } else if (Global.IsNotNull(currentProduct)) {
            Scheme = currentProduct.getSchems();
        }
        if (!Global.IsNotNull(Scheme)) {
            Scheme = "";
        }

        String[] schParts = Scheme.split("\\+");
        // With schemes hidden the free text is replaced before parsing, so nothing typed survives.
        if (!Global.ShowScheme) {
            freeQty ="0";
        }

        if (!quantity.equals(".")) {
            if (Global.IsNotNull(quantity)) {
                try {
                    qty = Double.parseDouble(quantity);
                } catch (Exception ex) {
                }
            }
        }
        // Text such as "HS", which a cart row's Free label can hold, fails to parse and leaves the
        // free quantity at 0.
        if (!freeQty.equals(".")) {
            if (Global.IsNotNull(freeQty)) {
                try {
                    freeQuantity = Double.parseDouble(freeQty);
                } catch (Exception ex) {
                }
            }
        }

        HalfScheme.setText("");

        // Same cases as AddOrder: scheme 10+2 turns 24 into 20 paid and 4 free, 15 into 15 paid
        // and 2 free, and 7 into 7 paid with "HS" when half schemes apply.
        if (schParts.length > 1) {
            if (qty > 0.0) {

                if (Global.IsNotNull(schParts[0])) {
                    sQty = Double.parseDouble(schParts[0]);
                }

                if (Global.IsNotNull(schParts[1])) {
                    sfQty = Double.parseDouble(schParts[1]);
                }

                if (sQty > 0 && sfQty > 0) {
                    Double num = qty / (sQty + sfQty);
                    if (num > num.intValue() || num < num.intValue()) {
                        Double numerator = qty / sQty;
                        // Does it do more than 1 scheme (with partial scheme as well)?
                        if (qty >= ((sQty + sfQty) / 2) && qty < sQty && Global.HalfSchemeApplicable) {
                            Log.d("OrderMain", "UpdateOrder qty--" + qty);
                            Log.d("OrderMain", "UpdateOrder sQty + sfQty--" + sQty + sfQty);
                            Log.d("OrderMain", "UpdateOrder (sQty + sfQty) / 2--" + (sQty + sfQty) / 2);
                            Log.d("OrderMain", "UpdateOrder Global.HalfSchemeApplicable--" + Global.HalfSchemeApplicable);
                            freeQuantity = 0.0;
                            HalfScheme.setText("HS");
                        } else if (numerator >= 1.0) {
                            free = sfQty * numerator.intValue();
                            freeQuantity = free;

                        } else {
                            freeQuantity = 0.0;
                        }
                    } else {
                        free = sfQty * num;
                        freeQuantity = free;
                        qty = qty - freeQuantity;
                    }
                }
            }
        }

        _Order.setQuantity(qty);

        _Order.setFreeQuantity(0.0);

        if (Global.ShowScheme) {
            _Order.setFreeQuantity(freeQuantity);
        }
        // This does not test Global.HalfSchemeApplicable again, but "HS" is only written above
        // when it holds.
        _Order.setIsHalfScheme(false);
        if (Global.IsNotNull(HalfScheme.getText()) && HalfScheme.getText().toString().trim() != "") {
            _Order.setIsHalfScheme(true);
        }
        // The line keeps its own remarks unless the form's are typed, or the form was filled from
        // this line by Edit, where emptying them empties the line's.
        if (IsRecordEdited)
            _Order.setRemarks("");
        if (Global.IsNotNull(Remarks.getText().toString())) {
            _Order.setRemarks(Remarks.getText().toString());
        }

        // Removing and re-adding moves the line to the end of the list; it stays the same object,
        // so views holding it see the new values.
        Global.OrderList.remove(_Order);
        Global.OrderList.add(_Order);
        ServiceBase<Order> _Base = new ServiceBase<>(getActivity(), Order.class);
        _Base.Update(_Order);

        double price_Total = 0;
        for (Order order : Global.OrderList) {
            price_Total += order.getQuantity() * order.getPrice();
        }

        priceValue.setText(String.format("%.2f", price_Total));
    }

    /**
     * Starts the background loads for the autocomplete and the full company list, then attaches
     * every listener of the screen. It uses views bound by getview, so onCreateView runs it once
     * after that.
     */
    public void BindEvents() {


        new BackgroundProductFetch().execute();

        Fetch_Company("Search");

        // A one-element array gives the anonymous watcher a slot it can change; it holds the last
        // text accepted as at most 999.
        final String[] lastValue = new String[1];
        Quantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i(TAG, "Quantity: onTextChanged- s-" + s + "-start-" + start + "-before-" + before + "-count-" + count);

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Quantities above 999 are rejected by restoring the last accepted value
                try {
                    Log.d("Percentage", "input: " + s);
                    // Text that is not an integer, such as "2.5", throws and is left as typed.
                    // Replacing the text calls this watcher again with the restored value: with
                    // "999" shown, typing another 9 makes "9999", which is put back to "999".
                    if (Integer.parseInt(s.toString()) <= 999) {
                        Log.d("Percentage if", "<999: " + s);
                        lastValue[0] = s.toString();
                    } else {
                        s.replace(0, s.length(), lastValue[0]);
                        Log.d("Percentage else", ">999: " + s);
                    }
                } catch (NumberFormatException nfe) {
                }
                String qtpcs1 = s.toString().trim();
                Log.e("demo", "" + qtpcs1);
                Double price = 0.0;
                price = 0.0;
                Double qty = 0.0;
                Double sQty = 0.0;
                Double sfQty = 0.0;
                Double freeQuantity = 0.0;
                String Scheme = "";
                if (Global.IsNotNull(currentProduct) && Global.IsNotNull(currentProduct.getSchems())) {
                    Scheme = currentProduct.getSchems();
                }
                if (!Global.IsNotNull(Scheme)) {
                    Scheme = "";
                }

                // The scheme comes from currentProduct only; with none, or with text lacking '+',
                // no preview is shown.
                String[] schParts = Scheme.split("\\+");

                if (!qtpcs1.equals(".")) {

                    if (Global.IsNotNull(qtpcs1)) {
                        qty = Double.parseDouble(qtpcs1);

                    }
                }

                HalfScheme.setText("");
                Log.e("schParts", "" + schParts);
                if (schParts.length > 1) {
                    Log.i(TAG, "schParts" + schParts[0] + " , " + schParts[1]);
                    if (Global.IsNotNull(schParts[0])) {
                        sQty = Double.parseDouble(schParts[0]);
                        Log.i(TAG, "sQty" + sQty);
                    }

                    if (Global.IsNotNull(schParts[1])) {
                        sfQty = Double.parseDouble(schParts[1]);
                        Log.i(TAG, "sfQty" + sfQty);
                    }

                    // Previews only and stores nothing: "HS" for half a pack up to below the paid
                    // count, otherwise Free shows the free count times whole paid blocks. With
                    // 10+2, 25 shows "4.0" and 5 shows "0.0"; Free keeps its old text while the
                    // quantity is 0.
                    if (qty > 0) {
                        Log.i(TAG, "qty" + qty);
                        if (sQty > 0 && sfQty > 0) {
                            Double numerator = qty / sQty;
                            Log.d("OrderMain", "Global.HalfSchemeApplicable --" + Global.HalfSchemeApplicable);
                            if (qty >= ((sQty + sfQty) / 2) && qty < sQty && Global.HalfSchemeApplicable) {
                                Log.d("OrderMain", "BindEvents qty--" + qty);
                                Log.d("OrderMain", "BindEvents sQty + sfQty--" + sQty + sfQty);
                                Log.d("OrderMain", "BindEvents (sQty + sfQty) / 2--" + (sQty + sfQty) / 2);
                                Log.d("OrderMain", "BindEvents Global.HalfSchemeApplicable--" + Global.HalfSchemeApplicable);
                                HalfScheme.setText("HS");
                            } else if (numerator > 0) {
                                freeQuantity = sfQty * numerator.intValue();
                                // The preview reaches Free only while schemes are shown.
                                if (Global.ShowScheme) {

                                    Log.e("demo", "demo");
                                    Free.setText(freeQuantity.toString());
                                }
                            }
                        }
                    }
                }
            }
        });

        // Long-pressing a cart row edits it; the row's tag is its OrderHolder, whose order was set
        // in getView.
        OrderItems.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                OrderHolder orderHolder = (OrderHolder) view.getTag();
                EditProduct(orderHolder.order);
                return true;
            }
        });

        // Loads the next company page when the last row is visible, no load is pending and the
        // previous page was full; the footer row counts in totalItemCount.
        CompanyItems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.d("Focus", " CompanyItems onScroll StateChanged");

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                Log.d("Focus", "CompanyItems onScroll");
                if (((firstVisibleItem + visibleItemCount) == totalItemCount) && !loadingMore_Company && !IsGettingData_Company) {
                    GetContent_Company("Scroll");
                }
            }
        });

        // Choosing a company records it in Global.OrderCompany, which BackgroundTask reads,
        // switches to the product list, empties it and loads its first page.
        CompanyItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2,
                                    long arg3) {
                try {
                    CompanyListHolder holder = (CompanyListHolder) view.getTag();
                    // The company name is read back from the row's text view rather than from the
                    // adapter.
                    Global.OrderCompany = holder.Company.getText().toString();
                    setViewVisible("ProductList");
                    companywise_productitems.RemoveAll();
                    companywise_productitems.notifyDataSetChanged();
                    start = 0;
                    GetContent("Search");
                    SearchProduct.requestFocus();
                } catch (Exception ex) {
                    if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage())) {
                        Log.e(getClass().getName(), ex.getMessage());
                    }
                }
            }
        });

        // Same infinite scroll for products: the next page is requested only when the last row is
        // in view, no load is pending and the previous page was full.
        ProductItems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.d("Focus", " ProductItems onScroll StateChanged");
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                Log.d("Focus", " ProductItems onScroll StateChanged");
                if (((firstVisibleItem + visibleItemCount) == totalItemCount) && !loadingMore && !IsGettingData) {
                    GetContent("Scroll");
                }
            }
        });

        // Builds a BulkMapping from the tapped row: name, pack and scheme from its views, the code
        // from the holder's off-screen TextView and the price kept in the holder. Refused while a
        // cart line is being edited, so the edit is saved or cancelled first.
        ProductItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2,
                                    long arg3) {
                try {
                    if (IsRecordEdited) {
                        Toast.makeText(context, "Please save edited record first.", Toast.LENGTH_LONG).show();
                    } else {

                        ProductListHolder holder = (ProductListHolder) view.getTag();

                        if (holder != null) {
                            BulkMapping bulkMapping = new BulkMapping();

                            bulkMapping.setProductCode(holder.Code.getText().toString());
                            bulkMapping.setProductName(holder.Product.getText().toString());
                            bulkMapping.setProductPack(holder.Pack.getText().toString());
                            bulkMapping.setPrice(holder.Price);
                            bulkMapping.setSchems(holder.Scheme.getText().toString());
                            showAlertBox(bulkMapping);

                        }
                    }

                } catch (Exception ex) {
                    if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage())) {
                        Log.e(getClass().getName(), ex.getMessage());
                    }
                }
            }
        });

        Product.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("Focus", "Focus Changed!");
            }
        });

        Product.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("Focus", " Product.addTextChangedListener");
                if (Global.IsNotNull(orderType) && orderType.equals("distributor")) {
                    Log.d("Focus", " Product.length()" + Product.length());
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new CountDownTimer(1500, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // not required here now
                        }

                        @Override
                        public void onFinish() {
                            Log.d("Focus", " Product.length()" + Product.length());
                            Product.length();
                        }
                    };
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Picking from the autocomplete relies on the row view's tag being the BulkMapping; it is
        // passed to showProductDetails, which makes it currentProduct and prepares _Order.
        Product.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                Log.d("Focus", " Product setOnItemClickListener");
                if (view != null) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(Product, 0);
                    Product.setSelection(0);
                    BulkMapping currentProduct = (BulkMapping) view.getTag();
                    showProductDetails(currentProduct);
                }

            }
        });

        // Clears the form and hides its panels, but only when a product is entered; otherwise
        // IsValid marks the box and a toast asks for one. Unlike ResetProduct it leaves _Order and
        // IsRecordEdited as they were.
        P_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsValid(Product)) {
                    Product.getText().clear();
                    Quantity.getText().clear();
                    Free.getText().clear();
                    Remarks.getText().clear();
                    Layoutqty.setVisibility(View.GONE);
                    Layoutlinearremarks.setVisibility(View.GONE);
                    LayoutProductDetails.setVisibility(View.GONE);
                    layoutStockist.setVisibility(View.GONE);
                } else {
                    Toast.makeText(context, "Please Enter Product", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Opens OrderActivity with the "outstanding_detail" action; any failure is only logged.
        Out_standing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Intent i = new Intent(context, OrderActivity.class);
                    i.putExtra("action", "outstanding_detail");

                    startActivity(i);

                } catch (Exception ex) {
                    if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage())) {
                        Log.e(getClass().getName(), ex.getMessage());
                    }
                }
            }
        });

        // Company search with a 500 ms debounce: each change cancels the pending load and
        // schedules a new one, so typing "abc" quickly sends one search. A non-empty query swaps
        // the no-items footer for the load-more footer; an empty one removes the footer and
        // searches with "".
        SearchCompany.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                try {
                    if (Global.IsNotNull(newText)) {
                        if (!footerAdded_Company) {
                            if (Global.isInternetOn(context)) {
                                CompanyItems.removeFooterView(NoItemAvailableView);
                                CompanyItems.addFooterView(loadMoreView);
                                footerAdded_Company = true;
                            }
                        }
                        SearchText_Company = newText;

                    } else {
                        CompanyItems.removeFooterView(loadMoreView);
                        footerAdded_Company = false;
                        SearchText_Company = "";
                    }
                    // Paging restarts from the first row for every new query.
                    start_Company = 0;
                    if (handler_Company != null) {
                        handler_Company.removeCallbacks(runnable_Company);
                    } else {
                        handler_Company = new Handler();
                    }

                    runnable_Company = new Runnable() {
                        @Override
                        public void run() {
                            if (Global.isInternetOn(context)) {
                                GetContent_Company("Search");
                            }
                        }
                    };

                    handler_Company.postDelayed(runnable_Company, 500);

                } catch (Exception ex) {
                    if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage())) {
                        Log.e(getClass().getName(), ex.getMessage());
                    }
                }
                return false;
            }
        });

        // Product search works like the company search: 500 ms debounce, footer swap, and paging
        // restarted at 0 before GetContent runs with the current SearchText.
        SearchProduct.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                try {
                    Log.d("Focus", " ProductItems onQueryTextChange");
                    if (Global.IsNotNull(newText)) {
                        if (!footerAdded) {
                            if (Global.isInternetOn(context)) {
                                ProductItems.removeFooterView(NoItemAvailableView);
                                ProductItems.addFooterView(loadMoreView);
                                footerAdded = true;
                            }
                        }
                        SearchText = newText;

                    } else {
                        ProductItems.removeFooterView(loadMoreView);
                        footerAdded = false;
                        SearchText = "";
                    }
                    start = 0;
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

                    handler.postDelayed(runnable, 500);


                } catch (Exception ex) {
                    if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage())) {
                        Log.e(getClass().getName(), ex.getMessage());
                    }
                }
                return false;
            }
        });

        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResetProduct();
            }
        });

        // Saves the form. Product and quantity must pass IsValid, and the stockist selected in the
        // spinner must hold at least the quantity in closing stock: closing 12 with quantity 15 is
        // refused. Then an edited line is updated, an existing line for the same name and pack
        // asks before updating, and otherwise _Order from showProductDetails is added.
        Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!IsValid(Product)) {
                    return;
                }
                if (!IsValid(Quantity)) {
                    return;
                }
                String quantity = Quantity.getText().toString().trim();
                String freeQty = Free.getText().toString().trim();

                int Qty = Integer.parseInt(quantity);
                int batchNumber = spinnerStockist.getSelectedItemPosition();

                // An empty list means handleData has not yet supplied stockists; otherwise the
                // spinner position is used as the index.
                if (Constants.RealTimeProductWiseData.stockistList.size() == 0) {
                    Toast.makeText(context, "Please wait while application is loading stockist list", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    RealtimeStockist value = Constants.RealTimeProductWiseData.stockistList.get(batchNumber);

                    if (value.getClosing() < Qty) {
                        Toast.makeText(context, "No inventory available with selected Stockists", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // While editing, the line to update is found by product name and pack, ignoring
                // case; after the update the form is reset and the cart rebuilt.
                if (IsRecordEdited) {
                    for (Order order : Global.OrderList) {
                        if (Global.IsNotNull(order)) {
                            if (order.getProductName().equalsIgnoreCase(_Order.getProductName()) && order.getProductPack().equalsIgnoreCase(_Order.getProductPack())) {
                                UpdateOrder(order, quantity, freeQty);

                                ResetProduct();
                                Collections.sort(Global.OrderList);
                                order_orderitems = new adapter_order_orderitems(Global.OrderList);
                                OrderItems.setAdapter(order_orderitems);
                                return;
                            }
                        }
                    }
                } else {
                    boolean found = false;
                    // Without an edit, _Order from showProductDetails is compared with the cart by
                    // name and pack and a match asks the user first. YES reads the boxes again
                    // when clicked and updates that line; NO discards the form.
                    if (Global.IsNotNull(Global.OrderList) && Global.IsNotNull(_Order)) {
                        for (Order order : Global.OrderList) {
                            if (Global.IsNotNull(order)) {
                                if (order.getProductName().equalsIgnoreCase(_Order.getProductName()) && order.getProductPack().equalsIgnoreCase(_Order.getProductPack())) {
                                    found = true;

                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setTitle("Update Order!");
                                    builder.setMessage("Order for: " + _Order.getProductName() + "\r\n" + "is already there!"
                                            + "\r\n\r\n" + "Would you like to Update Order ?");
                                    builder.setIcon(R.drawable.ico_warning);

                                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int i) {
                                            dialog.cancel();
                                            String quantity = Quantity.getText().toString().trim();
                                            String freeQty = Free.getText().toString().trim();
                                            UpdateOrder(order, quantity, freeQty);

                                            ResetProduct();
                                            Collections.sort(Global.OrderList);
                                            order_orderitems = new adapter_order_orderitems(Global.OrderList);
                                            OrderItems.setAdapter(order_orderitems);
                                        }
                                    });

                                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int i) {
                                            dialog.cancel();
                                            ResetProduct();
                                        }
                                    });
                                    builder.show();
                                }
                            }
                        }
                    }
                    if (!found) {
                        // Adding needs both _Order and currentProduct from showProductDetails;
                        // without them the tap does nothing further.
                        if (Global.IsNotNull(_Order) && Global.IsNotNull(currentProduct)) {
                            currentProduct.getClosing();
                            AddOrder(_Order, quantity, freeQty);
                            ResetProduct();
                            Collections.sort(Global.OrderList);
                            order_orderitems = new adapter_order_orderitems(Global.OrderList);
                            OrderItems.setAdapter(order_orderitems);
                        }
                    }
                }
            }
        });

        // Switches back to the order form and cart.
        ProductWise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("OrderMain", "---ProductWise Clicked");
                setViewVisible("Order");
            }
        });

        // Shows the company list and resets its paging offset; the list itself was loaded by
        // Fetch_Company in BindEvents.
        CompanyWise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("OrderMain", "---CompanyWise Clicked");
                setViewVisible("CompanyList");
                SearchCompany.requestFocus();
                start_Company = 0;
            }
        });

    }

    /**
     * Finds the views in the given root and sets up the list adapters, dropdown and footers. It
     * needs context, retailer and Global.EnableSchemeEdit set beforehand. A null root leaves every
     * view field unset.
     */
    private void getview(View Root) {
        if (Root != null) {
            LayoutOrderItemAdd = Root.findViewById(R.id.Layout_ProductWise);
            LayoutOrderItemList = Root.findViewById(R.id.LayoutList_ProductWise);
            LayoutOrderItemListHeader = Root.findViewById(R.id.LayoutList_ProductWise_Header);

            LayoutCompanySearch = Root.findViewById(R.id.LayoutSearch_ComapnyWise);
            LayoutCompanyListHeader = Root.findViewById(R.id.Layout_ComapnyWise);
            LayoutCompanyList = Root.findViewById(R.id.LayoutList_CompanyWise);

            LayoutProductSearch = Root.findViewById(R.id.LayoutSearch_ComapnyWiseProducts);
            LayoutProductListHeader = Root.findViewById(R.id.Layout_ComapnyWiseProduct);
            LayoutProductList = Root.findViewById(R.id.LayoutList_CompanyWiseProduct);
            LayoutProductDetails = Root.findViewById(R.id.layout_product_pdetails);
            Layoutqty = Root.findViewById(R.id.linearproductqtyadd);
            Layoutlinearremarks = Root.findViewById(R.id.linearremarks);
            layoutStockist = Root.findViewById(R.id.layoutStockist);
            linearProductAddLayout = Root.findViewById(R.id.linearproductadd);
            linearOutStandingLayout = Root.findViewById(R.id.outstanding_layout);
            P_Stock = Root.findViewById(R.id.txt_pstock);
            P_Pkg = Root.findViewById(R.id.txt_ppkg);
            P_Mrp = Root.findViewById(R.id.txt_pmrp);
            P_Ptr = Root.findViewById(R.id.txt_pptr);
            P_Sche = Root.findViewById(R.id.txt_psch);

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated without a parent so the search and paging code can add and remove them as
            // list footers.
            loadMoreView = inflater.inflate(R.layout.loadmore, null, false);
            NoItemAvailableView = inflater.inflate(R.layout.view_noitemavailable, null, false);
            OrderItems = Root.findViewById(R.id.ListOrderItem);
            CompanyItems = Root.findViewById(R.id.ListCompanyItem);


            // Both list adapters start empty and are filled by the background tasks.
            companywise_companylist = new adapter_companywise_companylist(null);
            CompanyItems.setAdapter(companywise_companylist);
            CompanyItems.setTextFilterEnabled(true);
            CompanyItems.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

            companywise_productitems = new adapter_companywise_productitems(null);
            ProductItems = Root.findViewById(R.id.ListCompanyItemProductItem);
            ProductItems.setAdapter(companywise_productitems);
            ProductItems.setTextFilterEnabled(true);
            ProductItems.setOverScrollMode(View.OVER_SCROLL_NEVER);

            RetailerName = Root.findViewById(R.id.lblRetailer);
            Add = Root.findViewById(R.id.Add);
            textViewCancel = Root.findViewById(R.id.Cancel);
            ProductWise = Root.findViewById(R.id.btn_productwise);
            CompanyWise = Root.findViewById(R.id.btn_companywise);

            Out_standing = Root.findViewById(R.id.txt_outstanding);
            Point size = new Point();
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            // Display.getSize is used from API level 13; older levels read width and height
            // separately.
            if (Global.apilevel.intValue() >= 13) {
                display.getSize(size);
            } else {
                size.set(display.getWidth(), display.getHeight());
            }

            Product = Root.findViewById(R.id.Product);

            Log.i(TAG, "getview: retailer.getSupplierId()- " + retailer.getSupplierId());

            // The dropdown spans the screen width; its height follows the layout listener below.
            Product.setDropDownWidth(size.x);
            // get screen height
            final View contentView = Root;
            ViewTreeObserver vto = contentView.getViewTreeObserver();
            // On every layout pass the dropdown height becomes the root view's height minus this
            // content's height, the space outside this fragment's view.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int heightDiff = contentView.getRootView().getHeight()
                            - contentView.getHeight();

                    Log.i(TAG, "getview: heightDiff()- " + heightDiff);
                    Product.setDropDownHeight(heightDiff);
                }
            });

            priceValue = Root.findViewById(R.id.txtPrice);
            P_clear = Root.findViewById(R.id.txt_clear);
            Quantity = Root.findViewById(R.id.Qunatity);
            spinnerStockist = Root.findViewById(R.id.spinnerStockist);
            Free = Root.findViewById(R.id.Free);
            // Free is made editable only when scheme editing is enabled; otherwise it keeps its
            // state from the layout.
            if (Global.EnableSchemeEdit){
                Free.setEnabled(true);
            }
            HalfScheme = Root.findViewById(R.id.lblHalfScheme);
            Remarks = Root.findViewById(R.id.Remarks);

            SearchCompany = Root.findViewById(R.id.search_company);
            SearchProduct = Root.findViewById(R.id.search_product);

        }
    }

    /**
     * Validates a required input and shows an error on failure. AutoCompleteTextView is an
     * EditText subclass, so its check comes first; it only needs non-blank text. Any other view
     * type fails.
     */
    private boolean IsValid(View view) {
        if (view instanceof AutoCompleteTextView) {
            AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) view;
            if (autoCompleteTextView.getText().toString().trim().equals("")) {
                autoCompleteTextView.setError("This field is required");
                return false;
            }
            return true;
        }
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            String value = editText.getText().toString().trim();
            // An empty value, one that parses to 0 or one that is not a number fails.
            try {
                if (!value.equals("") && Double.parseDouble(value) != 0.0) {
                    return true;
                }
            } catch (NumberFormatException e) {
            }
            editText.setError("Zero quantity not accepted.");
            return false;
        }
        return false;
    }

    /**
     * Shows one of three panels, the order form with cart, the company list, or a company's
     * product list, and hides the other two. Any other status changes nothing.
     */
    private void setViewVisible(String status) {
        if (Global.IsNotNull(status) && status.equalsIgnoreCase("Order")) {
            Log.d("setViewVisible", "---Order");
            LayoutCompanySearch.setVisibility(View.GONE);
            LayoutCompanyListHeader.setVisibility(View.GONE);
            LayoutCompanyList.setVisibility(View.GONE);

            LayoutProductSearch.setVisibility(View.GONE);
            LayoutProductListHeader.setVisibility(View.GONE);
            LayoutProductList.setVisibility(View.GONE);

            LayoutOrderItemAdd.setVisibility(View.VISIBLE);
            LayoutOrderItemList.setVisibility(View.VISIBLE);
            LayoutOrderItemListHeader.setVisibility(View.VISIBLE);
        } else if (Global.IsNotNull(status) && status.equalsIgnoreCase("CompanyList")) {
            Log.d("setViewVisible", "---CompanyList");
            LayoutProductSearch.setVisibility(View.GONE);
            LayoutProductListHeader.setVisibility(View.GONE);
            LayoutProductList.setVisibility(View.GONE);

            LayoutOrderItemAdd.setVisibility(View.GONE);
            LayoutOrderItemList.setVisibility(View.GONE);
            LayoutOrderItemListHeader.setVisibility(View.GONE);

            LayoutCompanySearch.setVisibility(View.VISIBLE);
            LayoutCompanyListHeader.setVisibility(View.VISIBLE);
            LayoutCompanyList.setVisibility(View.VISIBLE);
        } else if (Global.IsNotNull(status) && status.equalsIgnoreCase("ProductList")) {
            Log.d("setViewVisible", "---ProductList");
            LayoutOrderItemAdd.setVisibility(View.GONE);
            LayoutOrderItemList.setVisibility(View.GONE);
            LayoutOrderItemListHeader.setVisibility(View.GONE);

            LayoutCompanySearch.setVisibility(View.GONE);
            LayoutCompanyListHeader.setVisibility(View.GONE);
            LayoutCompanyList.setVisibility(View.GONE);

            LayoutProductSearch.setVisibility(View.VISIBLE);
            LayoutProductListHeader.setVisibility(View.VISIBLE);
            LayoutProductList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears existing items before inflating order_preview, so only this fragment's items appear.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.order_preview, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Hides the keyboard first, then for the preview item does the same as the cart icon: with an
     * empty cart a toast, otherwise OrderPreview with the stockist or retailer as JSON. Any other
     * item only goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Constants.deleteCache(getActivity());
        android.view.View view = getActivity().getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        if (Global.IsNotNull(imm) && Global.IsNotNull(view)) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        if (item.getItemId() == R.id.preview) {
            if (Global.OrderList.size() <= 0) {
                Toast.makeText(context, "Order must Contain atleast 1 Product.", Toast.LENGTH_LONG).show();
            } else {
                if (item.getItemId() == R.id.preview) {
                    Log.i("OrderMain", "onOptionsItemSelected: 1");
                    if (Global.IsNotNull(stockist)) {
                        Log.i("OrderMain", "onOptionsItemSelected: 2");
                        Bundle bundle = new Bundle();
                        String json = new Gson().toJson(stockist);
                        bundle.putString("Stockist", json);
                        fragment = new OrderPreview();
                        fragment.setArguments(bundle);
                        ((FragmentContainer) getActivity()).ReplaceLast(
                                fragment);
                    } else if (Global.IsNotNull(retailer)) {
                        Log.i("OrderMain", "onOptionsItemSelected: 3" + retailer.getName());
                        Bundle bundle = new Bundle();
                        retailer.setProductWiseModel(productWiseModel);
                        String json = new Gson().toJson(retailer);
                        bundle.putString("Retailer", json);
                        Log.i(TAG, "onOptionsItemSelected: productWiseModel- " + productWiseModel.getSupplierProductName());
                        if (Global.IsNotNull(OrderActivity.tabs)) {
                            OrderActivity.tabs.setVisibility(View.GONE);
                        }

                        if (Global.IsNotNull(Order_RetailerList.Search_Retailer)) {
                            Order_RetailerList.Search_Retailer.setVisibility(View.GONE);
                        }
                        if (Global.IsNotNull(Order_ProductListFragment.search_product_layout)) {
                            Order_ProductListFragment.search_product_layout.setVisibility(View.GONE);
                        }
                        if (Global.IsNotNull(Order_RetailerList.stockAvailabilityLayout)) {
                            Order_RetailerList.stockAvailabilityLayout.setVisibility(View.GONE);
                        }
                        fragment = new OrderPreview();
                        fragment.setArguments(bundle);
                        ((FragmentContainer) getActivity()).ReplaceLast(
                                fragment);
                    }

                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a product in the add form and prepares _Order for it. When productWiseModel names a
     * linked product, the given mapping and the retailer are first overwritten from that model. It
     * needs a non-null mapping with a retailer or stockist; it then sets currentProduct, shows the
     * panels, fills stock, MRP, PTR, pack and scheme, and builds _Order.
     */
    private void showProductDetails(BulkMapping blukmapping) {

        if (Global.IsNotNull(productWiseModel) && Global.IsNotNull(productWiseModel.getSupplierProductName())) {
            blukmapping.setProductName(productWiseModel.getSupplierProductName());
            blukmapping.setProductCode(productWiseModel.getSupplier_ProductCODE());
            blukmapping.setProductPack(productWiseModel.getSupplierProductPack());
            blukmapping.setPTR(productWiseModel.getPTR());
            blukmapping.setMRP(productWiseModel.getMRP());
            blukmapping.setCompanyName(productWiseModel.getCompanyName());
            blukmapping.setSchemeQuantity(productWiseModel.getSchemeQuantity());
            blukmapping.setSchemeFreeQuantity(productWiseModel.getFreeQuantity());

            blukmapping.setClosing(productWiseModel.getStockQty());
            blukmapping.setSchems(productWiseModel.getSchemeOffer());
            blukmapping.setPrice((productWiseModel.getPTR()));

            // The retailer takes the linked party's name, city, supplier code and flags, so _Order
            // below and later lines carry them.
            retailer.setName(productWiseModel.getName());
            retailer.setCity(productWiseModel.getCity());
            retailer.setAddress1(productWiseModel.getAddress());
            retailer.setSupplierId(productWiseModel.getCode());
            retailer.setEnableSchemeEdit(productWiseModel.getEnable_SchemeEdit());
            retailer.setDoNotShowOutstanding(productWiseModel.getVisible_OutStanding());
            retailer.setAmount(productWiseModel.getAmount());
        }

        if ((blukmapping != null && retailer != null) || (blukmapping != null && stockist != null)) {
            currentProduct = blukmapping;
            LayoutProductDetails.setVisibility(View.VISIBLE);
            Layoutqty.setVisibility(View.VISIBLE);
            Layoutlinearremarks.setVisibility(View.VISIBLE);
            layoutStockist.setVisibility(View.VISIBLE);
            if (Global.IsNotNull(orderType) && orderType.equals("product")) {
                P_clear.setVisibility(View.GONE);
            } else {
                P_clear.setVisibility(View.VISIBLE);
            }

            DecimalFormat roundOff = new DecimalFormat("0.00");
            Log.d(TAG, "showProductDetails blukmapping.getclosing---" + blukmapping.getClosing());
            // Stock text takes one colour at 10 or more, another above 0 and below 10, and a third
            // at exactly 0.
            if (Global.IsNotNull(blukmapping.getClosing()) && blukmapping.getClosing() > 0) {
                if (blukmapping.getClosing() >= 10) {
                    P_Stock.setTextColor(Color.parseColor("#009900"));
                } else if (blukmapping.getClosing() < 10) {
                    P_Stock.setTextColor(Color.parseColor("#0000FF"));
                }

            } else if (blukmapping.getClosing() == 0.0) {
                P_Stock.setTextColor(Color.parseColor("#FF0000"));
            }
            // With ShowClosing the integer part is shown, so 12.0 becomes "12"; otherwise the
            // model's Visible_Stock chooses between the number and a plain Yes or No.
            if (Global.ShowClosing) {
                if (Global.IsNotNull(blukmapping.getClosing())) {
                    P_Stock.setText(String.valueOf(blukmapping.getClosing()).split("\\.")[0]);
                } else {
                    P_Stock.setText(String.valueOf(0));
                }
            } else {
                if (productWiseModel.getVisible_Stock()) {
                    if (Global.IsNotNull(blukmapping.getClosing()) && blukmapping.getClosing() > 0) {
                        P_Stock.setText(String.valueOf(blukmapping.getClosing()).split("\\.")[0]);
                    } else {
                        P_Stock.setText(String.valueOf(0));
                    }
                } else {
                    if (Global.IsNotNull(blukmapping.getClosing()) && blukmapping.getClosing() > 0) {
                        P_Stock.setText("Yes");
                    } else {
                        P_Stock.setText("No");
                    }
                }
            }

            if (Global.IsNotNull(blukmapping.getMRP())) {
                P_Mrp.setText(String.valueOf(roundOff.format(blukmapping.getMRP())));
            } else {
                P_Mrp.setText("0.0");
            }

            if (Global.IsNotNull(blukmapping.getPTR())) {
                P_Ptr.setText(String.valueOf(roundOff.format(blukmapping.getPTR())));

            } else {

                P_Ptr.setText("0.0");

            }

            if (Global.IsNotNull(blukmapping.getProductPack())) {
                P_Pkg.setText(blukmapping.getProductPack());
            } else {
                P_Pkg.setText("");
            }


            // A non-zero scheme percentage shows with a % sign, a scheme string not starting with
            // "0+0" replaces it, and scheme remarks are then appended after a space.
            P_Sche.setText("");
            if (Global.ShowScheme) {
                if (Global.IsNotNull(blukmapping)&&blukmapping.getSchemePercentage()!=0.0) {
                    P_Sche.setText(blukmapping.getSchemePercentage()+"%");
                }
                if (Global.IsNotNull(blukmapping) && !blukmapping.getSchems().startsWith("0+0")) {
                    P_Sche.setText(blukmapping.getSchems());
                }

            }
            if (Global.IsNotNull(blukmapping) && blukmapping.getSchemeRemarks() != "") {
                String scheme = P_Sche.getText().toString();
                if (scheme == null) {
                    scheme = "";
                }
                if (!TextUtils.isEmpty(scheme)) {
                    scheme += " ";
                }
                scheme += blukmapping.getSchemeRemarks();
                P_Sche.setText(scheme);
            }


            // A new _Order for this product, with buyer, supplier from the retailer, today's date
            // and price; Add later completes it through AddOrder, which replaces the supplier with
            // the stockist chosen in the spinner.
            _Order = new Order();
            _Order.setBuyerId(Global.prefs.getString("username", ""));

            _Order.setSupplierName(retailer.getName());
            _Order.setSupplierUserId(retailer.getId());
            _Order.setSupplierId(retailer.getSupplierId());
            _Order.setOrderDate(Calendar.getInstance().getTime());
            // Each call draws a new number from GetMaxOrderNumber; showAlertBox instead reuses the
            // first cart line's number when there is one.
            _Order.setOrderNumber(_Base.GetMaxOrderNumber());
            _Order.setProductCode(blukmapping.getProductCode());
            _Order.setProductName(blukmapping.getProductName());
            _Order.setScheme(blukmapping.getSchems());
            _Order.setMinimumOrderingAmount(retailer.getMinimumOrderAmount());

            Log.i(TAG, "showProductDetails: retailer.getSupplierId()- " + retailer.getSupplierId() + " , " + retailer.getName());

            Double price = blukmapping.getPrice();
            _Order.setPrice(0.0);
            if (Global.IsNotNull(price)) {
                _Order.setPrice((price));
            }
            _Order.setProductName(blukmapping.getProductName());
            _Order.setProductPack(blukmapping.getProductPack());
            _Order.setScheme(blukmapping.getSchems());
            _Order.setMinimumOrderingAmount(retailer.getMinimumOrderAmount());
            _Order.setOrderType("realtime");

            Quantity.requestFocus();
        }
    }

    /**
     * Fills the stockist spinner from RealTimeProductWiseData.stockistList once that list is
     * loaded, building a new adapter each time it is called.
     */
    @Override
    public void handleData() {
        adapterStockist = new ArrayAdapter<RealtimeStockist>(context, android.R.layout.simple_list_item_1, Constants.RealTimeProductWiseData.stockistList) {
            @Override
            @NonNull
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                TextView label = (TextView) super.getView(position, convertView, parent);
                RealtimeStockist value = getItem(position);
                label.setText(value.getStockistName());

                // Each row is coloured by closing stock: one colour at exactly 0, another at 10 or
                // more, a third below 10; the last branch is reached only by a value none of these
                // compare true for, such as NaN.
                if (value.getClosing() == 0.0) {
                    label.setTextColor(Color.parseColor("#FF0000"));

                } else if (value.getClosing() >= 10) {
                    label.setTextColor(Color.parseColor("#009900"));
                } else if (value.getClosing() < 10) {
                    label.setTextColor(Color.parseColor("#0000FF"));
                } else {
                    label.setTextColor(Color.parseColor("#000000"));
                }

                return label;
            }

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // The dropdown rows repeat the same name and colouring as the closed spinner.
                TextView label = (TextView) super.getDropDownView(position, convertView, parent);
                RealtimeStockist text = getItem(position);
                label.setText(text.getStockistName());

                if (text.getClosing() == 0.0) {
                    label.setTextColor(Color.parseColor("#FF0000"));

                } else if (text.getClosing() >= 10) {
                    label.setTextColor(Color.parseColor("#009900"));
                } else if (text.getClosing() < 10) {
                    label.setTextColor(Color.parseColor("#0000FF"));
                } else {
                    label.setTextColor(Color.parseColor("#000000"));
                }
                return label;
            }
        };

        spinnerStockist.setAdapter(adapterStockist);
        // While a line is edited, its own stockist is the one whose stock is checked.
        if (IsRecordEdited && Global.IsNotNull(_Order)) {
            // Selects the stockist whose code equals the edited line's supplier id; the loop does
            // not stop, so with repeated codes the last match stays selected.
            for (int i = 0; i < Constants.RealTimeProductWiseData.stockistList.size(); i++) {
                if (Constants.RealTimeProductWiseData.stockistList.get(i).getStockistCode().equals(_Order.getSupplierId())) {
                    spinnerStockist.setSelection(i);
                }
            }
        }
    }

    /**
     * Loads every product, up to 99999, for the retailer's supplier id or else the stockist's id,
     * with an empty search, for the autocomplete adapter. The StrictMode policy is relaxed on the
     * worker thread before BulkMappingService is called. With neither id, or on an exception, the
     * result is null.
     */
    class BackgroundProductFetch extends AsyncTask<Void, Void, List<BulkMapping>> {

        @Override
        protected List<BulkMapping> doInBackground(Void... voids) {
            try {
                StrictMode.ThreadPolicy gfgPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(gfgPolicy);

                if (Global.IsNotNull(retailer) && retailer.getSupplierId() != null) {
                    bulkMappings = new BulkMappingService(context).GetAll(retailer.getSupplierId(),
                            "", 0, 99999);
                    return bulkMappings;
                } else if (Global.IsNotNull(stockist) && stockist.getStockistId() != null) {
                    bulkMappings = new BulkMappingService(context).GetAll(stockist.getStockistId(),
                            "", 0, 99999);

                    return bulkMappings;
                }

            } catch (Exception ex) {
                if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage())) {
                    Log.e(getClass().getName(), ex.getMessage());
                }
            }
            return null;
        }

        /**
         * Hands the list, possibly null, to productAdapter when there is one.
         */
        @Override
        protected void onPostExecute(List<BulkMapping> bulkMappings) {
            try {
                if (productAdapter != null) {
                    productAdapter.setProducts(bulkMappings);
                }
            } catch (Exception ex) {
                if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage())) {
                    Log.e(getClass().getName(), ex.getMessage());
                }
            }
            super.onPostExecute(bulkMappings);
        }
    }

    /**
     * Loads one page of products for Global.OrderCompany and SearchText at offset start. In
     * "Search" mode start is reset to 0 and the list emptied before the rows are added; in
     * "Scroll" mode rows are appended. A null result means no supplier or stockist id, or a
     * failure.
     */
    class BackgroundTask extends AsyncTask<Void, Void, List<BulkMapping>> {

        String Mode = "";

        BackgroundTask(String mode) {
            Mode = mode;
        }

        @Override
        protected List<BulkMapping> doInBackground(Void... arg0) {
            try {

                Log.i(TAG, " SK GetContent BackgroundTask");
                IsGettingData = true;
                StrictMode.ThreadPolicy gfgPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(gfgPolicy);

                // loadingMore stays true until a full page comes back, so the scroll listener
                // makes no further requests after a short or failed page.
                loadingMore = true;

                if (Mode.equalsIgnoreCase("Search")) {
                    start = 0;
                }

                // The retailer's supplier id is preferred; the stockist's id is used only when the
                // retailer has none.
                if (Global.IsNotNull(retailer) && retailer.getSupplierId() != null) {
                    bulkMappings = new BulkMappingService(context).GetAllProductByCompany(retailer.getSupplierId(), Global.OrderCompany,
                            (SearchText == null ? "" : SearchText),
                            start, limit);
                    return bulkMappings;
                } else if (Global.IsNotNull(stockist) && stockist.getStockistId() != null) {
                    bulkMappings = new BulkMappingService(context).GetAllProductByCompany(stockist.getStockistId(), Global.OrderCompany,
                            (SearchText == null ? "" : SearchText),
                            start, limit);

                    return bulkMappings;
                }


            } catch (Exception ex) {
                if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage())) {
                    Log.e(getClass().getName(), ex.getMessage());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final List<BulkMapping> bulkMappings) {
            try {
                // onPostExecute already runs on the main thread, so runOnUiThread runs the block
                // at once; the activity check skips the update once the fragment has no activity.
                Activity activity = getActivity();
                if (Global.IsNotNull(activity)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty page removes the load-more footer; for a search it also
                            // empties the list and adds the no-items footer when there is search
                            // text.
                            if (bulkMappings == null || bulkMappings.size() == 0) {
                                ProductItems.removeFooterView(loadMoreView);
                                footerAdded = false;

                                if (Mode.equalsIgnoreCase("Search")) {
                                    companywise_productitems.RemoveAll();
                                    start = 0;
                                    if (Global.IsNotNull(SearchText)) {
                                        ProductItems.addFooterView(NoItemAvailableView);
                                    }
                                }

                                companywise_productitems.notifyDataSetChanged();

                            } else {

                                if (Mode.equalsIgnoreCase("Search")) {
                                    companywise_productitems.RemoveAll();
                                    start = 0;
                                }
                                // start counts rows shown: with limit 20, a page of 20 leaves
                                // start at 20 and lowers loadingMore, while a following page of 7
                                // makes it 27, removes the footer and leaves loadingMore true.
                                for (BulkMapping bulkMapping : bulkMappings) {
                                    start++;
                                    companywise_productitems.add(bulkMapping);
                                }

                                if (bulkMappings.size() != limit) {
                                    ProductItems.removeFooterView(loadMoreView);
                                    footerAdded = false;
                                } else {
                                    loadingMore = false;
                                }

                                companywise_productitems.notifyDataSetChanged();
                            }

                            // Clearing this lets the scroll listener request again.
                            IsGettingData = false;
                        }
                    });

                }
            } catch (Exception ex) {
                if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage())) {
                    Log.e(getClass().getName(), ex.getMessage());
                }
            }

            super.onPostExecute(bulkMappings);
        }
    }

    /**
     * Company-name counterpart of BackgroundTask: pages of limit_Company names matching
     * SearchText_Company from start_Company, with the same footer and flag handling.
     */
    class BackgroundTask_Company extends AsyncTask<Void, Void, List<String>> {

        String Mode = "";

        BackgroundTask_Company(String mode) {
            Mode = mode;
        }

        @Override
        protected List<String> doInBackground(Void... arg0) {
            try {
                // The busy flag is raised here on the worker thread and lowered in the block
                // posted from onPostExecute.
                IsGettingData_Company = true;
                StrictMode.ThreadPolicy gfgPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(gfgPolicy);

                loadingMore_Company = true;

                if (Mode.equalsIgnoreCase("Search")) {
                    start_Company = 0;
                }

                // As for products, the retailer's supplier id is preferred over the stockist's.
                if (Global.IsNotNull(retailer) && retailer.getSupplierId() != null) {
                    return new BulkMappingService(context).GetAllCompany(retailer.getSupplierId(), (SearchText_Company == null ? "" : SearchText_Company), start_Company, limit_Company);
                } else if (Global.IsNotNull(stockist) && stockist.getStockistId() != null) {
                    return new BulkMappingService(context).GetAllCompany(stockist.getStockistId(), (SearchText_Company == null ? "" : SearchText_Company), start_Company, limit_Company);
                }
            } catch (Exception ex) {
                if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage())) {
                    Log.e(getClass().getName(), ex.getMessage());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final List<String> Companys) {
            try {
                Activity activity = getActivity();
                if (Global.IsNotNull(activity)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (Companys == null || Companys.size() == 0) {
                                CompanyItems.removeFooterView(loadMoreView);
                                footerAdded_Company = false;

                                if (Mode.equalsIgnoreCase("Search")) {
                                    companywise_companylist.RemoveAll();
                                    start_Company = 0;
                                    if (Global.IsNotNull(SearchText_Company)) {
                                        CompanyItems.addFooterView(NoItemAvailableView);
                                    }
                                }

                                companywise_companylist.notifyDataSetChanged();

                            } else {

                                if (Mode.equalsIgnoreCase("Search")) {
                                    companywise_companylist.RemoveAll();
                                    start_Company = 0;
                                }
                                for (String Company : Companys) {
                                    start_Company++;
                                    companywise_companylist.add(Company);
                                }

                                if (Companys.size() != limit_Company) {
                                    CompanyItems.removeFooterView(loadMoreView);
                                    footerAdded_Company = false;
                                } else {
                                    loadingMore_Company = false;
                                }

                                companywise_companylist.notifyDataSetChanged();
                            }

                            IsGettingData_Company = false;
                        }
                    });
                }
            } catch (Exception ex) {
                if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage())) {
                    Log.e(getClass().getName(), ex.getMessage());
                }
            }

            super.onPostExecute(Companys);
        }
    }

    /**
     * Loads all company names, up to 9999, from offset 0 in one request. Afterwards the count is
     * compared with limit_Company: any count other than 20 removes the footer and keeps
     * loadingMore_Company true, so scroll paging continues only if exactly 20 names came back, in
     * which case the next scroll asks for names from 20.
     */
    class BackgroundFetch_Company extends AsyncTask<Void, Void, List<String>> {

        String Mode = "";

        BackgroundFetch_Company(String mode) {
            this.Mode = mode;
        }

        @Override
        protected List<String> doInBackground(Void... arg0) {
            try {
                IsGettingData_Company = true;
                StrictMode.ThreadPolicy gfgPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(gfgPolicy);

                loadingMore_Company = true;
                // start_Company is reset here whatever the mode.
                start_Company = 0;
                if (Global.IsNotNull(retailer) && retailer.getSupplierId() != null) {
                    List<String> list = new BulkMappingService(context).GetAllCompany(retailer.getSupplierId(), (SearchText_Company == null ? "" : SearchText_Company), start_Company, 9999);
                    return list;
                } else if (Global.IsNotNull(stockist) && stockist.getStockistId() != null) {
                    List<String> list = new BulkMappingService(context).GetAllCompany(stockist.getStockistId(), (SearchText_Company == null ? "" : SearchText_Company), start_Company, 9999);
                    return list;
                }
            } catch (Exception ex) {
                if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage())) {
                    Log.e(getClass().getName(), ex.getMessage());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final List<String> Companys) {
            try {
                Activity activity = getActivity();
                if (Global.IsNotNull(activity)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (Companys == null || Companys.size() == 0) {
                                CompanyItems.removeFooterView(loadMoreView);
                                footerAdded_Company = false;

                                if (Mode.equalsIgnoreCase("Search")) {
                                    companywise_companylist.RemoveAll();
                                    start_Company = 0;
                                    if (Global.IsNotNull(SearchText_Company)) {
                                        CompanyItems.addFooterView(NoItemAvailableView);
                                    }
                                }

                                companywise_companylist.notifyDataSetChanged();

                            } else {
                                if (Mode.equalsIgnoreCase("Search")) {
                                    companywise_companylist.RemoveAll();
                                    start_Company = 0;
                                }
                                for (String Company : Companys) {
                                    start_Company++;
                                    companywise_companylist.add(Company);
                                }

                                if (Companys.size() != limit_Company) {
                                    CompanyItems.removeFooterView(loadMoreView);
                                    footerAdded_Company = false;
                                } else {
                                    loadingMore_Company = false;
                                }
                                companywise_companylist.notifyDataSetChanged();

                            }

                            IsGettingData_Company = false;
                        }
                    });

                }
            } catch (Exception ex) {
                if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage())) {
                    Log.e(getClass().getName(), ex.getMessage());
                }
            }

            super.onPostExecute(Companys);
        }
    }

    /**
     * Row holder for the company list; the click handler reads the name back from its TextView.
     */
    static class CompanyListHolder {
        public TextView Company;
    }

    /**
     * Row holder for the product list. Code is a TextView created in code and never added to the
     * row, used to carry the product code to the click handler; Price carries the row's price the
     * same way.
     */
    static class ProductListHolder {
        public TextView Product;
        public TextView Pack;
        public TextView Closing;
        public TextView Code;
        public TextView Scheme;
        public Double Price;
    }

    /**
     * Row holder for the cart. order is set on each bind; the Delete view's tag is the Order and
     * the Edit and EditQuantity tags are the holder, which the click handlers read.
     */
    static class OrderHolder {
        public Order order;
        public TextView Product;
        public TextView Stockist;
        public String ProductCode;
        public TextView Quantity;
        public EditText EditQuantity;
        public TextView Free;
        public TextView Amount;
        public ImageView Delete;
        public ImageView Edit;

    }

    /**
     * List adapter over company names. A null list starts an empty one; add and RemoveAll change
     * the backing list, and callers call notifyDataSetChanged afterwards.
     */
    class adapter_companywise_companylist extends BaseAdapter {

        List<String> list;

        public adapter_companywise_companylist(List<String> companyList) {
            if (Global.IsNotNull(companyList)) {
                list = companyList;
            } else {
                list = new ArrayList<String>();
            }
        }

        public void add(String value) {
            list.add(value);
        }

        public void RemoveAll() {
            list.clear();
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String company = list.get(position);
            // Rows are inflated once and then recycled; the holder stored in the tag saves
            // repeated lookups.
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = mInflater.inflate(R.layout.adapter_companylist,
                        null);
                CompanyListHolder holder = new CompanyListHolder();
                holder.Company = (TextView) convertView.findViewById(R.id.Company);
                convertView.setTag(holder);
            }
            CompanyListHolder holder = (CompanyListHolder) convertView.getTag();

            // A null name leaves a recycled row showing its previous text.
            if (Global.IsNotNull(company)) {
                holder.Company.setText(company);
            }
            return convertView;
        }
    }

    /**
     * Cart adapter over a reversed copy of the list it is given: sorted lines A, B, C show as C,
     * B, A. Rows let the quantity be changed in place and a line be deleted; the edit icon is
     * hidden.
     */
    class adapter_order_orderitems extends BaseAdapter {

        ArrayList<Order> list;

        public adapter_order_orderitems(ArrayList<Order> orders) {
            Log.i(TAG, "adapter_order_orderitems: called");
            list = new ArrayList<Order>();
            // Building this adapter also sets OrderActivity.currentTabPosition: the tab shown,
            // the one holding the cart.
            if (Global.IsNotNull(OrderActivity.pager)) {
                OrderActivity.currentTabPosition = OrderActivity.pager.getCurrentItem();
            }
            // Newest orders first
            for (Order order : orders) {
                list.add(0, order);
            }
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.i(TAG, "getView: ");
            Order order = list.get(position);
            Order ord = (Order) getItem(position);

            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = mInflater.inflate(R.layout.adapter_orderitems,
                        null);
                // holder is the fragment's field, not a local, so it refers to whichever row was
                // bound most recently.
                holder = new OrderHolder();
                holder.Product = (TextView) convertView.findViewById(R.id.Product);
                holder.Stockist = (TextView) convertView.findViewById(R.id.Stockist_Name);
                holder.Quantity = (TextView) convertView
                        .findViewById(R.id.Quantity);
                holder.Free = (TextView) convertView.findViewById(R.id.Free);
                holder.Amount = (TextView) convertView.findViewById(R.id.Amount);
                holder.Delete = (ImageView) convertView.findViewById(R.id.Delete);
                holder.Edit = (ImageView) convertView.findViewById(R.id.edit);
                holder.Edit.setVisibility(View.GONE);
                // These position tags are replaced when the row is bound below: Delete gets the
                // Order and Edit the holder.
                holder.Delete.setTag(position);
                holder.Edit.setTag(position);
                convertView.setTag(holder);

                //EditText Qty
                holder.Quantity.setTag(holder);
                holder.EditQuantity = convertView.findViewById(R.id.editQuantity);
                // Tapping the quantity swaps the label for an edit box and opens the keyboard; the
                // label's tag is the holder set just above.
                holder.Quantity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderHolder orderHolder = (OrderHolder) v.getTag();
                        orderHolder.Quantity.setVisibility(View.GONE);
                        orderHolder.EditQuantity.setVisibility(View.VISIBLE);
                        orderHolder.EditQuantity.requestFocus();
                        InputMethodManager inputMethodManager = (InputMethodManager) orderHolder.EditQuantity.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(orderHolder.EditQuantity, 0);
                    }
                });

                // On Done, a quantity above 0 goes through UpdateOrder with the row's Free text;
                // zero or unparseable input changes nothing. The label comes back either way. Only
                // this adapter is notified, so the total label is set by UpdateOrder but the list
                // is not re-sorted.
                holder.EditQuantity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            Double qty = 0.0;
                            InputMethodManager inputMethodManager = (InputMethodManager) textView.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                            Order updateOrder = null;
                            OrderHolder holder = (OrderHolder) textView.getTag();
                            if (holder != null) {
                                updateOrder = holder.order;
                            }
                            if (updateOrder != null) {
                                String quantity = ((EditText) textView).getText().toString();
                                String freeQty = holder.Free.getText().toString();

                                try {
                                    qty = Double.parseDouble(quantity);
                                } catch (Exception ex) {
                                }
                                if (qty > 0.0) {
                                    UpdateOrder(updateOrder, quantity, freeQty);
                                    notifyDataSetChanged();
                                }
                                holder.Quantity.setVisibility(View.VISIBLE);
                                holder.EditQuantity.setVisibility(View.GONE);

                            }
                            handled = true;
                        }
                        return handled;
                    }
                });

                //EditText End

                holder.Delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delete asks for confirmation. A line with a database id above 0 is
                        // deleted through _Base as well as removed from the cart; one without an
                        // id is only removed. The total and the adapter are then rebuilt.
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                context);
                        builder.setTitle("Order");
                        builder.setMessage("Are you sure to delete: "
                                + ((Order) v.getTag()).getProductName());
                        builder.setIcon(R.drawable.deletedailog);
                        builder.setPositiveButton("YES",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        Order _select = (Order) v
                                                .getTag();
                                        if (Global.IsNotNull(_select.getId()) && _select.getId() > 0) {
                                            _Base.Delete(_select,
                                                    Order.class);
                                            Global.OrderList
                                                    .remove(_select);
                                        } else {
                                            Global.OrderList.remove(_select);
                                        }

                                        double price = 0;
                                        for (Order order : Global.OrderList) {
                                            price += order.getQuantity()
                                                    * order.getPrice();
                                        }

                                        priceValue.setText(String.format("%.2f", price));

                                        Collections.sort(Global.OrderList);
                                        order_orderitems = new adapter_order_orderitems(
                                                Global.OrderList);
                                        OrderItems.setAdapter(order_orderitems);

                                    }
                                });
                        builder.setNegativeButton("NO",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {

                                        dialog.cancel();
                                    }
                                });
                        builder.show();

                    }
                });

                // The edit icon, hidden above, loads the row's line into the form like a long
                // press does.
                holder.Edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        OrderHolder orderHolder = (OrderHolder) v.getTag();

                        EditProduct(orderHolder.order);

                    }
                });

            }
            holder = (OrderHolder) convertView.getTag();

            if (order != null) {
                holder.order = order;

                // Tags and order are set again on every bind because rows are recycled across
                // positions.
                holder.Delete.setTag(order);
                holder.Edit.setTag(holder);
                holder.EditQuantity.setTag(holder);
                holder.Product.setText("");
                if (Global.IsNotNull(order.getProductName())) {
                    holder.Product.setText(order.getProductName());
                }

                // In product mode the stockist name heads each run of rows with the same supplier:
                // suppliers X, X, Y show the name on the first and third rows only.
                if (Global.IsNotNull(orderType) && orderType.equals("product")) {
                    holder.Stockist.setText("");
                    if (Global.IsNotNull(order.getSupplierName())) {
                        if (position > 0) {
                            Order ordertemp = list.get(position - 1);
                            if (order.getSupplierName().equals(ordertemp.getSupplierName())) {
                                holder.Stockist.setVisibility(View.GONE);
                            } else {
                                holder.Stockist.setVisibility(View.VISIBLE);
                                holder.Stockist.setText(order.getSupplierName());
                            }
                        } else {
                            holder.Stockist.setVisibility(View.VISIBLE);
                            holder.Stockist.setText(order.getSupplierName());
                        }
                    }
                } else {
                    holder.Stockist.setVisibility(View.GONE);
                }


                // The label shows the quantity as a decimal, 5.0, while the edit box gets its
                // integer part, 5.
                holder.Quantity.setText("");
                if (Global.IsNotNull(order.getQuantity())) {
                    holder.Quantity.setText(String.valueOf(order.getQuantity()));
                    holder.EditQuantity.setText(String.valueOf(order.getQuantity().intValue()));
                }

                holder.Free.setText("");
                if (Global.IsNotNull(order.getFreeQuantity())) {
                    holder.Free.setText(String.valueOf(order.getFreeQuantity()));
                }

                // A half-scheme line shows "HS" in place of its free quantity; the Done handler
                // passes that text to UpdateOrder.
                if(order.getIsHalfScheme()) {
                    holder.Free.setText("HS");
                }

                holder.Amount.setText("");
                if (Global.IsNotNull(order.getPrice()) && Global.IsNotNull(order.getQuantity())) {
                    double total = 0.0;
                    total += order.getQuantity() * order.getPrice();

                    // Amount is quantity times price, formatted to two places, and left blank when
                    // the retailer hides prices.
                    if (Global.IsNotNull(retailer) && retailer.doNotShowPrice()) {
                        holder.Amount.setText("");
                    } else {

                        holder.Amount.setText(String.format("%.2f", total));
                    }
                }
            }
            return convertView;
        }
    }

    /**
     * List adapter over the products of one company. add and RemoveAll change the backing list;
     * BackgroundTask calls them and then notifies.
     */
    class adapter_companywise_productitems extends BaseAdapter {

        List<BulkMapping> list;

        public adapter_companywise_productitems(List<BulkMapping> bulkProducts) {

            if (Global.IsNotNull(bulkProducts)) {

                list = bulkProducts;
            } else {
                list = new ArrayList<BulkMapping>();
            }
        }

        public void add(BulkMapping ba) {
            list.add(ba);
        }

        public void RemoveAll() {
            list.clear();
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BulkMapping bulkProduct = list.get(position);
            ProductListHolder holder;
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = mInflater.inflate(R.layout.adapter_companywiseproductlist, null);
                holder = new ProductListHolder();
                holder.Product = (TextView) convertView.findViewById(R.id.Product);
                holder.Pack = (TextView) convertView.findViewById(R.id.Pack);
                holder.Closing = (TextView) convertView.findViewById(R.id.Closing);
                holder.Code = new TextView(context);
                holder.Scheme = (TextView) convertView.findViewById(R.id.Scheme);
                holder.Price = 0.0;
                convertView.setTag(holder);
            } else {
                holder = (ProductListHolder) convertView.getTag();
            }

            try {
                Log.d(TAG, "getView blukmapping.getclosing---" + bulkProduct.getClosing());
                if (Global.IsNotNull(bulkProduct)) {
                    if (Global.IsNotNull(bulkProduct)) {
                        holder.Product.setTextColor(Color.BLACK);
                        if (Global.IsNotNull(bulkProduct.getProductName())) {
                            holder.Product.setText(bulkProduct.getProductName());
                        }
                        // A null pack shows as empty text.
                        holder.Pack.setText(Global.IsNotNull(bulkProduct.getProductPack()) ? bulkProduct.getProductPack() : "");
                        if (bulkProduct.getClosing() == 0.0) {
                        } else if (bulkProduct.getClosing() >= 10) {
                        } else if (bulkProduct.getClosing() < 10) {
                        } else {
                            if (Global.IsNotNull(bulkProduct.getProductPack())) {
                                holder.Pack.setText(bulkProduct.getProductPack());
                            } else {
                                holder.Pack.setText("");
                            }
                        }

                        // Stock shows only as Yes when closing is above 0, else No.
                        if (Global.IsNotNull(bulkProduct.getClosing()) && bulkProduct.getClosing() > 0) {
                            holder.Closing.setText("Yes");
                        } else {
                            holder.Closing.setText("No");
                        }

                        if(Global.IsNotNull(bulkProduct.getProductCode())){
                            holder.Code.setText(bulkProduct.getProductCode());
                        }else{
                            holder.Code.setText("");
                        }
                        // The scheme line is hidden when the product has none.
                        if (Global.IsNotNull(bulkProduct)&&Global.IsNotNull(bulkProduct.getSchems())) {
                            holder.Scheme.setVisibility(View.VISIBLE);
                            holder.Scheme.setText(bulkProduct.getSchems());
                        }else{
                            holder.Scheme.setVisibility(View.GONE);
                        }

                        // Kept in the holder because the click handler builds its BulkMapping from
                        // the holder alone.
                        holder.Price = bulkProduct.getPrice();
                    }
                }
            } catch (Exception ex) {
                if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage())) {
                    Log.e(getClass().getName(), ex.getMessage());
                }
            }

            return convertView;
        }
    }

    /**
     * InputFilter that keeps the numeric value of a field between min and max inclusive, whichever
     * order the bounds are given in.
     */
    public class InputFilterMinMax implements InputFilter {

        private int min, max;

        public InputFilterMinMax(int min, int max) {
            this.min = min;
            this.max = max;
        }

        /**
         * String bounds are parsed with Integer.parseInt, so non-numeric text throws here.
         */
        public InputFilterMinMax(String min, String max) {
            this.min = Integer.parseInt(min);
            this.max = Integer.parseInt(max);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                int input = Integer.parseInt(dest.toString() + source.toString());
                if (isInRange(min, max, input))
                    return null;
            } catch (NumberFormatException nfe) {
            }
            return "";
        }

        private boolean isInRange(int a, int b, int c) {
            // Accepts c between a and b inclusive whichever bound is larger: isInRange(999, 1, 5)
            // is true.
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }
    }
}
