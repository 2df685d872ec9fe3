/*
 * Shows a read-only summary of the order held in the shared Global.OrderList, where each Order row
 * is one line item and the order-level fields (number, date, type, delivery mode) are read from
 * the first row. The retailer arrives as JSON under the "Retailer" argument and fills the
 * distributor line. onCreateView only inflates the layout and sets the host header, while onStart
 * does the binding: it looks up the views, wires Update and Discard, fills the header fields and
 * totals, and starts FetchStatus when a contra order number exists. FetchStatus later fills the
 * taken-on date and remote status. Update reopens OrderActivity on a tab chosen from the order
 * type, and Discard deletes the rows and returns to the order report.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;

import in.alvonia.core.ServerUtils;
import in.alvonia.core.ServiceBase;
import in.alvonia.data.Order;
import in.alvonia.data.OrderStatus;
import in.alvonia.data.Retailer;
import in.alvonia.utils.Global;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Report_OrderSub extends Fragment {

    /**
     * Log tag for this fragment and its adapter; FetchStatus logs under its own class name
     * instead.
     */
    String TAG = Report_OrderSub.class.getSimpleName();
    FragmentManager fm;
    Fragment fragment;
    Context context;
    View rootView;
    /**
     * Header fields, filled in onStart from the first row and from a loop over all rows.
     */
    TextView Orderno, Orderdate, Orderstatus, Orderitems, Ordertotal, Deliverystatus;
    //more detail
    TextView txtTakenOn, txtOrderStatus;
    /**
     * Recreated on every onStart; used only by the Discard confirmation to delete stored rows.
     */
    ServiceBase<Order> _Base;
    TextView Distributor, Update, Discard;
    LinearLayout updatebtn_layout;
    ListView OrderItems;
    /**
     * Never null once onStart has run, because a missing or unparsable argument is replaced by an
     * empty Retailer.
     */
    Retailer retailer;
    adapter_order_orderitems order_orderitems;
    ProgressBar progress_status;
    /**
     * Must run before BindEvents, which reads Update and Discard. When rootview is null nothing is
     * assigned and every field keeps its previous value.
     */
    private void getview(View rootview) {

        if (rootview != null) {

            OrderItems = (ListView) rootview.findViewById(R.id.ListView_OrderItems);
            Distributor = (TextView) rootview.findViewById(R.id.Customer);
            updatebtn_layout = (LinearLayout) rootview.findViewById(R.id.updatebtn_layout);

            Update = (TextView) rootview.findViewById(R.id.Update);
            Discard = (TextView) rootview.findViewById(R.id.Discard);

            Orderno = (TextView) rootview.findViewById(R.id.opl_order_number);
            Orderdate = (TextView) rootview.findViewById(R.id.opl_order_date);
            Orderstatus = (TextView) rootview.findViewById(R.id.opl_order_status);
            Orderitems = (TextView) rootview.findViewById(R.id.opl_items_total);
            Ordertotal = (TextView) rootview.findViewById(R.id.opl_total_price);
            Deliverystatus = (TextView) rootview.findViewById(R.id.opl_delivery_status);
            progress_status = (ProgressBar) rootview.findViewById(R.id.progress_status);
            txtTakenOn = (TextView) rootview.findViewById(R.id.txtTakenOn);
            txtOrderStatus = (TextView) rootview.findViewById(R.id.txtOrderStatus);

        }

    }

    /**
     * Called on every onStart. setOnClickListener replaces any earlier listener, so repeated
     * starts do not stack handlers.
     */
    private void BindEvents() {

        Update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The shared flag is reset before the list is checked, so it is cleared even when
                // the list is empty and no screen opens.
                Global.IsNewOrder = false;
                if (Global.IsNotNull(Global.OrderList) && Global.OrderList.size() > 0) {

                    // Order type and quick-order flag are read from the first row only and stand
                    // for the whole order.
                    Order obj_order = Global.OrderList.get(0);

                    Calendar c = Calendar.getInstance();
                    Date date = c.getTime();

                    if (Global.IsNotNull(obj_order)) {

                        Intent i = new Intent(context, OrderActivity.class);
                        i.putExtra("action", "order");

                        Log.i(TAG, "onClick: orderType- " + obj_order.getOrderType());
                        // Tab choice: a quick order of type "realtime" gets tab 3 and any other
                        // quick order gets tab 0. A non-quick order of type "product" gets tab 2
                        // and any other gets tab 1. When the type is null, no tab extra is added.
                        if (Global.IsNotNull(obj_order.getOrderType())) {
                            if (obj_order.getQuickOrder()) {
                                if (obj_order.getOrderType().equals("realtime")) {
                                    i.putExtra("action_current_tab", 3);
                                } else {
                                    i.putExtra("action_current_tab", 0);
                                }

                            } else {

                                if (obj_order.getOrderType().equals("product")) {
                                    i.putExtra("action_current_tab", 2);
                                } else {
                                    i.putExtra("action_current_tab", 1);
                                }

                            }
                        }

                        // Finishing the host activity removes this summary from the back stack, so
                        // Back from OrderActivity does not return here.
                        startActivity(i);
                        getActivity().finish();

                    }
                }
            }
        });


        // Discard acts only after the user confirms with YES; NO just closes the dialog.
        Discard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i(TAG, "onClick: Global.OrderList- " + Global.OrderList.size());
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Order");
                builder.setMessage("Are you sure to delete all products?");
                builder.setIcon(R.drawable.deletedailog);

                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        if (Global.IsNotNull(Global.OrderList)) {

                            Log.i(TAG, "onClick: Global.OrderList- " + Global.OrderList.size());

                            // The first row's id decides for the whole list. Rows are deleted one
                            // by one through _Base only when that id is positive; otherwise the
                            // in-memory list is only cleared.
                            if (Global.IsNotNull(Global.OrderList.get(0).getId()) && Global.OrderList.get(0).getId() > 0) {

                                Log.i(TAG, "onClick: Global.OrderList- " + Global.OrderList.size());
                                for (Order o : Global.OrderList) {
                                    _Base.Delete(o, Order.class);
                                }
                            }

                            // Clearing runs after the deletes and is what makes the isEmpty check
                            // below true.
                            Global.OrderList.clear();
                        }


                        // Navigation happens only when the list is now empty. It opens the order
                        // report on tab 1 and closes this screen.
                        if (Global.OrderList.isEmpty()) {
                            try {

                                Intent intent = new Intent(context, OrderActivity.class);
                                intent.putExtra("action", "orderreport");
                                intent.putExtra("action_current_tab", 1);
                                startActivity(intent);
                                getActivity().finish();

                            } catch (Exception e) {
                                // A failure to start the report is only logged; the list has
                                // already been cleared by then.
                                Log.i(TAG, "onClick: Exception-- " + e.getLocalizedMessage());
                            }

                        }

                    }
                });

                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                    }
                });

                builder.show();


            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called, which empties the menu for this screen.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_order_preview_report, container, false);

        context = getActivity();
        fm = getFragmentManager();
        this.rootView = rootView;


        // The header views belong to the host activity's layout, not this fragment, so the
        // activity must contain txt_title and img_add.
        TextView txt_Title = (TextView) getActivity().findViewById(R.id.txt_title);
        ImageView img_add = (ImageView) getActivity().findViewById(R.id.img_add);

        txt_Title.setText("Order Information");

        SharedPreferences settings = getActivity().getSharedPreferences("settings", Activity.MODE_PRIVATE);
        TextView txt_retailercode = (TextView) getActivity().findViewById(R.id.txt_retailercode);
        // The label is the stored user id, a hyphen, then "v" plus the app version in parentheses.
        // An unset id leaves the label starting with the hyphen.
        txt_retailercode.setText(settings.getString("current_userid", "") + "-" + "(" + "v" + Global.GetCurrentVersion() + ")");

        img_add.setVisibility(View.GONE);

        return rootView;


    }

    /**
     * All data binding happens here rather than in onCreateView. Each time the fragment becomes
     * visible it re-reads Global.OrderList and refetches the remote status.
     */
    @Override
    public void onStart() {

        ImageView img_view = (ImageView) getActivity().findViewById(R.id.img_back);
        ImageView header_view = (ImageView) getActivity().findViewById(R.id.account_icon);

        header_view.setVisibility(View.GONE);
        img_view.setVisibility(View.VISIBLE);


        ImageView img_filter = (ImageView) getActivity().findViewById(R.id.img_filter);
        ImageView img_sync = (ImageView) getActivity().findViewById(R.id.img_sync);
        ImageView img_add = (ImageView) getActivity().findViewById(R.id.img_add);
        ImageView img_menu = (ImageView) getActivity().findViewById(R.id.img_menu_header);
        ImageView img_cart = (ImageView) getActivity().findViewById(R.id.img_cart);
        ImageView img_logo = (ImageView) getActivity().findViewById(R.id.img_logo);


        img_filter.setVisibility(View.GONE);
        img_sync.setVisibility(View.GONE);
        img_add.setVisibility(View.GONE);
        img_menu.setVisibility(View.GONE);
        img_cart.setVisibility(View.GONE);
        img_logo.setVisibility(View.GONE);

        TextView txt_Title = (TextView) getActivity().findViewById(R.id.txt_title);
        txt_Title.setText("Order Information");

        SharedPreferences settings = getActivity().getSharedPreferences("settings", Activity.MODE_PRIVATE);
        TextView txt_retailercode = (TextView) getActivity().findViewById(R.id.txt_retailercode);
        txt_retailercode.setText(settings.getString("current_userid", "") + "-" + "(" + "v" + Global.GetCurrentVersion() + ")");

        ImageView img_notify = (ImageView) getActivity().findViewById(R.id.img_notify_off);
        img_notify.setVisibility(View.GONE);
        _Base = new ServiceBase<Order>(context);
        // getArguments() must be non-null here. The "Retailer" entry holds a Retailer serialized
        // as JSON.
        Bundle bundle = getArguments();
        String Intent = bundle.getString("Retailer");
        // A missing entry becomes an empty string. Gson returns null for empty input, and the
        // check below then substitutes a blank Retailer.
        if (Intent == null)
            Intent = "";
        Retailer obj_retailer = new Gson().fromJson(Intent, Retailer.class);
        retailer = obj_retailer;
        if (Global.IsNotNull(retailer) == false) {
            retailer = new Retailer();
        }

        getview(rootView);
        BindEvents();

        // Builds the distributor line as name, then ", city", then " (supplier id)", adding each
        // part only when it is non-null. Example: name N, city C and supplier id 7 give "N, C
        // (7)".
        if (Global.IsNotNull(retailer.getName())) {

            String distributor = retailer.getName();
            if (Global.IsNotNull(retailer.getCity())) {

                if (distributor.length() > 0)
                    distributor = distributor + ", ";

                distributor = distributor + retailer.getCity();
            }

            if (Global.IsNotNull(retailer.getSupplierId())) {

                // The separating space is added only when text already precedes it, so an empty
                // name with supplier id 7 gives "(7)".
                if (distributor.length() > 0)
                    distributor = distributor + " ";

                distributor = distributor + "(";
                distributor = distributor + retailer.getSupplierId();
                distributor = distributor + ")";
            }

            Distributor.setText(distributor);

        } else {
            // Without a retailer name, the whole distributor line is hidden, even if a city or
            // supplier id is set.
            Distributor.setVisibility(View.GONE);
        }


        if (Global.IsNotNull(Global.OrderList) && Global.OrderList.size() > 0) {

            // The adapter keeps a reference to the same Global.OrderList object rather than a
            // snapshot.
            order_orderitems = new adapter_order_orderitems(Global.OrderList);
            OrderItems.setAdapter(order_orderitems);
            // With the divider removed and its height set to 0, rows sit flush against each other.
            OrderItems.setDivider(null);
            OrderItems.setDividerHeight(0);

            Order obj_order = Global.OrderList.get(0);

            if (Global.IsNotNull(obj_order) && Global.IsNotNull(obj_order.getOrderNumber())) {
                Orderno.setText(String.valueOf(obj_order.getOrderNumber()));
            }

            // When a contra order number exists, it replaces the order number set just above. It
            // also triggers a remote status lookup keyed by the retailer's supplier id.
            if(Global.IsNotNull(obj_order) && Global.IsNotNull(obj_order.getContraOrderNumber()))
            {
                FetchStatus fetchStatus=new FetchStatus(retailer.getSupplierId(),obj_order.getContraOrderNumber());
                fetchStatus.execute();
                Orderno.setText(String.valueOf(obj_order.getContraOrderNumber()));
            }

            if (Global.IsNotNull(obj_order) && Global.IsNotNull(obj_order.getOrderDate())) {

                Orderdate.setText(Global.OrderpriviewreportdateFormat.format(obj_order.getOrderDate()));
            }

            // Any delivery mode other than exactly "Deliver" is shown as counter pickup.
            if (obj_order.getDeliveryMode().equals("Deliver")) {
                Deliverystatus.setText("Deliver to Store");

            } else {
                Deliverystatus.setText("Pickup from Counter");

            }

            // Walks every row once to count drafts and unsynced rows and to sum the amount.
            double total_amount = 0.00d;
            int draftCount = 0;
            int unsyncCount = 0;
            int qty = 0;
            for (Order obj : Global.OrderList) {
                if (obj.getDraft()) {
                    draftCount++;
                }
                if (!obj.getSync()) {
                    unsyncCount++;
                }
                if (Global.IsNotNull(obj.getQuantity()))
                    qty = (int) (qty + obj.getQuantity());

                if (Global.IsNotNull(obj.getQuantity()) && Global.IsNotNull(obj.getPrice())) {

                    // Only rows with both quantity and price contribute. Example: rows of 3 ×
                    // 12.50 and 2 × 5.00 total 47.50, shown as "₹ 47.50".
                    total_amount = total_amount + (obj.getQuantity() * obj.getPrice());
                }

            }

            // Status precedence: any draft row makes the order "Draft" and shows the Update
            // button. Otherwise any unsynced row gives "Unsync", and only when all rows are synced
            // is it "Sync". Example: 1 draft and 2 unsynced rows show "Draft".
            if (draftCount != 0) {
                Orderstatus.setText(Html.fromHtml(Global.getColoredSpanned("Draft", "#550000")));
                updatebtn_layout.setVisibility(View.VISIBLE);

                Update.setVisibility(View.VISIBLE);
            } else {
                if (unsyncCount != 0 && draftCount == 0) {
                    Orderstatus.setText(Html.fromHtml(Global.getColoredSpanned("Unsync", "#000055")));

                } else {
                    Orderstatus.setText(Html.fromHtml(Global.getColoredSpanned("Sync", "#005500")));

                }
                // The Update controls stay visible only for drafts; synced and unsynced orders
                // cannot be reopened from here.
                updatebtn_layout.setVisibility(View.GONE);
                Update.setVisibility(View.GONE);
            }


            Calendar c = Calendar.getInstance();
            Date date = c.getTime();
            // The item count is the number of rows, not the sum of their quantities.
            Orderitems.setText(String.valueOf(Global.OrderList.size()));
            // String.format uses the default locale, so the decimal separator follows the device
            // settings.
            Ordertotal.setText("\u20B9 " + String.format("%.2f", total_amount));


            if (Global.IsNotNull(obj_order.getOrderDate())) {
                String OrderDate = Global.dateFormat.format(obj_order.getOrderDate());
                String CurrentDate = Global.dateFormat.format(date);
                OrderDate.equals(CurrentDate);
            }
        }

        super.onStart();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes any items the host activity added, so this screen shows an empty options menu.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * Renders one row per Order in the list it was given, reusing row views through OrderHolder
     * tags.
     */
    class adapter_order_orderitems extends BaseAdapter {


        ArrayList<Order> list;

        public adapter_order_orderitems(ArrayList<Order> list) {
            this.list = list;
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
            // Row ids are positions, so they change whenever the list order changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Order order = list.get(position);
            OrderHolder holder;

            // A new view and holder are built only when there is no recycled view. Otherwise the
            // holder stored in the tag is reused.
            if (convertView == null) {

                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Inflated with a null parent, so the row's root layout parameters from the XML
                // are not applied.
                convertView = mInflater.inflate(R.layout.adapter_orderitems_report, null);
                holder = new OrderHolder();

                holder.Stockist = (TextView) convertView.findViewById(R.id.Stockist);
                holder.Product = (TextView) convertView.findViewById(R.id.Product);
                holder.Quantity = (TextView) convertView.findViewById(R.id.Quantity);
                holder.Ptr = (TextView) convertView.findViewById(R.id.aor_ptr);
                holder.Free = (TextView) convertView.findViewById(R.id.Free);
                holder.Total = (TextView) convertView.findViewById(R.id.aor_total);
                holder.Remarks = (TextView) convertView.findViewById(R.id.Remarksdata);


                convertView.setTag(holder);
            }

            holder = (OrderHolder) convertView.getTag();

            if (order != null) {

                if (Global.IsNotNull(order.getProductName())) {
                    holder.Product.setText(order.getProductName());
                } else {
                    holder.Product.setText("");
                }


                // The stockist name is shown only when the order spans more than one supplier
                Boolean IsurlHaveSupplierName = false;
                // Compares every row of Global.OrderList, not the adapter's list, against this
                // row's supplier id and stops at the first mismatch. Each row therefore scans the
                // whole list, which is n² comparisons for a full redraw.
                for (int i = 0; i < Global.OrderList.size(); i++) {
                    if (!Global.OrderList.get(i).getSupplierId().equals(order.getSupplierId())) {
                        Log.i(TAG, "onChildClick: all retailer ids not matched");
                        IsurlHaveSupplierName = true;
                        break;
                    } else {
                        Log.i(TAG, "onChildClick: all retailer ids matched");
                        IsurlHaveSupplierName = false;
                    }
                }
                if (IsurlHaveSupplierName) {
                    // The text is cleared first so a recycled row with no supplier name does not
                    // keep the previous row's name.
                    holder.Stockist.setText("");
                    if (Global.IsNotNull(order.getSupplierName())) {

                        // Within a multi-supplier order, the name appears only on the first of
                        // consecutive rows with the same supplier name. Example: suppliers A, A, B
                        // show A on row 0, hide it on row 1 and show B on row 2. Visibility is set
                        // on every branch because rows are recycled.
                        if (position > 0) {

                            if (order.getSupplierName().equals(list.get(position - 1).getSupplierName())) {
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

                // Null values are set to empty text rather than skipped, so recycled rows never
                // show stale numbers.
                if (Global.IsNotNull(order.getQuantity())) {
                    holder.Quantity.setText(String.valueOf(order.getQuantity()));
                } else {
                    holder.Quantity.setText("");
                }

                if (Global.IsNotNull(order.getFreeQuantity())) {
                    holder.Free.setText(String.valueOf(order.getFreeQuantity()));
                } else {
                    holder.Free.setText("");
                }

                if (Global.IsNotNull(order.getRemarks())) {
                    holder.Remarks.setText(order.getRemarks());
                } else {
                    holder.Remarks.setText("");
                }

                // Ptr shows the unit price and Total shows quantity × price. Both stay blank
                // unless price and quantity are present.
                if (Global.IsNotNull(order.getPrice()) && Global.IsNotNull(order.getQuantity())) {
                    double total_amount = order.getQuantity() * order.getPrice();
                    holder.Ptr.setText(String.format("%.2f", order.getPrice()));
                    holder.Total.setText("\u20B9 " + String.format("%.2f", total_amount));
                } else {
                    holder.Ptr.setText("");
                    holder.Total.setText("");
                }
            }
            return convertView;
        }
    }

    /**
     * Caches the row's TextViews in the view tag so getView avoids repeated findViewById calls.
     */
    static class OrderHolder {
        public TextView Stockist;
        public TextView Product;
        public TextView Quantity;
        public TextView Ptr;
        public TextView Free;
        public TextView Total;
        public TextView Remarks;
    }

    /**
     * Fetches the server-side status of an order by supplier id and contra order number. The
     * network call runs in doInBackground and the result is applied to the status views in
     * onPostExecute.
     */
    class FetchStatus extends AsyncTask<Void, Void, OrderStatus> {
        String SupplierId;
        String OrderNumber;

        FetchStatus(String supplierId, String orderNumber) {
            SupplierId = supplierId;
            OrderNumber = orderNumber;
        }

        @Override
        protected OrderStatus doInBackground(Void... params) {
            try {

                try {
                    // Replaces the StrictMode thread policy on this worker thread before
                    // ServerUtils makes its request.
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    ServerUtils SU_Orders = new ServerUtils(getActivity());
                    // The result is null whenever the call throws, and onPostExecute then leaves
                    // the status views unchanged.
                    return SU_Orders.GetOrdersStatus(Global.getOrderUrl("/api/Order/GetOrderStatus"), true, SupplierId,OrderNumber);

                } catch (Exception e) {
                    if (Global.IsNotNull(e) && Global.IsNotNull(e.getMessage()))
                        Log.e(getClass().getName(), e.getMessage());
                }
                return null;

            } catch (Exception e) {

                if (Global.IsNotNull(e) && Global.IsNotNull(e.getMessage()))
                    Log.e(getClass().getName(), e.getMessage());
                return null;
            }
        }


        @Override
        protected void onPostExecute(final OrderStatus orderStatus) {

            try {
                Activity activity = getActivity();
                // getActivity() is null once the fragment is detached. The update is then skipped,
                // as it is for a null status, and the progress bar stays visible.
                if (Global.IsNotNull(activity) && orderStatus!=null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress_status.setVisibility(View.GONE);
                            Date date=orderStatus.getTakenOn();
                            String status=orderStatus.getStatus();
                            // Status text is written only when a taken-on date is present, so a
                            // status without a date is never shown.
                            if(date!=null) {
                                txtTakenOn.setText(Global.isoDMYDateFormat.format(date));
                                txtOrderStatus.setText(status);
                            }
                        }
                    });
                }

            } catch (Exception e) {

                if (Global.IsNotNull(e) && Global.IsNotNull(e.getMessage()))
                    Log.e(getClass().getName(), e.getMessage());
            }

            super.onPostExecute(orderStatus);
        }
    }
}
