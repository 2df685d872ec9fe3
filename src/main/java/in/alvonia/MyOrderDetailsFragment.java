/*
 * Shows one order's details. onCreateView parses an order passed as JSON in the fragment arguments
 * into a MyOrderModel, fills the header fields, works out a processed flag and a total amount from
 * its item list, and gives that same list to the inner adapter for the product ListView. Each time
 * the fragment becomes visible, onStart adjusts the host activity's toolbar icons and titles. The
 * adapter's rows also write into the fragment's delivery-mode view, so that view must be found in
 * onCreateView before any row is drawn.
 */
package in.alvonia;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import in.Constants;
import in.alvonia.data.MyOrderModel;
import in.alvonia.data.OrderDetails;
import in.alvonia.utils.Global;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyOrderDetailsFragment extends Fragment {

    View view;
    Context context;
    TextView orderNumberTV, retailerNameTv, placedDateTv, uploadedDateTv, processedDateTv;
    TextView remarksTv, deliveryModeTv, deliveryProirityTv;
    MyOrderModel myOrder;
    TextView totalItemTv,totalAmountTv;
    ListView productLv;
    String orderNumber;
    ImageView callImgView;
    View NoItemAvailableView,loadMoreView;
    String TAG=MyOrderDetailsFragment.class.getSimpleName();
    ProductOrderDetailsAdapter productOrderDetailsAdapter;
    List<OrderDetails> orderDetailsArrayList=new ArrayList<>();

    @Override
    public void onStart() {

        ((ImageView) getActivity().findViewById(R.id.account_icon)).setVisibility(View.GONE);
        ((ImageView) getActivity().findViewById(R.id.img_back)).setVisibility(View.VISIBLE);
        ((ImageView) getActivity().findViewById(R.id.img_filter)).setVisibility(View.GONE);
        ((ImageView) getActivity().findViewById(R.id.img_sync)).setVisibility(View.GONE);
        ((ImageView) getActivity().findViewById(R.id.img_add)).setVisibility(View.GONE);
        ((ImageView) getActivity().findViewById(R.id.img_menu_header)).setVisibility(View.GONE);
        ((ImageView) getActivity().findViewById(R.id.img_cart)).setVisibility(View.GONE);
        ((ImageView) getActivity().findViewById(R.id.img_logo)).setVisibility(View.GONE);

        // The title and the status line both end with the app version from Global; the status line
        // starts with the user id stored under "current_userid" in the private "settings"
        // preferences, or with nothing when that key is absent.
        TextView titleTv = ((TextView) getActivity().findViewById(R.id.txt_title));
        titleTv.setText("Order Details(v" + Global.GetCurrentVersion() + ")");

        SharedPreferences settings = getActivity().getSharedPreferences("settings",     Context.MODE_PRIVATE);
        TextView statusTv = ((TextView) getActivity().findViewById(R.id.txt_retailercode));
        statusTv.setText(settings.getString("current_userid", "") + "-(v" + Global.GetCurrentVersion() + ")");

        ((ImageView) getActivity().findViewById(R.id.img_notify_off)).setVisibility(View.GONE);

        // Dismisses the snackbar in OrderActivity's static field, if one is set, so it does not
        // stay over this screen.
        if (OrderActivity.snackBar!=null){
            OrderActivity.snackBar.dismiss();
        }
        super.onStart();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without this the framework would not call onCreateOptionsMenu below, which clears the
        // menu for this screen.
        setHasOptionsMenu(true);
        context=getActivity();
        view=inflater.inflate(R.layout.my_orders_details_layout,container,false);
        // Sets a shared static flag that nothing in this class sets back.
        Constants.flagOrderDetails=true;
        Log.i(TAG, "onCreateView: MyOrderDetailsFragment-");
        try {
            // "OrderNumber" is only kept in orderNumber, and the header is filled from the parsed
            // "MyOrder" model instead. The code after this block reads myOrder directly, so
            // callers are expected to pass a valid "MyOrder" string; failures inside this block
            // are only logged.
            if (Global.IsNotNull(getArguments())){
                orderNumber=getArguments().getString("OrderNumber");
                String arg_orderModel=getArguments().getString("MyOrder");
                Log.i(TAG, "onCreateView: arg_orderModel- "+arg_orderModel);
                String json=(arg_orderModel==null) ? "": arg_orderModel;
                Gson gson = new Gson();
                myOrder=gson.fromJson(json,MyOrderModel.class);
                Log.i(TAG, "onCreateView: myOrder- "+myOrder.getSupplier());
            }

        }catch (Exception e){
            Log.i(TAG, "onCreateView: exp- "+e.getMessage());
        }
        orderNumberTV=view.findViewById(R.id.order_id_tv);
        retailerNameTv=view.findViewById(R.id.retailer_name_tv);
        placedDateTv=view.findViewById(R.id.placed_date_tv);
        uploadedDateTv=view.findViewById(R.id.uploaded_date_tv);
        processedDateTv=view.findViewById(R.id.processed_date_tv);
        remarksTv=view.findViewById(R.id.remarks_tv);
        deliveryModeTv=view.findViewById(R.id.delivery_mode_tv);
        deliveryProirityTv=view.findViewById(R.id.delivery_priority_tv);
        callImgView=view.findViewById(R.id.call_now_iv);
        productLv=view.findViewById(R.id.product_list_view);
        // Priority is fixed text and is not read from the order.
        deliveryProirityTv.setText("Normal");
        totalItemTv=view.findViewById(R.id.total_items_tv);
        totalAmountTv=view.findViewById(R.id.total_amount_tv);

        // The adapter below gets this same list reference, so the total and the rows come from one
        // list.
        orderDetailsArrayList=myOrder.getOrderDetailsList();
        retailerNameTv.setText(myOrder.getSupplier());
        orderNumberTV.setText(myOrder.getOrderNumber());
        placedDateTv.setText(myOrder.getReceivedOn());
        uploadedDateTv.setText(myOrder.getReceivedByStockist());
        // The order counts as processed once any item has a supplied quantity
        String processOnText="";
        for(OrderDetails orderDetails:orderDetailsArrayList){

            if (orderDetails.getSuppliedQuantity().intValue() > 0){
                processOnText="YES";
                break;
            }else {
                processOnText="NO";
            }
        }
        // With an empty item list the loop never runs and the text stays empty, so the layout's
        // default is kept. Otherwise supplied quantities 0, 0, 2 give "YES", and 0, 0 give "NO".
        if (processOnText.length()>0){
            processedDateTv.setText(processOnText);
        }

        // Remarks come from the first item only, and the count is the number of lines, not the sum
        // of quantities: three lines with quantities 5, 1 and 2 show "Items : 3".
        if (orderDetailsArrayList.size()>0){
            remarksTv.setText(orderDetailsArrayList.get(0).getRemarks());
            totalItemTv.setText("Items : "+myOrder.getOrderDetailsList().size());
        }
        try {
            double amount=0;
            // Rounds half up to at most two decimals, with no forced leading zero: 12.346 shows as
            // "12.35", 12.341 as "12.34" and 0.5 as ".5".
            DecimalFormat decimalFormat=new DecimalFormat(".##");
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);

            // The total is PTR times ordered quantity, summed over the lines, and free quantity is
            // not charged. For example PTR 12.5 with quantity 3 plus PTR 4.2 with quantity 1 gives
            // 41.7, shown after the rupee sign as "41.7".
            for (OrderDetails orderDetails:orderDetailsArrayList){
                amount=amount+(orderDetails.getPTR()*orderDetails.getQuantity().intValue());
            }
            String formatedAmount=decimalFormat.format(amount);
            totalAmountTv.setText("\u20B9"+formatedAmount);
        }catch (Exception ex){
            ex.getMessage();
        }
        productOrderDetailsAdapter=new ProductOrderDetailsAdapter(context,orderDetailsArrayList);
        productLv.setAdapter(productOrderDetailsAdapter);
        return view;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes all items the activity added, so no options show while this fragment is on
        // screen.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * It is an inner class so that getView can write to the outer fragment's deliveryModeTv.
     */
    public class ProductOrderDetailsAdapter extends BaseAdapter {
        private List<OrderDetails> orderDetailsList=new ArrayList<>();
        private Context mContext;

        public ProductOrderDetailsAdapter(Context context, List<OrderDetails> orderDetails) {

            mContext = context;
            // Keeps the caller's list reference, not a copy, in place of the empty list from the
            // field initializer.
            this.orderDetailsList = orderDetails;
        }

        @Override
        public int getCount() {
            return orderDetailsList.size();
        }

        @Override
        public OrderDetails getItem(int pos) {
            return orderDetailsList.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused and only new ones are inflated. The child views are still
            // looked up on every call, and each one is overwritten, so no value from the previous
            // item remains.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.product_order_item_layout, null);
            }
            TextView productNameTV = (TextView) convertView.findViewById(R.id.product_order_tv);
            TextView qtyOrderTV = (TextView) convertView.findViewById(R.id.qty_order_tv);
            TextView freeOrderTV = (TextView) convertView.findViewById(R.id.free_order_tv);
            TextView ptrOrderTV = (TextView) convertView.findViewById(R.id.ptr_tv);
            TextView totalAmountOrderTV = (TextView) convertView.findViewById(R.id.total_amount_order_tv);
            TextView receivedQtyTv =  convertView.findViewById(R.id.received_qty_tv);


            OrderDetails orderDetails = getItem(position);

            // Every bound row overwrites this one header view, so it shows the delivery mode of
            // whichever row the ListView bound last.
            deliveryModeTv.setText(orderDetails.getDeliveryMode());
            productNameTV.setText(orderDetails.getSupplierProductName());
            qtyOrderTV.setText(String.valueOf(orderDetails.getQuantity().intValue()));
            freeOrderTV.setText(String.valueOf(orderDetails.getFreeQuantity().intValue()));
            ptrOrderTV.setText(String.valueOf(orderDetails.getPTR()));
            receivedQtyTv.setText(String.valueOf(orderDetails.getSuppliedQuantity().intValue()));
            DecimalFormat decimalFormat=new DecimalFormat(".##");
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            // Each row is rounded on its own, so the row totals can add up to slightly more or
            // less than the overall total, which is rounded once.
            totalAmountOrderTV.setText(decimalFormat.format((orderDetails.getPTR()*orderDetails.getQuantity().intValue())));
            return convertView;
        }

    }

}
