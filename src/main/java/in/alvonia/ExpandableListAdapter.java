/*
 * Feeds an expandable list with orders grouped by date: each OrderGroupTitle is a group, and its
 * DisplayOrder rows come from a map keyed by that group's date. Group and child views both query
 * the local database through ServiceBase each time they are drawn. A group header counts that
 * day's draft orders and hides itself when the day has no orders. A child row loads the Order
 * lines with the same order number on the same day to decide which supplier text to show. A child
 * view is hidden when its DisplayOrder is missing or no Order lines match it.
 */
package in.alvonia;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.stmt.QueryBuilder;

import in.alvonia.core.ServiceBase;
import in.alvonia.data.DisplayOrder;
import in.alvonia.data.Order;
import in.alvonia.data.OrderGroupTitle;
import in.alvonia.utils.Global;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
    String TAG = ExpandableListAdapter.class.getSimpleName();
    private Context _context;
    private List<OrderGroupTitle> _listDataHeader; // header titles
    // child data keyed by the group's date
    private HashMap<Date, List<DisplayOrder>> _listDataChild;
    /**
     * Database helper built once from the context and reused by every getChildView and
     * getGroupView call.
     */
    ServiceBase _Base;

    public ExpandableListAdapter(Context context, List<OrderGroupTitle> listDataHeader,
                                 HashMap<Date, List<DisplayOrder>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        _Base = new ServiceBase(_context);

        notifyDataSetChanged();

    }

    @Override
    public DisplayOrder getChild(int groupPosition, int childPosititon) {
        // Returns null rather than throwing when the date has no list or the position is past its
        // end, which happens when the group's count exceeds the list size.
        OrderGroupTitle groupElement = _listDataHeader.get(groupPosition);
        if (Global.IsNotNull(groupElement)) {
            List<DisplayOrder> orderList = _listDataChild.get(groupElement.getDate());
            if (Global.IsNotNull(orderList) && orderList.size() > childPosititon) {
                Log.i(TAG, "getChild: OrderList-2- " + orderList.size() + " ,childPosititon- " + childPosititon);
                return orderList.get(childPosititon);
            }
        }
        return null;
    }


    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    ;

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final OrderGroupTitle groupElement = (OrderGroupTitle) _listDataHeader.get(groupPosition);
        final DisplayOrder ordersChild = (DisplayOrder) getChild(groupPosition, childPosition);
        // Views are recycled, so visibility is set again below on every call, not only when
        // inflating.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.adapter_ordermain_displayorder, null);

        }

        // A missing child keeps its slot in the list but is hidden, which covers positions from
        // getChildrenCount that the map cannot fill.
        if (Global.IsNotNull(ordersChild)) {
            convertView.setVisibility(View.VISIBLE);
        } else {
            convertView.setVisibility(View.GONE);
        }
        LinearLayout child = (LinearLayout) convertView.findViewById(R.id.child_view);
        TextView txt_exp_supplier = (TextView) convertView.findViewById(R.id.exp_supplier_val);
        TextView txt_exp_ordernumber = (TextView) convertView.findViewById(R.id.exp_ordernumber_val);
        TextView txt_exp_totalproduct = (TextView) convertView.findViewById(R.id.exp_totalproduct_val);
        final ImageView txt_exp_status = (ImageView) convertView.findViewById(R.id.exp_status_val);

        if (ordersChild != null) {

            String retailerName = "";
            QueryBuilder<Order, String> qb = _Base.GetQB(Order.class);
            if (qb != null) {
                try {
                    // Each bound is formatted with Global.dbDateFormat and parsed back, so it
                    // takes that format's precision. The range runs from the order date up to, but
                    // not including, the same date one day later, and lines are sorted by product
                    // name.
                    qb.where().eq("OrderNumber", ordersChild.getOrderNumber()).and().
                            ge("OrderDate", Global.dbDateFormat.parse(Global.dbDateFormat.format(ordersChild.getOrderDate()))).
                            and().lt("OrderDate", Global.dbDateFormat.parse(Global.dbDateFormat.format(Global.addDays(ordersChild.getOrderDate(), 1))));
                    qb.orderBy("ProductName", true);
                    ArrayList<Order> arrayList = _Base.GetAll(qb);
                    boolean allRetailerIdsMatch = false;
                    // A null result is treated as no lines, which hides the row.
                    if (arrayList == null) {
                        arrayList = new ArrayList<>();
                    }
                    if (arrayList.size() > 0) {
                        child.setVisibility(View.VISIBLE);
                        for (int i = 0; i < arrayList.size(); i++) {
                            // The flag turns true as soon as one line's supplier id differs from
                            // the order's retailer id, and stays false only when every line
                            // matches.
                            if (!arrayList.get(i).getSupplierId().equals(ordersChild.getRetailerId())) {
                                Log.i(TAG, "onChildClick: all retailer ids not matched");
                                allRetailerIdsMatch = true;
                                break;
                            } else {
                                Log.i(TAG, "onChildClick: all retailer ids matched");
                                allRetailerIdsMatch = false;
                            }
                        }
                        if (allRetailerIdsMatch) {
                            // When ids differ, the supplier names of all lines are joined with
                            // commas in product-name order, so a repeated supplier appears more
                            // than once; lines from suppliers A, B and A name A, B and A. When
                            // every id matches, the order's own retailer name is used.
                            for (int i = 0; i < arrayList.size(); i++) {
                                if (Global.IsNotNull(retailerName))
                                    retailerName = retailerName + ", " + arrayList.get(i).getSupplierName();
                                else
                                    retailerName = arrayList.get(i).getSupplierName();
                            }
                        } else {
                            retailerName = ordersChild.getRetailerName();
                        }
                    } else {
                        child.setVisibility(View.GONE);
                        convertView.setVisibility(View.GONE);
                    }
                } catch (SQLException e) {
                    // A failed query or date parse is printed and leaves the supplier text empty.
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            Log.i(TAG, "getChildView: retailerName- " + retailerName);
            if (Global.IsNotNull(retailerName))
                txt_exp_supplier.setText(retailerName);
            else
                txt_exp_supplier.setText("");

            if (Global.IsNotNull(ordersChild.getNoOfProducts())) {
                txt_exp_totalproduct.setText(Html.fromHtml(Global.getColoredSpanned("Items", "#7ebaea") + " : " + ordersChild.getNoOfProducts()));
            } else
                txt_exp_totalproduct.setText("");
            Log.i(TAG, "getChildView: childitem.getNoOfProducts()- " + ordersChild.getNoOfProducts());
            if (Global.IsNotNull(ordersChild.getOrderNumber())) {
                txt_exp_ordernumber.setText("#" + ordersChild.getOrderNumber());
            } else
                txt_exp_ordernumber.setText("");

            // Draft takes precedence over synced, and an order that is neither draft nor synced
            // shows the pending icon.
            if (ordersChild.getDraft()) {
                txt_exp_status.setImageResource(R.drawable.draft_status);
            } else if (ordersChild.getSync()) {
                txt_exp_status.setImageResource(R.drawable.synced_done);
            } else {
                txt_exp_status.setImageResource(R.drawable.sync_pending);
            }

        }
        return convertView;

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The group's own count, not the size of the mapped list, decides how many children are
        // asked for; extra positions get null from getChild and a hidden view.
        OrderGroupTitle groupElement = _listDataHeader.get(groupPosition);
        if (Global.IsNotNull(groupElement)) {
            return groupElement.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public OrderGroupTitle getGroup(int groupPosition) {
        return _listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return _listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        OrderGroupTitle group = getGroup(groupPosition);
        if (Global.IsNotNull(group)) {
            Log.i(TAG, "getGroupView:count " + group.getCount());
        }
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }
        final OrderGroupTitle finalgroup = group;
        LinearLayout header_view = (LinearLayout) convertView.findViewById(R.id.list_header_view);
        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
        TextView lblcount = (TextView) convertView.findViewById(R.id.lblcount);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        ArrayList<DisplayOrder> draftsArrayList = new ArrayList<>();
        try {
            // Loads all display orders for the group's single date, passing that date as both
            // bounds and no further filter, each time the header is drawn.
            ArrayList<DisplayOrder> arrayLists = _Base.GetDisplayOrderByFilter(group.getDate(), group.getDate(), null, 0, 0);
            for (int i = 0; i < arrayLists.size(); i++) {
                Log.i(TAG, "ExpendableListAdapter: getDraft-  " + arrayLists.get(i).getDraft());
                Log.i(TAG, "ExpendableListAdapter: getsync-  " + arrayLists.get(i).getSync());

                if (arrayLists.get(i).getDraft()) {
                    Log.i(TAG, "ExpendableListAdapter: if getDraft-  " + arrayLists.get(i).getDraft());
                    draftsArrayList.add(arrayLists.get(i));
                } else {
                    Log.i(TAG, "ExpendableListAdapter: else getDraft-  " + arrayLists.get(i).getDraft());
                }
            }
            // The badge shows the number of drafts for that day, not the total number of orders;
            // three orders with one draft show 1.
            lblcount.setText(String.valueOf(draftsArrayList.size()));
            lblListHeader.setText(Global.dateFormat.format(finalgroup.getDate()));
            Log.i(TAG, "getGroupView: arrayLists- " + arrayLists.size());
            // A date with no display orders hides the whole header, though the group itself stays
            // in the adapter.
            if (Global.IsNotNull(arrayLists) && !arrayLists.isEmpty()) {
                lblListHeader.setVisibility(View.VISIBLE);
                header_view.setVisibility(View.VISIBLE);
            } else {
                lblListHeader.setText("");
                lblListHeader.setVisibility(View.GONE);
                header_view.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Any failure, including a null list reaching size above, hides the header.
            e.getMessage();
            header_view.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
