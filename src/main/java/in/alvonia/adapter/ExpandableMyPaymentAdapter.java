/*
 * Shows payments grouped by payment date in an expandable list. add appends a PaymentsummryData
 * header and rebuilds a map from each header's payment date to its list of PaymentDatewise
 * entries. Each group then has a single child row holding a nested ListView, which lists every
 * payment for that date through the inner Adapter_payment_Items. getGroupView shows the date and
 * the total, and the inner adapter fills one row per payment using a cached PaymentItemHolder. The
 * header list and the date map must stay in step, because child lookups go from group position to
 * header to date to list.
 */
package in.alvonia.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import in.alvonia.R;
import in.alvonia.data.PaymentDatewise;
import in.alvonia.data.PaymentsummryData;
import in.alvonia.utils.Global;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ExpandableMyPaymentAdapter extends BaseExpandableListAdapter {
	private Context _context;
    /**
     * Group rows in insertion order; an index here is a group position.
     */
    private List<PaymentsummryData> _listDataHeader=new ArrayList<PaymentsummryData>(); // header titles
    /**
     * Keyed by date, so two headers with the same payment date share one entry, and the list of
     * the header put last wins.
     */
    private HashMap<Date, List<PaymentDatewise>> _listDataChild=new HashMap<Date, List<PaymentDatewise>>();// child data keyed by payment date
   public ExpandableMyPaymentAdapter(Context context,List<PaymentsummryData> listDataHeader) {
        this._context = context;
          notifyDataSetChanged();
    }
    /**
     * Appends one header, then re-puts every header's date and list into the map, so the map
     * reflects each header's current list. A failed append is only logged.
     */
    public void add(PaymentsummryData schm) {
        try {
            _listDataHeader.add(schm);
        } catch (Exception er) {
            Log.d("Error ", er.getMessage());
        }
        for (PaymentsummryData sch : _listDataHeader) {
            _listDataChild.put(
                    sch.getPaymentDate(), sch.getPaymentDatewise());
        }
        notifyDataSetChanged();
    }
    /**
     * Empties both collections but calls no notify method, so the view redraws only when something
     * else notifies it.
     */
    public void RemoveAll() {
        _listDataHeader.clear();
        _listDataChild.clear();

    }

    @Override
    public PaymentDatewise getChild(int groupPosition, int childPosititon) {
    	// Walks group position to header to date to list. Returns null when the header is null,
    	// when the date has no list, or when childPosition is past the end; for example, position
    	// 0 on an empty list gives null.
    	PaymentDatewise datewisecollection=null;
    	 PaymentsummryData grp=_listDataHeader.get(groupPosition);
        if(Global.IsNotNull(grp))
        {
	        List<PaymentDatewise> pwise=_listDataChild.get(grp.getPaymentDate());
	        if(Global.IsNotNull(pwise) )
	        {
	        	if(pwise.size() > childPosititon)
	        	{
	        		datewisecollection=pwise.get(childPosititon);
	        	}
	        }
        }
        return datewisecollection; 
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

	/**
	 * Holds the inner adapter built most recently; each child view replaces it.
	 */
	public Adapter_payment_Items Adapter_payment_Items;

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
    	 // getChild picks the branch below: a non-null result means the date's list has at least
    	 // one entry at this position.
    	 final PaymentDatewise childText = getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.adapter_expandedmypayments, null);
        }
        ListView lv_paymentitems = (ListView) convertView.findViewById(R.id.ListView_PaymetItems);

        // When getChild returns null, for example when the date's list is empty, the recycled
        // ListView is given an empty adapter.
        if (childText!= null)
        {
	           if(Global.IsNotNull(_listDataChild) && _listDataChild.size()>0)
	           {
	        	 // Binds the whole date list rather than one child, because the single child row
	        	 // shows every payment for that date.
	        	 List<PaymentDatewise> payment= _listDataChild.get(_listDataHeader.get(groupPosition).PaymentDate);
	             Adapter_payment_Items= new  Adapter_payment_Items(payment);
	            	lv_paymentitems.setAdapter( Adapter_payment_Items);
	                lv_paymentitems.setDivider(null);
		            lv_paymentitems.setDividerHeight(0);
		            // Global.updateListviewHeight is called after the adapter is set, so it works
		            // with the new item count.
		            Global.updateListviewHeight(lv_paymentitems, Adapter_payment_Items);
	            }
        }
        else
        {
            Adapter_payment_Items empty = new Adapter_payment_Items(new ArrayList<PaymentDatewise>());
            lv_paymentitems.setAdapter(empty);
            Global.updateListviewHeight(lv_paymentitems, empty);
        }
 
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
    	// Any non-null header has exactly one child, the row with the nested list. A position
    	// outside the list throws from List.get.
    	PaymentsummryData pay=_listDataHeader.get(groupPosition);
    	if(Global.IsNotNull(pay))
    	{return 1;}
    	else return 0;
    }

    @Override
    public PaymentsummryData getGroup(int groupPosition) {
        return (PaymentsummryData) this._listDataHeader.get(groupPosition);

    }

    @Override
    public int getGroupCount() {
        // A null list and an empty list both give zero groups.
        if(Global.IsNotNull(_listDataHeader))
        {
            if(_listDataHeader.size() > 0)
            { return     _listDataHeader.size(); }
        }
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        PaymentsummryData pay = (PaymentsummryData) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.expmain_list_payment, null);
        }


        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.exp_lbl_payment_lblListHeader);
        TextView lblpaidamount = (TextView) convertView
                .findViewById(R.id.exp_lbl_payment_amount);
        lblListHeader.setTypeface(null, Typeface.BOLD);

        
        // Shows the total with the rupee sign and two decimals in the default locale; for example,
        // 1234.5 becomes "₹ 1234.50".
        lblpaidamount.setText("\u20B9 "+ String.format("%.2f", pay.getAmmount()));
        
        // The header text is the payment date, the same value used as the map key for this group's
        // children.
        lblListHeader.setText(Global.dateFormat.format(pay.getPaymentDate()));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }




    /**
     * An inner, non-static class, so it can use the outer _context for inflation. It shows one
     * PaymentDatewise per row of the nested ListView.
     */
    class  Adapter_payment_Items  extends BaseAdapter
    {
    	List<PaymentDatewise> list;
      public  Adapter_payment_Items(List<PaymentDatewise>pay)
      {
    	  this.list=pay;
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
			PaymentDatewise obj = list.get(position);
			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.adapter_list_payments_report, null);
				
				// The holder is created only when a row is inflated and is stored as the row's
				// tag, so recycled rows reuse it and skip the findViewById calls.
				PaymentItemHolder holder=new PaymentItemHolder();
				holder.URN=(TextView) convertView.findViewById(R.id.lv_payment_urn);
				holder.Date=(TextView) convertView.findViewById(R.id.lv_payment_Date);
				holder.Amount=(TextView) convertView.findViewById(R.id.lv_payment_amount);
				holder.Supplier=(TextView) convertView.findViewById(R.id.lv_payment_supplier);
				holder.BillNo=(TextView) convertView.findViewById(R.id.lv_payment_billno);
				holder.BillDate=(TextView) convertView.findViewById(R.id.lv_payment_billdate);
				holder.BillAmount=(TextView) convertView.findViewById(R.id.lv_payment_billamount);
				holder.Mode=(TextView) convertView.findViewById(R.id.lv_payment_mode);
                holder.Status=(TextView) convertView.findViewById(R.id.lv_payment_status);
				holder.Reason=(TextView) convertView.findViewById(R.id.lv_payment_reason);

                convertView.setTag(holder);
			}
			
			PaymentItemHolder hld = (PaymentItemHolder) convertView.getTag();


			// Every field is set in both branches, so a recycled row never shows an earlier
			// payment's values. Amounts use the same two-decimal rupee format as the header, and
			// both dates use Global.dateFormatshortyear.
			if (obj != null)
			{
                if (Global.IsNotNull(obj.getURN())) { hld.URN.setText(obj.getURN()); }
				else { hld.URN.setText(""); }

	        	if (Global.IsNotNull(obj.getDate())) { hld.Date.setText(Global.dateFormatshortyear.format(obj.getDate())); }
				else { hld.Date.setText(""); }

				if (Global.IsNotNull(obj.getAmount())) { hld.Amount.setText("\u20B9 "+String.format("%.2f",obj.getAmount())); }
				else { hld.Amount.setText(""); }

				if (Global.IsNotNull(obj.getSupplier())) { hld.Supplier.setText(obj.getSupplier()); }
				else { hld.Supplier.setText(""); }

                if (Global.IsNotNull(obj.getBillNumber())) { hld.BillNo.setText(obj.getBillNumber()); }
                else { hld.BillNo.setText(""); }

                if (Global.IsNotNull(obj.getBillDate())) { hld.BillDate.setText(Global.dateFormatshortyear.format(obj.getBillDate())); }
                else { hld.BillDate.setText(""); }

                if (Global.IsNotNull(obj.getBillAmount())) { hld.BillAmount.setText("\u20B9 "+String.format("%.2f",obj.getBillAmount())); }
                else { hld.BillAmount.setText(""); }

                 if (Global.IsNotNull(obj.getMode())) { hld.Mode.setText(obj.getMode()); }
                 else { hld.Mode.setText(""); }

                if (Global.IsNotNull(obj.getStatus())) { hld.Status.setText(obj.getStatus()); }
                else { hld.Status.setText(""); }

                 if (Global.IsNotNull(obj.getReason())) { hld.Reason.setText(obj.getReason()); }
                else { hld.Reason.setText(""); }

			}
			return convertView;
		}
    	
    }
    
    /**
     * Static, so it holds no reference to an adapter; there is one instance per inflated payment
     * row.
     */
    static class PaymentItemHolder{
    	 public TextView URN;
    	 public TextView Date;
    	 public TextView Amount;
    	 public TextView Supplier;
    	 public TextView BillNo;
    	 public TextView BillDate;
    	 public TextView BillAmount;
    	 public TextView Mode;
    	 public TextView Reason;
         public TextView Status;
    }
   
}
