/*
 * Offers city suggestions while the user types. The Filter worker passes the typed text to
 * CityService.GetAll, publishResults replaces the adapter contents with what came back, and
 * getView shows each city name in a recycled or newly inflated row. convertResultToString puts the
 * chosen city's name into the text field. A service failure is logged and shown through
 * Global.DebugToast, and the pass then carries on with an empty list.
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
import in.alvonia.data.City_auto;
import in.alvonia.service.CityService;
import in.alvonia.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class CityAutoCompleteAdapter   extends ArrayAdapter<City_auto> implements Filterable
{
/**
 * Used both for inflating rows and for building a CityService on each filter pass.
 */
private Context context;
	public CityAutoCompleteAdapter (Context context) 
	{
	    super(context, -1);
	    this.context = context;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		// Inflates only when no recycled row is passed in.
		if (view == null)
		{
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.adapter_auto_city, null);
		}
		try
		{
			TextView tv_name = (TextView) view.findViewById(R.id.city_auto_name);

			City_auto o = getItem(position);
			view.setTag(o);

			// A null item leaves the row's earlier text in place. A null name blanks the label so
			// a recycled row does not keep a previous city.
			if (o != null)
		    {

				 if (o.getName() != null)
				 {
                      tv_name.setText(o.getName());

				 }
				 else
				 { tv_name.setText(""); }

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
	    Filter nameFilter = new Filter()
	    {
	        @Override
	        public String convertResultToString(Object resultValue) 
	        {
	        	// Picking a suggestion writes its name into the field; a null result gives an
	        	// empty string.
	        	if (resultValue != null)
	        	{
	        		City_auto p = (City_auto) resultValue;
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
	            List<City_auto> spd = null;
	            // The constraint is null when the field is cleared; in that case no lookup is made
	            // and the result is an empty list.
	            if (searchpname != null)
	            {
	            	// Retrieve the autocomplete results.
	            	try
	            	{

						// A new service is built on every filter pass and queried with the full
						// typed text, on the worker thread rather than the UI thread.
						spd = new CityService(context).GetAll(searchpname.toString());
	            	}
	            	catch (Exception ex)
	            	{
	            		Log.e (this.getClass().getName(),ex.toString());
	            		Global.DebugToast(context,ex.getMessage());
	            	}
	            }
	            // Keeps values non-null, so publishResults can iterate it and count always matches
	            // the list.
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
	            for (City_auto msf : (List<City_auto>) results.values)
	            {

	            	add(msf);
	            }

	            // With results, the view is told the data changed; with none, the data set is
	            // invalidated.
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
	    return nameFilter;
	}
}
