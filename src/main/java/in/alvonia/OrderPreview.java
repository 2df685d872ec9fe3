/*
 * Shows a confirmation screen for the order lines held in the shared Global.OrderList, where the
 * user can review them, delete lines, go back to revise, save them as a draft or submit them.
 * onCreateView reads the retailer passed as JSON in the arguments, finds the views with getview,
 * attaches the button handlers with BindEvents and splits the height between the list and an ad
 * strip. onStart sorts the shared list, binds it to the inner adapter and shows the total.
 * Submitting compares the total with the largest minimum amount taken from the lines and the
 * retailer, then stores every line through ServiceBase, clears the list, syncs in the background
 * and closes the activity. The buttons and the adapter all read and change Global.OrderList
 * directly, so it must be filled before onStart runs.
 */
package in.alvonia;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import in.alvonia.core.ServerUtils;
import in.alvonia.core.ServiceBase;
import in.alvonia.data.Order;
import in.alvonia.data.Retailer;
import in.alvonia.data.Stockist;
import in.alvonia.utils.Global;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderPreview extends Fragment {
    View rootView;
    Context context;
    FragmentManager fragmentManager;
    ListView OrderItems;
    TextView Retailer;
    TextView Revice;
    TextView Save;
    LinearLayout layoutAds;
    Spinner ordermode;
    public static String Type = "";
    TextView Draft;
    TextView PriceValue;
    /**
     * Local store for Order records, created in onCreateView and used by Save, Draft and row
     * deletion.
     */
    ServiceBase<Order> _Base;
    String TAG = OrderPreview.class.getSimpleName();
    Fragment fragment;
    /**
     * Replaced with a new instance each time a row is deleted.
     */
    adapter_order_orderitems order_orderitems;
    /**
     * Never null after onCreateView, because a blank Retailer is put in its place when no usable
     * JSON arrives.
     */
    Retailer retailer;
    Stockist stockist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setHasOptionsMenu(true) makes the framework call onCreateOptionsMenu, where the menu is
        // emptied.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_preview, container, false);
        context = getActivity();
        fragmentManager = getFragmentManager();
        rootView = view;
        this._Base = new ServiceBase<>(context);
        String json = "";
        // The fragment must be created with an arguments Bundle, because getArguments() returns
        // null otherwise and this line would throw.
        json = getArguments().getString("Retailer");
        if (json == null) {
            json = "";
        }
        // Gson returns null for an empty string, so a missing "Retailer" key leads to the fallback
        // below and not to an exception.
        retailer = new Gson().fromJson(json, Retailer.class);
        if (retailer == null) {
            retailer = new Retailer();
        }
        Log.i("Ord   erPreview", "onCreateView: retailer- " + retailer.getName());
        // Runs only after retailer is set, because the spinner's choices depend on the retailer's
        // getAllowDelivery.
        getview(view);
        BindEvents();
        // The zero heights let the weights divide the space. With ads the list and the ad strip
        // share it 6.8 to 1; without ads the strip is gone and the list takes weight 7.8.
        if (Global.IsLiveOrderFree) {
            layoutAds.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0, 6.8f);
            OrderItems.setLayoutParams(param);
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0, 1f);
            layoutAds.setLayoutParams(param1);
        } else {
            layoutAds.setVisibility(View.GONE);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0, 7.8f);
            OrderItems.setLayoutParams(param);
        }
        return view;
    }

    /**
     * Looks up the child views and fills the delivery spinner. "Deliver to Store" is offered only
     * when the retailer allows delivery, and "Pickup from Counter" is always offered last. Save
     * and Draft later store the first word of the chosen text ("Deliver" or "Pickup") as the
     * delivery mode.
     */
    private void getview(View v) {
        if (v != null) {
            OrderItems = (ListView) v.findViewById(R.id.ListView_OrderItems);
            Retailer = (TextView) v.findViewById(R.id.Customer);
            Revice = (TextView) v.findViewById(R.id.Revise);
            Save = (TextView) v.findViewById(R.id.Save);
            Draft = (TextView) v.findViewById(R.id.Draft);
            PriceValue = (TextView) v.findViewById(R.id.txtPrice);
            layoutAds = (LinearLayout) v.findViewById(R.id.layout_orderpreview_ads);
            ordermode = (Spinner) v.findViewById(R.id.ordermode);
            List<String> list = new ArrayList<>();
            if (retailer == null || retailer.getAllowDelivery()) {
                list.add("Deliver to Store");
            }
            list.add("Pickup from Counter");
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this.getActivity(), android.R.layout.simple_spinner_item, list);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ordermode.setAdapter(dataAdapter);
        }
    }

    /**
     * Runs each time the fragment starts. It sets the shared header, shows the back arrow and
     * hides the other header icons, then binds and totals the order lines. The list is sorted in
     * place with Collections.sort, so Order must be Comparable. An empty list leaves the adapter
     * unset and the price text unchanged.
     */
    @Override
    public void onStart() {
        ((TextView) getActivity().findViewById(R.id.txt_title)).setText(" Order Confirmation");

        SharedPreferences sp = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        // An absent user id gives "", so the header then starts with "-(v".
        String mUserid = sp.getString("current_userid", "");
        ((TextView) getActivity().findViewById(R.id.txt_retailercode)).setText(mUserid + "-(v" + Global.GetCurrentVersion() + ")");

        getActivity().findViewById(R.id.img_back).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.img_menu_header).setVisibility(View.GONE);
        getActivity().findViewById(R.id.img_cart).setVisibility(View.GONE);
        getActivity().findViewById(R.id.img_notify_off).setVisibility(View.GONE);
        getActivity().findViewById(R.id.account_icon).setVisibility(View.GONE);
        getActivity().findViewById(R.id.img_filter).setVisibility(View.GONE);
        getActivity().findViewById(R.id.img_sync).setVisibility(View.GONE);
        getActivity().findViewById(R.id.img_add).setVisibility(View.GONE);
        getActivity().findViewById(R.id.img_logo).setVisibility(View.GONE);

        int androidVersion = Build.VERSION.SDK_INT;
        if (Global.OrderList.size() > 0) {
            Collections.sort(Global.OrderList);
            order_orderitems = new adapter_order_orderitems(Global.OrderList);
            OrderItems.setAdapter(order_orderitems);

            // The total is the sum of quantity × price over all lines, for example 3 × 10.50 + 2 ×
            // 4 = 39.50 shown as "39.50".
            double AmountValue = 0;
            for (Order order : Global.OrderList) {
                double Price = order.getQuantity() * order.getPrice();
                AmountValue = AmountValue + (Price);
            }
            PriceValue.setText(String.format("%.2f", AmountValue));
        }
        // The superclass call comes after the header and list setup here.
        super.onStart();
    }

    private void BindEvents() {
        // Returns to OrderActivity, choosing the tab from the first line only. A quick order opens
        // tab 0, an order type of "product" opens tab 2, and any other type opens tab 1. Tab 1
        // also stays the default when the type is null. Any exception is printed and swallowed, so
        // nothing happens on screen.
        Revice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (Global.IsNotNull(Global.OrderList) && Global.OrderList.size() > 0) {
                        Order order = Global.OrderList.get(0);
                        if (Global.IsNotNull(order)) {
                            Intent intent = new Intent(context, OrderActivity.class);
                            intent.putExtra("action", "order");
                            intent.putExtra("action_current_tab", 1);
                            Log.i(TAG, "onClick: orderType- " + order.getOrderType());
                            if (Global.IsNotNull(order.getOrderType())) {
                                // The quick-order flag is checked before the order type, so a
                                // quick order of type "product" still opens tab 0.
                                if (order.getQuickOrder())
                                    intent.putExtra("action_current_tab", 0);
                                else if (order.getOrderType().equals("product"))
                                    intent.putExtra("action_current_tab", 2);
                                else
                                    intent.putExtra("action_current_tab", 1);

                            }
                            startActivity(intent);
                            // Finishing this activity keeps Back from returning to the preview of
                            // lines that are now being revised.
                            getActivity().finish();
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without connectivity nothing is validated or stored, and only a toast is shown.
                if (Global.isInternetOn(context)) {


                    double AmountValue = 0;
                    double minAmount = 0;
                    int size = Global.OrderList.size();
                    if (size > 0) {
                        for (Order order : Global.OrderList) {
                            double Price = order.getQuantity() * order.getPrice();
                            AmountValue = AmountValue + (Price);
                            if (order.getMinimumOrderingAmount() > 0 && order.getMinimumOrderingAmount() > minAmount)
                                minAmount = order.getMinimumOrderingAmount();
                        }
                    }

                    if (retailer != null && retailer.getMinimumOrderAmount() > minAmount) {
                        minAmount = retailer.getMinimumOrderAmount();
                    }
                    if (minAmount > AmountValue) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(" Order validation!");
                        builder.setMessage(String.format("Minimum order required: %.2f", minAmount));
                        builder.setIcon(R.drawable.ico_warning);
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                        Global.LongToast(context, String.format("Minimum order required: %.2f", minAmount));
                        return;
                    } else {
                        // Unsynced lines are marked as not drafts, and every line gets the
                        // delivery mode from the spinner's first word, for example "Pickup" from
                        // "Pickup from Counter".
                        for (Order order : Global.OrderList) {
                            if (!order.getSync()) {
                                order.setSync(false);
                                order.setDraft(false);
                                System.out.println("invoiceif getsync" + !order.getSync());
                            }
                            String[] deliveryMode = ordermode.getSelectedItem().toString().split(" ");
                            order.setDeliveryMode(deliveryMode[0]);
                        }
                        System.out.println("SK Global.OrderList.size()" + Global.OrderList.size());
                        // The lines are stored before the list is cleared. Because the adapter
                        // holds this same list object, clearing it also empties the adapter's
                        // data.
                        _Base.UpdateMany(Global.OrderList, Order.class);
                        Global.OrderList.clear();
                        // The sync runs off the main thread and checks connectivity again, because
                        // the state may change. Errors are only logged, and the screen closes
                        // without waiting for the result.
                        Thread t1 = new Thread(new Runnable() {
                            public void run() {
                                try {
                                    if (Global.isInternetOn(context)) {
                                        ServerUtils server = new ServerUtils(context);
                                        server.SyncOrders();
                                        System.out.println("SK SyncOrders");
                                    }
                                } catch (Exception ex) {
                                    if (Global.IsNotNull(ex))
                                        Log.e("OrderPreview", String.valueOf(ex.getMessage()), ex);
                                }
                            }
                        });
                        t1.start();
                        // Global.IsNewOrder only chooses the wording of the success toast.
                        if (Global.IsNewOrder)
                            Global.ShortToast(context, "Order Placed Successfully");
                        else
                            Global.ShortToast(context, "Order Updated Successfully");
                        getActivity().finish();
                    }
                } else
                    Global.ShortToast(context, "Internet not available");
            }
        });
        // Saves a draft with no connectivity check and no minimum-amount check. Lines already
        // synced keep draft false, while unsynced lines are flagged as drafts. Every line gets the
        // same delivery mode, then the lines are stored, the shared list is cleared and the
        // activity closes.
        Draft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    Log.i(TAG, "onClick:  Global.OrderList-Draft-1- " + Global.OrderList.size());
                    for (Order order : Global.OrderList) {
                        if (order.getSync()) {
                            order.setDraft(false);
                        } else {
                            order.setSync(false);
                            order.setDraft(true);

                        }
                        String[] deliveryMode = ordermode.getSelectedItem().toString().split(" ");
                        order.setDeliveryMode(deliveryMode[0]);
                    }
                    Log.i(TAG, "onClick: Global.OrderList-Draft-2  " + Global.OrderList.size());
                    _Base.UpdateMany(Global.OrderList, Order.class);
                    Global.OrderList.clear();
                    Thread t1 = new Thread(new Runnable() {
                        public void run() {
                        }
                    });
                    t1.start();
                    if (Global.IsNewOrder)
                        Global.ShortToast(context, "Order Draft Successfully");
                    else
                        Global.ShortToast(context, "Order Updated Successfully");
                    getActivity().finish();

                }
            }
        });
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    static class OrderHolder {
        public TextView Product;
        public TextView Stockist;
        public TextView Quantity;
        public TextView Free;
        public TextView Amount;
        public ImageView Delete;
        public int listIndex;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu removes any items added by the host activity while this fragment is
        // shown.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Shows the order lines, with the list held by reference, so any change to Global.OrderList
     * shows up here on the next redraw.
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
        public long getItemId(int id) {
            // The row position itself serves as the item id.
            return id;
        }

        /**
         * A new row gets its holder and its delete listener only once. A recycled row keeps both,
         * and only its contents are rebound below. The listener reads its order from the Delete
         * view's tag when clicked, so a recycled row always deletes the order it currently shows.
         */
        @Override
        public View getView(final int position, View rowView, ViewGroup parent) {
            View view;
            final Order order = list.get(position);
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.adapter_orderitems, null);
                // configure view holder
                final OrderHolder holder = new OrderHolder();
                holder.Product = (TextView) view.findViewById(R.id.Product);
                holder.Stockist = (TextView) view.findViewById(R.id.Stockist_Name);
                holder.Quantity = (TextView) view.findViewById(R.id.Quantity);
                holder.Free = (TextView) view.findViewById(R.id.Free);
                holder.Amount = (TextView) view.findViewById(R.id.Amount);
                holder.Delete = (ImageView) view.findViewById(R.id.Delete);
                ImageView edit = (ImageView) view.findViewById(R.id.edit);
                edit.setVisibility(View.GONE);
                holder.Delete.setTag(position);
                view.setTag(holder);
                holder.Delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Order");
                        // Product text holds the product name of the row's current binding, so the
                        // prompt names the line that will be removed.
                        builder.setMessage("Are you sure to delete: " + holder.Product.getText().toString());
                        builder.setIcon(R.drawable.deletedailog);
                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // the delete button carries the order it belongs to
                                Order order = (Order) view.getTag();
                                // A line with a positive id is deleted from the store and from
                                // memory. Any other line is removed from memory only.
                                if (Global.IsNotNull(order.getId()) && order.getId() > 0) {
                                    _Base.Delete(order, Order.class);
                                    Global.OrderList.remove(order);
                                } else
                                    Global.OrderList.remove(order);

                                // After a removal the total is summed again, the list is sorted
                                // again and a fresh adapter is bound, so the rows and their tags
                                // match the new positions.
                                double AmountValue = 0;
                                for (Order order1 : Global.OrderList) {
                                    double Price = order1.getQuantity() * order1.getPrice();
                                    AmountValue = AmountValue + (Price);
                                }
                                PriceValue.setText(String.format("%.2f", AmountValue));
                                Collections.sort(Global.OrderList);
                                order_orderitems = new adapter_order_orderitems(Global.OrderList);
                                OrderItems.setAdapter(order_orderitems);
                                adapter_order_orderitems.this.notifyDataSetChanged();
                            }
                        });
                        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int arg1) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    }
                });
            } else {
                view = rowView;
            }
            final OrderHolder holder = (OrderHolder) view.getTag();
            if (order != null) {
                // Overwrites the position tag set at creation with the bound Order, which the
                // delete dialog reads.
                holder.Delete.setTag(order);
                holder.Product.setText("");
                if (Global.IsNotNull(order.getProductName())) {
                    holder.Product.setText(order.getProductName());
                }

                // A supplier name is shown only on the first of consecutive rows with the same
                // name. For suppliers A, A, B the name appears on rows 0 and 2 and is hidden on
                // row 1.
                if (Global.IsNotNull(order.getSupplierName())) {
                    if (position > 0) {
                        Order order1 = list.get(position - 1);
                        if (order.getSupplierName().equals(order1.getSupplierName()))
                            holder.Stockist.setVisibility(View.GONE);
                        else {
                            holder.Stockist.setVisibility(View.VISIBLE);
                            holder.Stockist.setText(order.getSupplierName());

                        }
                    } else {
                        holder.Stockist.setVisibility(View.VISIBLE);
                        holder.Stockist.setText(order.getSupplierName());
                    }
                }

                holder.Quantity.setText("");
                if (Global.IsNotNull(order.getQuantity())) {

                    holder.Quantity.setText(String.valueOf(order.getQuantity()));

                }
                holder.Free.setText("");
                if (Global.IsNotNull(order.getFreeQuantity())) {
                    holder.Free.setText(String.valueOf(order.getFreeQuantity()));

                }
                // A half-scheme line shows "HS" in place of its free quantity.
                if (order.getIsHalfScheme()) {
                    holder.Free.setText("HS");
                }
                holder.Amount.setText("");
                double amount = 0;
                // The row amount is quantity × price with two decimals, for example 4 × 12.25
                // shown as "49.00".
                if (Global.IsNotNull(order.getPrice()) && Global.IsNotNull(order.getQuantity())) {
                    double Price = order.getQuantity() * order.getPrice();
                    amount += (Price);
                    holder.Amount.setText(String.format("%.2f", amount));
                }

            }
            return view;
        }
    }
}
