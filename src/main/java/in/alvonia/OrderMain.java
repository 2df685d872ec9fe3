/*
 * Lets the user build an order for the retailer passed in the fragment arguments by adding product
 * lines to the shared Global.OrderList. A product can be typed into an autocomplete box, or picked
 * by choosing a company and then one of its products from paged lists. showProductDetails loads a
 * product into the form and prepares the line template. AddOrder and UpdateOrder apply the
 * product's "buy+free" scheme to the typed quantity, then insert or update the line through
 * ServiceBase. Background tasks fetch companies and products in pages, with debounced search boxes
 * and static busy flags so fetches do not overlap. The cart icon or preview menu hands the
 * retailer to OrderPreview.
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

public class OrderMain extends Fragment
{
	public static String Type = "";
	TextView P_clear,Out_standing, P_Stock, P_Pkg, P_Mrp, P_Ptr, P_Sche, Add, ProductWise, CompanyWise;
	LinearLayout LayoutOrderItemAdd, LayoutOrderItemList, LayoutOrderItemListHeader;
	LinearLayout LayoutCompanySearch, LayoutCompanyListHeader, LayoutCompanyList;
	LinearLayout LayoutProductSearch, LayoutProductListHeader, LayoutProductList;
	LinearLayout LayoutProductDetails, Layoutqty, Layoutlinearremarks, linearProductAddLayout, linearOutStandingLayout;
	EditText Quantity, Free, Remarks;
	AutoCompleteTextView Product;
	public ListView OrderItems,Remarskdetails;
	public ListView CompanyItems, ProductItems;
	Fragment fragment;
	FragmentManager fm;
	TextView priceValue;
	SearchView SearchCompany;
	SearchView SearchProduct;
	public Handler getDataHandler;
	public Runnable getDataRunnable;
	/**
	 * Set true when a product page fetch starts and set back to false only when a full page of
	 * limit rows arrives, so the scroll listener stops asking for more once a short page shows the
	 * end.
	 */
	public boolean loadingMore = false;
	/**
	 * Company counterpart of loadingMore, driven by the two company tasks.
	 */
	public boolean loadingMore_Company = false;
	OrderHolder holder;
	/**
	 * Static, so the debounce handler and its pending runnable are shared by every instance of the
	 * fragment; onDetach removes the pending runnable.
	 */
	public static Handler handler;
	public static Runnable runnable;
	public static Handler handler_Company;
	public static Runnable runnable_Company;
	public View view;
	View loadMoreView, NoItemAvailableView;
	Stockist stockist;
	Retailer retailer;
	ProductWiseModel productWiseModel;
	/**
	 * Line template for the product shown in the form, built by showProductDetails, or the
	 * existing line loaded by EditProduct; the Add button matches cart lines against its name and
	 * pack.
	 */
	Order _Order;
	/**
	 * Rebuilt from Global.OrderList after each change rather than updated in place.
	 */
	public static adapter_order_orderitems order_orderitems;
	/**
	 * currentProduct is the product whose details are shown; its scheme text drives the
	 * free-quantity preview and is the fallback scheme when a line has none.
	 */
	BulkMapping bulkMapping, currentProduct;
	Context context;
	/**
	 * Static Boolean that stops a second product fetch from starting while one runs; GetContent
	 * sets it before the task starts and the task clears it when its result is shown.
	 */
	static Boolean IsGettingData = false;
	static Boolean IsGettingData_Company = false;
	TextView RetailerName;
	TextView HalfScheme;
	/**
	 * True while the form holds an existing line loaded by EditProduct; Add then saves through
	 * UpdateOrder and taps on the product list are refused.
	 */
	boolean IsRecordEdited = false;
	/**
	 * start is the offset of the next product page, reset on each search and advanced by one for
	 * each row added; limit is the page size.
	 */
	int start = 0, limit = 20;
	String SearchText = "";
	int start_Company = 0, limit_Company = 20;
	String SearchText_Company = "";
	/**
	 * Order_Type argument; "product" fixes a single supplier product, "distributor" rebuilds a
	 * typing timer, and any other value uses the plain retailer flow.
	 */
	String orderType = "";
	ServiceBase<?> _Base;
	/**
	 * Last product list fetched by either background product task.
	 */
	public static List<BulkMapping> bulkMappings;
	private String TAG = OrderMain.class.getSimpleName();
	/**
	 * Tracks whether loadMoreView is attached to the product list, so the query listener adds it
	 * only once.
	 */
	private Boolean footerAdded = false;
	private Boolean footerAdded_Company = false;

	/**
	 * Asks for the quantity and free quantity of a product picked from the company-wise list, then
	 * merges it into Global.OrderList. A line with the same product name, ignoring case and pack,
	 * is updated. Otherwise a new line is built from the retailer and the product and then added.
	 * The free field is editable only when Global.EnableSchemeEdit is set.
	 */
	public void showAlertBox(final BulkMapping blukmapping) throws Exception

	{
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(retailer.getName()+", "+retailer.getCity());
		alert.setMessage("Product: " + blukmapping.getProductName() + ", " + blukmapping.getProductPack());
		TextView t1 = new TextView(context);
		t1.setText("Quantity: ");
		// A width of 0 with weights 3, 4 and 3, against the layout's weight sum of 10, splits the
		// row between the label, the quantity and the free field; -1 is MATCH_PARENT.
		android.widget.LinearLayout.LayoutParams ltrTxtParams = new android.widget.LinearLayout.LayoutParams(0, -1, 3f);

		t1.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.LabelQuantity));
		t1.setTypeface(null, Typeface.BOLD);
		t1.setGravity(Gravity.CENTER);
		t1.setLayoutParams(ltrTxtParams);

		final EditText input = new EditText(context);
		input.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -1, 4F);

		input.setLayoutParams(lp);
		input.setGravity(Gravity.RIGHT);
		input.setHint("Quantity");
		input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		input.requestFocus();

		final EditText inputFree = new EditText(context);
		inputFree.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
		lp = new LinearLayout.LayoutParams(0, -1, 3F);
		inputFree.setLayoutParams(lp);
		inputFree.setGravity(Gravity.RIGHT);
		inputFree.setHint("Free");
		inputFree.setEnabled(false);
		if (Global.EnableSchemeEdit) {
			inputFree.setEnabled(true);
		}

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		layout.setWeightSum(10F);
		layout.addView(t1);
		layout.addView(input);
		layout.addView(inputFree);

		alert.setView(layout);
		alert.setPositiveButton("Add", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Double qty = Double.valueOf(0);
				Double fqty = Double.valueOf(0);
				
				// The quantity keeps digits and the decimal point; the free text keeps digits
				// only, so it is parsed as a whole number.
				String Qty = input.getText().toString().replaceAll("[^\\d.]", "");
				String Fqty = inputFree.getText().toString().replaceAll("[^\\d]", "");
				// With schemes hidden the free quantity is forced to 0 before AddOrder or
				// UpdateOrder sees it.
				if(!Global.ShowScheme)
				{
					Fqty = "0";
				}
				// IsValid refuses empty text, zero and text that does not parse as a number, and
				// marks the field before this line sets the message again.
				if (!IsValid(input)) {
					input.setError("Zero quantity not accepted.");
					return;
				}

				qty = Double.parseDouble(Qty);
				if (Fqty.length() != 0) {
					fqty = Double.valueOf(Fqty);
				}
				if (qty > 0) {
					Boolean c = true;
					// Lines are matched by product name alone, ignoring case, and only the first
					// match is updated.
					for (Order order : Global.OrderList) {
						if (Global.IsNotNull(order) && order.getProductName().equalsIgnoreCase(blukmapping.getProductName())) {
							UpdateOrder(order, Qty, Fqty);
							c = false;
							break;
						}
					}
					if (c) {
						_Order = new Order();
						_Order.setBuyerId(Global.prefs.getString("username", ""));
						_Order.setSupplierUserId(retailer.getId());
						_Order.setSupplierName(retailer.getName());
						_Order.setSupplierId(retailer.getSupplierId());
						_Order.setOrderDate(Calendar.getInstance().getTime());
						// A new line reuses the order number of the first line already in the
						// cart, so all lines of one cart share a number. Only an empty cart, or a
						// first line without a number, asks _Base for the next one.
						if (Global.IsNotNull(Global.OrderList) && Global.OrderList.size() > 0) {
							if (Global.IsNotNull(Global.OrderList.get(0).getOrderNumber())) {
								_Order.setOrderNumber(Global.OrderList.get(0).getOrderNumber());
							} else {
								_Order.setOrderNumber(_Base.GetMaxOrderNumber());
							}
						} else {
							_Order.setOrderNumber(_Base.GetMaxOrderNumber());
						}
						_Order.setProductCode(blukmapping.getProductCode());
						_Order.setProductName(blukmapping.getProductName());
						_Order.setProductPack(blukmapping.getProductPack());
						_Order.setScheme(blukmapping.getSchems());
						_Order.setMinimumOrderingAmount(retailer.getMinimumOrderAmount());
						_Order.setOrderType(orderType);
						// A missing price is stored as 0, so the total below can still multiply
						// it.
						Double price = blukmapping.getPrice();
						_Order.setPrice(Double.valueOf(0));
						if (Global.IsNotNull(price)) {
							_Order.setPrice(price);
						}
						_Order.setSync(false);
						AddOrder(_Order, Qty, Fqty);
					}
					// The total is the sum of quantity times price over every line; free
					// quantities add nothing. Example: lines of 20 at 4.50 and 3 at 10 give
					// 120.00.
					Double total = Double.valueOf(0);
					for (Order order : Global.OrderList) {
						total = total + (order.getQuantity() * order.getPrice());
					}

					priceValue.setText(String.format("%.2f", Double.valueOf(total)));
					// Sorting uses Order's natural ordering. A fresh adapter is built because the
					// adapter copies the list in reverse when it is created.
					Collections.sort(Global.OrderList);
					order_orderitems = new adapter_order_orderitems(Global.OrderList);
					OrderItems.setAdapter(order_orderitems);
					order_orderitems.notifyDataSetChanged();
				}
			}
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}
		});

		AlertDialog dialog = alert.create();
		// Keeps the keyboard open, so the quantity field, which requested focus, can be typed into
		// at once.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		dialog.show();
	}

	/**
	 * Binds every widget of the inflated order layout to its field and creates the two
	 * company-wise adapters with empty lists. It reads retailer and Global.EnableSchemeEdit, so
	 * onCreateView sets both before calling it. Every other method that touches these fields needs
	 * it to have run; a null view leaves all of them null.
	 */
	private void getview(View view)
	{
		if (view != null)
		{
			LayoutOrderItemAdd = (LinearLayout) view.findViewById(R.id.Layout_ProductWise);
			LayoutOrderItemList = (LinearLayout) view.findViewById(R.id.LayoutList_ProductWise);
			LayoutOrderItemListHeader = (LinearLayout) view.findViewById(R.id.LayoutList_ProductWise_Header);

			LayoutCompanySearch = (LinearLayout) view.findViewById(R.id.LayoutSearch_ComapnyWise);
			LayoutCompanyListHeader = (LinearLayout) view.findViewById(R.id.Layout_ComapnyWise);
			LayoutCompanyList = (LinearLayout) view.findViewById(R.id.LayoutList_CompanyWise);

			LayoutProductSearch = (LinearLayout) view.findViewById(R.id.LayoutSearch_ComapnyWiseProducts);
			LayoutProductListHeader = (LinearLayout) view.findViewById(R.id.Layout_ComapnyWiseProduct);
			LayoutProductList = (LinearLayout) view.findViewById(R.id.LayoutList_CompanyWiseProduct);
			LayoutProductDetails = (LinearLayout) view.findViewById(R.id.layout_product_pdetails);

			Layoutqty = (LinearLayout) view.findViewById(R.id.linearproductqtyadd);
			Layoutlinearremarks = (LinearLayout) view.findViewById(R.id.linearremarks);
			linearProductAddLayout = (LinearLayout) view.findViewById(R.id.linearproductadd);
			linearOutStandingLayout = (LinearLayout) view.findViewById(R.id.outstanding_layout);

			P_Stock = (TextView) view.findViewById(R.id.txt_pstock);
			P_Pkg = (TextView) view.findViewById(R.id.txt_ppkg);
			P_Mrp = (TextView) view.findViewById(R.id.txt_pmrp);
			P_Ptr = (TextView) view.findViewById(R.id.txt_pptr);
			P_Sche = (TextView) view.findViewById(R.id.txt_psch);

			// The load-more and no-item rows are inflated once and moved on and off both lists as
			// footers.
			loadMoreView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loadmore, null, false);
			NoItemAvailableView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_noitemavailable, null, false);

			OrderItems = (ListView) view.findViewById(R.id.ListOrderItem);
			CompanyItems = (ListView) view.findViewById(R.id.ListCompanyItem);

			companywise_companylist = new adapter_companywise_companylist(null);
			CompanyItems.setAdapter(companywise_companylist);
			CompanyItems.setTextFilterEnabled(true);
			CompanyItems.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

			companywise_productitems = new adapter_companywise_productitems(null);
			ProductItems = (ListView) view.findViewById(R.id.ListCompanyItemProductItem);
			ProductItems.setAdapter(companywise_productitems);
			ProductItems.setTextFilterEnabled(true);
			ProductItems.setOverScrollMode(View.OVER_SCROLL_NEVER);

			RetailerName = (TextView) view.findViewById(R.id.lblRetailer);
			Add = (TextView) view.findViewById(R.id.Add);
			ProductWise = (TextView) view.findViewById(R.id.btn_productwise);
			CompanyWise = (TextView) view.findViewById(R.id.btn_companywise);
			Out_standing = (TextView) view.findViewById(R.id.txt_outstanding);

			Point size = new Point();
			WindowManager w = getActivity().getWindowManager();
			Display d = w.getDefaultDisplay();
			// Display.getSize exists from API level 13; older devices fall back to the separate
			// width and height getters.
			if (Global.apilevel >= 13) {
				d.getSize(size);
			} else {
				size.set(d.getWidth(), d.getHeight());
			}
			Product = (AutoCompleteTextView) view.findViewById(R.id.Product);
			Log.i(TAG, "getview: retailer.getSupplierId()- " + retailer.getSupplierId());
			// The product drop-down spans the full screen width.
			Product.setDropDownWidth(size.x);
			final View rootView = view;
			// Size the product drop-down to the space taken by the soft keyboard
			view.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener()
					{
						@Override
						public void onGlobalLayout()
						{

							// Example: a root view 1920 pixels tall over a fragment view 1200
							// pixels tall gives a drop-down 720 pixels tall.
							int heightDiff = rootView.getRootView().getHeight()
									- rootView.getHeight();
							Log.i(TAG, "getview: heightDiff()- " +heightDiff);
							Product.setDropDownHeight(heightDiff);
						}
					});

			priceValue = (TextView) view.findViewById(R.id.txtPrice);
			P_clear=(TextView)view.findViewById(R.id.txt_clear);

			Quantity = (EditText) view.findViewById(R.id.Qunatity);

			Free = (EditText) view.findViewById(R.id.Free);
			// The free field is enabled here only when scheme editing is allowed; otherwise it
			// keeps the state set in the layout.
			if (Global.EnableSchemeEdit) {
				Free.setEnabled(true);
			}
			HalfScheme = (TextView) view.findViewById(R.id.lblHalfScheme);
			Remarks = (EditText) view.findViewById(R.id.Remarks);

			SearchCompany = (SearchView) view.findViewById(R.id.search_company);
			SearchProduct = (SearchView) view.findViewById(R.id.search_product);
		}
	}

	/**
	 * Checks a required field and sets an error on it when it fails. AutoCompleteTextView is
	 * tested first because it is itself an EditText, so the product box is only checked for
	 * emptiness and never parsed as a number. Any other EditText must hold a non-zero number:
	 * empty text, 0, 0.0 or text that does not parse is refused. Views of any other type are
	 * reported invalid.
	 */
	private boolean IsValid(View v)
	{
		if (v instanceof AutoCompleteTextView)
		{
			AutoCompleteTextView mt = (AutoCompleteTextView) v;
			if (mt.getText().toString().trim().equals(""))
			{
				mt.setError("This field is required");
				return false;
			} else
			{
				return true;
			}
		} else if (v instanceof EditText)
		{
			EditText et = (EditText) v;
			String s = et.getText().toString().trim();
			boolean zero;
			try {
				zero = s.equals("") || Double.parseDouble(s) == 0;
			} catch (NumberFormatException e) {
				zero = true;
			}
			if (zero)
			{
				et.setError("Zero quantity not accepted.");
				return false;
			} else
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Switches between three panels. "Order" shows the manual entry form and the cart list,
	 * "CompanyList" the company search and list, and "ProductList" the products of the chosen
	 * company. Each mode hides the other two groups. The mode is matched ignoring case; null or
	 * any other string leaves every panel as it was.
	 */
	private void setViewVisible(String ViewMode)
	{
		if (Global.IsNotNull(ViewMode) && ViewMode.equalsIgnoreCase("Order"))
		{
			Log.d("setViewVisible","---Order");
			LayoutCompanySearch.setVisibility(View.GONE);
			LayoutCompanyListHeader.setVisibility(View.GONE);
			LayoutCompanyList.setVisibility(View.GONE);

			LayoutProductSearch.setVisibility(View.GONE);
			LayoutProductListHeader.setVisibility(View.GONE);
			LayoutProductList.setVisibility(View.GONE);

			LayoutOrderItemAdd.setVisibility(View.VISIBLE);
			LayoutOrderItemList.setVisibility(View.VISIBLE);
			LayoutOrderItemListHeader.setVisibility(View.VISIBLE);
		} else if (Global.IsNotNull(ViewMode) && ViewMode.equalsIgnoreCase("CompanyList"))
		{
			Log.d("setViewVisible","---CompanyList");
			LayoutProductSearch.setVisibility(View.GONE);
			LayoutProductListHeader.setVisibility(View.GONE);
			LayoutProductList.setVisibility(View.GONE);

			LayoutOrderItemAdd.setVisibility(View.GONE);
			LayoutOrderItemList.setVisibility(View.GONE);
			LayoutOrderItemListHeader.setVisibility(View.GONE);

			LayoutCompanySearch.setVisibility(View.VISIBLE);
			LayoutCompanyListHeader.setVisibility(View.VISIBLE);
			LayoutCompanyList.setVisibility(View.VISIBLE);
		} else if (Global.IsNotNull(ViewMode) && ViewMode.equalsIgnoreCase("ProductList"))
		{
			Log.d("setViewVisible","---ProductList");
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
	 * Clears the entry form after a line is added, updated or declined, and returns the form from
	 * edit mode to add mode. In "product" mode the product stays fixed, so the retailer name and
	 * add row are hidden instead of clearing the product text. The total is recomputed only when
	 * the cart has lines, so an empty cart keeps whatever total is on screen.
	 */
	private void ResetProduct()
	{
		// Static field of another fragment; it is refocused only when that fragment has set it.
		if (Order_ProductListFragment.Search_Product != null)
		{
			Order_ProductListFragment.Search_Product.setFocusable(true);
			Order_ProductListFragment.Search_Product.requestFocus();
			Order_ProductListFragment.Search_Product.onActionViewExpanded();
		}
		if (Global.IsNotNull(orderType) && orderType.equals("product"))
		{
			RetailerName.setVisibility(View.GONE);
			linearProductAddLayout.setVisibility(View.GONE);
		} else
		{
			Product.setText("");
		}
		Quantity.setText("");
		Free.setText("");
		Remarks.setText("");
		if (Global.OrderList.size() > 0)
		{
			Double total = Double.valueOf(0);
			for (Order order : Global.OrderList)
			{
				total = total + (order.getQuantity() * order.getPrice());
			}
			priceValue.setText(String.format("%.2f", Double.valueOf(total)));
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
	 * Applies the product's scheme to the typed quantity, adds the order to Global.OrderList and
	 * inserts it as an unsynced draft with a new random unique id. The scheme comes from
	 * the order when it has one, otherwise from currentProduct. A Qty or Fqty of "." or text that
	 * does not parse counts as 0. When a scheme applies, the computed free quantity replaces Fqty.
	 */
	private void AddOrder(Order order,String Qty,String Fqty)
	{
		order.setSync(false);
		order.setUniqueId(UUID.randomUUID().toString());
		Double total = Double.valueOf(0);
		Double qty = Double.valueOf(0);
		Double fqty = Double.valueOf(0);
		Double sQty = Double.valueOf(0);
		Double sfQty = Double.valueOf(0);
		Double sqPart = Double.valueOf(0);
		String schms = "";
		
		if(Global.IsNotNull(order.getScheme())){
			schms = order.getScheme();
			
		}
		else if(Global.IsNotNull(currentProduct))
		{
			schms = currentProduct.getSchems();
		}
		
		// Scheme is written as "<buy>+<free>"
		schms = Global.IsNotNull(schms) ? schms : "";
		String[] schParts =  schms.split("\\+");
		
		if(!Qty.equals(".") && Global.IsNotNull(Qty))
		{
			try
			{
				qty = Double.parseDouble(Qty);
			}
			catch (Exception e)
			{
				qty = Double.valueOf(0);
			}	
		}
		if(!Fqty.equals(".") && Global.IsNotNull(Fqty))
		{
			try
			{
				fqty = Double.parseDouble(Fqty);
			}
			catch (Exception e)
			{
				fqty = Double.valueOf(0);
			}	
		}
		HalfScheme.setText("");
		// Worked with scheme "10+2": 24 is exactly 2 blocks of 12, so it splits into 20 paid and 4
		// free. 25 is not a whole number of blocks, so it stays 25 paid and gets 25/10 = 2 whole
		// buy lots, which is 4 free. 7, with half scheme allowed, lies from 6 up to below 10, so
		// it gets 0 free and the HS mark. 4 gets 0 free.
		if(schParts.length > 1 && qty > 0)
		{
			if(Global.IsNotNull(schParts[0]))
			{
				sQty = Double.parseDouble(schParts[0]);
			}
			if(Global.IsNotNull(schParts[1]))
			{
				sfQty = Double.parseDouble(schParts[1]);
			}
			if (sQty > 0 && sfQty > 0)
			{
				Double pfqty = qty / (sQty + sfQty);
				// True when pfqty has a fractional part; a whole number of buy-plus-free blocks
				// takes the else branch, which moves the free units out of the typed quantity.
				if (pfqty > pfqty.intValue() || pfqty < pfqty.intValue())
				{
					Double sqPart1 = qty / sQty;
					// Half scheme covers quantities from half of buy plus free up to, but not
					// including, the buy quantity; for "10+2" that is 6 up to 9.99.
					if(qty >= (sQty + sfQty) / 2 && qty < sQty && Global.HalfSchemeApplicable)
					{
						fqty = Double.valueOf(0);
						HalfScheme.setText("HS");
					}
					else if (sqPart1 >= 1)
					{
						sqPart1 = sqPart1.intValue() * sfQty;
						fqty = sqPart1;
					} else
					{
						sqPart1 = Double.valueOf(0);
						fqty = Double.valueOf(0);
					}
				} else
					{
					// Here the typed quantity is taken to include the free units. Example with
					// "10+2" and 36: pfqty 3, free 6, paid 30.
					sqPart = pfqty * sfQty;
					qty = qty - sqPart;
					fqty = sqPart;
				}
			}
		}
		order.setQuantity(qty);
		// The free quantity is stored only when schemes are shown; otherwise the line keeps 0 even
		// when a scheme applied.
		order.setFreeQuantity(Double.valueOf(0));

		if(Global.ShowScheme)
		{
			order.setFreeQuantity(fqty);
		}
		order.setIsHalfScheme(false);
		// The HS mark set by the scheme step above decides the line's half-scheme flag.
		if (Global.IsNotNull(HalfScheme.getText()) && HalfScheme.getText().toString().trim() != "" && Global.HalfSchemeApplicable) {
			order.setIsHalfScheme(true);
		}
		
		order.setRemarks("");
		
		if (Global.IsNotNull(Remarks.getText().toString())) {
			order.setRemarks(Remarks.getText().toString());
		}

		// The line joins the shared cart and is then inserted as an unsynced draft.
		Global.OrderList.add(order);

		order.setSync(false);
		order.setDraft(true);

		new ServiceBase<Order>(getActivity(), Order.class).Insert(order);
		// The total covers the whole cart, including the line just added.
		for (Order oorder : Global.OrderList)
		{
			total = total + (oorder.getQuantity() * oorder.getPrice());
		}
		priceValue.setText(String.format("%.2f", Double.valueOf(total)));
	}

	/**
	 * Recomputes the quantity and free quantity of an existing line from the typed text with the
	 * same scheme rules as AddOrder, then saves it with Update, so its id and unique id are kept.
	 * Unlike AddOrder, it sets Fqty to 0 itself when schemes are hidden. It marks a half scheme
	 * whenever the HS label was set, and that label is only set when Global.HalfSchemeApplicable
	 * holds. Removing and re-adding the line moves it to the end of Global.OrderList until the
	 * caller sorts.
	 */
	private void UpdateOrder(Order order,String Qty,String Fqty)
	{
		Double total = Double.valueOf(0);
		Double qty = Double.valueOf(0);
		Double fqty = Double.valueOf(0);
		Double sQty = Double.valueOf(0);
		Double sfQty = Double.valueOf(0);
		Double sqPart = Double.valueOf(0);
		
		String schms = "";
		
		if(Global.IsNotNull(order.getScheme())){
			schms = order.getScheme();
			
		}
		else if(Global.IsNotNull(currentProduct))
		{
			schms = currentProduct.getSchems();
		}
		
		schms = Global.IsNotNull(schms) ? schms : "";
		String[] schParts =  schms.split("\\+");
		Log.d("OrderMain", "UpdateOrder Scheme order--" + order.getScheme());
		Log.d("OrderMain", "UpdateOrder schParts--" + schParts);
		if(!Global.ShowScheme)
		{
			Fqty = "0";
		}
		if (!Qty.equals(".") && Global.IsNotNull(Qty)) {
			try {
				qty = Double.parseDouble(Qty);
			} catch (Exception e) {
				qty = Double.valueOf(0);
			}
		}
		if (!Fqty.equals(".") && Global.IsNotNull(Fqty)) {
			try {
				fqty = Double.parseDouble(Fqty);
			} catch (Exception e) {
				fqty = Double.valueOf(0);
			}
		}
		HalfScheme.setText("");
		if (schParts.length > 1 && qty > 0)
		{
			if (Global.IsNotNull(schParts[0])) {
				sQty = Double.parseDouble(schParts[0]);
			}
			if (Global.IsNotNull(schParts[1])) {
				sfQty = Double.parseDouble(schParts[1]);
			}
			if (sQty > 0 && sfQty > 0) {
				Log.d("OrderMain","UpdateOrder sQty > 0 && sfQty > 0--");
				Double pfqty = qty / (sQty + sfQty);
				
				if (pfqty > pfqty.intValue() || pfqty < pfqty.intValue())
				{
					Log.d("OrderMain","UpdateOrder next else");
					Double sqPart1 = qty / sQty;
					if(qty >= (sQty + sfQty) / 2 && qty < sQty && Global.HalfSchemeApplicable)
					{
						Log.d("OrderMain", "UpdateOrder qty--" + qty);
						Log.d("OrderMain", "UpdateOrder sQty + sfQty--" + sQty + sfQty);
						Log.d("OrderMain", "UpdateOrder (sQty + sfQty) / 2--" + (sQty.doubleValue() + sfQty.doubleValue()) / 2);
						Log.d("OrderMain", "UpdateOrder Global.HalfSchemeApplicable--" + Global.HalfSchemeApplicable);
						fqty = Double.valueOf(0);
						HalfScheme.setText("HS");

					}
					
					else if (sqPart1 >= 1)
					{
						Log.d("OrderMain","UpdateOrder else if sqPart >= 1.00");
						sqPart1 = sqPart1.intValue() * sfQty;
						fqty = sqPart1;
						Log.d("OrderMain", "UpdateOrder else if sqPart >= 1.00" + fqty);
					} else
					{
						sqPart1 = Double.valueOf(0);
						fqty = Double.valueOf(0);
					}
				} else
				{
					Log.d("OrderMain","UpdateOrder next if");
					sqPart = pfqty * sfQty;
					qty = qty - sqPart;
					fqty = sqPart;
				}
			}
		}
		order.setQuantity(qty);
		order.setFreeQuantity(Double.valueOf(0));
		Log.d("OrderMain","fqty--" +fqty);
		Log.d("OrderMain","Global.ShowScheme--" +fqty);
		if(Global.ShowScheme)
		{
			order.setFreeQuantity(fqty);
		}
		order.setIsHalfScheme(false);
		if (Global.IsNotNull(HalfScheme.getText()) && HalfScheme.getText().toString().trim() != "")
		{
			order.setIsHalfScheme(true);
		}
		// The line keeps its own remarks unless the form's are typed, or the form was filled from
		// this line by Edit, where emptying them empties the line's.
		if (IsRecordEdited)
			order.setRemarks("");
		if (Global.IsNotNull(Remarks.getText().toString())) {
			order.setRemarks(Remarks.getText().toString());
		}
		
		Global.OrderList.remove(order);
		Global.OrderList.add(order);
		new ServiceBase<Order>(getActivity(),
				Order.class).Update(order);
		for (Order oorder : Global.OrderList) {
			total = total + (oorder.getQuantity() * oorder.getPrice());
		}
		priceValue.setText(String.format("%.2f", Double.valueOf(total)));
	}

	/**
	 * Wires every listener of the screen and starts two loads: all products of the supplier for
	 * the autocomplete box, and all companies for the company panel. It must run after getview,
	 * since it reads the bound widgets, and onCreateView calls it once.
	 */
	public void BindEvents()
	{
		new BackgroundProductFetch().execute();
		Fetch_Company("Search");
		// One-element array, so the anonymous watcher can keep the last accepted quantity across
		// calls.
		final String lastValue[] = new String[1];
		Quantity.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				Log.i(TAG, "Quantity: onTextChanged- s-" + s + "-start-" + start + "-before-" + before + "-count-" + count);
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Quantity is capped at 999; larger input restores the last accepted value
				try
				{
					Log.d("Percentage", "input: " + s);
					// Decimal or empty text fails integer parsing and skips both the cap and the
					// update of lastValue. Example: typing 1000 after 100 restores 100.
					if(Integer.parseInt(s.toString()) <= 999)
					{
						Log.d("Percentage if", "<999: " + s);
						lastValue[0] = s.toString();
					}
					else
					{
						// Replacing the text runs this watcher again with the restored value,
						// which is then under the cap.
						s.replace(0, s.length(), lastValue[0]);
						Log.d("Percentage else", ">999: " + s);
					}
				}
				catch (NumberFormatException nfe) {}

				String Qty = s.toString().trim();
				Log.e("demo","" + Qty);
				Double qty = Double.valueOf(0);
				Double sQty = Double.valueOf(0);
				Double sfQty = Double.valueOf(0);
				Double sqPart = Double.valueOf(0);
				
				String schms = "";
				// Only the shown product's scheme counts here; AddOrder and UpdateOrder prefer the
				// line's own scheme later.
				if(Global.IsNotNull(currentProduct) && Global.IsNotNull(currentProduct.getSchems())){
					schms = currentProduct.getSchems();
				}
				
				schms = Global.IsNotNull(schms) ? schms : "";
				String[] schParts =  schms.split("\\+");
				
				if(!Qty.equals(".") && Global.IsNotNull(Qty))
				{
					qty = Double.parseDouble(Qty);
				}
				
				HalfScheme.setText("");
				Log.e("schParts","" + schParts);
				if (schParts.length > 1) 
				{
					Log.i(TAG, "schParts" +schParts[0]+" , "+schParts[1]);
					if(Global.IsNotNull(schParts[0]))
					{
						sQty = Double.parseDouble(schParts[0]);
						Log.i(TAG, "sQty" +sQty);
					}
					if(Global.IsNotNull(schParts[1]))
					{
						sfQty = Double.parseDouble(schParts[1]);
						Log.i(TAG, "sfQty" +sfQty);
					}
					if (qty > 0)
					{
						Log.i(TAG, "qty" +qty);
						if (sQty > 0 && sfQty > 0)
						{
							// Unlike AddOrder, this preview divides by the buy quantity alone.
							// With "10+2", 25 gives 2 whole buy lots and shows 4.0 in Free. 24
							// also shows 4.0, while AddOrder later saves it as 20 paid and 4 free.
							Double pfqty = qty / sQty;


							Log.d("OrderMain", "Global.HalfSchemeApplicable --" + Global.HalfSchemeApplicable);
							// The HS mark only changes the label; Free keeps its previous text.
							if(qty >= (sQty + sfQty) / 2 && qty < sQty && Global.HalfSchemeApplicable)
							{
								Log.d("OrderMain", "BindEvents qty--" + qty);
								Log.d("OrderMain", "BindEvents sQty + sfQty--" + sQty + sfQty);
								Log.d("OrderMain", "BindEvents (sQty + sfQty) / 2--" + (sQty.doubleValue() + sfQty.doubleValue()) / 2);
								Log.d("OrderMain", "BindEvents Global.HalfSchemeApplicable--" + Global.HalfSchemeApplicable);
								HalfScheme.setText("HS");
							}

							
							else if (pfqty > 0)
							{
								// Double.toString fills the free field, so 4 free appears as
								// "4.0".
								sqPart = sfQty * pfqty.intValue();
								if(Global.ShowScheme)
								{
									Log.e("demo","demo");
									Free.setText(sqPart.toString());
								}
							} 
						}
					}
				}
			}
		});
		OrderItems.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView,View view, int i, long l)

			{
				// Each row's tag is its OrderHolder, set in adapter_order_orderitems.getView, and
				// its order field is the line bound to that row.
				OrderHolder holder = (OrderHolder) view.getTag();
				EditProduct(holder.order);
				return true;
			}
		});
		CompanyItems.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				Log.d("Focus", " CompanyItems onScroll StateChanged");
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
				Log.d("Focus", "CompanyItems onScroll");
				// Fires when the last row, footer included, is visible and no company fetch is
				// running. loadingMore_Company also stays true after a short page, which stops
				// further paging.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& !loadingMore_Company && !IsGettingData_Company)
				{
					GetContent_Company("Scroll");
				}
			}
		});
		CompanyItems.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,int i, long l)
			{
				try
				{
					// The tapped row's text becomes the company filter for the product fetch. The
					// product list is emptied and fetched again from offset 0.
					Global.OrderCompany = ((CompanyListHolder) view.getTag())
							.Company.getText().toString();
					setViewVisible("ProductList");
					companywise_productitems.RemoveAll();
					companywise_productitems.notifyDataSetChanged();
					start = 0;
					GetContent("Search");
					SearchProduct.requestFocus();
				} catch (Exception ex) {
					if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage()))
					{
						Log.e(this.getClass().getName(), ex.getMessage());
					}
				}
			}
		});
		ProductItems.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				Log.d("Focus", " ProductItems onScroll StateChanged");
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount)
			{
				Log.d("Focus", " ProductItems onScroll StateChanged");
				if (firstVisibleItem + visibleItemCount == totalItemCount&& !loadingMore && !IsGettingData)
				{
					GetContent("Scroll");
				}
			}
		});
		ProductItems.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,int i, long l)
			{
				try {
					// While a line is being edited, picking another product is refused, so the
					// edit in the form is not lost.
					if (IsRecordEdited) {
						Toast.makeText(context, "Please save edited record first.", Toast.LENGTH_LONG).show();
					} else
					{
						ProductListHolder holder = (ProductListHolder) view.getTag();
						if (Global.IsNotNull(holder))
						{
							// The dialog works on a BulkMapping rebuilt from the row's holder,
							// including the code view that is not shown and the stored price.
							BulkMapping blukmapping = new BulkMapping();
							blukmapping.setProductCode(holder.Code.getText().toString());
							blukmapping.setProductName(holder.Product.getText().toString());
							blukmapping.setProductPack(holder.Pack.getText().toString());
							blukmapping.setPrice(holder.Price);
							blukmapping.setSchems(holder.Scheme.getText().toString());
							showAlertBox(blukmapping);
						}
					}
				} catch (Exception ex) {
					if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage()))
					{
						Log.e(this.getClass().getName(), ex.getMessage());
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
		Product.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.d("Focus", " Product.addTextChangedListener");
				// Only in distributor mode is a countdown of 1.5 seconds, with 1-second ticks,
				// rebuilt on each change.
				if (Global.IsNotNull(orderType) && orderType.equals("distributor"))
				{
					Log.d("Focus", " Product.length()" + Product.length());
					// The earlier timer is cancelled, so only the timer from the latest keystroke
					// is kept.
					if (timer != null)
					{
						timer.cancel();
					}
					timer = new CountDownTimer(1500, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {
							Log.d("Focus", " Product.length()" + Product.length());
							if (Product.length() > 0) {

							}
						}
					};
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		Product.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
			{
				Log.d("Focus", " Product setOnItemClickListener");
				if (Global.IsNotNull(view))
				{
					if (timer != null)
					{
						timer.cancel();
					}
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(Product, 0);
					Product.setSelection(0);
					// The picked row's tag is read as the BulkMapping it shows; showProductDetails
					// loads it into the form and the _Order template.
					BulkMapping bulkMapping = (BulkMapping) view.getTag();
					showProductDetails(bulkMapping);
				}
			}
		});
		P_clear.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Clearing only runs when the product box has text; IsValid also marks the box
				// with an error when it is empty.
				if(IsValid(Product))
				{
					Product.getText().clear();
					Quantity.getText().clear();
					Free.getText().clear();
					Remarks.getText().clear();
					Layoutqty.setVisibility(View.GONE);
					Layoutlinearremarks.setVisibility(View.GONE);
					LayoutProductDetails.setVisibility(View.GONE);
				}
				else
				{
					Toast.makeText(context, "Please Enter Product",Toast.LENGTH_LONG).show();
				}
			}
		});
		Out_standing.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				try
				{
					Intent i = new Intent(context, OrderActivity.class);
					i.putExtra("action", "outstanding_detail");
					startActivity(i);
				}
				catch (Exception e)
				{
					if (Global.IsNotNull(e) && Global.IsNotNull(e.getMessage()))
					{
						Log.e(this.getClass().getName(), e.getMessage());
					}
				}
			}
		});

		SearchCompany
				.setOnQueryTextListener(new SearchView.OnQueryTextListener()
				{
					@Override
					public boolean onQueryTextSubmit(String query)
					{
						return false;
					}

					@Override
					public boolean onQueryTextChange(String newText)
					{
						try {
							// Typing a search adds the load-more footer once, and only when
							// online; clearing the search drops the footer and the filter.
							if (Global.IsNotNull(newText)) {
								if (!footerAdded_Company && Global.isInternetOn(context)) {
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
							// Each change restarts paging at 0 and replaces the pending fetch, so
							// GetContent_Company runs only after 500 ms with no change. Example:
							// typing three letters 200 ms apart starts one fetch, 500 ms after the
							// third.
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
								Log.e(this.getClass().getName(), ex.getMessage());
							}
						}
						// Returning false leaves the SearchView to its default handling.
						return false;
					}
				});
		SearchProduct
				.setOnQueryTextListener(new SearchView.OnQueryTextListener()
				{
					@Override
					public boolean onQueryTextSubmit(String query)
					{
						return false;
					}

					@Override
					public boolean onQueryTextChange(String newText)
					{
						try {
							Log.d("Focus", " ProductItems onQueryTextChange");
							// Same debounce as the company search, applied to products of the
							// selected company. handler and runnable are static, so a pending
							// fetch posted by another instance is cancelled too.
							if (Global.IsNotNull(newText)) {
								if (!footerAdded && Global.isInternetOn(context)) {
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
								Log.e(this.getClass().getName(), ex.getMessage());
							}
						}
						return false;
					}
				});
		Add.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Needs a product and a non-zero quantity; IsValid marks whichever field fails.
				if (IsValid(Product))
				{
					if (IsValid(Quantity))
					{
						// In edit mode, the line matching _Order by name and pack, both ignoring
						// case, is updated at once, and the loop ends after it.
						if (IsRecordEdited)
						{
							for (Order order : Global.OrderList)
							{
								if (Global.IsNotNull(order) && order.getProductName().equalsIgnoreCase(_Order.getProductName()) && order.getProductPack().equalsIgnoreCase(_Order.getProductPack()))
								{
									String Qty = Quantity.getText().toString().trim();
									String Fqty = Free.getText().toString().trim();
									UpdateOrder(order, Qty, Fqty);
									ResetProduct();
									Collections.sort(Global.OrderList);
									order_orderitems = new adapter_order_orderitems(Global.OrderList);
									OrderItems.setAdapter(order_orderitems);
									return;
								}
							}
						}
						else
						{
							// c stays true only when no line has the same name and pack. Each
							// match instead asks whether to update it, and NO just resets the
							// form.
							Boolean c = true;
							if (Global.IsNotNull(Global.OrderList))
							{
								for (final Order order : Global.OrderList)
								{
									if (Global.IsNotNull(order) && order.getProductName().equalsIgnoreCase(_Order.getProductName()) && order.getProductPack().equalsIgnoreCase(_Order.getProductPack()))
									{
										c = false;
										AlertDialog.Builder ad = new AlertDialog.Builder(context);
										ad.setTitle("Update Order!");
										ad.setMessage("Order for: "+ _Order.getProductName()+ "\r\nis already there!\r\n\r\nWould you like to Update Order ?");
										ad.setIcon(R.drawable.ico_warning);
										ad.setPositiveButton("YES",new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface arg0, int arg1)
											{
												arg0.cancel();
												String Qty = Quantity.getText().toString().trim();
												String Fqty = Free.getText().toString().trim();
												UpdateOrder(order, Qty, Fqty);
												ResetProduct();
												Collections.sort(Global.OrderList);
												order_orderitems = new adapter_order_orderitems(Global.OrderList);
												OrderItems.setAdapter(order_orderitems);
											}
										});
										ad.setNegativeButton("NO",new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface arg0, int arg1)
											{
												arg0.cancel();
												ResetProduct();
											}
										});
										ad.show();
									}
								}
							}
							// A new line is added only when a product is loaded and no matching
							// line exists.
							if (c && Global.IsNotNull(_Order) && Global.IsNotNull(currentProduct))
							{
								// Low stock asks for confirmation before adding, and NO puts focus
								// back on the quantity with the keyboard shown. Example: a closing
								// of 10 asks, a closing of 11 adds at once.
								if (currentProduct.getClosing() <= 10)
								{
									AlertDialog.Builder ad = new AlertDialog.Builder(context);
									ad.setTitle("Stock Alert!");
									ad.setMessage("Stock for: "+ _Order.getProductName()+ "\r\nis Low Or Not Available!\r\n\r\nStill would you like to Place Order ?");
									ad.setIcon(R.drawable.ico_warning);
									ad.setPositiveButton("YES",new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface arg0, int arg1)
										{
											String Qty = Quantity.getText().toString().trim();
											String Fqty = Free.getText().toString().trim();
											AddOrder(_Order, Qty, Fqty);
											ResetProduct();
											Collections.sort(Global.OrderList);
											order_orderitems = new adapter_order_orderitems(Global.OrderList);
											OrderItems.setAdapter(order_orderitems);
										}
									});
									ad.setNegativeButton("NO",new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface arg0, int arg1)
										{
											arg0.cancel();
											Quantity.requestFocus();
											InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
											mgr.showSoftInput(Quantity, 1);
										}
									});
									ad.show();
								} else
								{
									String Qty = Quantity.getText().toString().trim();
									String Fqty = Free.getText().toString().trim();
									AddOrder(_Order, Qty, Fqty);
									ResetProduct();
									Collections.sort(Global.OrderList);
									order_orderitems = new adapter_order_orderitems(Global.OrderList);
									OrderItems.setAdapter(order_orderitems);
								}
							}
						}
					}
				}
			}
		});
		// ProductWise returns to the entry form; CompanyWise opens the company panel and restarts
		// company paging from 0.
		ProductWise.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Log.d("OrderMain","---ProductWise Clicked");
				setViewVisible("Order");
			}
		});
		CompanyWise.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Log.d("OrderMain","---CompanyWise Clicked");
				setViewVisible("CompanyList");
				SearchCompany.requestFocus();
				start_Company = 0;
			}
		});
	}

	/**
	 * Registers for the options menu, so onCreateOptionsMenu and onOptionsItemSelected are called.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	/**
	 * Builds the screen from the fragment arguments: the retailer JSON, the order type and, when
	 * the retailer carries none, a ProductWiseModel JSON. It copies the retailer's display flags
	 * into Global before binding the widgets, since getview and the scheme code read them. It then
	 * wires events and restores the cart from Global.OrderList, which outlives the fragment. In
	 * "product" mode the supplier product is loaded into the form at once; otherwise the first
	 * line of an existing cart decides the supplier shown and used.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_order, container, false);
		this.view = inflater.inflate(R.layout.fragment_order, container, false);
		Order order;
		context = getActivity();
		fm = getFragmentManager();
		rootView = view;
		Constants.deleteCache(getActivity());
		_Base = new ServiceBase<Order>(context);
		Integer sdk = Build.VERSION.SDK_INT;
		String Retailerjson = getArguments().getString("Retailer");
		// A missing argument becomes an empty string, for which Gson returns null, so an empty
		// Retailer is used instead.
		Retailerjson = Retailerjson == null ? "" : Retailerjson;
		retailer = new Gson().fromJson(Retailerjson, Retailer.class);
		if (retailer == null)
		{
			retailer = new Retailer();
		}
		orderType = getArguments().getString("Order_Type");
		Log.i(TAG, "onCreateView: retailer- " +retailer.getName());
		// When the model comes from the retailer, Global.HalfSchemeApplicable is not set here and
		// keeps its earlier value.
		if (Global.IsNotNull(retailer.getProductWiseModel()))
		{
			productWiseModel = retailer.getProductWiseModel();
		}
		else
		{
			Retailerjson = getArguments().getString("ProductWiseModel");
			Retailerjson = Retailerjson == null ? "" : Retailerjson;
			productWiseModel = new Gson().fromJson(Retailerjson,
					ProductWiseModel.class);
			if(productWiseModel != null)
			{
				Log.i(TAG, "onCreateView: productWiseModel- " +productWiseModel.getShowHalfScheme());
				Global.HalfSchemeApplicable = productWiseModel.getShowHalfScheme();
			}
			else
			{
				Global.HalfSchemeApplicable = retailer.halfSchemeApplicable();
			}

		}
		if (productWiseModel == null)
		{
			productWiseModel = new ProductWiseModel();

		}
		// These Global flags are set before getview, which reads EnableSchemeEdit, and are read
		// later by the scheme code and the detail view.
		Global.ShowClosing = retailer.isShowClosing();
		Global.ShowScheme = retailer.shallShowScheme();
		Global.EnableSchemeEdit = retailer.enableSchemeEdit();
		Global.SupplierId = retailer.getSupplierId();
		getview(view);
		setViewVisible("Order");
		BindEvents();
		Out_standing.setText("-");
		if(Global.IsNotNull(retailer.getOutstanding()))
		{
			// "%.002f" has a precision of 2, so 1234.5 shows as 1234.50; the underline marks it as
			// the link to the outstanding detail.
			SpannableString content = new SpannableString(String.format("%.002f",retailer.getOutstanding()));
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			Out_standing.setText(content);
		}
		Out_standing.setTextIsSelectable(false);
		Log.i(TAG, "onCreateView: Global.OrderList- " +Global.OrderList.size());
		// A cart left in Global.OrderList from an earlier visit is shown again with its total; an
		// empty one is cleared and shows 0.00.
		if (Global.OrderList.size() > 0)
		{
			Collections.sort(Global.OrderList);
			order_orderitems = new adapter_order_orderitems(Global.OrderList);
			OrderItems.setAdapter(order_orderitems);
			Double total = Double.valueOf(0);
			for (Order oorder : Global.OrderList)
			{

				total = total + (oorder.getQuantity() * oorder.getPrice());
			}
			priceValue.setText(String.format("%.2f", Double.valueOf(total)));

		} else {
			Global.OrderList.clear();
			priceValue
					.setText(String.format("%.2f", Double.valueOf(0)));
		}

		if (Global.IsNotNull(orderType) && orderType.equals("product"))
		{
			if(Global.IsNotNull(productWiseModel))
			{
				if(Global.IsNotNull(productWiseModel.getCity()))
				{
					RetailerName.setText(productWiseModel.getName() + ", "+ productWiseModel.getCity());
				}
				else
				{
					RetailerName.setText(productWiseModel.getName());
				}
			}
			P_clear.setVisibility(View.GONE);
			ProductWise.setVisibility(View.GONE);
			CompanyWise.setVisibility(View.GONE);
			// With a supplier product name, the box is filled and locked. An empty BulkMapping
			// then goes to showProductDetails, which fills it from productWiseModel.
			if (Global.IsNotNull(productWiseModel.getSupplierProductName()))
			{
				Product.setText(productWiseModel.getSupplierProductName());
				Product.setFocusable(false);
				bulkMapping = new BulkMapping();
				showProductDetails(bulkMapping);
			}
			else
			{
				RetailerName.setVisibility(View.GONE);
				linearProductAddLayout.setVisibility(View.GONE);
			}
			Quantity.requestFocus();
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		} else
		{
			if (Global.IsNotNull(retailer))
			{
				if(Global.IsNotNull(retailer.getCity()))
				{
					RetailerName.setText(retailer.getName() + ", "+ retailer.getCity());
				}
				else
				{
					RetailerName.setText(retailer.getName());
				}
			}
			// Lines already in the cart fix the supplier. Their supplier name and id override the
			// retailer's, so new lines go to the same supplier.
			if(Global.OrderList.size() > 0)
			{
				order = Global.OrderList.get(0);
				RetailerName.setText(order.getSupplierName());
				retailer.setName(order.getSupplierName());
				retailer.setSupplierId(order.getSupplierId());
				Log.i(TAG, "onCreateView: called- retailer");
			}

		}

		if (Global.IsNotNull(orderType) && orderType.equals("product")) {
			linearOutStandingLayout.setVisibility(View.GONE);
		}
		// create the adapter and set it to the AutoCompleteTextView
		if (Global.IsNotNull(retailer) && retailer.getSupplierId() != null) {
			// The autocomplete adapter is keyed by the supplier id; when a stockist with an id is
			// also present, its adapter replaces the retailer's.
			productAdapter = new ProductAdapter(context, retailer.getSupplierId());
			Product.setAdapter(productAdapter);
		}
		if (Global.IsNotNull(stockist) && stockist.getStockistId() != null) {
			productAdapter = new ProductAdapter(context, stockist.getStockistId());
			Product.setAdapter(productAdapter);
		}
		return view;
	}

	/**
	 * Assigned at the end of onCreateView. BackgroundProductFetch fills it later, since its result
	 * is posted to the main thread and so arrives after onCreateView returns.
	 */
	private ProductAdapter productAdapter = null;

	/**
	 * Sets up the host activity's toolbar for this screen: only the back and cart icons, the
	 * title, and the current user id with the app version. The cart icon repeats the preview
	 * action of the options menu. The price column and the outstanding value are hidden when the
	 * retailer asks for it.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		((ImageView) getActivity().findViewById(R.id.account_icon)).setVisibility(View.GONE);
		((ImageView) getActivity().findViewById(R.id.img_back)).setVisibility(View.VISIBLE);
		((ImageView) getActivity().findViewById(R.id.img_filter)).setVisibility(View.GONE);
		((ImageView) getActivity().findViewById(R.id.img_sync)).setVisibility(View.GONE);
		((ImageView) getActivity().findViewById(R.id.img_add)).setVisibility(View.GONE);
		((ImageView) getActivity().findViewById(R.id.img_menu_header)).setVisibility(View.GONE);
		ImageView img_cart = ((ImageView) getActivity().findViewById(R.id.img_cart));
		img_cart.setVisibility(View.VISIBLE);
		((ImageView) getActivity().findViewById(R.id.img_logo)).setVisibility(View.GONE);
		((TextView) getActivity().findViewById(R.id.txt_title)).setText("Place Order");
		SharedPreferences prefs = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
		((TextView) getActivity().findViewById(R.id.txt_retailercode)).setText(prefs.getString("current_userid", "") + "-(v"
				+ Global.GetCurrentVersion() + ")");
		((ImageView) getActivity().findViewById(R.id.img_notify_off)).setVisibility(View.GONE);
		img_cart.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The preview needs at least one line in the cart.
				if (Global.OrderList.size() <= 0)
				{
					Toast.makeText(context, "Order must Contain atleast 1 Product.", Toast.LENGTH_LONG).show();

				}
				else
				{
					Log.i("OrderMain", "onOptionsItemSelected: 1");
					// A stockist takes precedence. Otherwise the retailer is passed with the
					// current productWiseModel attached, so the preview gets the product-wise
					// state as well.
					if (Global.IsNotNull(stockist))
					{
						Log.i("OrderMain", "onOptionsItemSelected: 2");
						Bundle bundle = new Bundle();
						bundle.putString("Stockist", new Gson().toJson(stockist));
						fragment = new OrderPreview();
						fragment.setArguments(bundle);
						((FragmentContainer) getActivity()).ReplaceLast(fragment);
					} else if (Global.IsNotNull(retailer))
					{
						Log.i("OrderMain", "onOptionsItemSelected: 3" +retailer.getName());
						Bundle bundle = new Bundle();
						retailer.setProductWiseModel(productWiseModel);
						bundle.putString("Retailer", new Gson()
								.toJson(retailer));
						Log.i(TAG, "onOptionsItemSelected: productWiseModel- " +productWiseModel.getSupplierProductName());
						// The tabs, search bars and stock layout of the list screens are static
						// fields; each is hidden only when it has been set.
						if (Global.IsNotNull(OrderActivity.tabs))
						{
							OrderActivity.tabs.setVisibility(View.GONE);
						}

						if (Global.IsNotNull(Order_RetailerList.Search_Retailer))
						{
							Order_RetailerList.Search_Retailer.setVisibility(View.GONE);
						}

						if (Global.IsNotNull(Order_ProductListFragment.search_product_layout))
						{
							Order_ProductListFragment.search_product_layout.setVisibility(View.GONE);
						}

						if (Global.IsNotNull(Order_RetailerList.stockAvailabilityLayout))
						{
							Order_RetailerList.stockAvailabilityLayout.setVisibility(View.GONE);
						}

						try
						{
							fragment = new OrderPreview();
							fragment.setArguments(bundle);
							((FragmentContainer) getActivity()).ReplaceLast(fragment);
						}

						catch (Exception ex){
									ex.printStackTrace();

							}


					}
				}


			}


		});

			P_Ptr.setVisibility(View.VISIBLE);
			if (Global.IsNotNull(retailer) && retailer.doNotShowPrice())
			{
				P_Ptr.setVisibility(View.GONE);
			}
		Out_standing.setVisibility(View.VISIBLE);
		if (Global.IsNotNull(retailer) && retailer.doNotShowOutstanding()) {
			Out_standing.setVisibility(View.GONE);
		}
	}
	/**
	 * Cancels pending debounced searches, so they do not fire after the fragment leaves its
	 * activity; the handlers are static and would otherwise keep the posted runnables.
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
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Clears items added by other fragments before inflating the preview menu.
		menu.clear();
		inflater.inflate(R.menu.order_preview, menu);
		super.onCreateOptionsMenu(menu, inflater);

	}

	/**
	 * Hides the keyboard for any menu item. For preview, it opens OrderPreview with the same rules
	 * as the cart icon in onStart. Every item is also passed on to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Constants.deleteCache(getActivity());

		View focus = getActivity().getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (Global.IsNotNull(imm) && Global.IsNotNull(focus)) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}

		if (item.getItemId() == R.id.preview)
		{
			if (Global.OrderList.size() <= 0) {
				Toast.makeText(context,
						"Order must Contain atleast 1 Product.", Toast.LENGTH_LONG)
						.show();
			} else {

				if (item.getItemId() == R.id.preview)
				{
					Log.i("OrderMain", "onOptionsItemSelected: 1");
					if (Global.IsNotNull(stockist))
					{
						Log.i("OrderMain", "onOptionsItemSelected: 2");
						Bundle bundle = new Bundle();
						bundle.putString("Stockist", new Gson().toJson(stockist));
						fragment = new OrderPreview();
						fragment.setArguments(bundle);
						((FragmentContainer) getActivity()).ReplaceLast(fragment);
					} else if (Global.IsNotNull(retailer))
					{
						Log.i("OrderMain", "onOptionsItemSelected: 3" +retailer.getName());
						Bundle bundle = new Bundle();
						retailer.setProductWiseModel(productWiseModel);
						bundle.putString("Retailer", new Gson()
								.toJson(retailer));
						Log.i(TAG, "onOptionsItemSelected: productWiseModel- " +productWiseModel.getSupplierProductName());
						if (Global.IsNotNull(OrderActivity.tabs))
						{
							OrderActivity.tabs.setVisibility(View.GONE);
						}

						if (Global.IsNotNull(Order_RetailerList.Search_Retailer))
						{
							Order_RetailerList.Search_Retailer.setVisibility(View.GONE);
						}

						if (Global.IsNotNull(Order_ProductListFragment.search_product_layout))
						{
							Order_ProductListFragment.search_product_layout.setVisibility(View.GONE);
						}

						if (Global.IsNotNull(Order_RetailerList.stockAvailabilityLayout))
						{
							Order_RetailerList.stockAvailabilityLayout.setVisibility(View.GONE);
						}

						fragment = new OrderPreview();
						fragment.setArguments(bundle);
						((FragmentContainer) getActivity()).ReplaceLast(fragment);
					}
				}
			}
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Starts a product page fetch for Global.OrderCompany when online. The busy flag is set here,
	 * before the task runs, so the scroll listener cannot start a second fetch in between.
	 * Offline, it only shows a toast and leaves the flag clear.
	 */
	public void GetContent(String Mode)
	{
		Log.i(TAG, " SK GetContent");
		if (Global.isInternetOn(context))
		{
			Constants.deleteCache(getActivity());
			IsGettingData = true;
			new BackgroundTask(Mode).execute();
		} else {
			Global.ShortToast(context, "Internet not available");
		}
	}

	/**
	 * Loads one page of products of the selected company, filtered by SearchText, on a worker
	 * thread, then shows it in the product list. Mode "Search" replaces the list from offset 0;
	 * "Scroll" appends the next page at offset start.
	 */
	class BackgroundTask extends AsyncTask<Void, Void, List<BulkMapping>>
	{
		String Mode;

		BackgroundTask(String _Mode)
		{
			Mode = _Mode;
		}

		@Override
		protected List<BulkMapping> doInBackground(Void... params)
		{
			try {
				Log.i(TAG, " SK GetContent BackgroundTask");
				IsGettingData = true;
				// Network access from this worker thread is allowed by a permissive StrictMode
				// policy set on it.
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
				loadingMore = true;
				if (Mode.equalsIgnoreCase("Search")) {
					start = 0;
				}
				// Returns null when neither a supplier id nor a stockist id is known, or when the
				// service throws; onPostExecute treats that like an empty page.
				if (Global.IsNotNull(retailer) && retailer.getSupplierId() != null) {
					bulkMappings = new BulkMappingService(context).GetAllProductByCompany(retailer.getSupplierId(), Global.OrderCompany, SearchText == null ? "" : SearchText, start, limit);
					return bulkMappings;
				} else if (Global.IsNotNull(stockist) && stockist.getStockistId() != null) {
					bulkMappings = new BulkMappingService(context).GetAllProductByCompany(stockist.getStockistId(), Global.OrderCompany, SearchText == null ? "" : SearchText, start, limit);
					return bulkMappings;
				}
			}
			catch (Exception ex) {
			if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage()))
			{
				Log.e(this.getClass().getName(), ex.getMessage());
			}
		}
			return null;
		}

		@Override
		protected void onPostExecute(final List<BulkMapping> ProductsList)
		{
			try
			{
				final Activity act = getActivity();
				if (Global.IsNotNull(act))
				{
					act.runOnUiThread(new Runnable()
					{
						@Override
						public void run() {
							// Paging example with limit 20: a first search returning 20 rows
							// leaves start at 20 and loadingMore false, so the next scroll fetches
							// from 20. A page of 7 then leaves start at 27, removes the footer and
							// keeps loadingMore true, which ends paging.
							if (ProductsList != null && ProductsList.size() != 0) {
								if (Mode.equalsIgnoreCase("Search")) {
									companywise_productitems.RemoveAll();
									start = 0;
								}
								for (BulkMapping mapping : ProductsList) {
									start++;
									companywise_productitems.add(mapping);
								}
								if (ProductsList.size() != limit) {
									ProductItems.removeFooterView(loadMoreView);
									footerAdded = false;
								} else {
									loadingMore = false;
								}
								companywise_productitems.notifyDataSetChanged();

							} else {
								// An empty search result clears the list and, when there is search
								// text, shows the no-items footer; an empty scroll page only
								// removes the footer.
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

							}
							// Cleared once the result is shown; GetContent set it before the task
							// started.
							IsGettingData = false;
						}
					});
				}
			} catch (Exception ex) {
				if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage())) {
					Log.e(this.getClass().getName(), ex.getMessage());
				}
			}
			super.onPostExecute(ProductsList);
		}
	}
	View rootView;

	/**
	 * Loads an existing cart line into the entry form for editing. It matches by product name,
	 * ignoring case, among draft lines and among non-draft lines not yet synced. It sets _Order to
	 * that line, locks the product box, switches Add to Save and sets IsRecordEdited, so the Add
	 * button saves through UpdateOrder. currentProduct becomes a BulkMapping holding only the
	 * line's scheme, which the quantity watcher and UpdateOrder fall back on. When several lines
	 * match, the last one in the list stays in the form; errors are only logged.
	 */
	void EditProduct(Order order)
	{
		try {
			Log.i(TAG, "EditProduct: 1");
			if (Global.IsNotNull(order))
			{
				Log.i(TAG, "EditProduct: 2");
				Layoutqty.setVisibility(View.VISIBLE);
				Layoutlinearremarks.setVisibility(View.VISIBLE);
				linearProductAddLayout.setVisibility(View.VISIBLE);
				P_clear.setVisibility(View.GONE);
				String ProductName = order.getProductName();
				if (Global.IsNotNull(Global.OrderList))
				{
					for (Order oorder : Global.OrderList)
					{
						if (Global.IsNotNull(oorder))
						{
							if (oorder.getDraft())
							{
								if (oorder.getProductName().equalsIgnoreCase(ProductName))
								{
									_Order = oorder;
									RetailerName.setVisibility(View.VISIBLE);
									RetailerName.setText(_Order.getSupplierName());
									Product.setText(_Order.getProductName());
									Product.setEnabled(false);
									Product.dismissDropDown();
									currentProduct = new BulkMapping();
									currentProduct.setSchems(_Order.getScheme());

									Add.setText("Save");
									// Setting Quantity runs the quantity watcher, which may write
									// a computed free quantity. Free is set afterwards, so the
									// line's stored value, or an empty field for zero, is what
									// shows.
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
							} else {
								// Non-draft lines can be edited only before they are synced; this
								// branch leaves the retailer name and the HS label as they were.
								if (!oorder.getSync()) {
									if (oorder.getProductName().equalsIgnoreCase(ProductName)) {
										_Order = oorder;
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
			}
		}
		catch (Exception ex) {
			if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage())) {
				Log.e(this.getClass().getName(), ex.getMessage());
			}
		}
	}

	/**
	 * Input filter that accepts an edit only when the resulting text is an integer between min and
	 * max, in either order. The candidate is the whole current text with source appended, whatever
	 * the insertion point. Returning null keeps the edit and "" drops it. Example with 1 and 999:
	 * "99" plus "9" gives 999 and is kept; "999" plus "9" gives 9999 and is dropped; a letter
	 * fails to parse and is dropped.
	 */
	public class InputFilterMinMax implements InputFilter {

		private int min, max;

		public InputFilterMinMax(int min, int max) {
			this.min = min;
			this.max = max;
		}

		/**
		 * This constructor throws NumberFormatException for text that is not an integer.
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
			} catch (NumberFormatException nfe) { }
			return "";
		}

		private boolean isInRange(int a, int b, int c) {
			// Example: bounds of 999 and 1 accept 1 through 999, the same as 1 and 999.
			return b > a ? c >= a && c <= b : c >= b && c <= a;
		}
	}

	/**
	 * Countdown rebuilt by the product box watcher in distributor mode and cancelled when a
	 * product is picked.
	 */
	CountDownTimer timer = null;

	/**
	 * Company counterpart of GetContent: when online, it sets the company busy flag and starts a
	 * page fetch; otherwise it shows a toast.
	 */
	public void GetContent_Company(String Mode) {
		if (Global.isInternetOn(context)) {
			Constants.deleteCache(getActivity());
			IsGettingData_Company = true;
			new BackgroundTask_Company(Mode).execute();
		} else {
			Global.ShortToast(context, "Internet not available");
		}
	}

	/**
	 * Loads one page of company names filtered by SearchText_Company, with the same paging rules
	 * as BackgroundTask, using start_Company, limit_Company and loadingMore_Company.
	 */
	class BackgroundTask_Company extends AsyncTask<Void, Void, List<String>> {
		String Mode;

		BackgroundTask_Company(String _Mode) {
			Mode = _Mode;
		}

		@Override
		protected List<String> doInBackground(Void... params) {
			try {
				IsGettingData_Company = true;
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
				loadingMore_Company = true;
				if (Mode.equalsIgnoreCase("Search")) {
					start_Company = 0;
				}
				if (Global.IsNotNull(retailer) && retailer.getSupplierId() != null) {
					return new BulkMappingService(context).GetAllCompany(retailer.getSupplierId(), SearchText_Company == null ? "" : SearchText_Company, start_Company, limit_Company);
				} else if (Global.IsNotNull(stockist) && stockist.getStockistId() != null) {
					return new BulkMappingService(context).GetAllCompany(stockist.getStockistId(), SearchText_Company == null ? "" : SearchText_Company, start_Company, limit_Company);
				}
			} catch (Exception ex) {
				if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage())) {
					Log.e(this.getClass().getName(), ex.getMessage());
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(final List<String> CompaniesList) {
			try {
				final Activity act = getActivity();
				if (Global.IsNotNull(act)) {
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Each name appended advances start_Company, so the next scroll page
							// starts after the rows already shown.
							if (CompaniesList != null && CompaniesList.size() != 0) {
								if (Mode.equalsIgnoreCase("Search")) {
									companywise_companylist.RemoveAll();
									start_Company = 0;
								}
								for (String Company : CompaniesList) {
									start_Company++;
									companywise_companylist.add(Company);
								}
								if (CompaniesList.size() != limit_Company) {
									CompanyItems.removeFooterView(loadMoreView);
									footerAdded_Company = false;
								} else {
									loadingMore_Company = false;
								}
								companywise_companylist.notifyDataSetChanged();

							} else {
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

							}
							IsGettingData_Company = false;
						}
					});
				}
			} catch (Exception ex) {
				if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage())) {
					Log.e(this.getClass().getName(), ex.getMessage());
				}
			}
			super.onPostExecute(CompaniesList);
		}
	}

	/**
	 * List adapter over company names. add and RemoveAll change only the backing list, so callers
	 * follow them with notifyDataSetChanged. A null list gives an empty ArrayList.
	 */
	class adapter_companywise_companylist extends BaseAdapter {
		List<String> list;

		public adapter_companywise_companylist(List<String> i) {
			if (Global.IsNotNull(i)) {
				list = i;
			} else {
				list = new ArrayList<String>();
			}
		}

		public void add(String Company) {
			list.add(Company);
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
			String item = list.get(position);
			CompanyListHolder holder;
			// Rows are recycled; the holder kept in the tag avoids repeated lookups and lets the
			// click listener read the company text.
			if (convertView == null) {

				convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_companylist, null);
				holder = new CompanyListHolder();
				holder.Company = (TextView) convertView.findViewById(R.id.Company);
				convertView.setTag(holder);
			} else {
				holder = (CompanyListHolder) convertView.getTag();
			}

			if (Global.IsNotNull(item)) {
				holder.Company.setText(item);
			}

			return convertView;
		}
	}
	/**
	 * Loads the supplier's companies from offset 0 in one large page, for the first display of the
	 * company panel, and only when online.
	 */
	public void Fetch_Company(String Mode) {
		if (Global.isInternetOn(context)) {
			Constants.deleteCache(getActivity());
			// Set before the scroll listener is bound, whose first call would fetch page 0 again.
			IsGettingData_Company = true;
			new BackgroundFetch_Company(Mode).execute();
		} else {
			Global.ShortToast(context, "You are not connected to Internet!");
		}
	}

	/**
	 * Fetches companies from offset 0 with a page size of 9999, then shows them with the same
	 * steps as BackgroundTask_Company.
	 */
	class BackgroundFetch_Company extends AsyncTask<Void, Void, List<String>> {
		
		String Mode;

		BackgroundFetch_Company(String _Mode) {
			Mode = _Mode;
		}

		@Override
		protected List<String> doInBackground(Void... params) {
			try {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
				loadingMore_Company = true;
				start_Company = 0;
				if (Global.IsNotNull(retailer) && retailer.getSupplierId() != null) {
					return new BulkMappingService(
							context).GetAllCompany(retailer.getSupplierId(),
									SearchText_Company == null ? "" : SearchText_Company,
											start_Company, 9999);
				} else if (Global.IsNotNull(stockist) && stockist.getStockistId() != null) {
					return new BulkMappingService(context).GetAllCompany(stockist.getStockistId(), SearchText_Company == null ? "" : SearchText_Company, start_Company, 9999);
				}
			} catch (Exception ex) {
				if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage())) {
					Log.e(this.getClass().getName(), ex.getMessage());
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(final List<String> CompaniesList) {
			try {
				final Activity act = getActivity();
				if (Global.IsNotNull(act)) {
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (CompaniesList != null && CompaniesList.size() != 0) {
								if (Mode.equalsIgnoreCase("Search")) {
									companywise_companylist.RemoveAll();
									start_Company = 0;
								}
								for (String Company : CompaniesList) {
									start_Company++;
									companywise_companylist.add(Company);
								}
								// The size is still compared with the page size of 20. Exactly 20
								// names re-enable paging, while any other count removes the footer
								// and keeps loadingMore_Company set. Example: 35 names leave
								// start_Company at 35 and stop scroll paging.
								if (CompaniesList.size() != limit_Company) {
									CompanyItems.removeFooterView(loadMoreView);
									footerAdded_Company = false;
								} else {
									loadingMore_Company = false;
								}
								companywise_companylist.notifyDataSetChanged();

							} else {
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

							}
							IsGettingData_Company = false;
						}
					});
				}
			} catch (Exception ex) {
				if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage())) {
					Log.e(this.getClass().getName(), ex.getMessage());
				}
			}
			super.onPostExecute(CompaniesList);
		}
	}

	adapter_companywise_companylist companywise_companylist;
	adapter_companywise_productitems companywise_productitems;
	/**
	 * Shows the stock, pack, MRP, PTR and scheme of a product and prepares _Order as the line Add
	 * will save. When productWiseModel names a supplier product, that model overwrites the product
	 * fields of blukmapping and the identity and flags of retailer, so later lines use that
	 * supplier. The form is filled only when a product and a retailer or stockist exist. The new
	 * _Order gets a fresh order number from _Base and the current date.
	 */
	private void showProductDetails(BulkMapping blukmapping)
	{
		if (Global.IsNotNull(productWiseModel) && Global.IsNotNull(productWiseModel.getSupplierProductName()))
		{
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
			blukmapping.setPrice(productWiseModel.getPTR());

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
			if (Global.IsNotNull(orderType) && orderType.equals("product"))
			{
				P_clear.setVisibility(View.GONE);
			}
			else
			{
				P_clear.setVisibility(View.VISIBLE);
			}
			// Example: an MRP of 45.5 shows as 45.50.
			DecimalFormat df = new DecimalFormat("0.00");
			Log.d(TAG,"showProductDetails blukmapping.getclosing---"+blukmapping.getClosing());
			// Stock bands: 10 or more, above 0 but below 10, and exactly 0 each get their own
			// colour; a negative closing keeps the previous colour.
			if(Global.IsNotNull(blukmapping.getClosing()) && blukmapping.getClosing() > 0){
				
				if(blukmapping.getClosing() >= 10 )
				{
					P_Stock.setTextColor(Color.parseColor("#009900"));
				}
				else if(blukmapping.getClosing() < 10 )
				{
					P_Stock.setTextColor(Color.parseColor("#0000FF"));
				}
			}
			else if(blukmapping.getClosing() == 0){
				P_Stock.setTextColor(Color.parseColor("#FF0000"));
			}

			// With Global.ShowClosing set, stock shows the whole part of closing, so 12.5 shows
			// 12. Otherwise the model's Visible_Stock chooses between that number, with 0 when
			// there is no stock, and a plain Yes or No.
			if (Global.ShowClosing)
			{
				if (Global.IsNotNull(blukmapping.getClosing())) {
					P_Stock.setText(String.valueOf(blukmapping.getClosing()).split("\\.")[0]);
				} else {
					P_Stock.setText(String.valueOf(0));
				}
			}
			else
			{
				if (productWiseModel.getVisible_Stock()) {
					if (Global.IsNotNull(blukmapping.getClosing()) && blukmapping.getClosing() > 0) {
						P_Stock.setText(String.valueOf(blukmapping.getClosing()).split("\\.")[0]);
					}
					else{
						P_Stock.setText(String.valueOf(0));
					}
				}
				else {
					if (Global.IsNotNull(blukmapping.getClosing()) && blukmapping.getClosing() > 0) {
						P_Stock.setText("Yes");
					} else {
						P_Stock.setText("No");
					}
				}
			}

			if (Global.IsNotNull(blukmapping.getMRP()))
			{
				P_Mrp.setText(String.valueOf(df.format(blukmapping.getMRP())));
			}
			else
			{
				P_Mrp.setText("0.0");
			}
			if (Global.IsNotNull(blukmapping.getPTR()))
			{
				P_Ptr.setText(String.valueOf(df.format(blukmapping.getPTR())));
			}
			else
			{
				P_Ptr.setText("0.0");
			}
			if (Global.IsNotNull(blukmapping.getProductPack()))
			{
				P_Pkg.setText(blukmapping.getProductPack());
			}
			else
			{
				P_Pkg.setText("");
			}
			P_Sche.setText("");
			// The percentage is shown first and is replaced by the scheme text unless that text
			// starts with "0+0"; scheme remarks are appended after a space.
			if(Global.ShowScheme)
			{
				if (Global.IsNotNull(blukmapping) && blukmapping.getSchemePercentage() != 0)
				{
					String scheme = blukmapping.getSchemePercentage() + "%";
					P_Sche.setText(scheme);
				}
				if (Global.IsNotNull(blukmapping) && !blukmapping.getSchems().startsWith("0+0")) {
					P_Sche.setText(blukmapping.getSchems());
				}
			}
			if (Global.IsNotNull(blukmapping) && blukmapping.getSchemeRemarks() != "") {
				String schemeRemark = P_Sche.getText().toString();
				schemeRemark = schemeRemark == null ? "" : schemeRemark;
				if (!TextUtils.isEmpty(schemeRemark)) {
					schemeRemark += " ";
				}
				schemeRemark += blukmapping.getSchemeRemarks();
				P_Sche.setText(schemeRemark);
			}
			_Order = new Order();
			_Order.setBuyerId(Global.prefs.getString("username", ""));
			_Order.setSupplierName(retailer.getName());
			_Order.setSupplierUserId(retailer.getId());
			_Order.setSupplierId(retailer.getSupplierId());
			_Order.setOrderDate(Calendar.getInstance().getTime());
			// Unlike the dialog path, the order number here always comes from _Base and is never
			// taken from an existing line.
			_Order.setOrderNumber(_Base.GetMaxOrderNumber());
			_Order.setProductCode(blukmapping.getProductCode());
			_Order.setProductName(blukmapping.getProductName());
			_Order.setScheme(blukmapping.getSchems());
			_Order.setMinimumOrderingAmount(retailer.getMinimumOrderAmount());
			Log.i(TAG, "showProductDetails: retailer.getSupplierId()- " + retailer.getSupplierId() + " , " + retailer.getName());
			Double price = blukmapping.getPrice();
			_Order.setPrice(Double.valueOf(0));
			if (Global.IsNotNull(price)) {
				_Order.setPrice(price);
			}
			_Order.setProductName(blukmapping.getProductName());
			_Order.setProductPack(blukmapping.getProductPack());
			_Order.setScheme(blukmapping.getSchems());
			_Order.setMinimumOrderingAmount(retailer.getMinimumOrderAmount());
			_Order.setOrderType(orderType);
			Quantity.requestFocus();
		}
	}

	/**
	 * List adapter over the products of one company; as with the company adapter, callers refresh
	 * it after add or RemoveAll.
	 */
	class adapter_companywise_productitems extends BaseAdapter {
		List<BulkMapping> list;

		public adapter_companywise_productitems(List<BulkMapping> i) {
			if (Global.IsNotNull(i)) {
				list = i;
			} else {
				list = new ArrayList<BulkMapping>();
			}
		}

		public void add(BulkMapping product) {
			list.add(product);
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
			BulkMapping blukmapping = list.get(position);
			ProductListHolder holder;
			if (convertView == null) {
				convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_companywiseproductlist, null);
				holder = new ProductListHolder();
				holder.Product = (TextView) convertView.findViewById(R.id.Product);
				holder.Pack = (TextView) convertView.findViewById(R.id.Pack);
				holder.Closing = (TextView) convertView.findViewById(R.id.Closing);
				// Code is a TextView that is never placed in the row; it only carries the product
				// code to the row click handler, and Price carries the price the same way.
				holder.Code = new TextView(context);
				holder.Scheme = (TextView) convertView.findViewById(R.id.Scheme);
				holder.Price = Double.valueOf(0);
				convertView.setTag(holder);
			} else {
				holder = (ProductListHolder) convertView.getTag();
			}
			try {
				Log.d(TAG,"getView blukmapping.getclosing---"+blukmapping.getClosing());
				if (Global.IsNotNull(blukmapping)) {
					if (Global.IsNotNull(blukmapping.getProductName())) {
						holder.Product.setText(blukmapping.getProductName());
					}
					// The name colour follows the same stock bands as showProductDetails, checked
					// from 0 upwards.
					if(blukmapping.getClosing() == 0){
						holder.Product.setTextColor(Color.parseColor("#FF0000"));
					}
					else if (blukmapping.getClosing() >= 10) {
						holder.Product.setTextColor(Color.parseColor("#009900"));
					}
					else if (blukmapping.getClosing() < 10) {
						holder.Product.setTextColor(Color.parseColor("#0000FF"));
					}
					else{
						holder.Product.setText("");
					}
					if (Global.IsNotNull(blukmapping.getProductPack())) {
						holder.Pack.setText(blukmapping.getProductPack());
					} else {
						holder.Pack.setText("");
					}
					// The stock column only tells whether anything is in stock.
					if (Global.IsNotNull(blukmapping.getClosing()) && blukmapping.getClosing() > 0) {
						holder.Closing.setText("Yes");
					} else {
						holder.Closing.setText("No");
					}
					if (Global.IsNotNull(blukmapping.getProductCode())) {
						holder.Code.setText(blukmapping.getProductCode());
					} else {
						holder.Code.setText("");
					}
					if (Global.IsNotNull(blukmapping) && Global.IsNotNull(blukmapping.getSchems())) {
						holder.Scheme.setVisibility(View.VISIBLE);
						holder.Scheme.setText(blukmapping.getSchems());
					} else {
						holder.Scheme.setVisibility(View.GONE);
					}
					holder.Price = blukmapping.getPrice();
				}
			} catch (Exception ex) {
				if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage())) {
					Log.e(this.getClass().getName(), ex.getMessage());
				}
			}
			return convertView;
		}
	}

	/**
	 * Loads up to 99999 products of the supplier, with no search text, for the product
	 * autocomplete box, and hands them to productAdapter.
	 */
	class BackgroundProductFetch extends AsyncTask<Void, Void, List<BulkMapping>>
	{
		@Override
		protected List<BulkMapping> doInBackground(Void... params)
		{
			try {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
				if (Global.IsNotNull(retailer) && retailer.getSupplierId() != null) {
					bulkMappings = new BulkMappingService(context).GetAll(retailer.getSupplierId(), "", 0, 99999);
					return bulkMappings;
				} else if (Global.IsNotNull(stockist) && stockist.getStockistId() != null) {
					bulkMappings = new BulkMappingService(context).GetAll(stockist.getStockistId(), "", 0, 99999);
					return bulkMappings;
				}
			} catch (Exception ex) {
				if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage())) {
					Log.e(this.getClass().getName(), ex.getMessage());
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(final List<BulkMapping> ProductsList) {
			try {
				if (productAdapter != null) {
					productAdapter.setProducts(ProductsList);
				}
			} catch (Exception ex) {
				if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage())) {
					Log.e(this.getClass().getName(), ex.getMessage());
				}
			}
			super.onPostExecute(ProductsList);
		}
	}

	/**
	 * Shows the order lines in reverse of the given list. Building one also sets
	 * OrderActivity.currentTabPosition to the tab shown, the one holding the cart, so every rebuild
	 * after a change sets it again.
	 */
	class adapter_order_orderitems extends BaseAdapter
	{
		ArrayList<Order> list = new ArrayList<Order>();

		public adapter_order_orderitems(ArrayList<Order> i)
		{
			Log.i(TAG, "adapter_order_orderitems: called");
			if (Global.IsNotNull(OrderActivity.pager)) {
				OrderActivity.currentTabPosition = OrderActivity.pager.getCurrentItem();
			}
			// Newest entries first
			for (Order bMapping : i)
			{
				list.add(0, bMapping);
			}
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
			return position;
		}

		/**
		 * Binds a cart line to its row. Listeners are attached only when a row is first inflated,
		 * and they read the row's current line from view tags set on every bind, so recycled rows
		 * act on the line they show. The holder is kept in the fragment's holder field, which
		 * therefore refers to the last row bound.
		 */
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent)
		{
			Log.i(TAG, "getView: ");
			final Order order = list.get(position);
			Log.i(TAG, "getView: getScheme" +order.getScheme());
			Order item = (Order) getItem(position);
			if (convertView == null)
			{
				convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_orderitems, null);
				holder = new OrderHolder();
				holder.Product = (TextView) convertView.findViewById(R.id.Product);
				holder.Stockist = (TextView) convertView.findViewById(R.id.Stockist_Name);
				holder.Quantity = (TextView) convertView.findViewById(R.id.Quantity);
				holder.Free = (TextView) convertView.findViewById(R.id.Free);
				holder.Amount = (TextView) convertView.findViewById(R.id.Amount);
				holder.Delete = (ImageView) convertView.findViewById(R.id.Delete);
				holder.Edit = (ImageView) convertView.findViewById(R.id.edit);
				// These position tags are replaced by the line and holder tags set below on every
				// bind.
				holder.Delete.setTag(position);

				holder.Edit.setTag(position);
				convertView.setTag(holder);
				holder.Quantity.setTag(holder);
				holder.EditQuantity = (EditText) convertView.findViewById(R.id.editQuantity);
				holder.EditQuantity.setFocusable(false);
				holder.Delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						Order clicked = (Order) v.getTag();
						AlertDialog.Builder ad = new AlertDialog.Builder(
								context);
						ad.setTitle("Order");
						ad.setMessage("Are you sure to delete: "
								+ (Global.IsNotNull(clicked.getProductName()) ? clicked.getProductName() : ""));
						ad.setIcon(R.drawable.deletedailog);
						ad.setPositiveButton("YES",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface arg0,
											int arg1) {
										Order order = (Order) v.getTag();
										// Lines with a stored id above 0 are also deleted through
										// _Base; other lines are only dropped from the cart.
										if(Global.IsNotNull(order.getId()) && order.getId() > 0)
										{
											_Base.Delete(order,Order.class);
											Global.OrderList.remove(order);
										}
										else
										{
											Global.OrderList.remove(order);
										}

										// After a delete, the total, the sort order and the
										// adapter are rebuilt, as after an add.
										Double total = Double.valueOf(0);
										for (Order order1 : Global.OrderList) {
											total = total
													+ (order1
													.getQuantity() * order1
													.getPrice());
										}
										priceValue.setText(String.format(
												"%.2f",
												Double.valueOf(total)));
										Collections.sort(Global.OrderList);
										order_orderitems = new adapter_order_orderitems(
												Global.OrderList);
										OrderItems
												.setAdapter(order_orderitems);
									}
								});
						ad.setNegativeButton("NO",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface arg0,
											int arg1) {
										arg0.cancel();
									}
								});
						ad.show();
					}
				});
				holder.Edit.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						OrderHolder holder1 = (OrderHolder) v.getTag();
						EditProduct(holder1.order);
					}
				});

			}

			holder = (OrderHolder) convertView.getTag();
			if (Global.IsNotNull(order)) {
				holder.order = order;
				holder.Delete.setTag(order);
				holder.Edit.setTag(holder);
				holder.EditQuantity.setTag(holder);
				holder.Product.setText("");
				if (Global.IsNotNull(order.getProductName())) {

					holder.Product.setText(order.getProductName());
				}

				if (Global.IsNotNull(orderType) && orderType.equals("product")) {
					holder.Stockist.setText("");
					if (Global.IsNotNull(order.getSupplierName())) {

						// Show the supplier name only on the first row of each supplier group
						if (position > 0) {
							Order prevOrder = list.get(position - 1);
							if (order.getSupplierName().equals(
									prevOrder.getSupplierName())) {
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

				holder.Quantity.setText("");
				if (Global.IsNotNull(order.getQuantity())) {
					// The quantity shows as a decimal, such as 20.0, while the edit box gets its
					// whole part.
					holder.Quantity.setText(String.valueOf(order.getQuantity()));
					holder.EditQuantity.setText(String.valueOf(order
							.getQuantity().intValue()));
				}
				holder.Free.setText("");
				if (Global.IsNotNull(order.getFreeQuantity())) {
					holder.Free.setText(String.valueOf(order.getFreeQuantity()));
				}
				// A half-scheme line shows HS in place of its free quantity.
				if (order.getIsHalfScheme()) {
					holder.Free.setText("HS");
				}
				holder.Amount.setText("");
				if (Global.IsNotNull(order.getPrice())
						&& Global.IsNotNull(order.getQuantity())) {
					Double total = Double.valueOf(0);
					total = total + (order.getQuantity() * order.getPrice());
					// The amount is quantity times price, left blank when the retailer hides
					// prices.
					if (Global.IsNotNull(retailer) && retailer.doNotShowPrice() )
					{
						holder.Amount.setText("");
					}
					else
					{
						holder.Amount.setText(String.format("%.2f",Double.valueOf(total)));
					}

				}
			}
			return convertView;
		}
	}

	/**
	 * View references of one cart row, plus the line bound to it, which the Edit and long-click
	 * handlers read.
	 */
	static class OrderHolder
	{
		public TextView Product, Quantity, Free, Amount, Stockist;
		public String ProductCode;
		public ImageView Delete, Edit;
		public EditText EditQuantity;
		public Order order;
	}

	/**
	 * Row views of the product list; Code and Price carry values to the click handler without
	 * being shown.
	 */
	static class ProductListHolder
	{
		public TextView Product, Pack, Closing, Scheme;
		public TextView Code;
		public Double Price;
	}

	/**
	 * Company row view; its text becomes the company filter for the product list.
	 */
	static class CompanyListHolder
	{
		public TextView Company;
	}
}
