/*
 * Shows an invoice preview screen built from the shared global InvoiceList: the header fields come
 * from the first entry, and every entry becomes one row of the item list. onCreateView inflates
 * the layout and keeps the root view; onStart then configures the action bar, looks up the child
 * views, and binds the data, so the views are looked up before any text is set. Rows are produced
 * by an inner BaseAdapter that reuses recycled row views through a static holder. The adapter
 * needs the Context that onCreateView stores.
 */
package in.alvonia;

import static in.alvonia.utils.Global.ExpirydateFormat;
import static in.alvonia.utils.Global.InvoiceList;
import static in.alvonia.utils.Global.IsNotNull;
import static in.alvonia.utils.Global.dateFormat;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import in.alvonia.data.Invoice;

import java.util.ArrayList;

public class Report_InvoiceSub extends Fragment {
	FragmentManager fm;
	View rootView;
	/**
	 * Set in onCreateView; the adapter uses it to obtain a LayoutInflater for new rows.
	 */
	Context context;
	Fragment fragment;

	ListView InvoiceItems;

	/**
	 * Rebuilt on each onStart from the current InvoiceList, so returning to the screen shows the
	 * list as it is then.
	 */
	adapter_invoice_invoiceitems invoice_invoiceitems;

	TextView BillNumber, BillDate, Party, SupplierCity, SupplierPhone,
			SupplierNetinvoiceamount;

	/**
	 * Does nothing when v is null, leaving every view field as it was.
	 */
	private void getview(View v) {
		if (v != null) {
			InvoiceItems = (ListView) v
					.findViewById(R.id.ListView_InvoiceItems);
			BillNumber = (TextView) v.findViewById(R.id.BillNumber);
			BillDate = (TextView) v.findViewById(R.id.BillDate);
			Party = (TextView) v.findViewById(R.id.Party);
			SupplierCity = (TextView) v.findViewById(R.id.SupplierCity);
			SupplierPhone = (TextView) v.findViewById(R.id.SupplierPhone);
			SupplierNetinvoiceamount = (TextView) v
					.findViewById(R.id.Supplier_netinvoceamount);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so that onCreateOptionsMenu below is called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fragment_invoice_preview,
				container, false);
		context = getActivity();

		fm = getFragmentManager();

		// The local variable shadows the field, so it is copied here for onStart to use.
		this.rootView = rootView;
		return rootView;
	}

	@Override
	public void onStart() {
		// The action bar API is only available from API level 11.
		if (Integer.valueOf(Build.VERSION.SDK_INT) >= 11) {
			ActionBar actionBar = getActivity().getActionBar();
			actionBar.setCustomView(R.layout.actionbar_order_main);
			actionBar.setTitle("  Invoice Information");
			actionBar.setIcon(R.drawable.ico_invoice);
		}

		getview(rootView);
		BindEvents();

		// Binding is skipped entirely for an empty list. For example, with three entries the list
		// shows three rows, and the header shows entry 0's bill and supplier details.
		if (IsNotNull(InvoiceList) && InvoiceList.size() > 0) {
			invoice_invoiceitems = new adapter_invoice_invoiceitems(InvoiceList);
			InvoiceItems.setAdapter(invoice_invoiceitems);

			Invoice invoice = InvoiceList.get(0);
			// Bill Informations
			if (IsNotNull(invoice.getBillNumber()))
				BillNumber.setText(invoice.getBillNumber());
			else
				BillNumber.setText("");
			if (IsNotNull(invoice.getBillDate()))
				BillDate.setText(dateFormat.format(invoice.getBillDate()));
			else
				BillDate.setText("");
			// Party & Amount
			if (IsNotNull(invoice.getSupplierName()))
				Party.setText(invoice.getSupplierName());
			else
				Party.setText("");
			if (IsNotNull(invoice.getSupplierCity()))
				SupplierCity.setText(invoice.getSupplierCity());
			else
				SupplierCity.setText("");
			if (IsNotNull(invoice.getSupplierPhone()))
				SupplierPhone.setText(invoice.getSupplierPhone());
			else
				SupplierPhone.setText("");

			// "%.2f" renders two decimals, so 1234.5 appears as "1234.50". It uses the default
			// locale's decimal separator.
			if (IsNotNull(invoice.getNetInvoiceAmount()))
				SupplierNetinvoiceamount.setText(String.format("%.2f",
						invoice.getNetInvoiceAmount()));
			else
				SupplierNetinvoiceamount.setText("");

		}

		super.onStart();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears items contributed by the activity or other fragments, so this screen shows no
		// menu items.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	private void BindEvents() {
	}

	/**
	 * Keeps the passed list itself rather than a copy, so changes to InvoiceList are seen on the
	 * next getView.
	 */
	class adapter_invoice_invoiceitems extends BaseAdapter {
		ArrayList<Invoice> list;

		public adapter_invoice_invoiceitems(ArrayList<Invoice> invoices) {
			list = invoices;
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
			// The row position doubles as the id, so ids are not tied to a particular invoice.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Invoice invoice = list.get(position);
			// A new row is inflated only when there is no recycled view to reuse. Its holder is
			// stored as the tag, so reused rows skip the findViewById lookups.
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) context
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(
						R.layout.adapter_invoiceitems_report, null);
				// Holder pattern
				InvoiceHolder holder = new InvoiceHolder();
				holder.Product = (TextView) convertView
						.findViewById(R.id.Product);
				holder.Pack = (TextView) convertView.findViewById(R.id.Pack);
				holder.Batch = (TextView) convertView.findViewById(R.id.Batch);
				holder.Expiry = (TextView) convertView
						.findViewById(R.id.Expiry);
				holder.Qty = (TextView) convertView.findViewById(R.id.Qty);
				holder.Free = (TextView) convertView.findViewById(R.id.Free);
				holder.MRP = (TextView) convertView.findViewById(R.id.MRP);
				holder.Rate = (TextView) convertView.findViewById(R.id.Rate);
				holder.Amount = (TextView) convertView
						.findViewById(R.id.Amount);
				holder.Discount = (TextView) convertView
						.findViewById(R.id.Discount);

				convertView.setTag(holder);
			}
			InvoiceHolder holder = (InvoiceHolder) convertView.getTag();
			// Every field is written, with "" for missing values, because a recycled row would
			// otherwise keep the previous row's text.
			if (invoice != null) {

				if (IsNotNull(invoice.getProductName()))
					holder.Product.setText(invoice.getProductName());
				else
					holder.Product.setText("");
				if (IsNotNull(invoice.getProductPack()))
					holder.Pack.setText(invoice.getProductPack());
				else
					holder.Pack.setText("");
				if (IsNotNull(invoice.getBatch()))
					holder.Batch.setText(invoice.getBatch());
				else
					holder.Batch.setText("");
				// Expiry uses ExpirydateFormat, which is separate from the dateFormat used for the
				// header's bill date.
				if (IsNotNull(invoice.getExpiry()))
					holder.Expiry.setText(ExpirydateFormat.format(invoice
							.getExpiry()));
				else
					holder.Expiry.setText("");
				if (IsNotNull(invoice.getQuantity()))
					holder.Qty.setText(String.valueOf(invoice.getQuantity()));
				else
					holder.Qty.setText("");
				if (IsNotNull(invoice.getFreeQuantity()))
					holder.Free.setText(String.valueOf(invoice
							.getFreeQuantity()));
				else
					holder.Free.setText("");
				if (IsNotNull(invoice.getMRP())) {
					holder.MRP.setText(String.format("%.2f", invoice.getMRP()));
				} else
					holder.MRP.setText("");
				if (IsNotNull(invoice.getRate())) {
					holder.Rate.setText(String.format("%.2f", invoice.getRate()));
				} else
					holder.Rate.setText("");
				if (IsNotNull(invoice.getAmount())) {
					holder.Amount.setText(String.format("%.2f",
							invoice.getAmount()));
				} else
					holder.Amount.setText("");
				if (IsNotNull(invoice.getDiscount()))
					holder.Discount.setText(String.format("%.2f",
							invoice.getDiscount()));
				else
					holder.Discount.setText("");

			}

			return convertView;
		}
	}

	/**
	 * Being static, the holder keeps no reference to the fragment; it only caches one row's text
	 * views.
	 */
	static class InvoiceHolder {
		public TextView Product, Pack, Batch, Expiry, Qty, Free, Rate, MRP,
				Amount, Discount;
	}

}
