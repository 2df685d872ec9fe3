/*
 * Suggests customers for an autocomplete field, narrowed by the shared Global.City value. The
 * Filter worker sends the typed text and Global.City to CustomerService.GetAll, publishResults
 * swaps the returned list into the adapter, and getView fills the name, address, city and state
 * labels on each row. Global.City is read at filter time, so whatever value it holds when the user
 * types is the one the search uses. Choosing a suggestion writes the customer's name into the
 * field.
 */
package in.alvonia.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import in.alvonia.R;
import in.alvonia.data.Customer_auto;
import in.alvonia.service.CustomerService;
import in.alvonia.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class CustomerAutoCompleteAdapter extends ArrayAdapter<Customer_auto> implements Filterable
{
private Context context;
String City = "";

	public CustomerAutoCompleteAdapter (Context context) 
	{
	    super(context, -1);
	    this.context = context;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		// Inflates a row only when the list supplies no recycled view.
		if (view == null)
		{
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.adapter_autocomplete_name, null);
		}
		try
		{
			TextView tv_name = (TextView) view.findViewById(R.id.txt_nauto_name_adapter);
			TextView tv_address = (TextView) view.findViewById(R.id.txt_nauto_address_adapter);
			TextView tv_city = (TextView) view.findViewById(R.id.txt_nauto_city_adapter);
			TextView tv_state = (TextView) view.findViewById(R.id.txt_nauto_state_adapter);

			Customer_auto o = getItem(position);
			// The tag holds the Customer_auto so a handler can fetch the item straight from the
			// row view.
			view.setTag(o);

			if (o != null)
		    {

				 // Each label is set in both branches, so a recycled row never keeps the previous
				 // customer's text.
				 if (o.getName() != null)
				 {
					 tv_name.setText(o.getName());

				 }
				 else
				 { tv_name.setText(""); }

				 if (o.getAddress() != null)
				 { tv_address.setText(o.getAddress()); }
				 else
				 { tv_address.setText(""); }

				 // When the item has a city, the label shows Global.City, the same value sent to
				 // the search, rather than the item's own field. A null item city blanks the
				 // label.
				 if (o.getCity() != null)
				 { tv_city.setText(Global.City); }
				 else
				 { tv_city.setText(""); }

				if (o.getState() != null)
				{ tv_state.setText(o.getState()); }
				else
				{ tv_state.setText(""); }

		    }
		}
		catch (Exception ex)
		{
			if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage()))
			{ Log.e(this.getClass().getName(), ex.getMessage()); }
		}
		return view;
	}
	
	@Override
	public Filter getFilter()
	{
	    return new Filter()
	    {
	        @Override
	        public String convertResultToString(Object resultValue) 
	        {
	        	// Called when a suggestion is chosen; the customer's name becomes the field text,
	        	// and a null result becomes an empty string.
	        	if (resultValue != null)
	        	{
	        		Customer_auto p = (Customer_auto) resultValue;
	        		 if(p!=null)
	        		{
	        		return p.getName();}


	        	}
	        	return "";
	        }

	        @Override
	        protected FilterResults performFiltering(CharSequence searchpname) 
	        {
	            FilterResults filterResults = new FilterResults();
	            // Returning the filter results
	            List<Customer_auto> spd = null;
	            // A null constraint, as when the field is cleared, skips the lookup and leads to
	            // an empty list.
	            if (searchpname != null)
	            {
	            	// Retrieve the autocomplete results.

	            	try
	            	{

						// Runs on the Filter worker thread. Any exception from the service is
						// logged and shown as a debug toast, which leaves spd null.
						spd = new CustomerService(context).GetAll(searchpname.toString(),Global.City);
	            	}
	            	catch (Exception ex)
	            	{
	            		Log.e (this.getClass().getName(),ex.toString());
	            		Global.DebugToast(context,ex.getMessage());
	            	}

	            }

				// Ensures values is never null, so publishResults can loop over it and count stays
				// accurate.
				if (spd == null) { spd = new ArrayList<>(); }

	            filterResults.values = spd;
	            filterResults.count = spd.size();
	            return filterResults;
	        }

	        @Override
	        protected void publishResults(CharSequence contraint, FilterResults results) 
	        {

	            // RESET ARRAY ADAPTER
	            clear();

	            // ADD FILTERED RESULTS TO ARRAY ADAPTER
	            for (Customer_auto msf : (List<Customer_auto>) results.values)
	            {

	            	add(msf);
	            }

	            // A non-empty result reports a change; zero results invalidate the data set.
	            if (results != null && results.count > 0)
	            {
	                notifyDataSetChanged();
	            } 
	            else
	            {
	                notifyDataSetInvalidated();
	            }
	            
	        }
	    };
	}
}
