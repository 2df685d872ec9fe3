/*
 * Shows the user's orders as an expandable list grouped by date, with a collapsible filter panel
 * for a date range and a retailer. onStart creates the ServiceBase, looks up the views, binds the
 * listeners and loads only the date headers through SetDataToList. Each date's children start
 * empty and are filled with draft orders only when the group is clicked or expanded. A child click
 * loads that order's Order rows into the shared Global.OrderList and pushes Report_OrderSub onto
 * the hosting FragmentContainer. The clicked group index is kept in
 * Global.expandableGroupPosition, so that group is expanded again when the fragment restarts.
 */
package in.alvonia;

import android.app.ActionBar;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.j256.ormlite.stmt.QueryBuilder;

import in.alvonia.adapter.RetailerAutoCompleteAdapter;
import in.alvonia.core.ServiceBase;
import in.alvonia.data.DisplayOrder;
import in.alvonia.data.Order;
import in.alvonia.data.OrderGroupTitle;
import in.alvonia.data.Retailer;
import in.alvonia.utils.Global;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The hosting activity must be a FragmentContainer, because a child click casts getActivity() to
 * it in order to push the detail fragment.
 */
public class Report_Orders extends Fragment {
    String TAG = Report_Orders.class.getSimpleName();
    public TextView txtNodata;
    public LinearLayout layHeader;
    /**
     * Keyed by each header's date. SetDataToList maps every key to one shared empty list, and the
     * group listeners replace a key's list instead of adding to it.
     */
    HashMap<Date, List<DisplayOrder>> listDataChild;
    List<OrderGroupTitle> listDataHeader;
    ExpandableListAdapter listAdapter;
    Context context;
    View rootView;
    EditText fromDate, toDate;
    /**
     * Dates chosen in the pickers, which the filter button passes as bounds. Opening the filter
     * panel from the menu resets both to null.
     */
    Date From_date, To_date;
    AutoCompleteTextView AutoCompleteRetailer;
    /**
     * Filter retailer taken from the tag of the picked suggestion view. Only Clear sets it back to
     * null, so emptying the text box alone leaves it applied.
     */
    Retailer retailer;
    ExpandableListView expListView;
    LinearLayout layout_filter,layout_order,layout_ads;
    ImageView btn_filter, Clear;
    Fragment fragment;
    ArrayList<DisplayOrder> arrayList;
    /**
     * Created anew in every onStart. All queries here go through it, so none of the listeners can
     * work before onStart has run.
     */
    ServiceBase<?> _Base;
    int start = 0;
    int limit = 20;
    FragmentManager fm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_ordermain_displayorders, container, false);
        context = getActivity();
        // View lookups are put off until onStart, which reads this field, so they run again on
        // every start.
        this.rootView = rootView;
        fm = getFragmentManager();
        return rootView;
    }


    private void getview(View rootView) {
        if (rootView != null) {
            btn_filter = (ImageView) rootView.findViewById(R.id.btn_date_filter);
            Clear = (ImageView) rootView.findViewById(R.id.btn_clear);
            fromDate = (EditText) rootView.findViewById(R.id.txt_from_date_order);
            toDate = (EditText) rootView.findViewById(R.id.txt_to_date_order);
            expListView = (ExpandableListView) rootView.findViewById(R.id.lv_display_retailer_orders);
            layout_filter = (LinearLayout) rootView.findViewById(R.id.layout_order_filter);

            layout_order = (LinearLayout) rootView.findViewById(R.id.layout_order);
            layout_ads = (LinearLayout) rootView.findViewById(R.id.layout_order_ads);
            layHeader = (LinearLayout) rootView.findViewById(R.id.lay_header);
            txtNodata = (TextView) rootView.findViewById(R.id.txt_nodata);
            // The screen width lets the retailer dropdown span the whole display. Below API 13
            // Display.getSize is not available, so the older width and height getters are used
            // instead.
            Point size = new Point();
            Display display = getActivity().getWindowManager().getDefaultDisplay();

            if (Global.apilevel >= 13) {
                display.getSize(size);
            } else {
                size.set(display.getWidth(), display.getHeight());
            }
            AutoCompleteRetailer = (AutoCompleteTextView) rootView.findViewById(R.id.txt_retailer_filter);
            AutoCompleteRetailer.setAdapter(new RetailerAutoCompleteAdapter(context));
            AutoCompleteRetailer.setDropDownWidth(size.x);
        }
    }

    /**
     * Called from onStart, so each restart attaches every listener again, replacing the earlier
     * ones on the same views.
     */
    private void BindEvents() {
        Log.i(TAG, "BindEvents: ");

        AutoCompleteRetailer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view != null) {
                    retailer = (Retailer) view.getTag();
                }
            }
        });

        fromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar cal = Calendar.getInstance();
                DatePickerDialog mDatePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker,
                                          int selectedyear, int selectedmonth, int selectedday) {
                        final Calendar cal = Calendar.getInstance();
                        // Calendar.getInstance keeps the current time of day, so From_date carries
                        // the moment of picking, not midnight. The month is zero-based as
                        // DatePicker supplies it, so March arrives as 2.
                        cal.set(selectedyear, selectedmonth, selectedday);
                        From_date = cal.getTime();
                        fromDate.setText(Global.dateFormat.format(From_date));
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                mDatePicker.show();
            }
        });

        toDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar cal = Calendar.getInstance();
                DatePickerDialog mDatePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker,
                                          int selectedyear, int selectedmonth, int selectedday) {
                        final Calendar cal = Calendar.getInstance();
                        cal.set(selectedyear, selectedmonth, selectedday);
                        // Same as the from date: the time of day at which the date was picked
                        // stays in To_date.
                        To_date = cal.getTime();
                        toDate.setText(Global.dateFormat.format(To_date));
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                mDatePicker.show();
            }
        });

        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the panel and reloads the headers using the chosen bounds and retailer.
                layout_filter.setVisibility(LinearLayout.GONE);
                Animation slide_up = AnimationUtils.loadAnimation(context, R.anim.slide_up);
                layout_filter.setAnimation(slide_up);
                SetDataToList(From_date, To_date, retailer, 0, 0);
                if (listDataHeader != null) {
                    listAdapter = new ExpandableListAdapter(context, listDataHeader, listDataChild);
                    expListView.setAdapter(listAdapter);
                }
                // Only the text boxes are emptied. From_date and To_date keep their values until
                // the filter menu item resets them, and retailer keeps its value until Clear.
                fromDate.setText("");
                toDate.setText("");
                AutoCompleteRetailer.setText("");
            }
        });

        Clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromDate.setText("");
                toDate.setText("");
                AutoCompleteRetailer.setText("");
                retailer = null;
                layout_filter.setVisibility(LinearLayout.GONE);
                Animation slide_up = AnimationUtils.loadAnimation(context, R.anim.slide_up);
                layout_filter.setAnimation(slide_up);
                // Reloads every header with no bounds. The adapter is replaced only when some
                // dates come back, so an empty result leaves the previous adapter in place.
                SetDataToList(null, null, null, 0, 0);
                if (listDataHeader != null && listDataChild != null && listDataChild.size() > 0) {
                    listAdapter = new ExpandableListAdapter(context, listDataHeader, listDataChild);
                    expListView.setAdapter(listAdapter);

                }
            }
        });

        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                Log.i(TAG, "onGroupExpand: groupPosition- " + groupPosition);
                // Until a child has been opened, expanding keeps whatever the click listener put
                // in place. After that, each expansion reloads the drafts of the date for the
                // current retailer filter, as the click listener does.
                if (Global.IsNotNull(Global.expandableGroupPosition)) {
                    if (listDataHeader != null && listDataHeader.get(groupPosition) != null) {
                        ArrayList<DisplayOrder> displayOrders = new ArrayList<>();
                        OrderGroupTitle date = listDataHeader.get(groupPosition);
                        ArrayList<DisplayOrder> arrayLists = _Base.GetDisplayOrderByFilter(date.getDate(), date.getDate(), retailer, 0, 0);
                        for (int j = 0; arrayLists != null && j < arrayLists.size(); j++) {
                            if (arrayLists.get(j).getDraft()) {
                                displayOrders.add(arrayLists.get(j));
                            }
                        }
                        listDataChild.put(date.getDate(), displayOrders);
                    }
                    listAdapter.notifyDataSetChanged();
                }
            }
        });

        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Log.i(TAG, "onGroupClick: group-- " + groupPosition);
                // Both bounds are set to the group's date, so the query returns that day's orders
                // for the current retailer filter. Only drafts are kept, and they become this
                // date's children.
                if (listDataHeader != null && listDataHeader.get(groupPosition) != null) {
                    ArrayList<DisplayOrder> displayOrders = new ArrayList<>();
                    ArrayList<DisplayOrder> arrayLists = new ArrayList<>();
                    OrderGroupTitle date = listDataHeader.get(groupPosition);
                    // all display orders of the group's date; only drafts are shown
                    arrayLists = _Base.GetDisplayOrderByFilter(date.getDate(), date.getDate(), retailer, 0, 0);
                    for (int j = 0; arrayLists != null && j < arrayLists.size(); j++) {
                        Log.i(TAG, "onGroupClick: getDraft-  " + arrayLists.get(j).getDraft());
                        Log.i(TAG, "onGroupClick: getsync-  " + arrayLists.get(j).getSync());
                        if (arrayLists.get(j).getDraft()) {
                            Log.i(TAG, "onGroupClick: if getDraft-  " + arrayLists.get(j).getDraft());
                            displayOrders.add(arrayLists.get(j));
                        } else {
                            Log.i(TAG, "onGroupClick: else getDraft-  " + arrayLists.get(j).getDraft());
                        }
                    }
                    if (arrayLists != null && arrayLists.size() > 0) {

                        Log.i(TAG, "onGroupClick: arrayLists-draft-  " + arrayLists.size());
                    }
                    Log.i(TAG, "onGroupClick: arrayLists-draft1 -  " + displayOrders.size());
                    listDataChild.put(date.getDate(), displayOrders);
                }
                // Requires listAdapter to exist already. onStart sets it only when at least one
                // date was loaded.
                listAdapter.notifyDataSetChanged();


                // Returning false lets the list expand or collapse the group itself. When it
                // expands, onGroupExpand runs afterwards and reloads the drafts again once a child
                // has been opened.
                return false;
            }
        });

        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                try {
                    // Recording the group index makes onStart expand this same group again when
                    // the user comes back from the detail screen.
                    Global.OrderList.clear();
                    Global.expandableGroupPosition = String.valueOf(groupPosition);
                    OrderGroupTitle date = listDataHeader.get(groupPosition);
                    DisplayOrder Id = listDataChild.get(date.getDate()).get(childPosition);
                    // Local Retailer, separate from the filter field, built from the clicked
                    // display order and sent to Report_OrderSub as JSON. Its supplier id takes the
                    // display order's retailer id, and its id takes the supplier user id.
                    Retailer retailer = new Retailer();
                    retailer.setSupplierId(Id.getRetailerId());
                    retailer.setName(Id.getRetailerName());
                    retailer.setId(Id.getSupplierUserId());
                    Id.setOrderDate(date.getDate());
                    boolean checkForDiffStockist = false;
                    // tabsLayout is a static view on OrderActivity, hidden here only when it is
                    // not null.
                    if (Global.IsNotNull(OrderActivity.tabsLayout)) {
                        OrderActivity.tabsLayout.setVisibility(View.GONE);
                    }
                    ArrayList<Order> orders = null;
                    QueryBuilder qb = _Base.GetQB(Order.class);
                    if (qb != null) {
                        // Formatting and re-parsing with Global.dbDateFormat keeps only what that
                        // format prints. For group date D the range is D <= OrderDate < D+1, which
                        // matches the whole day when the format holds only the date.
                        qb.where().eq("OrderNumber", Id.getOrderNumber()).and().ge("OrderDate", Global.dbDateFormat.parse(Global.dbDateFormat.format(Id.getOrderDate()))).and()
                                .lt("OrderDate", Global.dbDateFormat.parse(Global.dbDateFormat.format(Global.addDays(Id.getOrderDate(), 1))));
                        qb.orderBy("ProductName", true);
                        orders = (ArrayList<Order>) _Base.GetAll(qb);
                    }
                    // A null result from GetAll becomes an empty list, so the size check and the
                    // loop below still work.
                    if (orders == null) {
                        orders = new ArrayList<Order>();
                    }
                    if (orders.size() > 0) {
                        Log.i(TAG, "onChildClick: orders-reports- " + orders.size());
                    }
                    Global.OrderList = orders;
                    Bundle bundle = new Bundle();
                    // Stops at the first Order whose supplier id differs from the display order's
                    // retailer id. If none differ, or there are no rows, the flag stays false and
                    // the Retailer argument is added.
                    for (int i = 0; i < Global.OrderList.size(); i++) {
                        if (!Global.OrderList.get(i).getSupplierId().equals(Id.getRetailerId())) {
                            checkForDiffStockist = true;
                            Log.i(TAG, "onChildClick: all retailer ids not matched");
                            break;
                        } else {
                            checkForDiffStockist = false;
                            Log.i(TAG, "onChildClick: all retailer ids matched");
                        }
                    }
                    fragment = new Report_OrderSub();
                    if (!checkForDiffStockist) {
                        Log.i(TAG, "onChildClick: checkForDiffStockist- " + checkForDiffStockist);
                        Gson gson = new Gson();
                        String _retailerObject = gson.toJson(retailer);
                        bundle.putString("Retailer", _retailerObject);
                    }
                    fragment.setArguments(bundle);
                    ((FragmentContainer) getActivity()).Push(fragment);
                    Log.i(TAG, "onChildClick: Global.OrderList-size--  " + Global.OrderList.size());
                } catch (Exception ex) {
                    Global.getLog(context, ex);
                }
                return false;
            }
        });
    }

    @Override
    public void onStart() {
        // The order matters. _Base must exist before SetDataToList and the listeners use it, and
        // getview must find the views before BindEvents attaches listeners to them.
        _Base = new ServiceBase<>(context);
        getview(rootView);

        // The weights add up to 10 either way. With ads shown, the order area gets 9.1 of 10, or
        // 91% of the height, and the ads get 9%.
        if (Global.IsLiveOrderFree) {
            layout_ads.setVisibility(LinearLayout.VISIBLE);
            LinearLayout.LayoutParams param_order = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 9.1f);
            layout_order.setLayoutParams(param_order);
            LinearLayout.LayoutParams param_ads = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.9f);
            layout_ads.setLayoutParams(param_ads);
        } else {
            layout_ads.setVisibility(LinearLayout.GONE);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10f);
            layout_order.setLayoutParams(param);
        }
        Log.i(TAG, "onStart: ");
        BindEvents();
        SetDataToList(null, null, null, 0, 0);
        // A non-empty child map means at least one date was loaded. Otherwise the header row is
        // hidden and the no-data text is shown.
        if (listDataHeader != null && listDataChild != null && listDataChild.size() > 0) {
            layHeader.setVisibility(View.VISIBLE);
            txtNodata.setVisibility(View.GONE);
            listAdapter = new ExpandableListAdapter(context, listDataHeader, listDataChild);
            expListView.setAdapter(listAdapter);
            Log.i(TAG, "onStart: Global.expandableGroupPosition- " + Global.expandableGroupPosition);
            // The stored index is checked against the current header count, because the dates can
            // change between visits. A stored "5" with only 3 dates is skipped. expandGroup fires
            // onGroupExpand, which reloads that date's drafts.
            if (listDataChild != null && listDataChild.size() > 0 && Global.IsNotNull(Global.expandableGroupPosition)
                    && Integer.valueOf(Global.expandableGroupPosition) < listDataHeader.size()) {
                expListView.expandGroup(Integer.valueOf(Global.expandableGroupPosition));
            }
            Log.i(TAG, "onStart: listAdapter- " + listDataHeader.size());
        } else {
            layHeader.setVisibility(View.GONE);
            txtNodata.setVisibility(View.VISIBLE);
        }


        super.onStart();
    }

    // Loads the group headers only; children are filled when a group is clicked or expanded
    private void SetDataToList(Date from, Date to, Retailer retailer, int start, int limit) {
        listDataHeader = new ArrayList<OrderGroupTitle>();
        ArrayList<DisplayOrder> arrayLists = new ArrayList<>();
        listDataChild = new HashMap<Date, List<DisplayOrder>>();
        // Replaces the empty header list. A null or empty result leaves listDataChild empty, and
        // callers check that to choose between showing the list and showing the no-data text.
        listDataHeader = _Base.GetHeaderDisplayOrderByFilter(from, to, retailer, 0, 0);
        if (listDataHeader != null && !listDataHeader.isEmpty()) {
            for (OrderGroupTitle days : listDataHeader) {
                // Every date maps to the same empty list instance. The group listeners put a new
                // list for a single date, so one date's children never show up under another date.
                listDataChild.put(days.getDate(), arrayLists);
            }
        }
    }

    /**
     * Turns on the up button and sets the title. setHomeButtonEnabled is called only from API 14
     * up.
     */
    public void DisplayActionbar() {
        ActionBar ab = getActivity().getActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            if (Global.apilevel >= 14) {
                ab.setHomeButtonEnabled(true);
            }
            ab.setTitle("  My Orders");
        }
    }


    public void ActionbarTask() {
        // Empties the shared list that child clicks fill, then opens OrderActivity with action
        // "order". A launch failure is only shown through Global.DebugToast.
        Global.OrderList.clear();
        try {
            Intent addOrder = new Intent(context, OrderActivity.class);
            addOrder.putExtra("action", "order");
            startActivity(addOrder);
        } catch (Exception ex) {
            Global.DebugToast(context, ex.toString());
        }
    }

    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater) {
        // Global.PrependMenuItem adds the new-order menu, and the menu it returns is what reaches
        // the base class.
        menu = Global.PrependMenuItem(menu, inflater, R.menu.add_new_order_menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Pops the back stack down to and including the entry named "DashBord", and consumes
            // the event.
            getActivity().getFragmentManager().popBackStack("DashBord", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return true;
        } else if (item.getItemId() == R.id.menu_add_new_order) {
            ActionbarTask();
        }
        // This check is separate from the chain above, so the add-order item also falls through to
        // super. Opening the panel clears both date bounds but keeps the retailer filter.
        if (item.getItemId() == R.id.menu_filter) {
            From_date = null;
            To_date = null;
            layout_filter.setVisibility(LinearLayout.VISIBLE);
            Animation slide_down = AnimationUtils.loadAnimation(context, R.anim.slide_down);
            layout_filter.setAnimation(slide_down);
        }
        return super.onOptionsItemSelected(item);


    }
}
