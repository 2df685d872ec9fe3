/*
 * Lists products for the generic name passed in the "GenericName" argument, narrowed by a search
 * box and loaded in pages of limit rows. Text changes are debounced through the static handler and
 * runnable and then call GetContent("Search"), while reaching the end of the list calls
 * GetContent("Scroll"). GetContent attaches the load-more footer and runs a BackgroundTask, which
 * asks GenericService for rows from offset start. In onPostExecute the task replaces or appends
 * adapter rows, advances start and swaps footers. The loadingMore and IsGettingData flags, shared
 * by the scroll listener and the task, keep fetches from overlapping, and tapping a row opens
 * ProductSearchSub with that product.
 */
package in.alvonia;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.Gson;

import in.alvonia.data.Product;
import in.alvonia.service.GenericService;
import in.alvonia.utils.Global;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class GenericSearchSub extends Fragment {
	View rootView;
	Context context;
	ListView Lv_Product;
	SearchView Search;
	View loadMoreView;
	Adapter_products adapter;
	String SearchText = "";
	/**
	 * start is the offset sent with the next request and equals the number of rows loaded since
	 * the last search; limit is the page size, and a reply shorter than limit is taken as the last
	 * page.
	 */
	int start = 0, limit = 20;
	/**
	 * This flag is set before each fetch and cleared in onPostExecute only when a full page of
	 * limit rows arrives, so after a short page scrolling starts no more loads until a search
	 * brings a full page.
	 */
	public boolean loadingMore = false;
	/**
	 * Tracks whether loadMoreView is attached, so the footer is added at most once between
	 * removals.
	 */
	private Boolean footerAdded = false;
	/**
	 * Because it is static, the pending debounced search is shared by all instances of this
	 * fragment; each keystroke cancels the queued runnable before posting a new one.
	 */
	public static Handler handler;
	public static Runnable runnable;
	/**
	 * This static guard is set while a fetch is running; together with loadingMore it keeps scroll
	 * callbacks from starting a second fetch.
	 */
	static Boolean IsGettingData = false;
	View NoItemAvailableView;
	String GenericName;
	Fragment fragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.genericsearchuisub, container,
				false);
		rootView = view;
		context = getActivity();
		// GenericName stays null when the arguments or the "GenericName" entry are missing, and
		// onStart then shows a fallback title.
		if (Global.IsNotNull(getArguments())) {
			if (Global.IsNotNull(getArguments().containsKey("GenericName"))) {
				if (Global.IsNotNull(getArguments().getString("GenericName"))) {
					GenericName = getArguments().getString("GenericName");
					if (GenericName == null) {
						GenericName = "";
					}
				}
			}
		}
		Search = (SearchView) view.findViewById(R.id.search_product);
		Lv_Product = (ListView) view.findViewById(R.id.lv_product);
		LayoutInflater loadmore = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Both footers are inflated once without a parent and later attached to or removed from
		// the list as the fetch state changes.
		loadMoreView = loadmore.inflate(R.layout.loadmore, null, false);
		LayoutInflater noavail = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		NoItemAvailableView = noavail.inflate(R.layout.view_noitemavailable,
				null, false);
		// The adapter starts with an empty list and is filled only through add in onPostExecute.
		adapter = new Adapter_products(null);
		Lv_Product.setAdapter(adapter);
		Lv_Product.setTextFilterEnabled(true);
		Lv_Product
				.setOverScrollMode(android.view.View.OVER_SCROLL_NEVER);

		Lv_Product.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// This is true on every scroll callback while the last row or a footer is visible,
				// so the flag check below is what limits loading to one fetch at a time.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					// to avoid multiple calls for last item
					if (!loadingMore && !IsGettingData) {
						GetContent("Scroll");
					}
				}
			}
		});
		
		Lv_Product.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (Global.IsNotNull(view)) {
					if (Global.IsNotNull(view.getTag())) {
						InputMethodManager imm = (InputMethodManager)context.getSystemService(
							      Context.INPUT_METHOD_SERVICE);
							if (Global.IsNotNull(imm) && Global.IsNotNull(view)) {
							  imm.hideSoftInputFromWindow(Search.getWindowToken(), 0);
							}
						// The tag is the ProductHolder from getView, whose Product is refreshed on
						// each bind, so the product sent is the one shown in the tapped row; it
						// goes to ProductSearchSub as Gson JSON under "Product".
						ProductHolder productholder = (ProductHolder) view.getTag();
						if (Global.IsNotNull(productholder) && Global.IsNotNull(productholder.Product)) {
							Intent intent = new Intent(context, ProductSearchSub.class);
							intent.putExtra("Product",new Gson().toJson(productholder.Product));
							startActivity(intent);
						}

					}
				}
			}
		});
		
		Search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning false leaves submit to the SearchView's default handling; fetching is
				// driven only by text changes.
				return false;
			}

			@Override
			public boolean onQueryTextChange(final String newText) {
				try {
					if (Global.IsNotNull(newText)) {
						// While typing, the load-more footer is added only when it is not attached
						// and the device is online, replacing any no-item footer left by an
						// earlier empty search.
						if (!footerAdded
								&& Global.isInternetOn(context)) {
							Lv_Product
									.removeFooterView(NoItemAvailableView);
							Lv_Product.addFooterView(loadMoreView);
							footerAdded = true;
						}
						SearchText = newText;
					} else {
						Lv_Product.removeFooterView(loadMoreView);
						Lv_Product.removeFooterView(NoItemAvailableView);
						footerAdded = false;
						SearchText = "";
					}
					// A new query always restarts paging from offset 0.
					start = 0;
					if (Global.IsNotNull(handler)) {
						handler.removeCallbacks(runnable);
					} else {
						handler = new Handler();
					}
					runnable = new Runnable() {
						public void run() {
							if (Global.isInternetOn(context)) {
								GetContent("Search");
							}
						}
					};
					// Each change cancels the queued run, so typing "par" within
					// Global.SearchDelay fetches once for "par" after the last key, not for "p"
					// and "pa"; the task reads SearchText only when it runs.
					handler.postDelayed(runnable, Global.SearchDelay.longValue()); // time in mili
																// sec.
				} catch (Exception e) {
					e.toString();
				}
				return false;

			}
		});

		return view;
	}

	@Override
	public void onStart() {
		ActionBar actionBar = getActivity().getActionBar();
		if (Global.IsNotNull(actionBar)) {
			// The title falls back to "Product History" when no generic name was passed.
			if (Global.IsNotNull(GenericName)) {
				actionBar.setTitle("  " + GenericName);
			} else {
				actionBar.setTitle("  Product History");
			}
		}
		super.onStart();

	}

	public void GetContent(String Mode) {
		// When offline only a toast shows and neither flag changes, so a later scroll or search
		// can try again.
		if (Global.isInternetOn(context)) {
			// Both flags are set before the task starts, so scroll callbacks that arrive in the
			// meantime see a fetch in progress.
			loadingMore = true;
			IsGettingData = true;
			if (!footerAdded) {
				Lv_Product.addFooterView(loadMoreView);
				footerAdded = true;
			}

			BackgroundTask task = new BackgroundTask(Mode);
			task.execute();
		} else {
			Global.ShortToast(context, "Internet not available");
		}
	}
	// list adapter

	class Adapter_products extends BaseAdapter {

		List<Product> list;

		public Adapter_products(List<Product> list) {

			if (Global.IsNotNull(list)) {
				this.list = list;
			} else {
				this.list = new ArrayList<Product>();
			}

		}

		public void add(Product product) {
			list.add(product);
		}

		public void RemoveAll() {
			list.clear();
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
			// Rows are recycled, so the holder's Product set at inflate time is overwritten below
			// on every bind with the product at this position.
			Product product = list.get(position);

			if (convertView == null) {
				LayoutInflater product_hist = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				convertView = product_hist.inflate(R.layout.adapter_prodctsearch, null);
				ProductHolder prodctholder = new ProductHolder();
				prodctholder.Brand = (TextView) convertView
						.findViewById(R.id.txt_brand_adapter_productsearch);
				prodctholder.Generic = (TextView) convertView
						.findViewById(R.id.txt_generic_adapter_productsearch);
				prodctholder.Company = (TextView) convertView
						.findViewById(R.id.txt_company_adapter_productsearch);
				prodctholder.Product = product;
				convertView.setTag(prodctholder);
			}

			try {
				ProductHolder holder = (ProductHolder) convertView.getTag();
				if (Global.IsNotNull(product)) {
					holder.Brand.setText(product.getName());
					holder.Generic.setVisibility(View.GONE);
					// An empty company string hides the company line; a null company throws here,
					// and the catch below logs it.
					if (product.getCompany().equals("")) {
						holder.Company.setVisibility(View.GONE);

					} else {
						holder.Company.setVisibility(View.VISIBLE);
						holder.Company.setText(product.getCompany()); //company
					}
					
					holder.Product =product;
				}

			} catch (Exception ex) {
				Log.e(ProductSearchUI.class.getName(), ex.getMessage().toString());
			}
			return convertView;
		}
	}

	static class ProductHolder {
		public TextView Brand,Generic,Company;
		public Product Product;
	}

	// Background task to fetch products
	class BackgroundTask extends AsyncTask<Void, Void, List<Product>> {
		/**
		 * Mode is either "Search", which restarts at offset 0 and replaces the rows, or "Scroll",
		 * which appends; both checks ignore case.
		 */
		String Mode;

		BackgroundTask(String Mode) {
			this.Mode = Mode;
		}

		@Override
		protected List<Product> doInBackground(Void... params) {
			List<Product> result = null;
			try {
				// execute service
				IsGettingData = true;
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
						.permitAll().build();
				StrictMode.setThreadPolicy(policy);
				loadingMore = true;
				if (Mode.equalsIgnoreCase("Search")) {
					start = 0;
				}
				// Any exception leaves result null, which onPostExecute handles as an empty reply.
				result = new GenericService(context)
						.GetProductbyGenericName(
								GenericName,
								SearchText == null ? "" : SearchText,
								String.valueOf(start),
								String.valueOf(limit));
			} catch (Exception ex) {
				ex.toString();
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<Product> result) {
			try {
				if (result != null && result.size() != 0) {
					if (Mode.equalsIgnoreCase("Search")) {
						adapter.RemoveAll();
						start = 0;
					}
					// start grows by one per row: with limit 20, a first page of 20 rows makes the
					// next scroll request start at 20, and a following reply of 7 leaves it at 27.
					for (Product curr : result) {
						start = start + 1;
						adapter.add(curr);
					}
					// A short page is the last one, so the footer is removed and loadingMore stays
					// true, stopping further scroll loads; a full page clears loadingMore so the
					// next scroll may fetch.
					if (result.size() != limit) {
						Lv_Product.removeFooterView(loadMoreView);
						footerAdded = false;

					} else {
						loadingMore = false;
					}
					adapter.notifyDataSetChanged();
				} else {
					// An empty or failed reply removes the load-more footer; a search also clears
					// the old rows and shows the no-item footer when there is search text, while a
					// scroll keeps the rows already loaded.
					Lv_Product.removeFooterView(loadMoreView);
					footerAdded = false;
					if (Mode.equalsIgnoreCase("Search")) {
						adapter.RemoveAll();
						start = 0;
						if (Global.IsNotNull(SearchText)) {
							Lv_Product.addFooterView(NoItemAvailableView);
						}
					}
					adapter.notifyDataSetChanged();
				}
				// Releases the fetch guard once the reply has been applied to the list.
				IsGettingData = false;
			} catch (Exception ex) {
				ex.toString();
			}
			super.onPostExecute(result);
		}
	}

}
