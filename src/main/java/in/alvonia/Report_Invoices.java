/*
 * A screen fragment that shows a user's invoices in two lists. A RecyclerView of InvoicePojo
 * header rows is filled from static lists by the static setData after Constants.invoiceList
 * requests run from onCreateView, the sync icon or the to-date picker. An ExpandableListView
 * groups locally stored invoices by date through ServiceBase. onStart builds _Base, binds the
 * views through getview, loads the date groups with SetDataToList and only then calls BindEvents,
 * whose handlers depend on all three. Each group's invoices are read from the database only when
 * that group is clicked, and a child click opens Report_InvoiceSub with that bill's lines.
 */
package in.alvonia;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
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
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.stmt.QueryBuilder;

import in.Constants;
import in.alvonia.adapter.RetailerAutoCompleteAdapter;
import in.alvonia.core.ServerUtils;
import in.alvonia.core.ServiceBase;
import in.alvonia.data.DisplayInvoice;
import in.alvonia.data.Invoice;
import in.alvonia.data.InvoiceGroupTitle;
import in.alvonia.data.InvoicePojo;
import in.alvonia.data.Retailer;
import in.alvonia.utils.Global;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Report_Invoices extends Fragment {
    View rootView;
    /**
     * Static so the static DataAdapter click handler can start InvoiceActivity; it is set in
     * onCreateView and replaced each time a new view is created.
     */
    public static Context context;
    /**
     * Shown with a slide-down by the header filter icon or the filter menu item, and hidden with a
     * slide-up by the apply and clear buttons.
     */
    static LinearLayout layout_filter;
    ImageView btn_filter, Clear;
    List<InvoiceGroupTitle> listDataHeader;
    ArrayList<DisplayInvoice> arrayList;
    /**
     * Keys are the group dates; SetDataToList maps every key to one shared empty list, and a group
     * click replaces that key's entry with the invoices actually read.
     */
    HashMap<Date, List<DisplayInvoice>> listDataChild;
    /**
     * Set only by the date pickers and reset to null whenever the filter panel opens, so a bound
     * the user did not pick reaches the query as null.
     */
    Date From_date, To_date;

    AutoCompleteTextView AutoCompleteRetailer;
    Fragment fragment;
    ServiceBase _Base;
    EditText fromDate, toDate;
    ExpandableListView expListView;
    ExpandableListAdapterInvoice listAdapter;
    public LinearLayout layHeader;
    public TextView txtNodata;
    FragmentManager fm;
    LinearLayout layout_order, layout_ads;
    /**
     * Taken from the tag of the chosen autocomplete row; it stays set across filter applications
     * until Clear sets it back to null, and null means no retailer filter.
     */
    Retailer retailer;
    public static ProgressDialog pDialog;
    int start = 0;
    int limit = 20;
    public static RecyclerView mRecyclerView;
    public static DataAdapter mAdapter;
    /**
     * Read by the static setData; when it is empty the recycler is hidden and txtNodataInvoice is
     * shown instead.
     */
    public static ArrayList<InvoicePojo> invoiceArrayList = new ArrayList<>();
    public static ArrayList<InvoicePojo.PrdListBean> invoiceArrayPrdList = new ArrayList<>();
    public static TextView txtNodataInvoice;
    /**
     * Sent with every invoiceList request from this screen and assigned once in onCreateView.
     */
    public static String RetailerCode;
    SharedPreferences shared_pref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so that onCreateOptionsMenu and onOptionsItemSelected below are called for this
        // fragment.
        setHasOptionsMenu(true);
        Constants.flagIN = false;
        Constants.flagFragment = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_invoicemain_displayinvoices, container, false);
        // Assigned before any listener, dialog or the static adapter reads the shared context.
        context = getActivity();
        rootView = view;
        fm = getFragmentManager();
        Constants.flagMI = true;
        txtNodataInvoice = (TextView) view.findViewById(R.id.txt_nodataInvoice);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // The row layout's size does not depend on adapter content, so the recycler can skip
        // remeasuring itself when items change.
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // A fixed retailer code, so every request made from this screen asks for the same
        // retailer.
        RetailerCode = "SUR2085491";
        // Username and current_userid come from the private "settings" preferences, with an empty
        // string when they are unset.
        shared_pref = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        Log.d("doInBackground ", "doInBackground" );
        Log.d("doInBackground ", shared_pref.getString("username", "") );

        // Shown before the request starts and dismissed by setData; because it is cancelable, the
        // user can close it with back before the data arrives.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();
        Calendar now = Calendar.getInstance();
        Date date = now.getTime();



// Three days before
        Calendar before = Calendar.getInstance();
        // Adding -3 to DAY_OF_YEAR rolls across month and year ends: on 2 March it gives 27
        // February, or 26 February in a leap year.
        before.add(Calendar.DAY_OF_YEAR, -3);
        Date oldDate = before.getTime();


        // From_Date holds today and To_Date the day three days earlier, both in
        // Global.dateFormatMonthName.
        String From_Date = Global.dateFormatMonthName.format(date);
        String To_Date = Global.dateFormatMonthName.format(oldDate);
        Log.d("Report_Invoices ", "fromDate date--" + From_Date);
        Log.d("Report_Invoices ", "toDate date--" + To_Date);

        System.out.println(From_Date);
        System.out.println(To_Date);

        // To_Date is passed before From_Date, so the request covers the span from three days ago
        // to today; the view is returned without waiting for the result.
        new Constants.invoiceList(shared_pref.getString("username", ""),RetailerCode,To_Date,From_Date).execute(getActivity());
        return view;
    }

    /**
     * Binds the filter panel and grouped-list views from the inflated root; when rootView is null
     * it returns before assigning any of these fields.
     */
    private void getview(View view) {
        if (view == null)
            return;
        btn_filter = (ImageView) view.findViewById(R.id.btn_date_filter);

        Clear = (ImageView) view.findViewById(R.id.btn_clear);
        fromDate = (EditText) view.findViewById(R.id.txt_from_date_order);
        toDate = (EditText) view.findViewById(R.id.txt_to_date_order);
        expListView = (ExpandableListView) view.findViewById(R.id.lv_display_retailer_orders);
        layout_filter = (LinearLayout) view.findViewById(R.id.layout_order_filter);
        // The filter panel starts hidden every time the views are bound again in onStart.
        layout_filter.setVisibility(View.GONE);
        layout_order = (LinearLayout) view.findViewById(R.id.layout_order);
        layout_ads = (LinearLayout) view.findViewById(R.id.layout_order_ads);
        layHeader = (LinearLayout) view.findViewById(R.id.lay_header);
        txtNodata = (TextView) view.findViewById(R.id.txt_nodata);
        Point size = new Point();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // The screen size is read only so the retailer drop-down can be as wide as the display.
        if (Global.apilevel >= 13) {
            // Version_3.2 has introduce the getSize method and is preferred
            // over the older getHeight and getWidth methods
            display.getSize(size);
        } else {
            // Before version_3.2
            size.set(display.getWidth(), display.getHeight()); // deprecated
        }
        AutoCompleteRetailer = (AutoCompleteTextView) view.findViewById(R.id.txt_retailer_filter);
        AutoCompleteRetailer.setAdapter(new RetailerAutoCompleteAdapter(context));
        // size.x is the display width in pixels, so the suggestion list spans the full screen.
        AutoCompleteRetailer.setDropDownWidth(size.x);
    }

    /**
     * Wires the filter, date, group and child handlers; it needs getview to have bound the views
     * and _Base to exist, which is why onStart calls it last.
     */
    private void BindEvents() {
        AutoCompleteRetailer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view != null) {
                    // The cast depends on RetailerAutoCompleteAdapter tagging each suggestion row
                    // with its Retailer.
                    retailer = (Retailer) view.getTag();
                    Log.d("Report_Invoices", "AutoCompleteRetailer Clicked");
                    Log.d("Report_Invoices", "AutoCompleteRetailer--" + retailer.getSupplierId());
                }
            }
        });

        fromDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar cal = Calendar.getInstance();
                        // set(year, month, day) keeps the current time of day from getInstance,
                        // and monthOfYear is zero-based, as Calendar expects.
                        cal.set(year, monthOfYear, dayOfMonth);
                        From_date = cal.getTime();
                        fromDate.setText(Global.dateFormatMonthName.format(From_date));
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // Unlike the from-date picker, picking a to-date also starts a new invoiceList request
        // right away.
        toDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar cal = Calendar.getInstance();

                        cal.set(year, monthOfYear, dayOfMonth);
                        // To_date is saved for the apply button, and the field text is updated
                        // before the request reads it.
                        To_date = cal.getTime();
                        toDate.setText(Global.dateFormatMonthName.format(To_date));
                        pDialog.show();
                        // Sends the two fields' texts as typed, so an unset from-date field
                        // reaches the request as an empty string.
                        new Constants.invoiceList(shared_pref.getString("username", ""),RetailerCode,fromDate.getText().toString(),toDate.getText().toString()).execute(getActivity());
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // The apply button hides the panel, then reloads the date groups from the local database
        // with the picked dates and retailer.
        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                layout_filter.setVisibility(View.GONE);
                Animation animationSlideUp = AnimationUtils.loadAnimation(context,
                        R.anim.slide_up);
                layout_filter.setAnimation(animationSlideUp);


                Log.d("Report_Invoices", "retailer--" + retailer);
                SetDataToList(From_date, To_date, retailer, 0, 0);
                // Visibility depends only on whether the query returned a list, so an empty
                // non-null list still shows the header instead of the no-data text.
                layHeader.setVisibility(listDataHeader != null ? View.VISIBLE : View.GONE);
                txtNodata.setVisibility(listDataHeader != null ? View.GONE : View.VISIBLE);
                if (listDataHeader != null) {
                    listAdapter = new ExpandableListAdapterInvoice(context, listDataHeader, listDataChild);
                    expListView.setAdapter(listAdapter);
                }
                // Only the visible fields are cleared; From_date, To_date and retailer keep their
                // values for later group clicks until the panel is opened again or Clear is
                // pressed.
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

                layout_filter.setVisibility(View.GONE);
                Animation animationSlideUp = AnimationUtils.loadAnimation(context,
                        R.anim.slide_up);
                layout_filter.setAnimation(animationSlideUp);

                // Reloads with no date or retailer filter; the adapter is replaced only when at
                // least one group exists, otherwise the no-data text shows.
                SetDataToList(null, null, null, 0, 0);
                layHeader.setVisibility(listDataHeader != null ? View.VISIBLE : View.GONE);
                txtNodata.setVisibility(listDataHeader != null ? View.GONE : View.VISIBLE);
                if (listDataHeader != null) {
                    if (listDataHeader != null && listDataChild != null && listDataChild.size() > 0) {
                        listAdapter = new ExpandableListAdapterInvoice(context, listDataHeader, listDataChild);
                        expListView.setAdapter(listAdapter);
                    }
                }

            }
        });

        // Loads one date's invoices, with that date as both bounds and the current retailer
        // filter, and replaces the shared empty list for that key.
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                if (listDataHeader != null) {
                    if (listDataHeader.get(groupPosition) != null) {
                        ArrayList<DisplayInvoice> tempList = new ArrayList<>();
                        InvoiceGroupTitle title = listDataHeader.get(groupPosition);
                        tempList = _Base.GetDisplayInvoiceByFilter(title.getDate(), title.getDate(), retailer, 0, 0);
                        listDataChild.put(title.getDate(), tempList);
                    }
                }
                // Makes the adapter read the map again so the group shows the rows it just loaded.
                listAdapter.notifyDataSetChanged();
                // Returning false lets ExpandableListView run its default expand or collapse after
                // the data is loaded.
                return false;
            }
        });

        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                try {
                    // Looks up the clicked invoice through the group date key, so this depends on
                    // the group having been clicked and loaded first.
                    InvoiceGroupTitle title = listDataHeader.get(groupPosition);
                    DisplayInvoice display = listDataChild.get(title.getDate()).get(childPosition);
                    ArrayList<Invoice> list = null;
                    QueryBuilder qb = _Base.GetQB(Invoice.class);
                    if (qb != null) {
                        // Selects every Invoice row whose BillNumber equals the clicked invoice
                        // number, sorted by ProductName in ascending order.
                        qb.where().eq("BillNumber", display.getInvoiceNumber());
                        qb.orderBy("ProductName", true);
                        list = _Base.GetAll(qb);
                    }
                    // list is still null when GetQB returned null or when GetAll returned nothing.
                    if (list == null)
                        list = new ArrayList<Invoice>();
                    // The result, even when empty, replaces Global.InvoiceList for the next
                    // screen.
                    Global.InvoiceList = list;
                    // Push needs the host activity to be a FragmentContainer; any exception here,
                    // including a failed cast, is passed to Global.getLog.
                    fragment = new Report_InvoiceSub();
                    ((FragmentContainer) getActivity()).Push(fragment);
                } catch (Exception ex) {
                    Global.getLog(context, ex);
                }
                return false;
            }
        });
    }

    /**
     * Runs on every start: it sets up the host header icons and title, creates _Base, binds the
     * views, reloads the groups without a filter and binds the handlers again.
     */
    @Override
    public void onStart() {
        ((ImageView) getActivity().findViewById(R.id.account_icon)).setVisibility(View.GONE);
        ((ImageView) getActivity().findViewById(R.id.img_back)).setVisibility(View.VISIBLE);
        // This local shadows the btn_filter field; it is the activity's header filter icon, not
        // the apply button inside the panel.
        ImageView btn_filter = (ImageView) getActivity().findViewById(R.id.img_filter);
        btn_filter.setVisibility(View.VISIBLE);
        ImageView img_sync = (ImageView) getActivity().findViewById(R.id.img_sync);
        img_sync.setVisibility(View.VISIBLE);
        ((ImageView) getActivity().findViewById(R.id.img_add)).setVisibility(View.GONE);
        ((ImageView) getActivity().findViewById(R.id.img_menu_header)).setVisibility(View.GONE);
        ((ImageView) getActivity().findViewById(R.id.img_cart)).setVisibility(View.GONE);
        ((ImageView) getActivity().findViewById(R.id.img_logo)).setVisibility(View.GONE);
        ((TextView) getActivity().findViewById(R.id.txt_title)).setText("My Invoices");
        ((TextView) getActivity().findViewById(R.id.txt_retailercode)).setText(shared_pref.getString("current_userid", "") + "-(v" + Global.GetCurrentVersion() + ")");
        ((ImageView) getActivity().findViewById(R.id.img_notify_off)).setVisibility(View.GONE);
        // Opening the panel from the header clears both date bounds, so a filter applied without
        // picking dates searches without them.
        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("SK", "imgFilter Clicked>");
                From_date = null;
                To_date = null;
                layout_filter.setVisibility(View.VISIBLE);
                Animation animationSlideUp = AnimationUtils.loadAnimation(context,
                        R.anim.slide_down);
                layout_filter.setAnimation(animationSlideUp);
            }
        });
        // Repeats the request from onCreateView, covering three days ago to today, and shows the
        // progress dialog until setData dismisses it.
        img_sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pDialog.show();
                Calendar now = Calendar.getInstance();
                Date date = now.getTime();



// Three days before
                Calendar before = Calendar.getInstance();
                before.add(Calendar.DAY_OF_YEAR, -3);
                Date oldDate = before.getTime();


                String From_Date = Global.dateFormatMonthName.format(date);
                String To_Date = Global.dateFormatMonthName.format(oldDate);
                Log.d("Report_Invoices ", "fromDate date--" + From_Date);
                Log.d("Report_Invoices ", "toDate date--" + To_Date);

                System.out.println(From_Date);
                System.out.println(To_Date);

                new Constants.invoiceList(shared_pref.getString("username", ""),RetailerCode,To_Date,From_Date).execute(getActivity());
            }
        });
        // _Base is created before getview and SetDataToList, which both need it to be ready.
        _Base = new ServiceBase(context);
        getview(rootView);
        // With height 0, the weights share the space: 9.1 and 0.9 give the ads strip about 9% of
        // the height, and otherwise the order layout takes all of it.
        if (Global.IsLiveOrderFree) {
            layout_ads.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 0, 9.1f);
            layout_order.setLayoutParams(params);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 0, .9f);
            layout_ads.setLayoutParams(params1);

        } else {
            layout_ads.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 0, 10f);
            layout_order.setLayoutParams(params);
        }

        // Loads every date group with no date or retailer filter.
        SetDataToList(null, null, null, 0, 0);

        if (listDataHeader != null) {
            Log.d("SK", "listDataHeader.size()>>" + listDataHeader.size());
            Log.d("SK", "listDataChild.size()>>" + listDataChild.size());
            // An empty map means the header query found no dates, so the no-data text is shown
            // even though the list is not null.
            if (listDataHeader == null || listDataChild == null || listDataChild.size() == 0) {
                layHeader.setVisibility(View.GONE);
                txtNodata.setVisibility(View.VISIBLE);
            } else {
                layHeader.setVisibility(View.VISIBLE);
                txtNodata.setVisibility(View.GONE);
                listAdapter = new ExpandableListAdapterInvoice(context, listDataHeader, listDataChild);
                expListView.setAdapter(listAdapter);
            }
        } else {
            layHeader.setVisibility(View.GONE);
            txtNodata.setVisibility(View.VISIBLE);
        }
        // Handlers are bound only after views, _Base and the group data exist, and super.onStart
        // runs last.
        BindEvents();
        super.onStart();
    }

    /**
     * skip and take are accepted but 0 and 0 are always passed on, and the header list built on
     * the first line is replaced by the query result.
     */
    private void SetDataToList(Date from, Date to, Retailer retailer, int skip, int take) {
        listDataHeader = new ArrayList<InvoiceGroupTitle>();
        ArrayList<DisplayInvoice> _child = new ArrayList<DisplayInvoice>();
        listDataChild = new HashMap<Date, List<DisplayInvoice>>();
        listDataHeader = _Base.GetHeaderDisplayInvoiceByFilter(from, to, retailer, 0, 0);
        if (listDataHeader != null) {

            for (InvoiceGroupTitle title : listDataHeader) {
                // Every date maps to the same empty _child instance, so each group stays empty
                // until it is clicked; dates that repeat end up as a single key.
                listDataChild.put(title.getDate(), _child);
            }
        }
    }


    public void DisplayActionbar() {


    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Global.PrependMenuItem adds the filter menu resource's items to the menu before the base
        // class handles it.
        menu = Global.PrependMenuItem(menu, inflater, R.menu.filter);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Does the same as the header filter icon: clears the date bounds and slides the panel
        // open.
        if (item.getItemId() == R.id.menu_filter) {
            From_date = null;
            To_date = null;
            Log.d("filter", "Clicked");
            layout_filter.setVisibility(View.VISIBLE);
            Animation animationSlideUp = AnimationUtils.loadAnimation(context, R.anim.slide_down);
            layout_filter.setAnimation(animationSlideUp);
        }
        // Sync runs ServerUtils.SyncAll on a new background thread, but only when the context is
        // non-null and the internet is reported on; any failure is only logged.
        if (item.getItemId() == R.id.menu_sync) {
            if (Global.IsNotNull(context)) {
                if (Global.isInternetOn(context)) {
                    Thread trd = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                new ServerUtils(context).SyncAll();
                            } catch (Exception ex) {
                                if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage()))
                                    Log.e(getClass().getName(), ex.getMessage());
                            }
                        }
                    });
                    trd.start();
                }
            }
        }
        // The base result is returned, so neither item is marked as handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds InvoicePojo header rows; it keeps the lists it is given by reference, and setData
     * hands it the static lists.
     */
    public static class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {
        private ArrayList<InvoicePojo> arrayList;
        private ArrayList<InvoicePojo.PrdListBean> arrayPrdList;

        public DataAdapter(ArrayList<InvoicePojo> arrayList, ArrayList<InvoicePojo.PrdListBean> arrayPrdList) {
            this.arrayList = arrayList;
            this.arrayPrdList = arrayPrdList;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TableLayout layHead;
            public TextView Distributor;
            public TextView invoiceNumber;
            public TextView Stockistcode;
            public TextView Invoice_Date;



            public ViewHolder(View view) {
                super(view);
                layHead = (TableLayout) view.findViewById(R.id.invoicehdr_tblLayout);
                Distributor = (TextView) view.findViewById(R.id.Distributor);;
                invoiceNumber = (TextView) view.findViewById(R.id.invoiceNumber);
                Stockistcode = (TextView) view.findViewById(R.id.invoicehdr_row_stockistcode);
                Invoice_Date = (TextView) view.findViewById(R.id.Invoice_Date);

            }
        }

        @Override
        public DataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view to the parent itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.invoicehdr_rowlayout, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            Log.d("SK", "position>>" + arrayList.get(position).getUser_BusinessName_nm());
            holder.Distributor.setText(arrayList.get(position).getUser_BusinessName_nm());
            holder.invoiceNumber.setText(arrayList.get(position).getInv_InvoiceNumber_No());
            holder.Invoice_Date.setText(arrayList.get(position).getInvoice_Date());
            holder.Stockistcode.setText(arrayList.get(position).getStockistcode());
            holder.layHead.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Uses the static context, so it starts InvoiceActivity from the most
                        // recently created fragment's activity.
                        context.startActivity(new Intent(context, InvoiceActivity.class)
                                .putExtra("name", arrayList.get(position).getUser_BusinessName_nm())
                                .putExtra("invoiceNum", arrayList.get(position).getInv_InvoiceNumber_No())
                                .putExtra("invoiceDate", arrayList.get(position).getInvoice_Date())
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            Log.d("SK", "Supplier.size()>>" + arrayList.size());
            // The row count follows the header list only; the product list does not add rows.
            return arrayList.size();
        }
    }

    /**
     * Static, reading only static fields, so it expects onCreateView to have assigned the dialog,
     * recycler and text view.
     */
    public static void setData() {
        // Dismisses the dialog only once onCreateView has created it.
        if (pDialog != null) {
            pDialog.dismiss();
        }
        if (invoiceArrayList.isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
            txtNodataInvoice.setVisibility(View.VISIBLE);
        } else {
            txtNodataInvoice.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // A new adapter is built on each call, over the same static lists.
            mAdapter = new DataAdapter(invoiceArrayList, invoiceArrayPrdList);
            mRecyclerView.setAdapter(mAdapter);
        }
    }
}
