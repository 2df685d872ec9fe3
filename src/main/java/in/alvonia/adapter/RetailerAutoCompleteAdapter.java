/*
 * Feeds an autocomplete list of retailers. Every filter pass hands the typed text to
 * RetailerService.GetAllForDropdowan. The results replace the adapter's contents, and each row
 * shows the retailer's name and city. When a suggestion is picked, it is turned back into the
 * retailer's name.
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
import in.alvonia.data.Retailer;
import in.alvonia.service.RetailerService;
import in.alvonia.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class RetailerAutoCompleteAdapter extends ArrayAdapter<Retailer> implements Filterable {
    private Context context;

    public RetailerAutoCompleteAdapter(Context context) {
        // The -1 resource is never used because getView inflates its own row layout.
        super(context, -1);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater li = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated with a null parent, and a recycled view is reused as is.
            v = li.inflate(R.layout.adapter_autocomplete_companion, null);
        }

        try {
            TextView Name = v.findViewById(R.id.Name);
            TextView city = v.findViewById(R.id.City);
            Retailer customer = getItem(position);
            v.setTag(customer);

            if (customer != null) {
                if (customer.getName() != null) {
                    Name.setText(customer.getName());
                }
                // A null city is written as an empty string so that a reused row does not keep the
                // previous city.
                if (customer.getCity() != null) {
                    city.setText(customer.getCity());
                } else {
                    city.setText("");
                }
            }
        } catch (Exception ex) {
            ex.toString();
        }
        return v;
    }

    public Filter getFilter() {
        return new Filter() {
            public Filter.FilterResults performFiltering(CharSequence constraint) {
                List<Retailer> filterList = null;
                // A null constraint skips the query and leads to an empty result.
                if (constraint != null) {
                    try {
                        RetailerService customerService = new RetailerService(context);
                        // The typed text is passed as is, with no trimming or case change.
                        filterList = customerService.GetAllForDropdowan(constraint.toString());
                    } catch (Exception ex) {
                        Log.e(this.getClass().getName(), ex.toString());
                        Global.DebugToast(context, ex.getMessage());
                    }
                }
                // Falls back to an empty list so that the cast and loop in publishResults always
                // receive a list.
                if (filterList == null)
                    filterList = new ArrayList<Retailer>();
                FilterResults filterResults = new FilterResults();
                filterResults.values = filterList;
                filterResults.count = filterList.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Unlike ProductAdapter, the swap runs directly in publishResults with no Handler
                // post. An empty result invalidates the data set.
                clear();
                for (Retailer p : (List<Retailer>) results.values)
                    add(p);
                if (results.count > 0)
                    notifyDataSetChanged();
                else
                    notifyDataSetInvalidated();

            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // A null value gives "", and otherwise the retailer's name becomes the field text.
                if (resultValue != null) {
                    Retailer p = (Retailer) resultValue;
                    if (p != null)
                        return p.getName();
                }
                return "";
            }
        };
    }
}
