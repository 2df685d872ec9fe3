/*
 * Shows a paged, searchable list of the companies belonging to one stockist, whose id is read from
 * a JSON "Member" argument. Each text change cancels the pending delayed search and posts a new
 * one after Global.SearchDelay. That search runs BackgroundTask in Search mode from offset 0.
 * Reaching the bottom of the list runs it in Scroll mode, which fetches the next page of up to 20
 * rows at offset start. onPostExecute replaces or appends the adapter rows, advances start, swaps
 * the load-more and no-items footers and clears the busy flags. Tapping a row pushes
 * Products_StockistSearchsub with that company as JSON under "Company".
 */
package in.alvonia;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Fragment;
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

import com.google.gson.Gson;

import in.alvonia.data.Company_stockistsub;
import in.alvonia.data.Member;
import in.alvonia.service.StockistService;
import in.alvonia.utils.Global;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class StockistSearchSub extends Fragment {
    
    View rootView;
    Context context;

    ListView LV_Company;
    View NoItemAvailableView;
    Adapter_Company adapter;
    SearchView Search;
    Fragment fragment;

    /**
     * Current query, passed to the service on every fetch. It is set to empty when the search box
     * is cleared.
     */
    String SearchText = "";

    /**
     * Offset of the next page. A new search resets it to 0, and onPostExecute adds one for each
     * row appended, so it reaches 40 after two full pages.
     */
    int start = 0;
    /**
     * Page size sent to the service. A page shorter than this is treated as the last one.
     */
    int limit = 20;

    /**
     * While true, the scroll listener does not fetch. doInBackground sets it, and only a full page
     * clears it, so a short or empty page stops paging until a later fetch returns a full page.
     */
    public boolean loadingMore = false;
    View loadMoreView;
    /**
     * Static, so it is shared by every instance of this fragment. It is true from GetContent until
     * onPostExecute finishes, which keeps scroll events from starting overlapping requests.
     */
    static Boolean IsGettingData = false;

    /**
     * Static, shared by every instance; runnable holds the one pending delayed search that the
     * query listener and onDestroyView cancel.
     */
    public static Handler handler;
    public static Runnable runnable;

    Member member;
    String StockistId = "";
    /**
     * Tracks whether loadMoreView is attached, so repeated keystrokes add it only once.
     */
    private Boolean footerAdded = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //  Inflate layout resource file
        View rootView = inflater.inflate(R.layout.stockistsearchsub, container, false);
        this.rootView = rootView;
        // The hosting activity serves as the context for system services, inflation, connectivity
        // checks and toasts.
        context = getActivity();

        // Getting Arguments
        if (Global.IsNotNull(getArguments())) {
            if (Global.IsNotNull(getArguments().containsKey("Member"))) {
                if (Global.IsNotNull(getArguments().getString("Member"))) {
                    Gson g = new Gson();
                    // The member's id becomes StockistId and is sent with every fetch. Without a
                    // usable "Member" argument it stays empty.
                    member = g.fromJson(getArguments().getString("Member"), Member.class);
                    if (Global.IsNotNull(member)) {
                        this.StockistId = member.getId();
                    }
                }
            }
        }

        LV_Company = (ListView) rootView.findViewById(R.id.lv_company);
        Search = (SearchView) rootView.findViewById(R.id.search_company);

        // Inflating loadMoreView and NoItemAvailableView footers
        LayoutInflater inflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both footers are inflated once here and then swapped in and out of the list as results
        // change.
        loadMoreView = inflater1.inflate(R.layout.loadmore, null, false);
        inflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        NoItemAvailableView = inflater1.inflate(R.layout.view_noitemavailable, null, false);

        // The list starts empty. When the list reports 0 first visible + 0 visible == 0 total, the
        // scroll check passes and the first page is requested in Scroll mode at offset 0.
        adapter = new Adapter_Company(null);
        LV_Company.setAdapter(adapter);
        LV_Company.setTextFilterEnabled(true);

        LV_Company.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Pagination
        LV_Company.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Bottom-reached test. For example, 12 first visible + 9 visible == 21 total fires
                // a fetch. totalItemCount includes an attached footer, so 20 rows plus the
                // load-more footer count as 21.
                if (firstVisibleItem + visibleItemCount == totalItemCount && !loadingMore) {
                    if (!IsGettingData) {
                        GetContent("Scroll");
                    }
                }
            }
        });

        // Item Click
        LV_Company.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Only row views carry a CompanyHolder tag set in getView. Footer views have none,
                // so tapping a footer does nothing.
                if (Global.IsNotNull(v) && Global.IsNotNull(v.getTag())) {
                    // Hide Keyboard
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (Global.IsNotNull(imm) && Global.IsNotNull(v)) {
                        imm.hideSoftInputFromWindow(Search.getWindowToken(), 0);
                    }

                    // The holder's company is refreshed on every getView, so it matches the row
                    // that was tapped even when the view was recycled.
                    CompanyHolder holder = (CompanyHolder) v.getTag();
                    if (Global.IsNotNull(holder) && Global.IsNotNull(holder.Company_stockistsub)) {
                        fragment = new Products_StockistSearchsub();
                        Bundle args = new Bundle();
                        Gson g = new Gson();
                        String jsonData = g.toJson(holder.Company_stockistsub);
                        args.putString("Company", jsonData);
                        fragment.setArguments(args);

                        ((FragmentContainer) getActivity()).Push(fragment);
                    }
                }
            }
        });

        Search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling. Fetches are
                // driven only by text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String querry) {
                try {
                    // Switch footers
                    if (Global.IsNotNull(querry)) {
                        // The load-more footer replaces the no-items footer only once and only
                        // while online. The query is stored either way.
                        if (!footerAdded) {
                            if(Global.isInternetOn(context)) {
                                LV_Company.removeFooterView(NoItemAvailableView);
                                LV_Company.addFooterView(loadMoreView);
                                footerAdded = true;
                            }
                        }
                        SearchText = querry;
                    } else {
                        LV_Company.removeFooterView(loadMoreView);
                        footerAdded = false;
                        SearchText = "";
                    }
                    // Resets the offset so the delayed fetch starts from the first page.
                    start = 0;

                    // Filter Handler
                    if (handler != null) {
                        // Debounce: each keystroke cancels the previous pending search. Keys typed
                        // within Global.SearchDelay of each other therefore produce a single fetch
                        // for the latest text.
                        handler.removeCallbacks(runnable);
                    } else {
                        handler = new Handler();
                    }

                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (Global.isInternetOn(context)) {
                                // The connectivity check is repeated at run time because the
                                // network may have dropped during the delay.
                                GetContent("Search");
                            }
                        }
                    };
                    handler.postDelayed(runnable, Global.SearchDelay);

                } catch (Exception e) {
                    e.toString();
                }
                return false;
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        // Setting Title Name
        ActionBar actionbar = getActivity().getActionBar();
        if (Global.IsNotNull(actionbar)) {
            // When a member with a non-empty name was passed, the title is that name with two
            // leading spaces; otherwise a generic title is used.
            if(Global.IsNotNull(member) && !member.getName().equals("")){
                actionbar.setTitle("  " + member.getName());
            }
            else{
                actionbar.setTitle("  Companies");
            }
        }
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // Cancels any pending delayed search so it does not run after this view is gone.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroyView();
    }

    /**
     * Mode "Search" restarts at offset 0 and replaces the rows; any other mode, such as "Scroll",
     * appends the next page. When offline, only a toast is shown and no state changes.
     */
    public void GetContent(String Mode) {
        if (Global.isInternetOn(context)) {
            IsGettingData = true;
            new BackgroundTask(Mode).execute();
        } else {
            Global.ShortToast(context, "Internet not available");
        }
    }

    // Adapter For Company
    class Adapter_Company extends BaseAdapter {
        /**
         * Rows backing the list. add and RemoveAll change it without notifying, so callers must
         * call notifyDataSetChanged afterwards, as onPostExecute does.
         */
        List<Company_stockistsub> list;

        public Adapter_Company(List<Company_stockistsub> list) {

            //check for null
            if (Global.IsNotNull(list))
                this.list = list;
            else
                this.list = new ArrayList<>();
        }

        public void add(Company_stockistsub c) {
            list.add(c);
        }
        public void RemoveAll(){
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
            Company_stockistsub company = list.get(position);
            // A row view is inflated only when none is recycled, and its CompanyHolder is cached
            // in the tag to avoid repeated lookups.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.adapter_genericsearch, null);

                CompanyHolder holder = new CompanyHolder();
                holder.Name = (TextView) convertView.findViewById(R.id.txt_name_adapter_genericsearch);
                holder.Company_stockistsub = company;

                convertView.setTag(holder);
            }
            try {

                CompanyHolder holder = (CompanyHolder) convertView.getTag();
                if (Global.IsNotNull(company)) {
                    holder.Name.setText(company.getName());
                    // A recycled view's holder is pointed at the current row's company, which the
                    // click listener reads.
                    holder.Company_stockistsub = company;
                }
            } catch (Exception e) {
                Log.e(ProductSearchUI.class.getName(), e.getMessage().toString());
            }
            return convertView;
        }
    }

    /**
     * Per-row cache of the name view and the company shown in it.
     */
    static class CompanyHolder {
        public TextView Name;
        public Company_stockistsub Company_stockistsub;
    }

    // Background work for GetCompanyByStockist
    class BackgroundTask extends AsyncTask<Void, Void, List<Company_stockistsub>> {

        String Mode;
        BackgroundTask(String Mode) {
            this.Mode = Mode;
        }

        @Override
        protected List<Company_stockistsub> doInBackground(Void... voids) {
            try {
                IsGettingData = true;
                // doInBackground runs on a worker thread; a permissive StrictMode policy is set on
                // that thread before the network call.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                // Set before the request so that scrolling during it starts no second fetch.
                loadingMore = true;

                if (Mode.equalsIgnoreCase("Search")) {
                    start = 0;
                }

                // calling webservice method
                StockistService gsg = new StockistService(context);
                // Sends the stockist id, the query (null mapped to ""), the offset and the page
                // size as strings, for example StockistId, "abc", "20", "20" for the second page.
                // Any exception falls through to return null, which onPostExecute treats as no
                // results.
                return gsg.GetCompanyByStockist(StockistId, SearchText == null ? "" : SearchText, String.valueOf(start), String.valueOf(limit));
            } catch (Exception e) {
                e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Company_stockistsub> list) {
            try {
                // On no results the load-more footer is removed. In Search mode the list is also
                // cleared and the no-items footer shown. In Scroll mode the rows already shown are
                // kept, and loadingMore stays true, so paging stops.
                if (list == null || list.size() == 0) {
                    // Handle Not Found
                    LV_Company.removeFooterView(loadMoreView);
                    footerAdded = false;
                    if (Mode.equalsIgnoreCase("Search")) {
                        //Restart List and show that there is no Record
                        adapter.RemoveAll();
                        start = 0;
                        if (Global.IsNotNull(SearchText)) {
                            LV_Company.addFooterView(NoItemAvailableView);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // A Search result replaces the rows. Each appended row advances start: a
                    // Search returning 20 gives 20, and a following Scroll returning 7 gives 27.
                    if (Mode.equalsIgnoreCase("Search")) {
                        adapter.RemoveAll();
                        start = 0;
                    }
                    for (Company_stockistsub data : list) {
                        start++;
                        adapter.add(data);
                    }
                    // A short page, such as 7 of 20, is taken as the end: the footer goes and
                    // loadingMore stays set. A full page re-enables scroll fetching.
                    if (list.size() != limit) {
                        LV_Company.removeFooterView(loadMoreView);
                        footerAdded = false;
                    } else {
                        loadingMore = false;
                    }
                    adapter.notifyDataSetChanged();
                }
                // The busy flag is released only here, after the rows and footers are updated.
                IsGettingData = false;
            } catch (Exception e) {
                e.toString();
            }
            super.onPostExecute(list);
        }
    }
}
