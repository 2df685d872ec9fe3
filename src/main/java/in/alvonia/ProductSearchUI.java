/*
 * Searches products by name and shows the results as a list that loads more pages as the user
 * scrolls. Each text change resets the offset and restarts a delayed "Search" run, and reaching
 * the bottom of the list starts a "Scroll" run. Both go through GetContent, which starts a
 * BackgroundTask that calls ProductService off the UI thread. The task's onPostExecute replaces or
 * appends adapter rows and attaches or detaches the load-more and no-item footers. The offset
 * start and the flags IsGettingData and loadingMore are shared by the listeners, the task and the
 * adapter, and they keep fetches from overlapping.
 */
package in.alvonia;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.Gson;

import in.alvonia.data.Product;
import in.alvonia.service.ProductService;
import in.alvonia.utils.Global;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ProductSearchUI extends Fragment {
    /**
     * These are static, so every instance of this fragment shares one handler and one pending
     * search; the debounce and onDetach both work through them.
     */
    public static Handler handler;
    public static Runnable runnable;
    /**
     * Set when a fetch starts and cleared in onPostExecute or onCancelled; while it is true, the
     * scroll listener starts no further fetch.
     */
    static Boolean IsGettingData = false;
    Adapter_products adapter;
    Fragment fragment;
    Context context;
    View rootView;
    SearchView Search;
    ListView Lv_Product;
    String SearchText = "";
    /**
     * Offset sent to the service. addDataFromOtherThread raises it by one per appended product,
     * and a new search resets it to 0. For example, after one full page of 20, the next scroll
     * asks for rows from offset 20 with limit 20.
     */
    int start = 0;
    int limit = 20;
    /**
     * Set when a fetch starts and cleared only when a full page of limit rows arrives, so a short
     * or empty page stops scroll loading until a full page arrives again.
     */
    public boolean loadingMore = false;
    /**
     * Tracks whether loadMoreView is attached, so the footer is added only once.
     */
    private Boolean footerAdded = false;
    View loadMoreView;
    View NoItemAvailableView;
    /**
     * Latest task started, kept so onDetach can cancel it.
     */
    BackgroundTask currentTask;

    public ProductSearchUI() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.productsearchui, container, false);
        Search = (SearchView) rootView.findViewById(R.id.search_product);
        Lv_Product = (ListView) rootView.findViewById(R.id.lv_product);
        LayoutInflater linflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both footer views are inflated once with no parent and are later added to or removed
        // from the list as results change.
        loadMoreView = linflater.inflate(R.layout.loadmore, null, false);
        linflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        NoItemAvailableView = linflater.inflate(R.layout.view_noitemavailable, null, false);
        try {
            // A null list makes the adapter start with an empty ArrayList.
            adapter = new Adapter_products(null);
            Lv_Product.setAdapter(adapter);
            Lv_Product.setTextFilterEnabled(true);
            Lv_Product.setOverScrollMode(View.OVER_SCROLL_NEVER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Lv_Product.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the keyboard as soon as the user starts dragging the list.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    if (getActivity().getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (Global.IsNotNull(imm))
                            imm.hideSoftInputFromWindow(Search.getWindowToken(), 0);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last visible row is the last row, with footers counted in
                // totalItemCount; for example, 20 products plus the footer give 21, so first 12
                // plus 9 visible triggers a fetch. An empty list (0 + 0 == 0) also meets it.
                if (firstVisibleItem + visibleItemCount == totalItemCount && !loadingMore && !IsGettingData) {
                    GetContent("Scroll");
                }
            }
        });
        Lv_Product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                if (Global.IsNotNull(view)) {
                    if (Global.IsNotNull(view.getTag()))
                    {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (Global.IsNotNull(imm))
                            imm.hideSoftInputFromWindow(Search.getWindowToken(), 0);
                        // Product rows carry the ProductHolder set in getView, so a tap on a
                        // footer, which has no tag, does nothing.
                        ProductHolder holder= (ProductHolder) view.getTag();
                        if(Global.IsNotNull(holder))
                        {
                            if (Global.IsNotNull(holder.Product)) {
                                Intent intent = new Intent(context, ProductSearchSub.class);
                                // The tapped product is passed to ProductSearchSub as a JSON
                                // string under the "Product" extra.
                                intent.putExtra("Product", new Gson().toJson(holder.Product));
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        });
        Search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting does nothing extra; searches are driven only by text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                try {
                    // A null or empty text clears SearchText, so the scheduled search empties the
                    // list.
                    if (Global.IsNotNull(s)) {
                        // The load-more footer is attached only when online and not already
                        // present, and it replaces the no-item footer.
                        if (!footerAdded) {
                            if (Global.isInternetOn(context)) {
                                Lv_Product.removeFooterView(NoItemAvailableView);
                                Lv_Product.addFooterView(loadMoreView);
                                footerAdded = true;
                            }
                        }
                        SearchText = s;
                    } else {
                        SearchText = "";
                    }
                    // Any new text restarts paging from the first result.
                    start = 0;
                    // Debounce: restart the delayed search on every keystroke
                    if (handler != null) {
                        handler.removeCallbacks(runnable);
                    } else {
                        handler = new Handler();
                    }
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (Global.isInternetOn(context)) {
                                GetContent("Search");
                            }
                        }
                    };
                    // Typing several characters within Global.SearchDelay leaves only the last
                    // runnable pending, so one search runs with the full text.
                    handler.postDelayed(runnable, Global.SearchDelay);
                } catch (Exception ex) {
                    ex.toString();
                }
                return false;
            }
        });
        Search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (Global.IsNotNull(imm))
                            imm.hideSoftInputFromWindow(Search.getWindowToken(), 0);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        return rootView;
    }

    /**
     * Sets up the host activity's header: only the back icon stays visible among those shown, the
     * title becomes "Products", and the code line shows current_userid from the "settings"
     * preferences plus the app version.
     */
    @Override
    public void onStart() {
        ((ImageView) getActivity().findViewById(R.id.account_icon)).setVisibility(View.GONE);
        ((ImageView) getActivity().findViewById(R.id.img_back)).setVisibility(View.VISIBLE);
        ((ImageView) getActivity().findViewById(R.id.img_filter)).setVisibility(View.GONE);
        ((ImageView) getActivity().findViewById(R.id.img_sync)).setVisibility(View.GONE);
        ((ImageView) getActivity().findViewById(R.id.img_add)).setVisibility(View.GONE);
        ((ImageView) getActivity().findViewById(R.id.img_menu_header)).setVisibility(View.GONE);
        ((ImageView) getActivity().findViewById(R.id.img_cart)).setVisibility(View.GONE);
        ((ImageView) getActivity().findViewById(R.id.img_logo)).setVisibility(View.GONE);
        ((TextView) getActivity().findViewById(R.id.txt_title)).setText("Products");
        SharedPreferences sp = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        ((TextView) getActivity().findViewById(R.id.txt_retailercode)).setText(sp.getString("current_userid", "") + "-(v" + Global.GetCurrentVersion() + ")");
        ((ImageView) getActivity().findViewById(R.id.img_notify_off)).setVisibility(View.GONE);
        super.onStart();
    }

    @Override
    public void onDetach() {
        try {
            // Stops the running fetch and the pending search once the fragment leaves its
            // activity. A cancelled task gets onCancelled instead of onPostExecute, which clears
            // IsGettingData.
            if (currentTask != null)
                currentTask.cancel(true);
            if (handler != null)
                handler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("Constraints", "onDetach: called");
        super.onDetach();
    }

    /**
     * Both flags are raised before the task starts, so scroll events during the fetch are ignored.
     * When offline it only shows a toast and changes no state.
     */
    public void GetContent(String Mode) {
        if (Global.isInternetOn(context)) {
            IsGettingData = true;
            loadingMore = true;
            currentTask = new BackgroundTask(Mode);
            currentTask.execute();
        } else
            Global.ShortToast(context, "Internet not available");
    }

    /**
     * Holds the products shown in the list. The fetch methods below also move the fragment's start
     * offset to match the rows held.
     */
    class Adapter_products extends BaseAdapter {
        List<Product> list;
        final Handler mHandler = new Handler();

        public Adapter_products(List<Product> data) {
            if (Global.IsNotNull(data)) {
                this.list = data;
            } else {
                this.list = new ArrayList<Product>();
            }
        }

        /**
         * Replaces the list reference but leaves start unchanged.
         */
        public void setDataFromOtherThread(List<Product> data) {
            this.list = data;
            notifyDataSetChanged();
        }

        /**
         * Each appended product advances start, so the next page request begins right after the
         * last row shown.
         */
        public void addDataFromOtherThread(List<Product> data) {
            for (Product item : data) {
                start++;
                this.list.add(item);
            }
            notifyDataSetChanged();
        }

        /**
         * Clears the rows and resets start, used before the results of a new search are shown.
         */
        public void removeDataFromOtherThread() {
            this.list.clear();
            start = 0;
            notifyDataSetChanged();
        }

        /**
         * add and RemoveAll change the list without notifying the view or touching start.
         */
        public void add(Product object) {
            list.add(object);
        }

        public void RemoveAll() {
            list.clear();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Product entry = list.get(i);
            ProductHolder holder = null;
            // A recycled view reuses its holder, so the view lookups run only when a row view is
            // first created.
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.adapter_prodctsearch, null);
                holder = new ProductHolder();
                holder.Brand = (TextView) view.findViewById(R.id.txt_brand_adapter_productsearch);
                holder.Company = (TextView) view.findViewById(R.id.txt_company_adapter_productsearch);
                holder.Generic = (TextView) view.findViewById(R.id.txt_generic_adapter_productsearch);
                holder.Scheme = (TextView) view.findViewById(R.id.txt_scheme_adapter_productsearch);
                holder.Product = entry;
                view.setTag(holder);
            } else {
                holder = (ProductHolder) view.getTag();
            }
            try {
                if (Global.IsNotNull(entry)) {
                    holder.Brand.setText(entry.getName());
                    // A generic or company that is empty or only whitespace hides its field. Any
                    // exception while filling the row is logged and the view is still returned.
                    if (entry.getGeneric().trim().length() == 0) {
                        holder.Generic.setVisibility(View.GONE);
                    } else {
                        holder.Generic.setVisibility(View.VISIBLE);
                        holder.Generic.setText(entry.getGeneric());
                    }
                    if (entry.getCompany().trim().length() == 0) {
                        holder.Company.setVisibility(View.GONE);
                    } else {
                        holder.Company.setVisibility(View.VISIBLE);
                        holder.Company.setText(entry.getCompany());
                    }
                    String Scheme = "";
                    if (entry.getSchemeVisible())
                    {
                        // Scheme text is shown only when the product allows it and the text does
                        // not begin with "0+0".
                        if (!entry.getSchems().startsWith("0+0")) {
                            Scheme = entry.getSchems();
                        }
                    }
                    // Visibility is reset on every bind because a recycled view may still show the
                    // previous row's scheme.
                    holder.Scheme.setVisibility(View.GONE);
                    if(!TextUtils.isEmpty(Scheme)) {
                        holder.Scheme.setVisibility(View.VISIBLE);
                        holder.Scheme.setText(Scheme);
                    }
                    // The holder's Product is refreshed for recycled views, so a tap opens the
                    // product now shown in that row.
                    holder.Product = entry;
                }
            } catch (Exception e) {
                Log.e(ProductSearchUI.class.getName(), String.valueOf(e.getMessage()));
            }
            return view;
        }
    }

    /**
     * Caches a row's views and the Product it currently displays, which the click listener reads.
     */
    static class ProductHolder {
        public TextView Brand;
        public TextView Company;
        public TextView Generic;
        public TextView Scheme;
        public Product Product;
    }

    /**
     * Runs one fetch. Mode "Search" replaces the rows from offset 0; any other mode appends the
     * next page.
     */
    class BackgroundTask extends AsyncTask<Void, Void, List<Product>> {
        String Mode;

        BackgroundTask(String Mode) {
            this.Mode = Mode;
        }

        @Override
        protected List<Product> doInBackground(Void... params) {
            try {
                IsGettingData = true;
                // Lifts StrictMode restrictions for the worker thread before the service call.
                StrictMode.ThreadPolicy policy = new
                        StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                loadingMore = true;
                ProductService service = new ProductService(context);
                // Guarantees that a search starts from the first result, even if scroll paging
                // changed start since the text changed.
                if (Mode.equalsIgnoreCase("Search")) {
                    start = 0;
                }
                // An empty query fetches nothing. null is returned, so onPostExecute takes the
                // empty branch and clears the list on the UI thread.
                if (!SearchText.equals("")) {
                    // Text, offset and page size are all passed as strings.
                    return service.getProductsbyName((SearchText == null ? "" : SearchText), String.valueOf(start), String.valueOf(limit));
                }
            } catch (Exception ex) {
                // Errors are swallowed and fall through to null, which onPostExecute handles like
                // an empty result.
                ex.toString();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            // Only IsGettingData is cleared; loadingMore keeps the value set by GetContent.
            IsGettingData = false;
        }

        @Override
        protected void onPostExecute(List<Product> data) {
            try {
                // With no results the load-more footer is dropped. In Search mode the old rows are
                // also cleared and the no-item footer is shown, while an empty scroll page keeps
                // the existing rows.
                if (data == null || data.size() == 0) {
                    Lv_Product.removeFooterView(loadMoreView);
                    footerAdded = false;
                    if (Mode.equalsIgnoreCase("Search")) {
                        adapter.removeDataFromOtherThread();
                        if (Global.IsNotNull(SearchText))
                            Lv_Product.addFooterView(NoItemAvailableView);
                    }
                } else {
                    if (Mode.equalsIgnoreCase("Search")) {
                        adapter.removeDataFromOtherThread();
                    }
                    adapter.addDataFromOtherThread(data);
                    // A page shorter than limit is taken as the last one: for example, 7 rows move
                    // start from 20 to 27, remove the footer and leave loadingMore true. A full
                    // page of 20 clears loadingMore so the next scroll can fetch.
                    if (data.size() != limit) {
                        Lv_Product.removeFooterView(loadMoreView);
                        footerAdded = false;
                    } else {
                        loadingMore = false;
                    }
                }
                // Cleared only after the adapter and footers are updated, so a scroll event
                // triggered by the new rows cannot start a fetch before this point.
                IsGettingData=false;
            } catch (Exception ex) {
                ex.toString();
            }
            super.onPostExecute(data);
        }
    }
}
