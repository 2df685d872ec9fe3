/*
 * Runs a quick-order screen where a user picks products for one retailer or stockist, sets
 * quantities and builds the shared list of order lines in Global.OrderList. Products come from the
 * autocomplete box backed by ProductAdapter, from a company list and then a paged product list
 * loaded by AsyncTasks from BulkMappingService, or from a product preset in a ProductWiseModel
 * argument. AddOrder and UpdateOrder turn the typed quantity and a "buy+free" scheme string into
 * paid and free quantities, store the line through ServiceBase and refresh the running total in
 * priceValue. Callers rebuild the order list adapter after adding or deleting lines, and the
 * preview menu item or cart icon hands the retailer or stockist as JSON to OrderPreview.
 * onCreateView must run getview before BindEvents, because the listeners attach to the views that
 * getview finds.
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
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import in.Constants;
import in.alvonia.adapter.ProductAdapter;
import in.alvonia.core.ServiceBase;
import in.alvonia.data.BulkMapping;
import in.alvonia.data.Order;
import in.alvonia.data.ProductWiseModel;
import in.alvonia.data.Retailer;
import in.alvonia.data.Stockist;
import in.alvonia.service.BulkMappingService;
import in.alvonia.utils.Global;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import static in.alvonia.utils.Global.EnableSchemeEdit;
import static in.alvonia.utils.Global.IsNotNull;
import static in.alvonia.utils.Global.ShortToast;
import static in.alvonia.utils.Global.ShowScheme;
import static in.alvonia.utils.Global.apilevel;
import static in.alvonia.utils.Global.isInternetOn;
import static in.alvonia.utils.Global.prefs;

public class QuickOrderMain extends Fragment {

    public View view;
    public ListView OrderItems;
    public ListView ProductItems;
    public ListView CompanyItems;
    public ListView Remarskdetails;
    LinearLayout LayoutOrderItemAdd;
    LinearLayout LayoutOrderItemList;
    LinearLayout LayoutOrderItemListHeader;
    LinearLayout LayoutCompanySearch;
    LinearLayout LayoutCompanyList;
    LinearLayout LayoutCompanyListHeader;
    LinearLayout LayoutProductSearch;
    LinearLayout LayoutProductList;
    LinearLayout LayoutProductListHeader;
    LinearLayout LayoutProductDetails;
    SearchView SearchCompany;
    SearchView SearchProduct;
    LinearLayout Layoutqty;
    LinearLayout Layoutlinearremarks;
    /**
     * Set while a product page request is out and cleared only when a full page of limit rows
     * comes back; the ProductItems scroll listener asks for more only while it is false.
     */
    public boolean loadingMore = false;
    /**
     * Company-list counterpart of loadingMore, cleared only when a company page holds exactly
     * limit_Company names.
     */
    public boolean loadingMore_Company = false;
    /**
     * Debounced search callbacks for the product and company SearchViews. They are static, so
     * every instance of this fragment shares them, and onDetach removes any that are still
     * pending.
     */
    public static Runnable runnable;
    public static Handler handler;
    public static Runnable runnable_Company;
    public static Handler handler_Company;
    public Handler getDataHandler;
    public Runnable getDataRunnable;
    Retailer retailer;
    Stockist stockist;
    View rootView;
    TextView RetailerName;
    Context context;
    /**
     * Static flags set when a fetch starts and cleared on the UI thread when its results are
     * applied; the scroll listeners skip loading while they are true.
     */
    static Boolean IsGettingData = false;
    static Boolean IsGettingData_Company = false;
    FragmentManager fm;
    TextView Add;

    TextView ProductWise;
    TextView CompanyWise;
    ProductWiseModel productWiseModel;
    OrderHolder holder;
    LinearLayout linearProductAddLayout, linearOutStandingLayout;
    TextView Out_standing;

    View loadMoreView;
    View NoItemAvailableView;
    Fragment fragment;
    /**
     * Product shown in the entry form; AddOrder and UpdateOrder fall back to its scheme string
     * when a line has none, and the quantity watcher previews free goods from it.
     */
    BulkMapping currentProduct;
    /**
     * The order line being prepared by showProductDetails or the dialog, or the existing line
     * loaded by EditProduct; the Add button matches on its product name and pack.
     */
    Order _Order ;
    ServiceBase<?> _Base;
    AutoCompleteTextView Product;
    TextView P_Stock, P_Pkg, P_Mrp, P_Ptr, P_Sche;
    public static adapter_order_orderitems order_orderitems;
    /**
     * Last result of a product fetch by BackgroundTask or BackgroundProductFetch, kept static so
     * it outlives one fragment instance.
     */
    public static List<BulkMapping> bulkMappings;
    adapter_companywise_companylist companywise_companylist;
    adapter_companywise_productitems companywise_productitems;

    BulkMapping bulkMapping;
    private ProductAdapter productAdapter = null;

    TextView priceValue;
    EditText Quantity, Remarks;
    EditText Free;
    TextView HalfScheme;
    /**
     * True while the form holds an existing line loaded by EditProduct; Add then updates instead
     * of adding, product row clicks are refused, and ResetProduct clears it.
     */
    boolean IsRecordEdited = false;
    /**
     * Paging cursor for the company-wise product list: the offset of the next request, advanced by
     * one per row received and reset to 0 on each search; limit is the page size.
     */
    int start = 0;
    int limit = 20;
    String SearchText = "";
    TextView P_clear;
    /**
     * Paging cursor and page size for the company list, kept the same way as start and limit.
     */
    int start_Company = 0;
    int limit_Company = 20;
    String SearchText_Company = "";

    private Boolean footerAdded_Company = false;
    private Boolean footerAdded = false;

    public static String Type = "";
    /**
     * Countdown created on each change of the product text for distributor orders; a later change
     * or a dropdown pick cancels the previous one.
     */
    CountDownTimer timer = null;
    /**
     * Order mode from the "Order_Type" argument; "product" locks the form to the
     * ProductWiseModel's product and hides the outstanding row, and "distributor" arms the text
     * countdown.
     */
    String orderType = "";
    private String TAG = QuickOrderMain.class.getSimpleName();

    public QuickOrderMain() {
        super();
    }



    /**
     * Opens a dialog for a product picked from the company-wise list, with a quantity field and a
     * free field side by side. On Add it either updates the line with the same product name
     * through UpdateOrder or builds a new quick-order line and passes it to AddOrder, then
     * recomputes the total and rebuilds the order list adapter. It needs retailer, _Base and the
     * views from getview to be set.
     */
    public void showAlertBox(BulkMapping bulkMapping) throws Exception {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(retailer.getName() + ", " + retailer.getCity());
        builder.setMessage("Product: " + bulkMapping.getProductName() + ", " + bulkMapping.getProductPack());



            final TextView Label = new TextView(context);
            Label.setText("Quantity: ");


        EditText input = new EditText(context);
        // The label, quantity and free fields take weights 3, 4 and 3 of the row's weight sum of
        // 10, so with zero base widths the quantity field gets 40% of the row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3.0f); //layout width & height
        Label.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.LabelQuantity));
        Label.setTypeface(null, Typeface.BOLD);
        Label.setGravity(Gravity.CENTER);
        Label.setLayoutParams(lp);

        input.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
        input.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 4.0f)); //layout width & height
        input.setGravity(Gravity.RIGHT);
        input.setHint("Quantity");
        input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        input.requestFocus();

        // The free field starts disabled and becomes editable only when the retailer allows scheme
        // edits, through Global.EnableSchemeEdit set in onCreateView.
        EditText inputFree = new EditText(context);
        inputFree.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
        inputFree.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3.0f)); //layout width & height
        inputFree.setGravity(Gravity.RIGHT);
        inputFree.setHint("Free");
        inputFree.setEnabled(false);
        if (EnableSchemeEdit) {
            inputFree.setEnabled(true);
        }

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setWeightSum(10);

        linearLayout.addView(Label);
        linearLayout.addView(input);
        linearLayout.addView(inputFree);

        builder.setView(linearLayout);

        builder.setPositiveButton("Add", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Double Qty = 0.0, Fqty = 0.0;

                // Only the digits of each field, and the quantity's decimal point, are parsed.
                String Quantityy = input.getText().toString().replaceAll("[^\\d.]", "");
                String Freee = inputFree.getText().toString().replaceAll("[^\\d]", "");
                // With schemes hidden the typed free quantity is replaced by "0"; the stored free
                // quantity ends up 0 in any case, since AddOrder and UpdateOrder keep it only when
                // ShowScheme is true.
                if (!Global.ShowScheme) {
                    Freee = "0";
                }
                // IsValid checks the raw text, so a blank field, a lone "." or a value that parses
                // to zero stops here with the error on the dialog's field and the dialog's Add
                // does nothing else.
                if (!IsValid(input)) {
                    input.setError("Zero quantity not accepted.");
                    return;
                }

                Qty = Double.parseDouble(Quantityy);

                if (Freee.length() != 0)
                    Fqty = Double.valueOf(Freee);

                if (Qty > 0) {

                    // Lines are matched by product name only, ignoring case; the first match is
                    // updated with the dialog's values and no new line is made. The Add button, by
                    // contrast, matches on name and pack.
                    boolean IsAddNew = true;

                    //checking order -- Entering Quick Order.
                    for (Order order :
                            Global.OrderList) {

                        if (!IsNotNull(order))
                            continue;
                        if (order.getProductName().equalsIgnoreCase(bulkMapping.getProductName())) {
                            IsAddNew = false;
                            UpdateOrder(order,Quantityy,Freee);
                            break;
                        }
                    }
                    if (IsAddNew) {
                        _Order = new Order();
                        _Order.setQuickOrder(true);
                        _Order.setBuyerId(prefs.getString("username", ""));
                        _Order.setSupplierUserId(retailer.getId());
                        _Order.setSupplierName(retailer.getName());
                        _Order.setSupplierId(retailer.getSupplierId());
                        _Order.setOrderDate(Calendar.getInstance().getTime());

                        // Every line in the list shares one order number: a new line copies it
                        // from the first line, and only when the list is empty or the first line
                        // has none does it ask _Base.GetMaxOrderNumber for one.
                        if (IsNotNull(Global.OrderList) && Global.OrderList.size() > 0) {
                            if (IsNotNull(Global.OrderList.get(0).getOrderNumber())) {
                                // preserve order number of the OrderList.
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
                        _Order.setOrderType(orderType);

                        // A missing price becomes 0.0, so the line still adds a zero amount to the
                        // total instead of failing in the quantity times price product.
                        Double price_1 = bulkMapping.getPrice();
                        _Order.setPrice(0.0);
                        if (IsNotNull(price_1)) {
                            _Order.setPrice(price_1);
                        }
                        _Order.setSync(false);


                        AddOrder(_Order,Quantityy,Freee);

                    }
                    // The total is recomputed over every line after the change as the sum of
                    // quantity times price; for example lines of 20 × 45.5 and 10 × 12 give
                    // 1030.00.
                    Double OrderAmount = 0.0;
                    for (Order order : Global.OrderList) {
                        OrderAmount += (order.getQuantity() * order.getPrice());
                    }

                    priceValue.setText(String.format("%.2f", OrderAmount));

                    // The list is sorted before a fresh adapter is made, because
                    // adapter_order_orderitems copies the list in reverse when it is built and
                    // does not see later additions.
                    Collections.sort(Global.OrderList);
                    order_orderitems = new adapter_order_orderitems(Global.OrderList);
                    OrderItems.setAdapter(order_orderitems);
                    order_orderitems.notifyDataSetChanged();
                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        // Asks for the soft keyboard to be visible with the dialog so the quantity field, which
        // requested focus, can be typed into at once.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        alertDialog.show();
    }



    /**
     * Input filter that keeps an edit only when the field's current text followed by the new
     * characters parses to an integer between min and max, in either order of the bounds. With min
     * 1 and max 999, typing "9" after "99" gives 999 and is kept, while one more "9" gives 9999
     * and is dropped. Text that does not parse is rejected by returning an empty string.
     */
    public class InputFilterMinMax implements InputFilter {
        private int min, max;

        public InputFilterMinMax(int min, int max) {
            this.min = min;
            this.max = max;
        }

        public InputFilterMinMax(String min, String max) {
            this.min = Integer.parseInt(min);
            this.max = Integer.parseInt(max);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                // The candidate value is built by appending source to all of dest, whatever the
                // cursor position or the replaced range.
                int input = Integer.parseInt(dest.toString() + source.toString());
                if (isInRange(min, max, input))
                    return null;
            } catch (NumberFormatException nfe) {
            }
            return "";
        }

        /**
         * Accepts c when it lies between a and b inclusive, whichever of the two bounds is larger.
         */
        private boolean isInRange(int a, int b, int c) {
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }
    }

    /**
     * Looks up every view of the fragment layout, creates the company and product list adapters
     * with empty lists, and sizes the autocomplete dropdown. It does nothing when Root is null. It
     * reads retailer and Global.EnableSchemeEdit, so onCreateView sets those first.
     */
    private void getview(View Root) {

        if (Root != null) {
            LayoutOrderItemAdd = (LinearLayout) Root.findViewById(R.id.Layout_ProductWise);
            LayoutOrderItemList = (LinearLayout) Root.findViewById(R.id.LayoutList_ProductWise);
            LayoutOrderItemListHeader = (LinearLayout) Root.findViewById(R.id.LayoutList_ProductWise_Header);
            //---ComanyWise
            LayoutCompanySearch = (LinearLayout) Root.findViewById(R.id.LayoutSearch_ComapnyWise);
            LayoutCompanyListHeader = (LinearLayout) Root.findViewById(R.id.Layout_ComapnyWise);
            LayoutCompanyList = (LinearLayout) Root.findViewById(R.id.LayoutList_CompanyWise);
            //----ProductWise
            LayoutProductSearch = (LinearLayout) Root.findViewById(R.id.LayoutSearch_ComapnyWiseProducts);
            LayoutProductListHeader = (LinearLayout) Root.findViewById(R.id.Layout_ComapnyWiseProduct);
            LayoutProductList = (LinearLayout) Root.findViewById(R.id.LayoutList_CompanyWiseProduct);

            LayoutProductDetails = (LinearLayout) Root.findViewById(R.id.layout_product_pdetails);
            Layoutqty = (LinearLayout) Root.findViewById(R.id.linearproductqtyadd);
            Layoutlinearremarks = (LinearLayout) Root.findViewById(R.id.linearremarks);
            linearProductAddLayout = (LinearLayout) Root.findViewById(R.id.linearproductadd);
            linearOutStandingLayout = (LinearLayout) Root.findViewById(R.id.outstanding_layout);

            P_Stock = (TextView) Root.findViewById(R.id.txt_pstock);
            P_Pkg = (TextView) Root.findViewById(R.id.txt_ppkg);
            P_Mrp = (TextView) Root.findViewById(R.id.txt_pmrp);
            P_Ptr = (TextView) Root.findViewById(R.id.txt_pptr);
            P_Sche = (TextView) Root.findViewById(R.id.txt_psch);


            //---ProductWise
            loadMoreView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.loadmore, null, false);
            // loadMoreView and NoItemAvailableView are footers swapped onto the company and
            // product lists: the first while more pages may come, the second when a search finds
            // nothing.
            NoItemAvailableView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.view_noitemavailable, null, false);

            OrderItems = (ListView) Root.findViewById(R.id.ListOrderItem);
            CompanyItems = (ListView) Root.findViewById(R.id.ListCompanyItem);
            // The adapters are created with null, which they turn into empty lists, so the scroll
            // and search code can add rows before any fetch returns.
            companywise_companylist = new adapter_companywise_companylist(null);
            CompanyItems.setAdapter(companywise_companylist);
            CompanyItems.setTextFilterEnabled(true);
            CompanyItems.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

            companywise_productitems = new adapter_companywise_productitems(null);
            ProductItems = (ListView) Root.findViewById(R.id.ListCompanyItemProductItem);
            ProductItems.setAdapter(companywise_productitems);
            ProductItems.setTextFilterEnabled(true);
            ProductItems.setOverScrollMode(View.OVER_SCROLL_NEVER);

            RetailerName = (TextView) Root.findViewById(R.id.lblRetailer);
            Add = (TextView) Root.findViewById(R.id.Add);

            ProductWise = (TextView) Root.findViewById(R.id.btn_productwise);
            CompanyWise = (TextView) Root.findViewById(R.id.btn_companywise);
            Out_standing = (TextView) Root.findViewById(R.id.txt_outstanding);


            // Screen size for the dropdown width: API level 13 and above fills size through
            // getSize, older levels use the width and height getters.
            Point size = new Point();
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            if (apilevel >= 13) display.getSize(size);
            else size.set(display.getWidth(), display.getHeight());

            Product = (AutoCompleteTextView) Root.findViewById(R.id.Product);


            Log.i(TAG, "getview: retailer.getSupplierId()- "+retailer.getSupplierId());
            Product.setDropDownWidth(size.x);
            // On each layout pass the dropdown height is set to the gap between the window's root
            // view and this fragment's root; for example a 1920-pixel root view around a
            // 1200-pixel fragment gives a 720-pixel dropdown. The value follows every layout
            // change, such as the keyboard opening.
            Root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    int heightDiff = Root.getRootView().getHeight()- Root.getHeight();
                    Log.i(TAG, "getview: heightDiff()- "+heightDiff);
                    Product.setDropDownHeight(heightDiff);
                }
            });


            priceValue = (TextView) Root.findViewById(R.id.txtPrice);
            P_clear = (TextView) Root.findViewById(R.id.txt_clear);

            Quantity = (EditText) Root.findViewById(R.id.Qunatity);
            Free = (EditText) Root.findViewById(R.id.Free);
            // The free quantity becomes editable only when scheme editing is allowed; otherwise it
            // keeps the state set in the layout.
            if (EnableSchemeEdit) {
                Free.setEnabled(true);
            }
            HalfScheme = (TextView) Root.findViewById(R.id.lblHalfScheme);
            Remarks = (EditText) Root.findViewById(R.id.Remarks);

            SearchCompany = (SearchView) Root.findViewById(R.id.search_company);
            SearchProduct = (SearchView) Root.findViewById(R.id.search_product);


        }

    }

    /**
     * Validates a form field and sets its error text. A suggestion field must be non-blank. An
     * EditText must be non-blank and not numerically zero, and text that isn't a number, such as
     * ".", is also invalid. Any other view counts as invalid.
     */
    private boolean IsValid(View view) {
        if (view instanceof AutoCompleteTextView) {
            AutoCompleteTextView test = (AutoCompleteTextView) view;
            if (test.getText().toString().trim().equals("")) {
                test.setError("This field is required");
                return false;
            }
            return true;
        } else if (view instanceof EditText) {
            EditText test = (EditText) view;
            String value = test.getText().toString().trim();
            try {
                if (value.equals("") || Double.parseDouble(value) == 0) {
                    test.setError("Zero quantity not accepted.");
                    return false;
                } else
                    return true;
            } catch (NumberFormatException e) {
                test.setError("Zero quantity not accepted.");
                return false;
            }
        }
        return false;
    }

    /**
     * Switches between three panes by mode name, ignoring case: "Order" shows the entry form and
     * order list, "CompanyList" the company search and list, "ProductList" the company's product
     * search and list. Each mode hides the other two panes' layouts, and a null or unknown mode
     * leaves visibility unchanged. The product details, quantity and remarks rows are not touched
     * here.
     */
    private void setViewVisible(String Mode) {
        //---Mode---CompanyList,ProductList,Order

        if (IsNotNull(Mode) && Mode.equalsIgnoreCase("Order")) {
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

        } else if (IsNotNull(Mode) && Mode.equalsIgnoreCase("CompanyList")) {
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
        }
        else if (IsNotNull(Mode) && Mode.equalsIgnoreCase("ProductList")) {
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Builds the screen from the fragment arguments: the "Retailer" JSON, the "Order_Type" string
     * and, when the retailer carries no model, a "ProductWiseModel" JSON. It copies retailer flags
     * into Global before getview and BindEvents read them, restores any lines already in
     * Global.OrderList, and in product mode fills the form from the model. Arguments are required;
     * a missing bundle fails on the first getString.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_order, container, false);
        view = inflater.inflate(R.layout.fragment_order, container, false);
        context = getActivity();
        fm = getFragmentManager();
        this.rootView = rootView;

        Constants.deleteCache(getActivity());
        _Base = new ServiceBase<>(context);
        Integer currentApiVersion = android.os.Build.VERSION.SDK_INT;

        Bundle bundle = getArguments();
        String Retailer_json = bundle.getString("Retailer");
        // Gson returns null for an empty string, so a missing retailer ends up as a blank Retailer
        // rather than null.
        Retailer_json = Retailer_json == null ? "" : Retailer_json;
        retailer = new Gson().fromJson(Retailer_json, Retailer.class);
        if (retailer == null) {
            retailer = new Retailer();
        }

        orderType = bundle.getString("Order_Type");
        Log.i(TAG, "onCreateView: retailer- "+retailer.getName());

        // Global.HalfSchemeApplicable is set only when the model comes from the arguments or is
        // absent; a model carried on the retailer leaves the global as it was.
        if (Global.IsNotNull(retailer.getProductWiseModel())) {
            productWiseModel = retailer.getProductWiseModel();
        } else {
            String ProductWiseModel_json = bundle.getString("ProductWiseModel");
            ProductWiseModel_json = ProductWiseModel_json == null ? "" : ProductWiseModel_json;
            productWiseModel = new Gson().fromJson(ProductWiseModel_json, ProductWiseModel.class);
            if (productWiseModel != null) {
                Log.i(TAG, "onCreateView: productWiseModel- "+productWiseModel.getShowHalfScheme());
                Global.HalfSchemeApplicable = productWiseModel.getShowHalfScheme();
            } else {
                Global.HalfSchemeApplicable = retailer.halfSchemeApplicable();
            }
        }

        if (productWiseModel == null) {
            productWiseModel = new ProductWiseModel();
        }

        // These globals must be set before getview, which reads EnableSchemeEdit, and before any
        // scheme calculation, which reads ShowScheme and HalfSchemeApplicable.
        Global.ShowClosing = retailer.isShowClosing();
        Global.ShowScheme = retailer.shallShowScheme();
        Global.EnableSchemeEdit = retailer.enableSchemeEdit();
        Global.SupplierId = retailer.getSupplierId();
        getview(rootView);

        setViewVisible("Order");
        BindEvents();

        Out_standing.setText("-");
        if (IsNotNull(retailer.getOutstanding())) {
            // Outstanding is shown with two decimals and underlined as a link to the outstanding
            // detail screen; for example 1234.5 shows as 1234.50. Without a value the label keeps
            // "-".
            SpannableString content = new SpannableString(String.format("%.002f", retailer.getOutstanding()));
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            Out_standing.setText(content);
        }
        Out_standing.setTextIsSelectable(false);

        Log.i(TAG, "onCreateView: Global.OrderList- "+Global.OrderList.size());
        // Lines left in the shared list from an earlier visit are shown again with their total;
        // otherwise the list is cleared and the total reads 0.00.
        if (Global.OrderList.size() > 0) {
            // sort the list
            Collections.sort(Global.OrderList);
            order_orderitems = new adapter_order_orderitems(Global.OrderList);
            OrderItems.setAdapter(order_orderitems);

            double OrderAmount = 0;
            for (Order o : Global.OrderList) {
                OrderAmount += (o.getQuantity() * o.getPrice());

            }

            priceValue.setText(String.format("%.2f", OrderAmount));

        } else {
            Global.OrderList.clear();
            priceValue.setText(String.format("%.2f", Double.valueOf(0)));
        }


        // Product mode hides the clear button and the mode switches, and locks the product field
        // when the model names a product; showProductDetails then fills a new BulkMapping and the
        // retailer from the model. Without a product name the retailer label and the add row are
        // hidden.
        if (IsNotNull(orderType) && orderType.equals("product")) {
            if (IsNotNull(productWiseModel)) {
                if (IsNotNull(productWiseModel.getCity()))
                    RetailerName.setText(productWiseModel.getName() + ", " + productWiseModel.getCity());
                else
                    RetailerName.setText(productWiseModel.getName());
            }


            P_clear.setVisibility(View.GONE);
            ProductWise.setVisibility(View.GONE);
            CompanyWise.setVisibility(View.GONE);

            if (IsNotNull(productWiseModel.getSupplierProductName())) {
                Product.setText(productWiseModel.getSupplierProductName());
                Product.setFocusable(false);
                bulkMapping = new BulkMapping();
                showProductDetails(bulkMapping);
            } else {
                RetailerName.setVisibility(View.GONE);
                linearProductAddLayout.setVisibility(View.GONE);
            }
            Quantity.requestFocus();
            InputMethodManager imm2 = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm2.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        } else {

            if (IsNotNull(retailer.getCity()))
                RetailerName.setText(retailer.getName() + ", " + retailer.getCity());
            else
                RetailerName.setText(retailer.getName());

            // With lines already in the list, the first line's supplier name and id replace the
            // retailer's, so further lines go to the same supplier.
            if (Global.OrderList.size() > 0) {
                Order order = Global.OrderList.get(0);
                RetailerName.setText(order.getSupplierName());
                retailer.setName(order.getSupplierName());
                retailer.setSupplierId(order.getSupplierId());
                Log.i(TAG, "onCreateView: called- retailer");

            }
        }

        if (IsNotNull(orderType) && orderType.equals("product")) {
            linearOutStandingLayout.setVisibility(View.GONE);
        }


        // The autocomplete adapter is keyed by the retailer's supplier id; when a stockist with an
        // id is set, its adapter replaces that one.
        if (retailer != null && retailer.getSupplierId() != null) {
            productAdapter = new ProductAdapter(context, retailer.getSupplierId());
            Product.setAdapter(productAdapter);
        }

        if (stockist != null && stockist.getStockistId() != null) {
            productAdapter = new ProductAdapter(context, stockist.getStockistId());
            Product.setAdapter(productAdapter);
        }

        return rootView;
    }


    /**
     * Sets the host activity's toolbar for this screen: shows the img_back and cart icons, hides
     * the others, sets the title and the user code with the app version. The cart icon opens
     * OrderPreview just as the preview menu item does, and the price and outstanding labels are
     * hidden when the retailer's flags say so. Each icon is looked up on the activity, so its
     * layout must contain all of them.
     */
    @Override
    public void onStart() {

        super.onStart();

        ImageView accountIcon = (ImageView) getActivity().findViewById(R.id.account_icon);
        accountIcon.setVisibility(View.GONE);
        ImageView menuIcon = (ImageView) getActivity().findViewById(R.id.img_back);
        menuIcon.setVisibility(View.VISIBLE);
        ImageView searchIcon = (ImageView) getActivity().findViewById(R.id.img_filter);
        searchIcon.setVisibility(View.GONE);
        ImageView syncIcon = (ImageView) getActivity().findViewById(R.id.img_sync);
        syncIcon.setVisibility(View.GONE);
        ImageView imgAdd = (ImageView) getActivity().findViewById(R.id.img_add);
        imgAdd.setVisibility(View.GONE);
        ImageView imgMenu = (ImageView) getActivity().findViewById(R.id.img_menu_header);
        imgMenu.setVisibility(View.GONE);
        final ImageView cartIcon = (ImageView) getActivity().findViewById(R.id.img_cart);
        cartIcon.setVisibility(View.VISIBLE);

        ImageView imgOff = (ImageView) getActivity().findViewById(R.id.img_logo);
        imgOff.setVisibility(View.GONE);
        TextView txtTitle = (TextView) getActivity().findViewById(R.id.txt_title);
        txtTitle.setText("Place Order");

        SharedPreferences currentUserData = getActivity().getSharedPreferences("settings", 0);
        TextView tvUserData = (TextView) getActivity().findViewById(R.id.txt_retailercode);
        String strUserCode =currentUserData.getString("current_userid", "");

        tvUserData.setText(strUserCode + "-(v" + Global.GetCurrentVersion() + ")");

        ImageView imgNotifyOff = (ImageView) getActivity().findViewById(R.id.img_notify_off);
        imgNotifyOff.setVisibility(View.GONE);


        cartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // An empty order cannot be previewed. A stockist takes precedence over the
                // retailer: its JSON goes to OrderPreview as "Stockist"; otherwise the retailer,
                // with productWiseModel attached, goes as "Retailer" after the list screens' tabs
                // and search bars are hidden.
                if (Global.OrderList.size() <= 0) {
                    Toast.makeText(QuickOrderMain.this.context, "Order must Contain atleast 1 Product.", Toast.LENGTH_LONG).show();
                } else {
                    Log.i("OrderMain", "onOptionsItemSelected: 1");
                    if (IsNotNull(QuickOrderMain.this.stockist)) {
                        // Ordering to Stockist
                        Log.i("OrderMain", "onOptionsItemSelected: 2");
                        Bundle bundle = new Bundle();
                        bundle.putString("Stockist", new Gson().toJson(QuickOrderMain.this.stockist));
                        fragment = new OrderPreview();
                        fragment.setArguments(bundle);
                        ((FragmentContainer) getActivity()).ReplaceLast(fragment);

                    } else {

                        // Ordering to retailer
                        if (IsNotNull(QuickOrderMain.this.retailer)) {
                            Log.i("OrderMain", "onOptionsItemSelected: 3" + retailer.getName());
                            Bundle bundle = new Bundle();
                            retailer.setProductWiseModel(productWiseModel);
                            bundle.putString("Retailer", new Gson().toJson(QuickOrderMain.this.retailer));
                            Log.i(TAG, "onOptionsItemSelected: productWiseModel- "+productWiseModel.getSupplierProductName());
                            if (IsNotNull(OrderActivity.tabs)) {
                                OrderActivity.tabs.setVisibility(View.GONE);
                            }
                            if (IsNotNull(Order_RetailerList.Search_Retailer)) {
                                Order_RetailerList.Search_Retailer.setVisibility(View.GONE);
                            }
                            if (IsNotNull(Order_ProductListFragment.search_product_layout)) {
                                Order_ProductListFragment.search_product_layout.setVisibility(View.GONE);
                            }
                            if (IsNotNull(Order_RetailerList.stockAvailabilityLayout)) {
                                Order_RetailerList.stockAvailabilityLayout.setVisibility(View.GONE);
                            }
                            try {
                                fragment = new OrderPreview();
                                fragment.setArguments(bundle);
                                ((FragmentContainer) getActivity()).ReplaceLast(fragment);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

        P_Ptr.setVisibility(View.VISIBLE);
        if (IsNotNull(retailer) && retailer.doNotShowPrice()) {
            P_Ptr.setVisibility(View.GONE);
        }
        Out_standing.setVisibility(View.VISIBLE);
        if (IsNotNull(retailer) && retailer.doNotShowOutstanding()) {
            Out_standing.setVisibility(View.GONE);
        }


    }


    /**
     * Removes any debounced search still waiting in the shared handlers, so a search posted before
     * detach does not run GetContent for a fragment without an activity.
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

    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater) {
        // Replaces any items other screens added with the order_preview menu.
        menu.clear();
        inflater.inflate(R.menu.order_preview, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Clears the cache and hides the keyboard for any item, then handles only the preview item,
     * with the same checks and hand-off as the cart icon in onStart. Every item still goes on to
     * the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Constants.deleteCache(getActivity());

        View view = getActivity().getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (IsNotNull(imm) && IsNotNull(view)) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        int id = item.getItemId();
        if (id == R.id.preview) {
            if (Global.OrderList.size() <= 0) {
                Toast.makeText(context, "Order must Contain atleast 1 Product.", Toast.LENGTH_LONG).show();
            } else {
                if (item.getItemId() == R.id.preview) {
                    Log.i("OrderMain", "onOptionsItemSelected: 1");
                    if (IsNotNull(stockist)) {
                        // Ordering to Stockist
                        Log.i("OrderMain", "onOptionsItemSelected: 2");
                        Bundle bundle = new Bundle();
                        bundle.putString("Stockist", new Gson().toJson(this.stockist));
                        fragment = new OrderPreview();
                        fragment.setArguments(bundle);
                        ((FragmentContainer) getActivity()).ReplaceLast(fragment);

                    } else {

                        // Ordering to retailer
                        if (IsNotNull(retailer)) {
                            Log.i("OrderMain", "onOptionsItemSelected: 3" + retailer.getName());
                            Bundle bundle = new Bundle();
                            retailer.setProductWiseModel(productWiseModel);
                            bundle.putString("Retailer", new Gson().toJson(retailer));
                            Log.i(TAG, "onOptionsItemSelected: productWiseModel- "+productWiseModel.getSupplierProductName());
                            if (IsNotNull(OrderActivity.tabs)) {
                                OrderActivity.tabs.setVisibility(View.GONE);
                            }
                            if (IsNotNull(Order_RetailerList.Search_Retailer)) {
                                Order_RetailerList.Search_Retailer.setVisibility(View.GONE);
                            }
                            if (IsNotNull(Order_ProductListFragment.search_product_layout)) {
                                Order_ProductListFragment.search_product_layout.setVisibility(View.GONE);
                            }
                            if (IsNotNull(Order_RetailerList.stockAvailabilityLayout)) {
                                Order_RetailerList.stockAvailabilityLayout.setVisibility(View.GONE);
                            }
                            fragment = new OrderPreview();
                            fragment.setArguments(bundle);
                            ((FragmentContainer) getActivity()).ReplaceLast(fragment);
                        }
                    }
                }
            }

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts a BackgroundTask for the company-wise product list in the given mode: "Search"
     * restarts from offset 0 and replaces the rows, any other mode, such as "Scroll", appends the
     * next page. Offline it only shows a toast.
     */
    public void GetContent(String mode) {
        Log.i(TAG, " SK GetContent");
        if (isInternetOn(context)) {
            Constants.deleteCache(getActivity());
            BackgroundTask backgroundTask = new BackgroundTask(mode);
            backgroundTask.execute();
        } else {
            ShortToast(context, "Internet not available");
        }
    }
    /**
     * Loads an existing line into the entry form for editing, matching by product name, ignoring
     * case, among draft lines and unsynced non-draft lines. It fills product, quantity, free
     * quantity and remarks, locks the product field, switches Add to "Save" and sets
     * IsRecordEdited. The loop does not stop at a match, so with several matching lines the last
     * one wins. Any exception is logged and leaves the form as far as it got.
     */
    void EditProduct(Order order) {
        try {

            Log.i(TAG, "EditProduct: 1");
            if (order != null) {
                Log.i(TAG, "EditProduct: 2");
                Layoutqty.setVisibility(View.VISIBLE);
                Layoutlinearremarks.setVisibility(View.VISIBLE);
                linearProductAddLayout.setVisibility(View.VISIBLE);
                P_clear.setVisibility(View.GONE);

                String OrderProduct = order.getProductName();
                if (IsNotNull(Global.OrderList)) {
                    for (Order order_temp :
                            Global.OrderList) {

                        if (!IsNotNull(order_temp))
                            continue;
                        if (order_temp.getDraft()) {
                            if (order_temp.getProductName().equalsIgnoreCase(OrderProduct)) {
                                _Order = order_temp;

                                RetailerName.setVisibility(View.VISIBLE);
                                RetailerName.setText(_Order.getSupplierName());

                                Product.setText(_Order.getProductName());
                                Product.setEnabled(false);
                                Product.dismissDropDown();
                                // A fresh BulkMapping carries only the line's scheme, which
                                // AddOrder and UpdateOrder fall back to and the quantity watcher
                                // uses for its free preview.
                                currentProduct = new BulkMapping();
                                currentProduct.setSchems(_Order.getScheme());

                                Add.setText("Save");
                                // Quantities show as whole numbers, so 12.0 appears as "12" and
                                // 2.5 as "2"; a zero free quantity leaves the free field empty.
                                Quantity.setText(String.valueOf(_Order.getQuantity().intValue()));

                                Log.e("_Order23", "" + _Order.getQuantity().intValue());
                                Log.e("_Orderfree23", "" + _Order.getFreeQuantity());

                                if (_Order.getFreeQuantity().intValue() > 0) {
                                    Log.e("_Orderfree23_1", "" + _Order.getFreeQuantity());
                                    Free.setText(String.valueOf(_Order.getFreeQuantity().intValue()));
                                } else Free.setText("");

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
                            // Draft lines are handled only by the block above; the check below is
                            // reached only by lines that are not drafts.
                            continue;
                        }
                        if (!order_temp.getSync() && order_temp.getProductName().equalsIgnoreCase(OrderProduct)) {
                            _Order = order_temp;

                            Product.setText(_Order.getProductName());
                            Product.setEnabled(false);
                            Product.dismissDropDown();
                            Log.i(TAG, "EditProduct: _Order.getScheme()- " + _Order.getScheme());
                            currentProduct = new BulkMapping();
                            currentProduct.setSchems(_Order.getScheme());
                            Add.setText("Save");
                            Quantity.setText(String.valueOf(_Order.getQuantity().intValue()));

                            if (_Order.getFreeQuantity().intValue() > 0) {
                                Free.setText(String.valueOf(_Order.getFreeQuantity().intValue()));
                            } else Free.setText("");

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
        } catch (Exception e) {
            if (IsNotNull(e) && IsNotNull(e.getMessage()))
                Log.e(getClass().getName(), e.getMessage());
        }
    }



    /**
     * Company-list counterpart of GetContent, paging with start_Company and limit_Company through
     * BackgroundTask_Company.
     */
    public void GetContent_Company(String mode) {
        if (isInternetOn(context)) {
            Constants.deleteCache(getActivity());
            BackgroundTask_Company backgroundTask_Company = new BackgroundTask_Company(mode);
            backgroundTask_Company.execute();
        } else {
            ShortToast(context, "Internet not available");
        }
    }

    /**
     * Loads the company list in one request through BackgroundFetch_Company, from offset 0;
     * BindEvents calls it once at start.
     */
    public void Fetch_Company(String mode) {
        if (isInternetOn(context)) {
            Constants.deleteCache(getActivity());
            BackgroundFetch_Company backgroundTask_Company = new BackgroundFetch_Company(mode);
            backgroundTask_Company.execute();
        } else {
            ShortToast(context, "You are not connected to Internet!");
        }
    }

    /**
     * Shows the stock, pack, MRP, PTR and scheme of the chosen product and prepares a new draft
     * line in _Order for the Add button. In product mode it first copies the product and the
     * retailer's details from productWiseModel, overwriting what the caller passed. It needs a
     * non-null product and a retailer or stockist; otherwise only the model copy happens.
     */
    private void showProductDetails(BulkMapping currentProduct) {
        // product-wise ordering: fill product and supplier from the model
        if (IsNotNull(productWiseModel) && IsNotNull(productWiseModel.getSupplierProductName())) {
            currentProduct.setProductName(productWiseModel.getSupplierProductName());
            currentProduct.setProductCode(productWiseModel.getSupplier_ProductCODE());
            currentProduct.setProductPack(productWiseModel.getSupplierProductPack());
            currentProduct.setPTR(productWiseModel.getPTR());
            currentProduct.setMRP(productWiseModel.getMRP());
            currentProduct.setCompanyName(productWiseModel.getCompanyName());
            currentProduct.setSchemeQuantity(productWiseModel.getSchemeQuantity());
            currentProduct.setSchemeFreeQuantity(productWiseModel.getFreeQuantity());
            currentProduct.setClosing(productWiseModel.getStockQty());
            currentProduct.setSchems(productWiseModel.getSchemeOffer());
            currentProduct.setPrice(productWiseModel.getPTR());

            retailer.setName(productWiseModel.getName());
            retailer.setCity(productWiseModel.getCity());
            retailer.setAddress1(productWiseModel.getAddress());
            retailer.setSupplierId(productWiseModel.getCode());
            retailer.setEnableSchemeEdit(productWiseModel.getEnable_SchemeEdit());
            retailer.setDoNotShowOutstanding(productWiseModel.getVisible_OutStanding());
            retailer.setAmount(productWiseModel.getAmount());
        }

        if ((currentProduct != null && retailer != null) || (currentProduct != null && stockist != null)) {
            this.currentProduct = currentProduct;
            LayoutProductDetails.setVisibility(View.VISIBLE);
            Layoutqty.setVisibility(View.VISIBLE);
            Layoutlinearremarks.setVisibility(View.VISIBLE);
            if (IsNotNull(orderType) && orderType.equals("product")) {
                P_clear.setVisibility(View.GONE);
            } else {
                P_clear.setVisibility(View.VISIBLE);
            }

            // Two-decimal format for MRP and PTR, so 45.5 shows as 45.50; missing values show as
            // 0.0.
            DecimalFormat format = new DecimalFormat("0.00");
            Log.d(TAG, "showProductDetails blukmapping.getclosing---" + currentProduct.getClosing());
            // The stock colour follows the closing quantity: one colour for 10 or more, another
            // for above 0 but below 10, and a third for exactly 0.
            if (IsNotNull(currentProduct.getClosing()) && currentProduct.getClosing() > 0) {
                if (currentProduct.getClosing() >= 10) {
                    P_Stock.setTextColor(Color.parseColor("#009900"));
                } else if (currentProduct.getClosing() < 10) {
                    P_Stock.setTextColor(Color.parseColor("#0000FF"));
                }
            } else if (currentProduct.getClosing() == 0) {
                P_Stock.setTextColor(Color.parseColor("#FF0000"));
            }

            // Stock text: with closing shown, the integer part of the value, so 12.0 shows "12";
            // when the model allows visible stock, the same but "0" for nothing in stock;
            // otherwise only "Yes" or "No".
            if (Global.ShowClosing) {
                if (IsNotNull(currentProduct.getClosing()))
                    P_Stock.setText(String.valueOf(currentProduct.getClosing()).split("\\.")[0]);
                else
                    P_Stock.setText(String.valueOf(0));
            } else if (productWiseModel.getVisible_Stock()) {
                if (IsNotNull(currentProduct.getClosing()) && currentProduct.getClosing() > 0)
                    P_Stock.setText(String.valueOf(currentProduct.getClosing()).split("\\.")[0]);
                else
                    P_Stock.setText(String.valueOf(0));
            } else if (IsNotNull(currentProduct.getClosing()) && currentProduct.getClosing() > 0) {
                P_Stock.setText("Yes");
            } else {
                P_Stock.setText("No");
            }

            if (IsNotNull(currentProduct.getMRP()))
                P_Mrp.setText(String.valueOf(format.format(currentProduct.getMRP())));
            else
                P_Mrp.setText("0.0");

            if (IsNotNull(currentProduct.getPTR()))
                P_Ptr.setText(String.valueOf(format.format(currentProduct.getPTR())));
            else
                P_Ptr.setText("0.0");

            if (IsNotNull(currentProduct.getProductPack()))
                P_Pkg.setText(currentProduct.getProductPack());
            else
                P_Pkg.setText("");

            // Scheme text: a non-zero percentage shows as "n%", then a scheme string not starting
            // with "0+0" replaces it, and scheme remarks are appended after a space; for example
            // "10+2" with remarks "on stock" reads "10+2 on stock". With ShowScheme off no scheme
            // is shown, but remarks still are.
            P_Sche.setText("");
            if (ShowScheme) {
                if (IsNotNull(currentProduct) && currentProduct.getSchemePercentage() != 0) {
                    P_Sche.setText(currentProduct.getSchemePercentage() + "%");
                }
                if (IsNotNull(currentProduct) && !currentProduct.getSchems().startsWith("0+0")) {
                    P_Sche.setText(currentProduct.getSchems());
                }
            }

            if (IsNotNull(currentProduct) && currentProduct.getSchemeRemarks() != "") {
                String scheme = P_Sche.getText().toString();
                if (scheme == null)
                    scheme = "";
                String schemeText = (!TextUtils.isEmpty(scheme) ? scheme + " " : scheme) + currentProduct.getSchemeRemarks();
                P_Sche.setText(schemeText);
            }

            // A new draft line with a fresh order number from _Base is prepared for every product
            // shown; the Add button hands it to AddOrder, which sets quantities, ids and the draft
            // flag.
            _Order = new Order();
            _Order.setBuyerId(prefs.getString("username", ""));
            _Order.setSupplierName(retailer.getName());
            _Order.setSupplierUserId(retailer.getId());
            _Order.setSupplierId(retailer.getSupplierId());
            _Order.setOrderDate(Calendar.getInstance().getTime());
            _Order.setOrderNumber(_Base.GetMaxOrderNumber());
            _Order.setProductCode(currentProduct.getProductCode());
            _Order.setProductName(currentProduct.getProductName());
            _Order.setScheme(currentProduct.getSchems());
            _Order.setMinimumOrderingAmount(retailer.getMinimumOrderAmount());
            Log.i(TAG, "showProductDetails: retailer.getSupplierId()- " + retailer.getSupplierId() + " , " + retailer.getName());

            Double price = currentProduct.getPrice();
            _Order.setPrice(0.0);
            if (IsNotNull(price)) {
                _Order.setPrice(price);
            }
            _Order.setProductName(currentProduct.getProductName());
            _Order.setProductPack(currentProduct.getProductPack());
            _Order.setScheme(currentProduct.getSchems());
            _Order.setMinimumOrderingAmount(retailer.getMinimumOrderAmount());
            _Order.setOrderType(orderType);

            Quantity.requestFocus();
        }
    }

    /**
     * Starts the full product load for the autocomplete and the company load, then attaches every
     * listener: the quantity watcher, list clicks and scrolls, debounced searches, and the clear,
     * outstanding, Add and mode buttons. onCreateView calls it once after getview.
     */
    public void BindEvents() {
        BackgroundProductFetch backgroundProductFetch = new BackgroundProductFetch();
        backgroundProductFetch.execute();
        String Mode = "Search";
        Fetch_Company(Mode);

        // One-element array so the anonymous watcher can keep the last accepted quantity text
        // between calls.
        final String[] lastValue = new String[1];
        Quantity.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i(TAG, "Quantity: onTextChanged- s-"+s+"-start-"+start+"-before-"+before+"-count-"+count);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable input) {
                try {
                    Log.d("Percentage", "input: " + input);
                    // Caps the quantity at 999: a value up to 999 is remembered, and a larger one
                    // is replaced by the last accepted text, which fires this watcher again with
                    // the old value. Text that is not a whole number, such as "" or "1.5", skips
                    // the cap.
                    if (Integer.parseInt(input.toString()) <= 999) {
                        Log.d("Percentage if", "<999: " + input);
                        lastValue[0] = input.toString();
                    } else {
                        input.replace(0, input.length(), lastValue[0]);
                        Log.d("Percentage else", ">999: " + input);
                    }
                } catch (NumberFormatException nfe) {
            }
                // The rest of the watcher previews the free quantity from the current product's
                // scheme.
                String Quantity =  input.toString().trim();
                Log.e("demo",""+Quantity);
                Double Qty = 0.0;

                String schParts[];
                Double sQty = 0.0, sfQty = 0.0;
                String schemes = "";

                if (IsNotNull(currentProduct) && IsNotNull(currentProduct.getSchems())) {
                    schemes = currentProduct.getSchems();
                }

                if (!IsNotNull(schemes))
                    schemes = "";

                // Schemes are written as "buy+free"; splitting "10+2" on "+" gives sQty 10 and
                // sfQty 2, while a scheme without "+" gives one part and no preview.
                schParts = schemes.split("\\+");

                // A lone "." counts as no quantity, so Qty stays 0 and no preview is computed.
                if (!Quantity.equals(".") && IsNotNull(Quantity)) {
                    Qty = Double.parseDouble(Quantity);
                }

                HalfScheme.setText("");


                Log.e("schParts",""+schParts);
                if (schParts.length > 1) {
                    Log.i(TAG, "schParts"+schParts[0] + " , " + schParts[1]);

                    if (IsNotNull(schParts[0])){
                        sQty = Double.parseDouble(schParts[0]);
                        Log.i(TAG, "sQty" + sQty);
                    }

                    if (IsNotNull(schParts[1])){
                        sfQty = Double.parseDouble(schParts[1]);
                        Log.i(TAG, "sfQty" + sfQty);
                    }


                    // Preview of the free quantity as the user types, written to Free only when
                    // ShowScheme is on. With "10+2" and 25 typed, x is 2.5 and Free shows 4.0, two
                    // whole schemes of 2. With half schemes applicable, 6 to 9 typed shows "HS"
                    // instead, being at least half of 12 but below 10. This preview divides by
                    // sQty only, so 24 shows 4.0 even though AddOrder stores 24 as 20 paid plus 4
                    // free.
                    if (Qty > 0) {
                        Log.i(TAG, "qty" + Qty);
                        if (sQty > 0 && sfQty > 0) {
                            Double x = Qty / sQty;

                            Log.d("OrderMain", "Global.HalfSchemeApplicable --" + Global.HalfSchemeApplicable);

                            if (Qty >= ((sQty + sfQty) / 2) && Qty < sQty && Global.HalfSchemeApplicable) {
                                Log.d("OrderMain", "BindEvents qty--" + Qty);
                                Log.d("OrderMain", "BindEvents sQty + sfQty--" + sQty + sfQty);
                                Log.d("OrderMain", "BindEvents (sQty + sfQty) / 2--" + (sQty + sfQty) / 2);
                                Log.d("OrderMain", "BindEvents Global.HalfSchemeApplicable--" + Global.HalfSchemeApplicable);
                                HalfScheme.setText("HS");

                            } else if (x > 0) {
                                Double scheme = ((double) x.intValue()) * sfQty;
                                if(ShowScheme) {
                                    Log.e("demo","demo");
                                    Free.setText(scheme.toString());
                                }
                            }
                        }
                    }
                }

            }
        });





        // Long-pressing a row loads its line into the form; the row's tag is the OrderHolder set
        // by adapter_order_orderitems.
        OrderItems.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                OrderHolder holder = (OrderHolder) view.getTag();
                EditProduct(holder.order);
                return true;
            }
        });

        CompanyItems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.d("Focus", " CompanyItems onScroll StateChanged");

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.d("Focus", "CompanyItems onScroll");
                // Loads the next company page when the last row is visible and no company fetch is
                // running or blocked; loadingMore_Company stays true after a short page, which
                // stops further paging.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount && !loadingMore_Company && !IsGettingData_Company) {
                    GetContent_Company("Scroll");
                }
            }
        });



        // Picking a company stores it in Global.OrderCompany, which BackgroundTask sends as the
        // company filter, then switches to the product pane and searches from offset 0.
        CompanyItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    CompanyListHolder h = (CompanyListHolder) view.getTag();
                    Global.OrderCompany = h.Company.getText().toString();

                    setViewVisible("ProductList");
                    companywise_productitems.RemoveAll();
                    companywise_productitems.notifyDataSetChanged();

                    start = 0;
                    GetContent("Search");
                    SearchProduct.requestFocus();
                } catch (Exception e) {
                    if (IsNotNull(e) && IsNotNull(e.getMessage()))
                        Log.e(getClass().getName(), e.getMessage());
                }
            }
        });


        ProductItems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.d("Focus", " ProductItems onScroll StateChanged");
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.d("Focus", " ProductItems onScroll StateChanged");
                // Same paging rule for the company's products, through GetContent with loadingMore
                // and IsGettingData.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount && !loadingMore && !IsGettingData) {
                    GetContent("Scroll");
                }
            }
        });

        // A product row opens the quantity dialog, unless an edited line is still unsaved. The
        // BulkMapping is rebuilt from the row's holder: code from the Code view, price from the
        // holder field, and name, pack and scheme from the row's labels.
        ProductItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    if (IsRecordEdited) {
                        Toast.makeText(QuickOrderMain.this.context, "Please save edited record first.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    ProductListHolder h = (ProductListHolder) view.getTag();

                    if (h == null)
                        return;

                    BulkMapping blukmapping = new BulkMapping();
                    blukmapping.setProductCode(h.Code.getText().toString());
                    blukmapping.setProductName(h.Product.getText().toString());
                    blukmapping.setProductPack(h.Pack.getText().toString());
                    blukmapping.setPrice(h.Price);
                    blukmapping.setSchems(h.Scheme.getText().toString());
                    showAlertBox(blukmapping);
                } catch (Exception e) {
                    if (IsNotNull(e) && IsNotNull(e.getMessage()))
                        Log.e(getClass().getName(), e.getMessage());
                }
            }
        });

        Product.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Log.d("Focus","Focus Changed!");
            }
        });

        // For distributor orders each text change cancels the previous countdown and creates a new
        // 1.5-second one that ticks every second.
        Product.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("Focus", " Product.addTextChangedListener");
                if (IsNotNull(orderType) && orderType.equals("distributor")) {
                    Log.d("Focus", " Product.length()"+ Product.length());
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new CountDownTimer(1500, 1000) {
                        public void onFinish() {
                            Log.d("Focus", " Product.length()"+ Product.length());
                            Product.length();
                        }
                        public void onTick(long millisUntilFinished) {
                        }
                    };
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // A dropdown pick cancels the countdown and shows the product; the picked row's tag must
        // be the BulkMapping for that row.
        Product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

                Log.d("Focus"," Product setOnItemClickListener");

                if (itemView != null) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(Product, 0);
                    Product.setSelection(0);
                    BulkMapping blukmapping = (BulkMapping) (itemView.getTag());
                    showProductDetails(blukmapping);
                }
            }
        });

        // Clears the form and hides the detail rows, but only when the product field has text;
        // otherwise IsValid marks the field with an error and a toast asks for a product.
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
                } else
                    Toast.makeText(context, "Please Enter Product", Toast.LENGTH_LONG).show();
            }
        });



        Out_standing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                try {

                    // Opens OrderActivity with action "outstanding_detail"; a failure to start it
                    // is only logged.
                    Intent intent = new Intent(context, OrderActivity.class);
                    intent.putExtra("action", "outstanding_detail");
                    startActivity(intent);

                } catch (Exception e) {
                    if (Global.IsNotNull(e) && Global.IsNotNull(e.getMessage())) {
                        Log.e(getClass().getName(), e.getMessage());
                    }
                }
            }
        });


        SearchCompany.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Debounced company search: each change cancels the pending search and posts a new
                // one 500 ms later, so typing "ab" with 200 ms between keys runs one search, 500
                // ms after the "b". When IsNotNull passes, the query is kept and the load-more
                // footer added once while online; otherwise the footer is removed and the filter
                // cleared. start_Company is reset so results replace the rows.
                try {

                    if (IsNotNull(newText)) {
                        if (!footerAdded_Company && isInternetOn(context)) {
                            CompanyItems.removeFooterView(NoItemAvailableView);
                            CompanyItems.addFooterView(loadMoreView);
                            footerAdded_Company = true;
                        }
                        SearchText_Company = newText;
                    } else {
                        CompanyItems.removeFooterView(loadMoreView);
                        footerAdded_Company = false;
                        SearchText_Company = "";
                    }
                    start_Company = 0;
                    if (handler_Company != null) {
                        handler_Company.removeCallbacks(runnable_Company);
                    } else {
                        handler_Company = new Handler();
                    }
                    runnable_Company = new Runnable() {
                        public void run() {
                            if (isInternetOn(context)) {
                                String Mode = "Search";
                                GetContent_Company(Mode);
                            }
                        }
                    };
                    handler_Company.postDelayed(runnable_Company, 500);

                } catch (Exception e) {
                    if (IsNotNull(e) && IsNotNull(e.getMessage()))
                        Log.e(getClass().getName(), e.getMessage());
                }
                return false;
            }
        });
        //company wise productlist items

        SearchProduct.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Same debounce for the company's product search, using footerAdded, SearchText,
                // start and the product handler.
                try {
                    Log.d("Focus", " ProductItems onQueryTextChange");
                    if (IsNotNull(newText)) {
                        if (!footerAdded && isInternetOn(context)) {
                            ProductItems.removeFooterView(NoItemAvailableView);
                            ProductItems.addFooterView(loadMoreView);
                            footerAdded = true;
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
                        public void run() {
                            if (isInternetOn(context)) {
                                String Mode = "Search";
                                GetContent(Mode);
                            }
                        }
                    };
                    handler.postDelayed(runnable, 500);

                } catch (Exception e) {
                    if (IsNotNull(e) && IsNotNull(e.getMessage()))
                        Log.e(getClass().getName(), e.getMessage());
                }
                return false;
            }
        });

        Add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A blank product or a blank, zero or non-numeric quantity stops here with a field
                // error. In edit mode the line with the same product name and pack, ignoring case,
                // is updated and the form reset; when no line matches, nothing changes. Otherwise
                // a matching line raises a confirm dialog, and only when none matches is _Order
                // added as a new line.
                if (IsValid(Product) && IsValid(Quantity)) {
                    if (IsRecordEdited) {
                        for (Order order :
                                Global.OrderList) {

                            if (!IsNotNull(order))
                                continue;
                            if (order.getProductName().equalsIgnoreCase(_Order.getProductName()) &&
                                    order.getProductPack().equalsIgnoreCase(_Order.getProductPack())) {

                                String Quantity = QuickOrderMain.this.Quantity.getText().toString().trim();
                                String Free = QuickOrderMain.this.Free.getText().toString().trim();

                                UpdateOrder(order,Quantity,Free);
                                ResetProduct();
                                Collections.sort(Global.OrderList);
                                order_orderitems = new adapter_order_orderitems(Global.OrderList);
                                OrderItems.setAdapter(order_orderitems);
                                return;
                            }
                        }
                    } else {
                        // IsAddNew is cleared before the dialog is answered, so a duplicate is
                        // never added here: YES updates the existing line with the form's values,
                        // NO only resets the form.
                        boolean IsAddNew = true;
                        if (IsNotNull(Global.OrderList)) {
                            for (final Order order :
                                    Global.OrderList) {

                                if (!IsNotNull(order))
                                    continue;
                                if (order.getProductName().equalsIgnoreCase(_Order.getProductName()) &&
                                        order.getProductPack().equalsIgnoreCase(_Order.getProductPack())) {

                                    IsAddNew = false;
                                    AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(context);

                                    myAlertDialog.setTitle("Update Order!");
                                    myAlertDialog.setMessage("Order for: " + _Order.getProductName() + "\r\nis already there!\r\n\r\n" + "Would you like to Update Order ?");
                                    myAlertDialog.setIcon(R.drawable.ico_warning);
                                    myAlertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();

                                            String Quantity = QuickOrderMain.this.Quantity.getText().toString().trim();
                                            String Free = QuickOrderMain.this.Free.getText().toString().trim();

                                            UpdateOrder(order,Quantity,Free);

                                            ResetProduct();
                                            Collections.sort(Global.OrderList);

                                            order_orderitems = new adapter_order_orderitems(Global.OrderList);
                                            OrderItems.setAdapter(order_orderitems);
                                        }
                                    });
                                    myAlertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            ResetProduct();
                                        }
                                    });
                                    myAlertDialog.show();
                                }
                            }
                        }
                        // A new line needs the draft from showProductDetails in _Order and a
                        // product in currentProduct.
                        if (IsAddNew && IsNotNull(_Order) && IsNotNull(currentProduct)) {

                            currentProduct.getClosing();
                            final String Quantityy = Quantity.getText().toString().trim();
                            final String Freee = Free.getText().toString().trim();

                            AddOrder(_Order,Quantityy,Freee);
                            ResetProduct();
                            Collections.sort(Global.OrderList);

                            order_orderitems = new adapter_order_orderitems(Global.OrderList);
                            OrderItems.setAdapter(order_orderitems);
                        }
                    }
                }
            }
        });

        // The two mode buttons only switch panes; CompanyWise also restarts company paging at
        // offset 0.
        ProductWise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("OrderMain", "---ProductWise Clicked");
                setViewVisible("Order");

            }
        });

        CompanyWise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("OrderMain", "---CompanyWise Clicked");
                setViewVisible("CompanyList");
                SearchCompany.requestFocus();
                start_Company = 0;

            }
        });



    }




    /**
     * Returns the form to its empty state after an add, save or refusal: clears quantity, free and
     * remarks, hides the detail rows, sets the button back to "Add", leaves edit mode and
     * refocuses the product field. In product mode the product text stays and the add row is
     * hidden instead. The total is refreshed only when the list has lines. When the product list
     * fragment has a search view, it is focused and expanded.
     */
    private void ResetProduct() {

        if (Order_ProductListFragment.Search_Product != null) {
            Order_ProductListFragment.Search_Product.setFocusable(true);
            Order_ProductListFragment.Search_Product.requestFocus();
            Order_ProductListFragment.Search_Product.onActionViewExpanded();
        }

        if (IsNotNull(orderType) && orderType.equals("product")) {
            RetailerName.setVisibility(View.GONE);
            linearProductAddLayout.setVisibility(View.GONE);
        } else {
            Product.setText("");
        }

        Quantity.setText("");
        Free.setText("");
        Remarks.setText("");
        if (Global.OrderList.size() > 0) {
            Double OrderAmount = 0.0;
            for (Order order :
                    Global.OrderList) {

                OrderAmount += (order.getQuantity() * order.getPrice());
            }
            priceValue.setText(String.format("%.2f", OrderAmount));
        }

        LayoutProductDetails.setVisibility(View.GONE);
        Layoutqty.setVisibility(View.GONE);
        Layoutlinearremarks.setVisibility(View.GONE);
        Add.setText("Add");
        IsRecordEdited = false;
        Product.setEnabled(true);
        Product.requestFocus();
    }

    /**
     * Turns the typed quantity and free text into a new line, appends it to Global.OrderList,
     * marks it a draft and inserts it through ServiceBase, then refreshes the total. A
     * QuickOrderGetStockist lookup then sets the line's supplier. Unparsable quantity or free text
     * counts as 0 rather than failing.
     */
    private void AddOrder(Order _Order, String Quantity, String Free) {

        boolean IsSynced = false;
        _Order.setSync(IsSynced);
        // Each new line gets a random UUID as its unique id and starts unsynced.
        _Order.setUniqueId(UUID.randomUUID().toString());

        Double Qty = 0.0, Fqty = 0.0;
        String schParts[];
        Double sQty = 0.0, sfQty = 0.0;
        String schemes = "";

        // The scheme comes from the line itself, and falls back to the product shown in the form
        // only when the line has none.
        if (IsNotNull(_Order.getScheme())) {
            schemes = _Order.getScheme();
        } else if (IsNotNull(currentProduct)) {
            schemes = currentProduct.getSchems();
        }

        if (!IsNotNull(schemes))
            schemes = "";

        // Splitting "10+2" on "+" gives buy quantity 10 and free quantity 2; a scheme without "+"
        // leaves the typed free quantity as entered.
        schParts = schemes.split("\\+");

        if (!Quantity.equals(".") && IsNotNull(Quantity)) {
            try {
                Qty = Double.parseDouble(Quantity);
            } catch (Exception e) {

            }
        }

        if (Free.equals(".") || !IsNotNull(Free)) {
        } else {
            try {
                Fqty = Double.parseDouble(Free);
            } catch (Exception e) {

            }
        }

        HalfScheme.setText("");


        // A scheme replaces the typed free quantity whenever both its parts and the quantity are
        // positive. With "10+2": 24 typed divides exactly into 2 schemes of 12, so it is stored as
        // 20 paid and 4 free; 25 gives 25 / 10 = 2.5 and 4 free on top of 25; 7 with half schemes
        // applicable gives 0 free and "HS"; 5 gives 0 free.
        if (schParts.length > 1 && Qty > 0) {
            if (IsNotNull(schParts[0]))
                sQty = Double.parseDouble(schParts[0]);

            if (IsNotNull(schParts[1]))
                sfQty = Double.parseDouble(schParts[1]);

            if (sQty > 0 && sfQty > 0) {
                // x is fractional unless the quantity is an exact multiple of buy plus free, in
                // which case the quantity is taken to include the free goods.
                Double x = Qty / (sQty + sfQty);
                if ((x > (double) x.intValue()) || (x < (double) x.intValue())){
                    x = Qty / sQty;
                    if (Qty >= ((sQty + sfQty) / 2) && Qty < sQty && Global.HalfSchemeApplicable) {
                        Fqty = 0d;
                        HalfScheme.setText("HS");


                    } else if (x >= 1) {
                        Double scheme = ((double) x.intValue()) * sfQty;
                        Fqty = scheme;
                    } else {
                        Fqty = 0d;
                    }
                }else{
                    Fqty = ((x + 0d) * sfQty);
                    Qty = Qty - Fqty;
                }

            }
        }

        // The free quantity is stored only when schemes are shown, so with ShowScheme off every
        // line added here has 0 free.
        _Order.setQuantity(Qty);
        _Order.setFreeQuantity(0d);
        if (Global.ShowScheme)
            _Order.setFreeQuantity(Fqty);

        _Order.setIsHalfScheme(false);
        // The half-scheme flag is read back from the HalfScheme label set above, so the label
        // carries the result of the calculation as well as showing it.
        if (IsNotNull(HalfScheme.getText()) && HalfScheme.getText().toString().trim() != "") {
            if(Global.HalfSchemeApplicable) {
                _Order.setIsHalfScheme(true);
            }
        }

        _Order.setRemarks("");
        if (IsNotNull(Remarks.getText().toString())) {
            _Order.setRemarks(Remarks.getText().toString());
        }
        _Order.setQuickOrder(true);
        Global.OrderList.add(_Order);

        // save to a local DB...
        _Order.setSync(IsSynced);
        // Lines added from this screen are drafts, which EditProduct matches first.
        _Order.setDraft(true);
        ServiceBase<Order> _serviceBase = new ServiceBase<>(getActivity(), Order.class);
        _serviceBase.Insert(_Order);


        Double OrderAmount = 0d;
        for (Order order :
                Global.OrderList) {

            OrderAmount += (order.getQuantity() * order.getPrice());
        }
        priceValue.setText(String.format("%.2f", OrderAmount));

        Constants.QuickOrderGetStockist.Listener listener = new Constants.QuickOrderGetStockist.Listener() {
            @Override
            public void onFound(String stockistId,String stockistName) {
                _Order.setSupplierName(stockistName);
                _Order.setSupplierId(stockistId);
                _serviceBase.Update(_Order);
                order_orderitems.notifyDataSetChanged();
            }

            @Override
            public void onNotFound() {
                // A miss sets the name only in memory; unlike onFound it is not passed to Update.
                _Order.setSupplierName("NA");
                order_orderitems.notifyDataSetChanged();
            }
        };

        // The lookup gets the line's product code and the quantity text as typed. The callback
        // changes the line after it is already in the list, so it refreshes the shared adapter.
        Constants.QuickOrderGetStockist task = new Constants.QuickOrderGetStockist(_Order.getProductCode(),Quantity,listener);
        task.execute(context);
        // Hides the keyboard after adding when the host activity has a focused view.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (IsNotNull(imm) && IsNotNull(((Activity) context).getCurrentFocus())) {
            imm.hideSoftInputFromWindow(Product.getWindowToken(), 0);
        }

    }

    /**
     * Recomputes an existing line from quantity and free text with the same scheme rules as
     * AddOrder, updates it through ServiceBase and refreshes the total. The line is removed and
     * appended again, which moves it to the end of Global.OrderList; callers sort the list and
     * rebuild or refresh the adapter afterwards. It reads the form's Remarks and leaves the
     * HalfScheme label holding the result.
     */
    private void UpdateOrder(Order order, String Quantity, String Free) {
        Double Qty = 0.0, Fqty = 0.0;
        String schParts[];
        Double sQty = 0.0, sfQty = 0.0;
        String schemes = "";

        if (IsNotNull(order.getScheme())){
            schemes = order.getScheme();
        }

        else if (IsNotNull(currentProduct)) {
            schemes = currentProduct.getSchems();
        }

        if (!IsNotNull(schemes))
            schemes = "";

        schParts = schemes.split("\\+");

        // With schemes hidden the free text is ignored, and the stored free quantity becomes 0
        // below.
        if (!ShowScheme) {
            Free = "0";
        }

        if (!Quantity.equals(".") && IsNotNull(Quantity)) {
            try {
                Qty = Double.parseDouble(Quantity);
            } catch (Exception e) {

            }
        }

        if (Free.equals(".") || !IsNotNull(Free)) {
        } else {
            try {
                Fqty = Double.parseDouble(Free);
            } catch (Exception e) {

            }
        }

        HalfScheme.setText("");


        // Same rule as AddOrder: with "10+2", 36 typed is 3 whole schemes of 12, stored as 30 paid
        // and 6 free; 15 gives 1 scheme and 2 free on top of 15.
        if (schParts.length > 1 && Qty > 0) {
            if (IsNotNull(schParts[0]))
                sQty = Double.parseDouble(schParts[0]);

            if (IsNotNull(schParts[1]))
                sfQty = Double.parseDouble(schParts[1]);

            if (sQty > 0 && sfQty > 0) {
                Double x = Qty / (sQty + sfQty);
                if ((x > (double) x.intValue()) || (x < (double) x.intValue())){
                    x = Qty / sQty;
                    if (Qty >= ((sQty + sfQty) / 2) && Qty < sQty&& Global.HalfSchemeApplicable) {
                        Log.d("OrderMain", "UpdateOrder qty--" + Qty);
                        Log.d("OrderMain", "UpdateOrder sQty + sfQty--" + sQty + sfQty);
                        Log.d("OrderMain", "UpdateOrder (sQty + sfQty) / 2--" + (sQty + sfQty) / 2);
                        Log.d("OrderMain", "UpdateOrder Global.HalfSchemeApplicable--" + Global.HalfSchemeApplicable);
                        Fqty = 0d;
                        HalfScheme.setText("HS");

                    } else if (x >= 1) {
                        Fqty = ((double) x.intValue()) * sfQty;
                    } else {
                        Fqty = 0d;
                    }
                }else{
                    Fqty = ((x + 0d) * sfQty);
                    Qty = Qty - Fqty;
                }

            }
        }
        order.setQuantity(Qty);
        order.setFreeQuantity(0d);
        if (ShowScheme)
            order.setFreeQuantity(Fqty);

        order.setIsHalfScheme(false);
        // Unlike AddOrder, the flag follows the label without checking HalfSchemeApplicable again;
        // in this method the label is set only when half schemes apply.
        if (IsNotNull(HalfScheme.getText()) && HalfScheme.getText().toString().trim() != "") {
            order.setIsHalfScheme(true);
        }

        // The line keeps its own remarks unless the form's are typed, or the form was filled from
        // this line by Edit, where emptying them empties the line's.
        if (IsRecordEdited)
            order.setRemarks("");
        if (IsNotNull(Remarks.getText().toString())) {
            order.setRemarks(Remarks.getText().toString());
        }
        Global.OrderList.remove(order);
        Global.OrderList.add(order);

        // save to a local DB...
        ServiceBase<Order> _serviceBase = new ServiceBase<>(getActivity(), Order.class);
        _serviceBase.Update(order);

        Double OrderAmount = 0d;
        for (Order o :
                Global.OrderList) {

            OrderAmount += (o.getQuantity() * o.getPrice());

        }
        priceValue.setText(String.format("%.2f", OrderAmount));
    }

    /**
     * Views of one order row plus the line it shows. The row, Edit, EditQuantity and the Quantity
     * label carry this holder as their tag, while Delete carries the line itself, so each listener
     * reaches the line now shown.
     */
    static class OrderHolder {
        public TextView Product;
        public TextView Stockist;
        public ImageView Delete;
        public ImageView Edit;
        public EditText EditQuantity;

        public TextView Quantity;
        public TextView Free;
        public Order order;
        public TextView Amount;
        public String ProductCode;

    }

    /**
     * Fetches one page of the company-wise product list off the UI thread and applies it to
     * companywise_productitems. The page is chosen by Global.OrderCompany, SearchText, start and
     * limit for the retailer's supplier id, or the stockist's id when the retailer has none. It
     * also stores the result in the static bulkMappings.
     */
    class BackgroundTask extends AsyncTask<Void, Void, List<BulkMapping>> {
        String Mode;

        BackgroundTask(String __Mode) {
            this.Mode = __Mode;
        }

        protected List<BulkMapping> doInBackground(Void... voidArr) {
            try {
                Log.i(TAG," SK GetContent BackgroundTask");
                // The flags are set at the start of the worker thread so the scroll listener does
                // not start a second fetch meanwhile.
                IsGettingData = true;
                // Lets this worker thread do disk and network work without StrictMode penalties.
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                QuickOrderMain.this.loadingMore = true;
                // A search always starts from offset 0, even when earlier scrolling moved start
                // on.
                if (this.Mode.equalsIgnoreCase("Search")) {
                    QuickOrderMain.this.start = 0;
                }
                if (IsNotNull(QuickOrderMain.this.retailer) && QuickOrderMain.this.retailer.getSupplierId() != null) {
                    BulkMappingService service = new BulkMappingService(QuickOrderMain.this.context);
                    bulkMappings= service.GetAllProductByCompany(QuickOrderMain.this.retailer.getSupplierId(), Global.OrderCompany, QuickOrderMain.this.SearchText == null ? "" : QuickOrderMain.this.SearchText, QuickOrderMain.this.start, QuickOrderMain.this.limit);
                    return QuickOrderMain.bulkMappings;
                }
                if (IsNotNull(QuickOrderMain.this.stockist) && QuickOrderMain.this.stockist.getStockistId() != null) {
                    BulkMappingService service2 = new BulkMappingService(QuickOrderMain.this.context);
                    bulkMappings= service2.GetAllProductByCompany(QuickOrderMain.this.stockist.getStockistId(), Global.OrderCompany, QuickOrderMain.this.SearchText == null ? "" : QuickOrderMain.this.SearchText, QuickOrderMain.this.start, QuickOrderMain.this.limit);
                    return QuickOrderMain.bulkMappings;
                }
            } catch (Exception e) {
                if (IsNotNull(e) && IsNotNull(e.getMessage())) {
                    Log.e(getClass().getName(), e.getMessage());
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread, so runOnUiThread runs the update at once, and is skipped when the
         * fragment has lost its activity. A null or empty page removes the load-more footer and,
         * for a search, empties the rows and adds the no-items footer when there is search text.
         * IsGettingData is cleared in every applied case.
         */
        protected void onPostExecute(final List<BulkMapping> productsList) {
            try {
                Activity activity = QuickOrderMain.this.getActivity();
                if (IsNotNull(activity)){
                activity.runOnUiThread(new Runnable() {
                    public void run() {

                        if (productsList == null || productsList.size() == 0) {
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
                            // Each received row advances start by one, so after two full pages of
                            // 20 the next scroll request asks from offset 40.
                            for (BulkMapping companies : productsList) {
                                start = start + 1;
                                companywise_productitems.add(companies);
                            }

                            // Only a full page of limit rows clears loadingMore; after a short
                            // page scrolling asks for nothing more until a later search returns a
                            // full page.
                            if (productsList.size() != limit) {
                                ProductItems.removeFooterView(loadMoreView);
                                footerAdded = false;
                            } else {
                                loadingMore = false;
                            }
                            companywise_productitems.notifyDataSetChanged();
                        }

                        IsGettingData = false;
                    }
                });}
            } catch (Exception e) {
                if (IsNotNull(e) && IsNotNull(e.getMessage()))
                    Log.e(getClass().getName(), e.getMessage());
            }
            super.onPostExecute(productsList);
        }
    }

    /**
     * Company-list counterpart of BackgroundTask: fetches company names page by page with
     * SearchText_Company, start_Company and limit_Company for the retailer's supplier id or the
     * stockist's id.
     */
    class BackgroundTask_Company extends AsyncTask<Void, Void, List<String>> {
        String Mode;

        BackgroundTask_Company(String __Mode) {
            this.Mode = __Mode;
        }

        /**
         * Sets IsGettingData_Company and loadingMore_Company before querying, and asks
         * GetAllCompany for limit_Company names from start_Company; a search resets the offset to
         * 0 first.
         */
        protected List<String> doInBackground(Void... voidArr) {
            try {
                IsGettingData_Company = true;

                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                QuickOrderMain.this.loadingMore_Company = true;

                if (Mode.equalsIgnoreCase("Search")) {
                    start_Company = 0;
                }

                if (IsNotNull(QuickOrderMain.this.retailer) && QuickOrderMain.this.retailer.getSupplierId() != null) {
                    BulkMappingService bulkMappingService3 = new BulkMappingService(QuickOrderMain.this.context);
                    String supplierId3 = QuickOrderMain.this.retailer.getSupplierId();
                    String str5 = SearchText_Company == null ? "" : SearchText_Company;
                    return bulkMappingService3.GetAllCompany(supplierId3, str5, start_Company, limit_Company);
                } else if (IsNotNull(QuickOrderMain.this.stockist) && QuickOrderMain.this.stockist.getStockistId() != null) {
                    BulkMappingService bulkMappingService4 = new BulkMappingService(QuickOrderMain.this.context);
                    String stockistId3 = QuickOrderMain.this.stockist.getStockistId();
                    String str = SearchText_Company == null ? "" : SearchText_Company;
                    return bulkMappingService4.GetAllCompany(stockistId3, str, start_Company, limit_Company);

                }
            } catch (Exception e) {
                if (IsNotNull(e) && IsNotNull(e.getMessage())) {
                    Log.e(getClass().getName(), e.getMessage());
                }
            }
            return null;
        }

        /**
         * Applies a company page with the same rules as the product task, using start_Company,
         * limit_Company, footerAdded_Company and SearchText_Company; for example a second page of
         * 20 names moves start_Company from 20 to 40 and clears loadingMore_Company.
         */
        protected void onPostExecute(final List<String> StringList) {
            try {
                Activity activity = QuickOrderMain.this.getActivity();
                if (IsNotNull(activity)) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {

                            if (StringList == null || StringList.size() == 0) {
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
                                for (String companies : StringList) {
                                    start_Company = start_Company + 1;
                                    companywise_companylist.add(companies);
                                }

                                if (StringList.size() != limit_Company) {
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
            } catch (Exception e) {
                if (IsNotNull(e) && IsNotNull(e.getMessage()))
                    Log.e(getClass().getName(), e.getMessage());
            }
            super.onPostExecute(StringList);
        }
    }

    /**
     * One-shot company load used at start: always from offset 0 with a page size of 9999, so
     * normally every company arrives at once. Its result is applied with the same rules as
     * BackgroundTask_Company, including the check against limit_Company; for example 35 companies
     * differ from 20, so the footer is removed and loadingMore_Company stays set, while exactly 20
     * would clear it.
     */
    class BackgroundFetch_Company extends AsyncTask<Void, Void, List<String>> {
        String Mode;

        BackgroundFetch_Company(String __Mode) {
            this.Mode = __Mode;
        }

        protected List<String> doInBackground(Void... voidArr) {
            try {
                IsGettingData_Company = true;

                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                QuickOrderMain.this.loadingMore_Company = true;
                // start_Company is reset whatever the mode, so this fetch begins from the first
                // company every time.
                start_Company = 0;

                // the initial fetch loads all companies at once
                if (IsNotNull(QuickOrderMain.this.retailer) && QuickOrderMain.this.retailer.getSupplierId() != null) {
                    BulkMappingService bulkMappingService = new BulkMappingService(QuickOrderMain.this.context);
                    String supplierId = QuickOrderMain.this.retailer.getSupplierId();
                    String search = SearchText_Company == null ? "" : SearchText_Company;
                    return bulkMappingService.GetAllCompany(supplierId, search, start_Company, 9999);
                } else if (IsNotNull(QuickOrderMain.this.stockist) && QuickOrderMain.this.stockist.getStockistId() != null) {
                    BulkMappingService bulkMappingService2 = new BulkMappingService(QuickOrderMain.this.context);
                    String stockistId = QuickOrderMain.this.stockist.getStockistId();
                    String search = SearchText_Company == null ? "" : SearchText_Company;
                    return bulkMappingService2.GetAllCompany(stockistId, search, start_Company, 9999);
                }
            } catch (Exception e) {
                if (IsNotNull(e) && IsNotNull(e.getMessage())) {
                    Log.e(getClass().getName(), e.getMessage());
                }
            }
            return null;
        }

        protected void onPostExecute(final List<String> StringList) {
            try {
                Activity activity = QuickOrderMain.this.getActivity();
                if (IsNotNull(activity)) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {

                            if (StringList == null || StringList.size() == 0) {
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
                                for (String companies : StringList) {
                                    start_Company = start_Company + 1;
                                    companywise_companylist.add(companies);
                                }

                                if (StringList.size() != limit_Company) {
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
            } catch (Exception e) {
                if (IsNotNull(e) && IsNotNull(e.getMessage()))
                    Log.e(getClass().getName(), e.getMessage());
            }
            super.onPostExecute(StringList);
        }
    }

    /**
     * Loads up to 99999 products for the retailer's supplier id, or the stockist's id, with an
     * empty search, and hands them to ProductAdapter for the autocomplete. It also fills the
     * static bulkMappings. A missing id or a failure yields null, which is passed to setProducts
     * as it is.
     */
    class BackgroundProductFetch extends AsyncTask<Void, Void, List<BulkMapping>> {

        protected List<BulkMapping> doInBackground(Void... voidArr) {
            try {

                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());


                if (IsNotNull(QuickOrderMain.this.retailer) && QuickOrderMain.this.retailer.getSupplierId() != null) {
                    BulkMappingService service = new BulkMappingService(QuickOrderMain.this.context);
                    String supplierId = QuickOrderMain.this.retailer.getSupplierId();
                    bulkMappings= service.GetAll(supplierId, "", 0, 99999);
                    return QuickOrderMain.bulkMappings;
                }
                if (IsNotNull(QuickOrderMain.this.stockist) && QuickOrderMain.this.stockist.getStockistId() != null) {
                    BulkMappingService service2 = new BulkMappingService(QuickOrderMain.this.context);
                    String stockistId = QuickOrderMain.this.stockist.getStockistId();
                    bulkMappings= service2.GetAll(stockistId, "", 0, 99999);
                    return QuickOrderMain.bulkMappings;
                }
            } catch (Exception e) {
                if (IsNotNull(e) && IsNotNull(e.getMessage())) {
                    Log.e(getClass().getName(), e.getMessage());
                }
            }
            return null;
        }




        protected void onPostExecute(final List<BulkMapping> productsList) {
            try {
                // The adapter exists only when onCreateView found a supplier or stockist id.
                if (QuickOrderMain.this.productAdapter != null) {
                    QuickOrderMain.this.productAdapter.setProducts(productsList);
                }



            } catch (Exception e) {
                if (IsNotNull(e) && IsNotNull(e.getMessage()))
                    Log.e(getClass().getName(), e.getMessage());
            }
            super.onPostExecute(productsList);
        }
    }

     /**
      * List adapter for the company-wise product rows. It keeps its own list, filled by add and
      * emptied by RemoveAll from BackgroundTask, and needs notifyDataSetChanged after each change.
      */
     class adapter_companywise_productitems extends BaseAdapter {
        List<BulkMapping> list;

        public adapter_companywise_productitems(List<BulkMapping> list) {

            if (IsNotNull(list)) {
                this.list = list;
            } else {
                this.list = new ArrayList<>();
            }
        }

        public void add(BulkMapping o) {
            this.list.add(o);
        }

        public void RemoveAll() {
            this.list.clear();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int pos) {
            return list.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View view, ViewGroup viewGroup) {
            BulkMapping bulkmapping = list.get(pos);
            ProductListHolder holder;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.adapter_companywiseproductlist, null);
                holder = new ProductListHolder();

                holder.Product = (TextView) view.findViewById(R.id.Product);
                holder.Pack = (TextView) view.findViewById(R.id.Pack);
                holder.Closing = (TextView) view.findViewById(R.id.Closing);
                // Code is a TextView created in code and never added to the row, used only to
                // carry the product code to the row click handler.
                holder.Code = new TextView(context);
                holder.Scheme = (TextView) view.findViewById(R.id.Scheme);
                holder.Price = 0d;

                view.setTag(holder);
            } else {
                holder = (ProductListHolder) view.getTag();
            }
            try {
                    Log.d(TAG, "getView blukmapping.getclosing---" + bulkmapping.getClosing());
                if (IsNotNull(bulkmapping)) {
                    holder.Product.setTextColor(Color.BLACK);
                    if (IsNotNull(bulkmapping.getProductName()))
                        holder.Product.setText(bulkmapping.getProductName());
                    if (IsNotNull(bulkmapping.getProductPack()))
                        holder.Pack.setText(bulkmapping.getProductPack());
                    else
                        holder.Pack.setText("");

                    // Rows show only whether stock exists: "Yes" for a closing above 0, "No"
                    // otherwise.
                    if (IsNotNull(bulkmapping.getClosing()) && bulkmapping.getClosing() > 0)
                        holder.Closing.setText("Yes");
                    else
                        holder.Closing.setText("No");

                    if (IsNotNull(bulkmapping.getProductCode()))

                        holder.Code.setText(bulkmapping.getProductCode());
                    else
                        holder.Code.setText("");

                    if (IsNotNull(bulkmapping) && IsNotNull(bulkmapping.getSchems())) {
                        holder.Scheme.setVisibility(View.VISIBLE);
                        holder.Scheme.setText(bulkmapping.getSchems());
                    } else {
                        holder.Scheme.setVisibility(View.GONE);
                    }


                    // The price is kept on the holder because the row has no price view; the click
                    // handler copies it into the BulkMapping for the dialog.
                    holder.Price = bulkmapping.getPrice();

                }
            } catch (Exception e) {
                if (IsNotNull(e) && IsNotNull(e.getMessage())) {
                    Log.e(getClass().getName(), e.getMessage());
                }
            }

            return view;
        }

    }

    /**
     * List adapter for company names, filled by the company fetch tasks through add and RemoveAll.
     * A null name leaves a recycled row's old text in place.
     */
    class adapter_companywise_companylist extends BaseAdapter {
        List<String> list;

        public adapter_companywise_companylist(List<String> list) {

            if (IsNotNull(list)) {
                this.list = list;
            } else {
                this.list = new ArrayList<>();
            }
        }

        public void add(String o) {
            this.list.add(o);
        }

        public void RemoveAll() {
            this.list.clear();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int pos) {
            return list.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View view, ViewGroup viewGroup) {
            String companies = list.get(pos);
            CompanyListHolder holder;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.adapter_companylist, null);
                holder = new CompanyListHolder();

                holder.Company = (TextView) view.findViewById(R.id.Company);

                view.setTag(holder);
            } else {
                holder = (CompanyListHolder) view.getTag();
            }
            if (IsNotNull(companies)) {
                holder.Company.setText(companies);
            }

            return view;
        }

    }
    /**
     * Views of one product row, with the product's price carried alongside since no view shows it.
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
     * Holds the company name view; its text is what a click stores in Global.OrderCompany.
     */
    static class CompanyListHolder {
        public TextView Company;
    }

    /**
     * Shows the order lines with inline quantity editing and delete. It copies the list it is
     * given in reverse, so a sorted list A, B, C shows as C, B, A, and it does not follow later
     * additions or removals, which is why callers build a new adapter after changing
     * Global.OrderList. Field changes to the shared Order objects do show after
     * notifyDataSetChanged.
     */
    class adapter_order_orderitems extends BaseAdapter {
       ArrayList<Order> list = new ArrayList<>();

        public adapter_order_orderitems(ArrayList<Order> list) {
            Log.i(TAG, "adapter_order_orderitems: called");
            // Records the host activity's tab shown, the one holding the cart.
            if(IsNotNull(OrderActivity.pager)) {
            OrderActivity.currentTabPosition = OrderActivity.pager.getCurrentItem();
            }

            for (Order o :
                    list) {
             this.list.add(0, o);
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int pos) {
            return list.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        /**
         * Builds or reuses a row. Listeners are attached only when a row is first inflated, and
         * every bind retags Delete with the line and Edit and EditQuantity with the holder, so
         * listeners on recycled rows act on the line now shown. holder here is the fragment's
         * field, reread from the row's tag before use.
         */
        @Override
        public View getView(final int pos, View view, final ViewGroup viewGroup) {
            Log.i(TAG, "getView: ");
            final Order order = list.get(pos);
            Order obj = (Order) getItem(pos);

            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                view = inflater.inflate(R.layout.adapter_orderitems, null);
                holder = new OrderHolder();
                holder.Product = (TextView) view.findViewById(R.id.Product);
                holder.Stockist = (TextView) view.findViewById(R.id.Stockist_Name);

                holder.Quantity = (TextView) view.findViewById(R.id.Quantity);
                holder.Free = (TextView) view.findViewById(R.id.Free);
                holder.Amount = (TextView) view.findViewById(R.id.Amount);

                holder.Delete = (ImageView) view.findViewById(R.id.Delete);
                holder.Edit = (ImageView) view.findViewById(R.id.edit);
                holder.Edit.setVisibility(View.GONE);
                holder.Delete.setTag(pos);
                holder.Edit.setTag(pos);

                view.setTag(holder);
                holder.Quantity.setTag(holder);
                holder.EditQuantity = (EditText) view.findViewById(R.id.editQuantity);
                // Tapping the quantity swaps the label for the edit field and opens the keyboard
                // on it.
                holder.Quantity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OrderHolder h = (OrderHolder) view.getTag();
                        h.Quantity.setVisibility(View.GONE);
                        h.EditQuantity.setVisibility(View.VISIBLE);
                        h.EditQuantity.requestFocus();
                        InputMethodManager imm = (InputMethodManager) h.EditQuantity.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(h.EditQuantity, 0);
                    }
                });

                holder.EditQuantity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView view, int action, KeyEvent keyEvent) {

                        // On Done the typed quantity replaces the line's through UpdateOrder when
                        // it parses above 0, with the row's free text as shown; a free label of
                        // "HS" fails to parse there and counts as 0. Non-positive or unparsable
                        // input leaves the line as it was, and the label comes back either way.
                        if (action == EditorInfo.IME_ACTION_DONE) {
                            Order model = null;
                            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                            OrderHolder h = (OrderHolder) view.getTag();
                            if (h != null)
                                model = h.order;

                            if (IsNotNull(model)) {
                                String quantity = ((EditText) view).getText().toString();
                                String Free = h.Free.getText().toString();
                                Double Qty = 0d;

                                try {
                                    Qty = Double.parseDouble(quantity);
                                } catch (Exception e) {

                                }

                                if (Qty > 0) {
                                    UpdateOrder(model,quantity,Free);
                                    notifyDataSetChanged();
                                }
                                h.Quantity.setVisibility(View.VISIBLE);
                                h.EditQuantity.setVisibility(View.GONE);
                            }

                            return true;
                        }
                        return false;
                    }
                });

                // Delete asks for confirmation; a line with a positive id is deleted through _Base
                // as well, any other line only leaves the list. The total is then recomputed and
                // the adapter rebuilt.
                holder.Delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(context);

                        myAlertDialog.setTitle("Order");
                        myAlertDialog.setMessage("Are you sure to delete: " + ((Order) view.getTag()).getProductName());
                        myAlertDialog.setIcon(R.drawable.deletedailog);
                        myAlertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                Order ordr = (Order) view.getTag();
                                if (IsNotNull(ordr.getId()) && ordr.getId() > 0) {
                                    _Base.Delete(ordr, Order.class);
                                    Global.OrderList.remove(ordr);
                                } else {
                                    Global.OrderList.remove(ordr);
                                }

                                // recaculate amount
                                Double OrderAmount = 0d;
                                for (Order o :
                                        Global.OrderList) {

                                    OrderAmount += (o.getQuantity() * o.getPrice());

                                }
                                priceValue.setText(String.format("%.2f", OrderAmount));
                                Collections.sort(Global.OrderList);
                                order_orderitems = new adapter_order_orderitems(Global.OrderList);
                                OrderItems.setAdapter(order_orderitems);
                            }
                        });
                        myAlertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        myAlertDialog.show();
                    }
                });

                holder.Edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OrderHolder holder = (OrderHolder) view.getTag();
                        EditProduct(holder.order);
                    }
                });
            }
            holder = (OrderHolder) view.getTag();
            if (IsNotNull(order)) {
                holder.order = order;
                holder.Delete.setTag(order);
                holder.Edit.setTag(holder);
                holder.EditQuantity.setTag(holder);
                holder.Product.setText("");
                if (IsNotNull(order.getProductName()))
                    holder.Product.setText(order.getProductName());


                //----Stockist name
                if (IsNotNull(orderType) && orderType.equals("product")) {
                    holder.Stockist.setText("");
                    if (IsNotNull(order.getSupplierName())) {

                        if (pos > 0) {
                            if (order.getSupplierName().equals(list.get(pos-1).getSupplierName())) {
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

                }else{
                    holder.Stockist.setVisibility(View.GONE);
                }

                // The label shows the full value, such as 12.0, while the edit field gets the
                // whole number 12.
                holder.Quantity.setText("");
                if (IsNotNull(order.getQuantity())) {
                    holder.Quantity.setText(String.valueOf(order.getQuantity()));
                    holder.EditQuantity.setText(String.valueOf(order.getQuantity().intValue()));

                }
                holder.Free.setText("");
                if (IsNotNull(order.getFreeQuantity())) {
                    holder.Free.setText(String.valueOf(order.getFreeQuantity()));
                }
                // A half-scheme line shows "HS" in place of its free quantity.
                if (order.getIsHalfScheme()) {
                    holder.Free.setText("HS");
                }


                // Amount is quantity times price with two decimals, for example 20 × 45.5 gives
                // 910.00; it stays empty when the retailer hides prices or either value is
                // missing.
                holder.Amount.setText("");
                if (IsNotNull(order.getPrice()) && IsNotNull(order.getQuantity())) {
                    Double Total = 0d;
                    Total += (order.getQuantity() * order.getPrice());
                    if (IsNotNull(retailer) && retailer.doNotShowPrice()) {
                        holder.Amount.setText("");
                    } else {
                        holder.Amount.setText(String.format("%.2f", Total));
                    }
                }
            }
            return view;
        }
    }
}
