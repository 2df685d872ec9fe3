/*
 * Shows a searchable list of generics that loads its results page by page from GenericService.
 * Typing into the SearchView resets the paging offset and schedules a delayed GetContent("Search")
 * on a static Handler. Scrolling to the end of the list calls GetContent("Scroll") while no fetch
 * is in flight. GetContent attaches the "load more" footer and runs BackgroundTask, whose
 * onPostExecute either replaces or appends rows and decides whether the footer stays. The fields
 * start, loadingMore, footerAdded and SearchText, together with the static IsGettingData, hold the
 * paging state that all of these steps share. Tapping a row pushes a GenericSearchSub fragment for
 * that generic.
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

import in.alvonia.data.Generic;
import in.alvonia.service.GenericService;
import in.alvonia.utils.Global;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class GenericSearchUI extends Fragment {

    //region VARIABLES
    Context context;
    ListView Lv_Generic;
    SearchView Search;
    View rootView;
    Adapter_Generic adapter;
    String SearchText = "";
    /**
     * Offset sent as the start of the next page. Adapter_Generic.add advances it once per row
     * received, and a new search or RemoveAll resets it to 0.
     */
    int start = 0;
    int limit = 20;
    /**
     * Blocks scroll-triggered fetches while true. It stays true after a page shorter than limit,
     * so scrolling stops asking for more rows until another full page arrives.
     */
    public boolean loadingMore = false;
    View loadMoreView;
    View NoItemAvailableView;
    /**
     * Records whether loadMoreView is attached, so it is never added twice or removed when it is
     * absent.
     */
    private Boolean footerAdded = false;
    /**
     * Static, so it is shared by every instance. It is set true before a fetch starts and cleared
     * only in onPostExecute.
     */
    static Boolean IsGettingData = false;
    /**
     * Static, so one pending delayed search is shared by all instances and any query change can
     * cancel the one scheduled before it.
     */
    public static Handler handler = null;
    public static Runnable runnable = null;
    Fragment fragment;

    //endregion

    public GenericSearchUI() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.genericsearchui, container, false);

        //Initialize Variable
        context = this.getActivity();
        Lv_Generic = (ListView) rootView.findViewById(R.id.lv_generic);
        Search = (SearchView) rootView.findViewById(R.id.search_generic);
        LayoutInflater inflaterView = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both footer views are inflated without a parent and are added to or removed from the
        // ListView as the fetch state changes.
        loadMoreView = inflaterView.inflate(R.layout.loadmore, null, false);
        LayoutInflater inflatenoItem = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        NoItemAvailableView = inflatenoItem.inflate(R.layout.view_noitemavailable, null, false);

        //Set Adapter
        adapter = new Adapter_Generic(null);
        Lv_Generic.setAdapter(adapter);

        //ENABLE FILTER
        Lv_Generic.setTextFilterEnabled(true);

        //NO OVERSCROLL
        Lv_Generic.setOverScrollMode(View.OVER_SCROLL_NEVER);

        //region LV LIST SCROLLING EVENT
        Lv_Generic.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The keyboard is hidden as soon as the user starts dragging the list, so it does
                // not cover the results.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    View v = getActivity().getCurrentFocus();
                    if (v != null) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (Global.IsNotNull(imm))
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last visible position reaches the total count. For example,
                // firstVisibleItem 12 plus visibleItemCount 8 with totalItemCount 20 gives 20 ==
                // 20, which requests the next page.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if ((lastInScreen == totalItemCount) && !loadingMore && !IsGettingData) {
                    GetContent("Scroll");
                }
            }

        });
        //endregion

        //region CLICK EVENT
        Lv_Generic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Global.IsNotNull(view) && Global.IsNotNull(view.getTag())) {
                    //Hide the keyboard
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (Global.IsNotNull(imm) && Global.IsNotNull(view))
                        imm.hideSoftInputFromWindow(Search.getWindowToken(), 0);

                    // The tag is the GenericHolder that getView set, and it holds the Generic
                    // bound to this row.
                    GenericHolder holder = (GenericHolder) view.getTag();
                    if (Global.IsNotNull(holder) && Global.IsNotNull(holder.Generic)) {
                        // The child fragment gets only the generic's name, under the key
                        // "GenericName", and the hosting activity must be a FragmentContainer to
                        // push it.
                        fragment = new GenericSearchSub();

                        Bundle bundle = new Bundle();
                        bundle.putString("GenericName", holder.Generic.getName());

                        fragment.setArguments(bundle);

                        ((FragmentContainer) getActivity()).Push(fragment);
                    }
                }
            }
        });
        //endregion

        //region SEARCH VIEW EVENT
        Search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String Query) {
                try {
                    if (Global.IsNotNull(Query)) {
                        //If Footer Not Added
                        if (!footerAdded && Global.isInternetOn(context)) {
                            Lv_Generic.removeFooterView(NoItemAvailableView);
                            Lv_Generic.addFooterView(loadMoreView);
                            footerAdded = true;
                        }
                        SearchText = Query;
                    } else {
                        //Remove Footer If Present
                        Lv_Generic.removeFooterView(loadMoreView);
                        footerAdded = false;
                        SearchText = "";
                    }

                    // Every text change restarts paging from the first row.
                    start = 0;

                    // Debounce: the pending search is cancelled and a new one is posted after
                    // Global.SearchDelay. Typing "a" and then "b" quickly removes the runnable for
                    // "a", so only one fetch runs, for "ab".
                    if (handler != null) {
                        handler.removeCallbacks(runnable);
                    } else handler = new Handler();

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
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String Query) {
                return false;
            }

        });
        //endregion

        return rootView;
    }

    @Override
    public void onStart() {
        ActionBar actionBar = getActivity().getActionBar();
        if (Global.IsNotNull(actionBar)) {
            actionBar.setTitle("  Generics");
        }
        super.onStart();
    }

    /**
     * Mode is either "Search", which replaces the rows, or "Scroll", which appends them. The flags
     * are set before the task starts, so onScroll cannot start a second fetch in the meantime.
     */
    public void GetContent(String Mode) {
        if (Global.isInternetOn(context)) {
            if (!footerAdded) {
                Lv_Generic.addFooterView(loadMoreView);
                footerAdded = true;
            }
            IsGettingData = true;
            loadingMore = true;
            (new BackgroundTask(Mode)).execute();
        } else {
            Global.ShortToast(context, "Internet not available");
        }
    }

    /**
     * Backs the ListView. A null list passed to the constructor becomes an empty ArrayList, so the
     * other methods never see null.
     */
    class Adapter_Generic extends BaseAdapter {
        //region VARIABLES
        List<Generic> list;
        //endregion

        //region METHODS
        public Adapter_Generic(List<Generic> _List) {
            if (Global.IsNotNull(_List)) {
                list = _List;
            } else {
                list = new ArrayList<Generic>();
            }
        }

        public void add(Generic g) {
            list.add(g);
            notifyDataSetChanged();
        }

        /**
         * Each added row also advances the fragment's start. After a first page of 20 rows, start
         * is 20, which becomes the offset of the next request.
         */
        public void add(List<Generic> _list) {
            for (Generic g : _list) {
                list.add(g);
                start++;
            }
            notifyDataSetChanged();
        }

        /**
         * Clears the rows and returns paging to offset 0 before a new search's results are added.
         */
        public void RemoveAll() {
            list.clear();
            start = 0;
            notifyDataSetChanged();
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

        //endregion
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Generic g = list.get(position);
            // A view is inflated only when none is recycled, and the holder is created once per
            // view.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.adapter_genericsearch, null);
                GenericHolder holder = new GenericHolder();
                holder.Name = (TextView) convertView.findViewById(R.id.txt_name_adapter_genericsearch);
                holder.Generic = g;
                convertView.setTag(holder);
            }

            try {
                GenericHolder holder = (GenericHolder) convertView.getTag();
                if (Global.IsNotNull(g)) {
                    holder.Name.setText(g.getName());
                    // The holder's Generic is rebound on every call, so a recycled row's click
                    // resolves to the item now shown in it.
                    holder.Generic = g;
                }
            } catch (Exception ex) {
                Log.e(ProductSearchUI.class.getName(), ex.getMessage().toString());
            }
            return convertView;
        }
    }

    static class GenericHolder {
        public TextView Name;
        public Generic Generic; //Item shown in the row, used on item click
    }

    /**
     * Runs one page request off the UI thread and applies the result on the UI thread. Mode
     * decides whether rows are replaced or appended.
     */
    class BackgroundTask extends AsyncTask<Void, Void, List<Generic>> {
        String Mode = "";

        BackgroundTask(String _Mode) {
            Mode = _Mode;
        }

        @Override
        protected List<Generic> doInBackground(Void... params) {
            try {
                IsGettingData = true;
                // Relaxes the StrictMode thread policy to permit all operations on the thread
                // running the task.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                loadingMore = true;
                // A search always asks for the first page, whatever start currently holds.
                if (Mode.equalsIgnoreCase("Search")) {
                    start = 0;
                }

                GenericService GenService = new GenericService(context);

                // With no search text, nothing is fetched; onPostExecute empties the list on the
                // UI thread.
                if (!SearchText.equals("")) {
                    return GenService.GetGenericsbyName(
                            (SearchText == null) ? "" : SearchText,
                            String.valueOf(start),
                            String.valueOf(limit));
                }
            } catch (Exception ex) {
                ex.toString();
            }
            // A null result, from empty search text or from a caught exception, is handled in
            // onPostExecute like an empty page.
            return null;
        }

        @Override
        protected void onPostExecute(List<Generic> products) {
            try {
                // With rows returned, a search clears the old rows first. A page of exactly limit
                // (20) rows keeps the footer and re-enables scroll loading, while a page of 7 rows
                // removes the footer because no more rows are expected.
                if (products != null && (products.size() != 0)) {
                    if (Mode.equalsIgnoreCase("Search")) {
                        adapter.RemoveAll();
                    }
                    adapter.add(products);
                    if (products.size() != limit) {
                        Lv_Generic.removeFooterView(loadMoreView);
                        footerAdded = false;
                    } else loadingMore = false;
                } else {
                    //Remove Lv List Footer ,No more data to get or available
                    Lv_Generic.removeFooterView(loadMoreView);
                    footerAdded = false;
                    // An empty search result clears the list and shows the "no item" footer when
                    // SearchText passes Global.IsNotNull. An empty scroll page only removes the
                    // loading footer.
                    if (Mode.equalsIgnoreCase("Search")) {
                        adapter.RemoveAll();
                        if (Global.IsNotNull(SearchText)) {
                            Lv_Generic.addFooterView(NoItemAvailableView);
                        }
                    }
                }
                // Clears the shared in-flight flag. This is reached only if none of the steps
                // above threw.
                IsGettingData = false;
            } catch (Exception ex) {
                ex.toString();
            }
            super.onPostExecute(products);
        }
    }
}
