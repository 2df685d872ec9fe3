/*
 * Lets the user search distributors and retailers by name in a paged list that shows each one's
 * name, a city/address line and a mobile number. Text changes are debounced through the shared
 * handler and then run BackgroundTask in Search mode from offset 0. Reaching the list's end runs
 * it in Scroll mode, which appends the next page of up to 20. With an empty query the task fetches
 * nothing and clears the list on the UI thread instead. The list view, adapter, query and offset
 * are static and so shared across instances, and onStart replaces the adapter and resets the
 * offset each time the fragment starts. Tapping a row pushes StockistSearchSub with the member as
 * JSON under "Member".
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

import in.alvonia.data.Member;
import in.alvonia.service.StockistService;
import in.alvonia.utils.Global;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class StockistSearchUI extends Fragment {

    View rootView;
    Context context;

    /**
     * Static, so it is shared by every instance; doInBackground posts work to this list from the
     * worker thread.
     */
    static ListView Lv_Stockist;
    View NoItemAvailableView;
    static Adapter_Stockist adapter;
    SearchView Search;
    Fragment fragment;

    /**
     * Static query shared across instances. It is reset in onCreateView, and doInBackground reads
     * it to choose between fetching and clearing.
     */
    public static String SearchText = "";

    /**
     * Static offset of the next page. It is reset by a new search, by onStart and by an
     * empty-query run, and advanced by one for each appended row.
     */
    static int start;
    int limit = 20;

    /**
     * While true, scroll-triggered fetches are skipped. GetContent sets it, and only a full page
     * of 20 clears it.
     */
    public boolean loadingMore = false;
    View loadMoreView;
    /**
     * Static busy flag, shared by every instance. It is true from GetContent until onPostExecute
     * finishes.
     */
    static Boolean IsGettingData = false;


    public static Handler handler;
    public static Runnable runnable;

    /**
     * Tracks whether loadMoreView is attached, so repeated keystrokes add it once.
     */
    private Boolean footerAdded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //  Inflate layout resource file
        View rootView = inflater.inflate(R.layout.stockistsearchui, container, false);
        this.rootView = rootView;
        context = getActivity();
        // SearchText is static, so it is cleared here to avoid carrying over a query from an
        // earlier instance.
        SearchText = "";
        Lv_Stockist = (ListView) rootView.findViewById(R.id.lv_stockist);
        Search = (SearchView) rootView.findViewById(R.id.search_stockist);

        // Inflating loadMoreView and NoItemAvailableView footers

        LayoutInflater inflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadMoreView = inflater1.inflate(R.layout.loadmore, null, false);
        inflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both footers are inflated once and swapped in and out as results change.
        NoItemAvailableView = inflater1.inflate(R.layout.view_noitemavailable, null, false);

        // This adapter is replaced again in onStart, before the list is shown.
        adapter = new Adapter_Stockist(null);
        Lv_Stockist.setAdapter(adapter);
        Lv_Stockist.setTextFilterEnabled(true);
        Lv_Stockist.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Pagination
        Lv_Stockist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A touch-driven scroll hides the soft keyboard from whichever view has focus, so
                // results are not covered while browsing.
                if(scrollState==SCROLL_STATE_TOUCH_SCROLL){
                    // Hide Keyboard
                    View currentFocus  = getActivity().getCurrentFocus();
                if(currentFocus != null){
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(Global.IsNotNull(imm)){
                        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    }
                }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Bottom-reached test including footers, e.g. 11 + 10 == 21 with 20 rows plus the
                // load-more footer. With an empty list, 0 + 0 == 0 fires a Scroll fetch. Under an
                // empty query that fetch only clears the list.
                if (firstVisibleItem + visibleItemCount == totalItemCount && !loadingMore) {
                    if (!IsGettingData) {
                        GetContent("Scroll");
                    }
                }
            }
        });

        // Item Click
        Lv_Stockist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Only rows carry a MemberHolder tag, so tapping a footer does nothing.
                if (Global.IsNotNull(v) && Global.IsNotNull(v.getTag())) {

                    // Hide Keyboard
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (Global.IsNotNull(imm) && Global.IsNotNull(v)) {
                        imm.hideSoftInputFromWindow(Search.getWindowToken(), 0);
                    }

                    MemberHolder holder = (MemberHolder) v.getTag();
                    if (Global.IsNotNull(holder) && Global.IsNotNull(holder.Member)) {
                        fragment = new StockistSearchSub();
                        Bundle args = new Bundle();
                        Gson g = new Gson();
                        String jsonData = g.toJson(holder.Member);
                        args.putString("Member", jsonData);
                        // The chosen member travels as JSON under "Member", which
                        // StockistSearchSub parses to get the stockist id and title.
                        fragment.setArguments(args);

                        ((FragmentContainer) getActivity()).Push(fragment);
                    }
                }
            }
        });

        Search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit falls back to the SearchView's default handling; fetches happen only on
                // text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String querry) {
                try {
                    // Switch footers
                    if (Global.IsNotNull(querry)) {
                        // The load-more footer replaces the no-items footer once, and only while
                        // online.
                        if (!footerAdded) {
                            if(Global.isInternetOn(context)) {
                                Lv_Stockist.removeFooterView(NoItemAvailableView);
                                Lv_Stockist.addFooterView(loadMoreView);
                                footerAdded = true;
                            }
                        }
                        SearchText = querry;
                    } else {
                        Lv_Stockist.removeFooterView(loadMoreView);
                        footerAdded = false;
                        SearchText = "";
                    }
                    // Resets the offset so the coming delayed search starts at the first page.
                    start = 0;

                    // Filter Handler
                    if (handler != null) {
                        // Each keystroke cancels the pending search and posts a fresh one after
                        // Global.SearchDelay, so a burst of typing yields one fetch for the final
                        // text.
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
            // The title is fixed for this screen; the two leading spaces offset it in the action
            // bar.
            actionbar.setTitle("  Distributors/Retailers");
        }

        //Wipe out previous data
        adapter = new Adapter_Stockist(null);
        Lv_Stockist.setAdapter(adapter);
        start=0;
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroyView();
    }

    /**
     * Mode "Search" restarts at 0 and replaces the rows; "Scroll" appends the next page. When
     * offline, only a toast is shown and no flags change.
     */
    public void GetContent(String Mode) {
        if (Global.isInternetOn(context)) {
            IsGettingData = true;
            // Setting loadingMore here, before the task starts, keeps scroll callbacks in the
            // meantime from queuing another fetch.
            loadingMore = true;
            new BackgroundTask(Mode).execute();
        } else {
            Global.ShortToast(context, "Internet not available");
        }
    }

    // Adapter For Stockist
    class Adapter_Stockist extends BaseAdapter {
        /**
         * Rows backing the list. add and RemoveAll do not notify, so callers must call
         * notifyDataSetChanged afterwards.
         */
        List<Member> list;

        public Adapter_Stockist(List<Member> list) {

            //check for null
            if (Global.IsNotNull(list))
                this.list = list;
            else
                this.list = new ArrayList<>();
        }

        public void add(Member s) {
            list.add(s);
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
            Member member = list.get(position);
            // A row view is inflated only when none is recycled, and its view lookups are cached
            // in a MemberHolder tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.adapter_stockistsearch, null);

                MemberHolder holder = new MemberHolder();
                holder.Name = (TextView) convertView.findViewById(R.id.txt_name_adapter_stockistsearch);
                holder.City = (TextView) convertView.findViewById(R.id.txt_city_adapter_stockistsearch);
                holder.Mobile = (TextView) convertView.findViewById(R.id.txt_mobile_adapter_stockistsearch);
                holder.Member = member;

                convertView.setTag(holder);
            }
            try {
                MemberHolder holder = (MemberHolder) convertView.getTag();
                if (Global.IsNotNull(member)) {
                    holder.Name.setText(member.getName());
                    StringBuilder sb=new StringBuilder();
                    // Builds the second line: city "Pune" and address "Main Road" give "Pune,Main
                    // Road". If only one is non-empty, only that one is shown. If both are empty,
                    // the line is hidden.
                    if(!member.getCity().equals("") && !member.getAddress1().equals("")){
                        sb.append(member.getCity());
                        sb.append(",");
                        sb.append(member.getAddress1());}
                    else if(!member.getCity().equals("")){
                        sb.append(member.getCity());
                    }
                    else if(!member.getAddress1().equals("")){
                        sb.append(member.getAddress1());
                    }

                    if(sb.length() == 0){
                        holder.City.setVisibility(View.GONE);
                    }
                    else{
                        holder.City.setVisibility(View.VISIBLE);
                        holder.City.setText(sb);
                    }
                    // An empty mobile number shows "-" so the field is never blank.
                    if (member.getMobile().equals("")) {
                        holder.Mobile.setText("-");
                    } else {
                        holder.Mobile.setText(member.getMobile());
                    }
                    // Keeps a recycled view's holder pointing at this row's member, which the
                    // click listener serializes.
                    holder.Member = member;
                }
            } catch (Exception e) {
                Log.e(StockistSearchUI.class.getName(), e.getMessage().toString());
            }
            return convertView;
        }
    }

    /**
     * Per-row cache of the text views and the member shown in them.
     */
    static class MemberHolder {
        public TextView Name;
        public TextView Phone;
        public TextView Mobile;
        public TextView City;
        public Member Member;
    }

    // Background work for GetStockistbyName
    class BackgroundTask extends AsyncTask<Void, Void, List<Member>> {

        String Mode;
        BackgroundTask(String Mode) {
            this.Mode = Mode;
        }

        @Override
        protected List<Member> doInBackground(Void... voids) {
            try {
                IsGettingData = true;
                // doInBackground runs on a worker thread; a permissive StrictMode policy is
                // applied to that thread before the network call.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                loadingMore = true;

                // Search mode always fetches from offset 0, whatever start held.
                if (Mode.equalsIgnoreCase("Search")) {
                    start = 0;
                }

                // calling webservice method
                StockistService gsg = new StockistService(context);
                if(!SearchText.equals("")){
                // Query, offset and page size go to the service as strings, e.g. "ab", "20", "20"
                // for the second page of matches.
                return gsg.GetStockistbyName(SearchText == null ? "" : SearchText, String.valueOf(start), String.valueOf(limit));}
                else{
                    // doInBackground is off the UI thread, so clearing the adapter is posted to
                    // the list. This empties the view when the query is empty without calling the
                    // service.
                    Lv_Stockist.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.RemoveAll();
                            adapter.notifyDataSetChanged();
                        }
                    });
                // Resets the offset so the next non-empty query begins at the first page.
                start=0;
                    return null;
                }
            } catch (Exception e) {
                e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Member> list) {
            try {
                // Null covers an empty query, a failed call and no matches. The footer is removed.
                // In Search mode the rows are also cleared and the no-items footer may be shown.
                // In Scroll mode the shown rows stay, and loadingMore stays true.
                if (list == null || list.size() == 0) {
                    // Handle Not Found
                    Lv_Stockist.removeFooterView(loadMoreView);
                    footerAdded = false;
                    if (Mode.equalsIgnoreCase("Search")) {
                        //Restart List and show that there is no Record
                        adapter.RemoveAll();
                        start = 0;
                        if (Global.IsNotNull(SearchText)) {
                            Lv_Stockist.addFooterView(NoItemAvailableView);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // A Search result replaces the rows, and each appended row advances start: 20
                    // rows give 20, and a following Scroll returning 5 gives 25.
                    if (Mode.equalsIgnoreCase("Search")) {
                        adapter.RemoveAll();
                        start = 0;
                    }
                    for (Member data : list) {
                        start++;
                        adapter.add(data);
                    }
                    // A short page, such as 5 of 20, marks the end: the footer is removed and
                    // paging stays blocked. Only a full page re-enables it.
                    if (list.size() != limit) {
                        Lv_Stockist.removeFooterView(loadMoreView);
                        footerAdded = false;
                    } else {
                        loadingMore = false;
                    }
                    adapter.notifyDataSetChanged();
                }
                // Released only after the rows and footers are updated.
                IsGettingData = false;
            } catch (Exception e) {
                e.toString();
            }
            super.onPostExecute(list);
        }
    }
}
