/*
 * Backs an autocomplete dropdown of Bankdetail items. The Filter's worker builds a result list,
 * publishResults copies that list into the adapter, and getView inflates one row per item and tags
 * the row with its item. As written, filtering ignores the typed text and always yields an empty
 * list, so each pass clears the adapter and invalidates the data set.
 */
package in.alvonia.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import in.alvonia.R;
import in.alvonia.data.Bankdetail;
import in.alvonia.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class BankDetailAutoCompleteAdapter extends ArrayAdapter<Bankdetail> {
    Context context;

    public BankDetailAutoCompleteAdapter(Context cnt) {
        // The -1 layout id is never used for inflation, because getView inflates its own row
        // layout.
        super(cnt, -1);
        context = cnt;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list passes one in, and inflates a new row only when
        // there is none.
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.adapter_auto_bankdetail, null);
        }
        try {
            Bankdetail o = getItem(position);
            // The row's tag carries the Bankdetail, so a handler can read the item back from the
            // view without knowing its position.
            view.setTag(o);
        } catch (Exception ex) {
            if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage())) {
                Log.e(this.getClass().getName(), ex.getMessage());
            }
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        Filter nameFilter = new Filter() {
            @Override
            public String convertResultToString(Object resultValue) {
                if (resultValue != null) {
                    Bankdetail p = (Bankdetail) resultValue;
                    return "";
                } else {
                    return "";
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence searchpname) {
                // Runs on the Filter worker thread. count must match the list size, because
                // publishResults uses it to choose between reporting a change and invalidating.
                FilterResults filterResults = new FilterResults();
                // Returning the filter results
                List<Bankdetail> bankdetail = new ArrayList<Bankdetail>();
                filterResults.values = bankdetail;
                filterResults.count = bankdetail.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                // RESET ARRAY ADAPTER
                clear();
                // ADD FILTERED RESULTS TO ARRAY ADAPTER
                for (Bankdetail msf : (List<Bankdetail>) results.values) {
                    add(msf);
                }
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

        };
        return nameFilter;
    }
}
