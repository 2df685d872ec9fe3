/*
 * Feeds an ExpandableListView with invoices grouped by date. Each group row is an
 * InvoiceGroupTitle from the header list, shown as its formatted date and its count. The children
 * of a group are found by using that group's date as the key into the child map. Group positions
 * index the header list directly, and child positions index the list found for that date, so the
 * two collections must stay in step with each other.
 */
package in.alvonia;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.alvonia.data.DisplayInvoice;
import in.alvonia.data.InvoiceGroupTitle;
import in.alvonia.utils.Global;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapterInvoice extends BaseExpandableListAdapter {

	private Context _context;
	private List<InvoiceGroupTitle> _listDataHeader; // header titles
	// child data in format of header date, child invoices
	private HashMap<Date, List<DisplayInvoice>> _listDataChild;
	
	/**
	 * Keeps the given list and map themselves, not copies, so later changes to them show up after
	 * another notifyDataSetChanged call.
	 */
	public ExpandableListAdapterInvoice(Context context,
			List<InvoiceGroupTitle> listDataHeader,
			HashMap<Date, List<DisplayInvoice>> listChildData) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
		notifyDataSetChanged();
	}

	@Override
	public DisplayInvoice getChild(int groupPosition, int childPosititon) {

		// Returns null in three cases: the header entry is null, the map has no list for its date,
		// or the position is past the end. For example, a date with 3 invoices gives null for
		// childPosititon 3.
		InvoiceGroupTitle group = this._listDataHeader.get(groupPosition);

		if (Global.IsNotNull(group)) {
			List<DisplayInvoice> gg = this._listDataChild.get(group.getDate());
			if (Global.IsNotNull(gg) && gg.size() > childPosititon) {
				return gg.get(childPosititon);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are just positions within a group, so two groups share the same ids;
		// hasStableIds returning false keeps the list from relying on them.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final DisplayInvoice childText = getChild(groupPosition, childPosition);

		// A recycled row is reused as it is, and a new row is only inflated when none is given.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) _context.getSystemService(_context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.adapter_invoicemain_displayinvoice, null);
		}

		TextView stockistname = (TextView) convertView.findViewById(R.id.stockist);
		TextView stockistcity = (TextView) convertView.findViewById(R.id.city);
		TextView stockistphone = (TextView) convertView.findViewById(R.id.phone);
		TextView stockistInvoiceNumber = (TextView) convertView.findViewById(R.id.invoicenumber);
		TextView noofProducts = (TextView) convertView.findViewById(R.id.products);

		// With a null child no text is set, so a recycled row keeps whatever it showed before.
		if (childText != null) {
			if (Global.IsNotNull(childText.getStockistName())) {
				stockistname.setText(childText.getStockistName());
			} else {
				stockistname.setText("");
			}
			if (Global.IsNotNull(childText.getStockistPhone())) {
				stockistphone.setText(childText.getStockistPhone());
			} else {
				stockistphone.setText("");
			}
			if (Global.IsNotNull(childText.getStockistCity())) {
				stockistcity.setText(childText.getStockistCity());
			} else {
				stockistcity.setText("");
			}
			if (Global.IsNotNull(childText.getInvoiceNumber())) {
				stockistInvoiceNumber.setText(childText.getInvoiceNumber());
			} else {
				stockistInvoiceNumber.setText("");
			}
			// The product count is turned into text with String.valueOf, so 5 shows as "5".
			if (Global.IsNotNull(childText.getNoOfProducts())) {
				noofProducts.setText(String.valueOf(childText.getNoOfProducts()));
			} else {
				noofProducts.setText("");
			}
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The count comes from the header's own getCount, not from the size of the map's list.
		// When the header says more than the list holds, the extra positions reach getChild and
		// yield null.
		InvoiceGroupTitle ldc = this._listDataHeader.get(groupPosition);

		if (Global.IsNotNull(ldc)) {
			return ldc.getCount();
		} else {
			return 0;
		}
	}

    @Override
    public InvoiceGroupTitle getGroup(int groupPosition) {

        return  this._listDataHeader.get(groupPosition);
    }

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		InvoiceGroupTitle ldc = (InvoiceGroupTitle) getGroup(groupPosition);
		// The header text is the group's date formatted by the shared Global.dateFormat.
		String headerTitle = Global.dateFormat.format(ldc.getDate());


		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(_context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.list_group, null);
		}

		LinearLayout lhv = (LinearLayout) (convertView.findViewById(R.id.list_header_view));
		// The header container is made visible on every bind, since a recycled view comes back
		// with whatever visibility it had.
		lhv.setVisibility(Integer.valueOf(View.VISIBLE));

		TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
		TextView list_Header_Count = (TextView) convertView.findViewById(R.id.lblcount);
		lblListHeader.setTypeface(null, Typeface.BOLD);
		// getCount is turned into text with toString, so the header shows the same number that
		// getChildrenCount reports.
		list_Header_Count.setText(ldc.getCount().toString());
		lblListHeader.setText(headerTitle);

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

}
