/*
 * Shows a paged, searchable list of company names for one stockist, which arrives as JSON in the
 * intent extra "Stockist". Typing in the SearchView schedules a delayed fetch, and scrolling to
 * the end of the list fetches the next page. Each fetch runs in BackgroundTask, which asks
 * CompanyService for up to 20 names from offset start and appends them to Adapter_Company on the
 * UI thread. The fields start, loadingMore, IsGettingData and footerAdded are shared by the
 * listeners and the task, and they decide whether another fetch may begin and whether the
 * load-more footer shows.
 */
package in.alvonia;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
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

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;

import in.alvonia.data.Stockist;
import in.alvonia.service.CompanyService;
import in.alvonia.utils.Global;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class StockistSub_CompanySearch extends FragmentActivity {
	SearchView Search;
	ListView Lv_Company;
	Adapter_Company adapter;
	/**
	 * Static, so its value is shared by every instance of this activity; it is set before a task
	 * starts and cleared at the end of onPostExecute.
	 */
	static Boolean IsGettingData = false;
	String SearchText = "";
	/**
	 * Offset of the next page, counted in rows received rather than pages.
	 */
	int start = 0;
	int limit = 20;
	View loadMoreView;
	public boolean loadingMore = false;
	private Boolean footerAdded = false;
	/**
	 * These statics outlive the activity instance, and StockistName keeps its last value when a
	 * later intent has no "Stockist" extra.
	 */
	public static Stockist stockist;
	public static String StockistName = "";
	public static Handler handler;
	public static Runnable runnable;
	View NoItemAvailableView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stockist_sub__company_search);
		if (Global.IsNotNull(this.getIntent().getExtras())
				&& Global.IsNotNull(this.getIntent().getExtras().containsKey("Stockist"))
				&& Global.IsNotNull(this.getIntent().getExtras().getString("Stockist"))) {
			stockist = new Gson().fromJson(this.getIntent().getExtras().getString("Stockist"), Stockist.class);
			if (stockist != null)
				StockistName = stockist.getStockist();
		}
		this.Search = (SearchView) this.findViewById(R.id.search_company);
		this.Lv_Company = (ListView) this.findViewById(R.id.lv_companyname);
		loadMoreView = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loadmore,
				null, false);
		NoItemAvailableView = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.view_noitemavailable, null, false);
		adapter = new Adapter_Company(null);
		Lv_Company.setAdapter(adapter);
		Lv_Company.setTextFilterEnabled(true);
		Lv_Company.setOverScrollMode(View.OVER_SCROLL_NEVER);
		Lv_Company.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Load the next page once the end of the list is visible
				if ((firstVisibleItem + visibleItemCount == totalItemCount) && !loadingMore && !IsGettingData) {
					GetContent("Scroll");
				}
			}
		});
		Lv_Company.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (Global.IsNotNull(view) && Global.IsNotNull(view.getTag())) {
					InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (Global.IsNotNull(in) && Global.IsNotNull(view))
						in.hideSoftInputFromWindow(Search.getWindowToken(), 0);
				}
			}
		});
		Search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				try {
					if (Global.IsNotNull(newText)) {
						// footerAdded guards against adding the load-more footer twice, and the
						// no-item footer from an earlier empty search is removed first.
						if (!footerAdded && Global.isInternetOn(StockistSub_CompanySearch.this)) {
							Lv_Company.removeFooterView(NoItemAvailableView);
							Lv_Company.addFooterView(loadMoreView);
							footerAdded = true;
						}
						SearchText = newText;
					} else {
						Lv_Company.removeFooterView(loadMoreView);
						footerAdded = false;
						SearchText = "";
					}
					// The new query must start again from its first row, not from the previous
					// query's offset.
					start = 0;
					// Debounce: only search after typing pauses
					if (handler != null)
						handler.removeCallbacks(runnable);
					else
						handler = new Handler();
					// The pending runnable was removed above, so only the last change within
					// Global.SearchDelay triggers a search.
					runnable = new Runnable() {
						@Override
						public void run() {
							if (Global.isInternetOn(StockistSub_CompanySearch.this))
								GetContent("Search");
						}
					};
					handler.postDelayed(runnable, Global.SearchDelay);
				} catch (Exception e) {
					e.toString();
				}
				return false;
			}
		});
	}

	@Override
	public void onStart() {
		ActionBar act = getActionBar();
		if (Global.IsNotNull(act))
			if (Global.IsNotNull(stockist))
				act.setTitle("  " + stockist.getStockist());
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Drops a queued search so it cannot run against a destroyed activity.
		if (handler != null && runnable != null)
			handler.removeCallbacks(runnable);
		runnable = null;
		super.onDestroy();
	}

	/**
	 * Mode is "Search" to replace the list or "Scroll" to append to it. Both flags are set before
	 * the task executes so the scroll listener cannot start a second request.
	 */
	public void GetContent(String Mode) {
		if (Global.isInternetOn(StockistSub_CompanySearch.this)) {
			if (!footerAdded) {
				Lv_Company.addFooterView(loadMoreView);
				footerAdded = true;
			}
			IsGettingData = true;
			loadingMore = true;
			new BackgroundTask(Mode).execute();
		} else
			Global.ShortToast(StockistSub_CompanySearch.this, "Internet not available");
	}

	class BackgroundTask extends AsyncTask<Void, Void, List<String>> {
		String Mode;

		BackgroundTask(String Mode) {
			this.Mode = Mode;
		}

		@Override
		protected List<String> doInBackground(Void... params) {

			try {
				IsGettingData = true;
				// The thread policy is relaxed on the worker thread that makes the service call.
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
				loadingMore = true;
				// A search always asks for the first page, even if scrolling had advanced start.
				if (Mode.equalsIgnoreCase("Search"))
					start = 0;
				CompanyService service = new CompanyService(StockistSub_CompanySearch.this);
				return service.GetStokistCompany(StockistName, (SearchText == null ? "" : SearchText),
						String.valueOf(start), String.valueOf(limit));
			} catch (Exception e) {
				e.toString();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<String> result) {
			try {
				if (result != null && result.size() != 0) {
					if (Mode.equalsIgnoreCase("Search")) {
						adapter.RemoveAll();
						start = 0;
					}
					for (String Result : result) {
						// Each received row moves the offset on by one; after a full first page
						// start is 20, so the next scroll requests rows from 20.
						start++;
						adapter.add(Result);
					}
					// A short page means there is nothing more to load
					if (result.size() != limit) {
						Lv_Company.removeFooterView(loadMoreView);
						footerAdded = false;
					} else
						loadingMore = false;
					adapter.notifyDataSetChanged();
				} else {
					// A null or empty result hides the footer and leaves loadingMore true, ending
					// paging. A search also clears the list and, when text was typed, shows the
					// no-item footer.
					Lv_Company.removeFooterView(loadMoreView);
					footerAdded = false;
					if (Mode.equalsIgnoreCase("Search")) {
						adapter.RemoveAll();
						start = 0;
						if (Global.IsNotNull(SearchText))
							Lv_Company.addFooterView(NoItemAvailableView);
					}
					adapter.notifyDataSetChanged();
				}
				IsGettingData = false;
			} catch (Exception e) {
				e.toString();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Holds the company names in memory, and a null list passed in becomes an empty list.
	 */
	class Adapter_Company extends BaseAdapter {
		List<String> list = null;

		public Adapter_Company(List<String> list) {
			if (Global.IsNotNull(list))
				this.list = list;
			else
				this.list = new ArrayList<String>();
		}

		public void add(String value) {
			this.list.add(value);
		}

		public void RemoveAll() {
			this.list.clear();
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
			if (convertView == null)
				convertView = ((LayoutInflater) StockistSub_CompanySearch.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_genericsearch,
								null);
			try {
				TextView txt_Name = (TextView) convertView.findViewById(R.id.txt_name_adapter_genericsearch);
				String name = list.get(position);
				// The name is stored as the row's tag, and the item click listener uses that tag
				// to decide whether to hide the keyboard.
				convertView.setTag(name);
				if (Global.IsNotNull(name))
					txt_Name.setText(name);
				else
					txt_Name.setText("");
			} catch (Exception e) {
				Log.e(ProductSearchUI.class.getName(), e.getMessage().toString());
			}
			return convertView;
		}
	}
}
