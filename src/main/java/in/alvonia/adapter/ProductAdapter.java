/*
 * Feeds an autocomplete list of BulkMapping products and draws each row. Filtering runs in one of
 * two modes: once setProducts has supplied a list, matches are found in memory, and while that
 * list is null each pass queries BulkMappingService for the current user instead. Either way at
 * most 50 results come back. publishResults posts the swap of the adapter's contents to the main
 * looper. getView colours the product name by closing stock and fills the closing, company and
 * scheme fields according to Global.ShowClosing and Global.ShowScheme.
 */
package in.alvonia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import in.alvonia.R;
import in.alvonia.data.BulkMapping;
import in.alvonia.service.BulkMappingService;
import in.alvonia.utils.Global;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Suppresses the lint warning raised because getView inflates rows with a null parent.
 */
@SuppressLint("InflateParams")
public class ProductAdapter extends ArrayAdapter<BulkMapping> implements Filterable {
	/**
	 * Used only when products is null, as the first argument to BulkMappingService.GetAll.
	 */
	private String UserId;
	private Context context;
	/**
	 * Rewritten at the start of every performFiltering call and set again when the query starts
	 * with a marker character.
	 */
	private Boolean globalSearch = false;
	/**
	 * Chooses the filtering mode: null means each query goes to the database, and non-null means
	 * matches are searched in this list.
	 */
	private List<BulkMapping> products = null;

	public ProductAdapter(Context context, String userId) {
		// The -1 resource is never used for layout because getView inflates its own row layout.
		super(context, -1);
		this.context = context;
		UserId = userId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater li = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = li.inflate(R.layout.adapter_autocomplete_bulkmaping, null);
		}
		try {
			TextView _product = (TextView) v.findViewById(R.id.txt_auto_product_adapter);
			TextView _closing = (TextView) v.findViewById(R.id.txt_auto_closing_adapter);
			TextView _company = (TextView) v.findViewById(R.id.txt_auto_company_adapter);
			TextView _scheme = (TextView) v.findViewById(R.id.txt_auto_scheme_adapter);
			BulkMapping product = getItem(position);
			// Keeps the bound item on the row view as its tag, even when the item is null.
			v.setTag(product);
			if (product != null) {
				String name = "";
				if(product.getProductName().startsWith("MACR"))
					name = product.getProductName();

				// Colour rule: a closing of 10 or more is green, a closing between 0 and 10 is
				// blue, and 0 or less is red. For example, a closing of 7.5 fails the 10 test and
				// is drawn blue.
				if(product.getClosing()>0){
					if (product.getClosing() >= 10) {
						Log.d("ProductAdapter Green","getClosing()>>"+product.getClosing());
						name = getColoredSpanned(product.getProductName(), "#009900");
					} else if (product.getClosing() < 10) {
						name = getColoredSpanned(product.getProductName(), "#0000FF");

						Log.d("ProductAdapter blue","getClosing()>>"+product.getClosing());
					}
				}else {
					name = getColoredSpanned(product.getProductName(), "#FF0000");
					Log.d("ProductAdapter Red","getClosing()>>"+product.getClosing());
				}
				// The pack is appended after ", " only when it is non-empty. For example, closing
				// 3 with pack "10 tab" gives "<font color=#0000FF>Name</font>, 10 tab", which
				// Html.fromHtml renders with the name in blue.
				if (!"".equals(product.getProductPack()))
					name = name + ", ";
				name = name + product.getProductPack();
				_product.setText(Html.fromHtml(name));
				if (Global.ShowClosing) {
					if (Global.IsNotNull(product.getClosing()))
						_closing.setText(String.valueOf(product.getClosing()).split("\\.")[0]);
					else
						_closing.setText(String.valueOf(0));
				} else {
					// Yes/No mode reports only whether stock is above zero.
					if (Global.IsNotNull(product.getClosing()) && product.getClosing()>0)
						_closing.setText("Yes");
					else
						_closing.setText("No");
				}
				if (Global.IsNotNull(product.getCompanyName())) {
					_company.setVisibility(View.VISIBLE);
					_company.setText(product.getCompanyName());
				} else
					_company.setVisibility(View.GONE);
				String ss = "";
				// The scheme text is built in steps: first the percentage (5 gives "5%"), then it
				// is replaced by getSchems unless that starts with "0+0", then the remarks are
				// appended after a space. For example, schems "10+1" with remarks "till stock"
				// yields "10+1 till stock".
				if (Global.ShowScheme) {
					if (Global.IsNotNull(product) && product.getSchemePercentage() != 0)
						ss = product.getSchemePercentage() + "%";
					if (Global.IsNotNull(product) && !product.getSchems().startsWith("0+0"))
						ss = product.getSchems();
					if (Global.IsNotNull(product) && !TextUtils.isEmpty(product.getSchemeRemarks())) {
						if (!TextUtils.isEmpty(ss))
							ss = ss + " ";
						ss = ss + product.getSchemeRemarks();
					}
				}
				// The scheme view is hidden whenever nothing was built, including every time
				// Global.ShowScheme is false.
				if (!TextUtils.isEmpty(ss)) {
					_scheme.setVisibility(View.VISIBLE);
					_scheme.setText(ss);
				} else
					_scheme.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.toString();
		}
		return v;
	}

	/**
	 * Wraps the text in an HTML font tag of the given color.
	 * @param text
	 * @param colorCode  "#EF3700" | "#ff0000"
	 */
	public String getColoredSpanned(String text, String colorCode) {
		// The colour is inserted without quotes, giving for example <font
		// color=#FF0000>Name</font> for getView to pass to Html.fromHtml.
		String input = "<font color=" + colorCode + ">" + text + "</font>";
		return input;
	}


	public Filter getFilter() {
		return new Filter() {
			public Filter.FilterResults performFiltering(CharSequence constraint) {
					// Matches any character that is not an ASCII letter or digit; prefix mode
					// strips these characters from the query.
					Pattern alphaAndNumberOnly  = Pattern.compile("[^0-9A-Za-z]");
					Matcher alphaAndNumberOnlyMatcher;
				    // A null constraint becomes an empty string. In list mode an empty prefix
				    // matches every item, so the first 50 items are returned.
				    String charString = constraint != null ? constraint.toString(): "";
					charString = charString.toLowerCase(Locale.getDefault());
					globalSearch=false;
					FilterResults filterResults = new FilterResults();
					List<BulkMapping> filterList = null;
					if (products != null) {
						// A leading '*' or '%' switches to substring search
						if (charString.startsWith("*") || charString.startsWith("%")) {
							globalSearch = true;
							// The marker is removed, so a query of "*" alone becomes empty,
							// matches every name through contains, and returns the first 50 items.
							charString = charString.substring(1);
						}
						filterList = new ArrayList<BulkMapping>();
						// Counts down once per match, so the loop stops after the 50th hit.
						int counter = 50;
						// Only the query is stripped, not the product names. For example,
						// "para-cet" becomes "paracet" for the startsWith test, and replaceAll
						// recomputes it on each iteration.
						alphaAndNumberOnlyMatcher=alphaAndNumberOnly.matcher(charString);
						for (BulkMapping p : products) {
							String searchProductName = p.getSearchProductName().toLowerCase(Locale.getDefault());
							if (globalSearch) {
								if (searchProductName.contains(charString)) {
									filterList.add(p);
									counter--;
								}
							} else {
								// Prefix search ignores non-alphanumeric characters
								if (searchProductName.startsWith(alphaAndNumberOnlyMatcher.replaceAll(""))) {
									filterList.add(p);
									counter--;
								}
							}
							if (counter == 0)
								break;
						}
						filterResults.values = filterList;
						filterResults.count = filterList.size();
					} else {
						// The database path runs only for a non-null constraint. It receives the
						// lowercased text without marker handling. A failure is logged and
						// toasted, and the result stays null.
						if (constraint != null) {
							try {
								BulkMappingService bulkMappingService = new BulkMappingService(context);
								filterList = bulkMappingService.GetAll(UserId, charString, 0, 50);
							} catch (Exception ex) {
								Log.e(this.getClass().getName(), ex.toString());
								Global.DebugToast(context, ex.getMessage());
							}
						}
						// Guarantees publishResults always receives a list, even when the query
						// failed or was skipped.
						if (filterList == null)
							filterList = new ArrayList<BulkMapping>();
						filterResults.values = filterList;
						filterResults.count = filterList.size();
					}
				return filterResults;
			}

			@Override
			protected void publishResults(final CharSequence constraint, final FilterResults results) {
				// Posts the content swap to the main looper rather than applying it inside
				// publishResults itself.
				final Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Old rows are removed before the new results are added. An empty result
						// invalidates the data set instead of reporting a change.
						clear();
						for (BulkMapping p : (List<BulkMapping>) results.values)
							add(p);
						if (results.count > 0)
							notifyDataSetChanged();
						else
							notifyDataSetInvalidated();

					}
				});
			}

			@Override
			public CharSequence convertResultToString(Object resultValue) {
				// Supplies the text placed in the field when a suggestion is picked: the product
				// name, or "" for null.
				if (resultValue != null) {
					BulkMapping p = (BulkMapping) resultValue;
					if (p != null)
						return p.getProductName();
				}
				return "";
			}
		};
	}

	public List<BulkMapping> getProducts() {
		return products;
	}

	/**
	 * Switches the adapter to in-memory filtering; passing null switches it back to database
	 * queries.
	 */
	public void setProducts(List<BulkMapping> products) {
		this.products = products;
	}
}
