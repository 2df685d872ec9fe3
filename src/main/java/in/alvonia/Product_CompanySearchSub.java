/*
 * Shows one company's products as a searchable list that loads in pages of `limit` rows. Typing
 * schedules a debounced search, and reaching the end of the list asks for the next page. Both go
 * through GetContent, which starts a BackgroundTask that calls CompanyService off the main thread
 * and passes the page to onPostExecute. onPostExecute updates the shared `start` offset, the
 * `loadingMore` and `IsGettingData` flags and the footer views, and adds the rows to
 * Adapter_products. Tapping a row opens ProductSearchSub with that product as JSON.
 */
package in.alvonia;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.FragmentManager;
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

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import in.alvonia.data.Product;
import in.alvonia.service.CompanyService;
import in.alvonia.utils.Global;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class Product_CompanySearchSub extends Fragment {
    Context context;
    View rootView;
    SearchView Search;
    Adapter_products adapter;
    /**
     * Static, so every instance of this fragment shares the pending debounced search; each
     * keystroke cancels the one posted before it.
     */
    public static Handler handler;
    public static Runnable runnable;
    /**
     * The current query, sent with every request; a scroll keeps the same text so the next page
     * matches the rows already shown.
     */
    String SearchText = "";
    View loadMoreView;
    View NoItemAvailableView;
    ListView Lv_Product;
    Fragment fragment;
    FragmentManager fm;
    /**
     * Offset of the next page to request; after each non-empty result it equals the number of rows
     * loaded so far for the current query.
     */
    int start = 0;
    /**
     * Page size; a result shorter than this is taken as the last page.
     */
    int limit = 20;
    /**
     * Set when a fetch begins and cleared when a full page arrives or a scroll's request fails.
     * After a short or empty page it stays true, so scrolling stops asking for more.
     */
    public boolean loadingMore = false;
    /**
     * Company whose products are listed; it stays 0 when Global.IsNotNull rejects
     * CompanySearchSub.CompanyId.
     */
    Long CompanyId = 0L;
    /**
     * Static guard against overlapping requests, shared by all instances of this class; set in
     * GetContent and cleared at the end of onPostExecute.
     */
    static Boolean IsGettingData=false;
    /**
     * Tracks whether loadMoreView is attached, so it is not added twice.
     */
    private Boolean footerAdded=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.product_companysearchsub, container, false);
        context = this.getActivity();

        // Copied only at view creation; a later change to CompanySearchSub.CompanyId reaches this
        // fragment only when its view is recreated.
        if (Global.IsNotNull(CompanySearchSub.CompanyId)) {
            CompanyId = CompanySearchSub.CompanyId;
        }

        Search = (SearchView) rootView.findViewById(R.id.search_product);
        Lv_Product = (ListView) rootView.findViewById(R.id.lv_product);
        LayoutInflater inflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both footers are inflated once and reused; GetContent, the query listener and
        // onPostExecute add and remove them as loading state changes.
        loadMoreView = inflater1.inflate(R.layout.loadmore, null, false);
        NoItemAvailableView = inflater1.inflate(R.layout.view_noitemavailable, null, false);
        // Starts empty; rows arrive only through onPostExecute.
        adapter = new Adapter_products(null);
        Lv_Product.setAdapter(adapter);
        Lv_Product.setTextFilterEnabled(true);
        Lv_Product.setOverScrollMode(View.OVER_SCROLL_NEVER);

        Lv_Product.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last item is on screen, and totalItemCount counts footers, so that
                // item may be a footer. This also holds right after layout when all rows fit, so a
                // short list asks for another page at once unless a flag blocks it.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    // IsGettingData stops a second request while one is running.
                    if (!loadingMore && !IsGettingData) {
                        GetContent("Scroll");
                    }
                }
            }
        });

        Lv_Product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Views with no tag carry no product and are ignored; the footer views are never
                // tagged here.
                if (Global.IsNotNull(v) && Global.IsNotNull(v.getTag())) {

                    InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (Global.IsNotNull(inputManager) && Global.IsNotNull(v)) {
                        // Closes the keyboard opened by the search box before leaving the screen.
                        inputManager.hideSoftInputFromWindow(Search.getWindowToken(), 0);
                    }

                    ProductHolder holder = (ProductHolder) v.getTag();
                    if (Global.IsNotNull(holder) && Global.IsNotNull(holder.Product)) {
                        Intent intent = new Intent(context, ProductSearchSub.class);
                        Gson gson = new Gson();
                        // The product travels as a JSON string under the "Product" key.
                        intent.putExtra("Product", gson.toJson(holder.Product));
                        startActivity(intent);
                    }

                }
            }
        });

        Search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                try {
                    if (Global.IsNotNull(newText)) {
                        // Swaps the no-item footer for the loading footer, but only when the
                        // loading footer is not attached yet and the device is online.
                        if(!footerAdded) {
                            if (Global.isInternetOn(context)) {
                                Lv_Product.removeFooterView(NoItemAvailableView);
                                Lv_Product.addFooterView(loadMoreView);
                                footerAdded=true;
                            }
                        }
                        SearchText = newText;
                    } else {
                        // When Global.IsNotNull rejects the text, both footers go and the query
                        // becomes empty; the search below still runs, with an empty query.
                        Lv_Product.removeFooterView(loadMoreView);
                        Lv_Product.removeFooterView(NoItemAvailableView);
                        footerAdded=false;
                        SearchText = "";
                    }
                    // Any new query restarts paging from the first row.
                    start = 0;
                    // Debounce: only search after the user pauses typing
                    if (handler != null) {
                        handler.removeCallbacks(runnable);
                    } else {
                        handler = new Handler();
                    }
                    // Runs after Global.SearchDelay of no typing. Checking connectivity here means
                    // a debounced search made while offline raises no toast. The search skips the
                    // loadingMore check that scrolling uses.
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (Global.isInternetOn(context)) {
                                GetContent("Search");
                            }
                        }
                    };
                    handler.postDelayed(runnable, Global.SearchDelay);
                } catch (Exception ex) {
                    ex.toString();
                }
                // Returning false lets the SearchView also apply its default handling.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });


        return rootView;
    }


    @Override
    public void onStart() {
        ActionBar actionBar = getActivity().getActionBar();
        if (Global.IsNotNull(actionBar)) {

        }
        // Each start reloads the first page, unless a request from any instance is still running.
        start = 0;
        if(!IsGettingData){
            GetContent("Search");
        }

        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending debounced search so it cannot fire after the view is destroyed.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        runnable = null;
        super.onDestroyView();
    }


    /**
     * Starts a request unless offline. Mode "Search" replaces the rows from offset 0, and any
     * other mode appends the page at `start`. Both flags are set before the task starts, so
     * onScroll cannot fire a duplicate while it runs.
     */
    public void GetContent(String Mode) {
        if(Global.isInternetOn(context)){
            if (!footerAdded){
                Lv_Product.addFooterView(loadMoreView);
                footerAdded=true;
            }
            IsGettingData=true;
            loadingMore = true;
            new BackgroundTask(Mode).execute();
        }else {
            Global.ShortToast(context,"Internet not available");
        }
    }

    /**
     * Fetches one page on a worker thread and merges it into the list on the main thread; Mode is
     * compared ignoring case.
     */
    class BackgroundTask extends AsyncTask<Void, Void, List<Product>> {
        String Mode;

        BackgroundTask(String mode) {
            Mode = mode;
        }

        @Override
        protected List<Product> doInBackground(Void... arg0) {
            try {
                IsGettingData=true;
                // Lifts StrictMode restrictions for the worker thread running this call.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                loadingMore = true;
                // A search always fetches from the first row, whatever start held.
                if (Mode.equalsIgnoreCase("Search")) {
                    start = 0;
                }
                CompanyService companyService = new CompanyService(context);
                // Reads SearchText, start and limit as they are now; any exception becomes a null
                // result, which onPostExecute treats as a failed request.
                List<Product> _product = companyService.GetProductByCompany(CompanyId, SearchText == null ? "" : SearchText, String.valueOf(start), String.valueOf(limit));
                return _product;
            } catch (Exception ex) {
                ex.toString();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Product> _product) {
            try {
                if (_product != null && _product.size()!=0) {
                    // A non-empty search result replaces the old rows.
                    if (Mode.equalsIgnoreCase("Search")) {
                        adapter.RemoveAll();
                        start = 0;
                    }

                    for (Product product : _product) {
                        // start counts the rows added, so it becomes the next offset: after a full
                        // first page start is 20, and after a following 7-row page it is 27.
                        start++;
                        adapter.add(product);
                    }

                    // A page shorter than limit is the last: the loading footer goes and
                    // loadingMore stays true. Only a full page lets scrolling load again.
                    if (_product.size()!=limit) {
                        Lv_Product.removeFooterView(loadMoreView);
                        footerAdded=false;
                    } else {
                        loadingMore = false;
                    }

                    adapter.notifyDataSetChanged();
                } else if (_product == null && !Mode.equalsIgnoreCase("Search")) {
                    // A scroll's request failed (the service returns null): the rows and the
                    // loading footer stay, and the next scroll asks for the same page again.
                    loadingMore = false;
                } else {
                    // The result was empty or a search's request failed. Loading stops; for a
                    // search the list is cleared, and the no-item footer is shown when there is
                    // search text and the request did not fail.
                    Lv_Product.removeFooterView(loadMoreView);
                    footerAdded=false;
                    if (Mode.equalsIgnoreCase("Search")) {
                        adapter.RemoveAll();
                        start = 0;
                        // The no-item footer is removed before it is added so it never appears
                        // twice; on a failed search the list is only cleared.
                        if (Global.IsNotNull(SearchText) && _product != null) {
                            Lv_Product.removeFooterView(NoItemAvailableView);
                            Lv_Product.addFooterView(NoItemAvailableView);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                // Clears the guard for the next request; onStart and onScroll both check it.
                IsGettingData=false;
            } catch (Exception ex) {
                ex.toString();
            }
            super.onPostExecute(_product);
        }
    }

    /**
     * Row view cache kept in each row's tag; Product points at the item last bound to that row, so
     * a click opens the row on screen.
     */
    static class ProductHolder {
        public TextView Brand;
        public TextView Generic;
        public TextView Company;
        public Product Product;
    }

    class Adapter_products extends BaseAdapter {
        List<Product> list;

        /**
         * A null list becomes a new empty list, so add and RemoveAll never work on null.
         */
        public Adapter_products(List<Product> products) {
            if (Global.IsNotNull(products)) {
                list = products;
            } else {
                list = new ArrayList<Product>();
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
            // The position serves as the id, so ids shift when rows are cleared and reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Product product = this.list.get(position);
            // A row view is inflated and its holder built only when the list has no view to
            // recycle.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.adapter_prodctsearch, null);

                ProductHolder holder = new ProductHolder();
                holder.Brand = ((TextView) convertView.findViewById(R.id.txt_brand_adapter_productsearch));
                holder.Generic = ((TextView) convertView.findViewById(R.id.txt_generic_adapter_productsearch));
                holder.Company = ((TextView) convertView.findViewById(R.id.txt_company_adapter_productsearch));

                holder.Product = product;
                convertView.setTag(holder);

            }

            try {
                ProductHolder holder = (ProductHolder) convertView.getTag();
                if (Global.IsNotNull(product)) {
                    holder.Brand.setText(product.getName());
                    // An empty generic name hides its line; visibility is set both ways because
                    // recycled views keep their earlier state.
                    if (product.getGeneric().equals("")) {
                        holder.Generic.setVisibility(View.GONE);
                    } else {
                        holder.Generic.setVisibility(View.VISIBLE);
                        holder.Generic.setText(product.getGeneric());
                    }

                    // The company line is always hidden in this list.
                    holder.Company.setVisibility(View.GONE);

                    // Rebinding matters for recycled views, whose holder still points at the
                    // product of an earlier row.
                    holder.Product = product;
                }
            } catch (Exception e) {
                // Errors while binding are logged and the row is returned as it stands.
                Log.e(ProductSearchUI.class.getName(), e.getMessage().toString());
            }

            return convertView;
        }
    }


}
