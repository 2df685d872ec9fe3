/*
 * Shows one company's schemes in a paged, searchable list. The company arrives as JSON in the
 * "Company" argument. onCreateView builds the list, its two footer views and a debounced search
 * listener. onStart sets the title, loads the first page and installs a scroll listener that asks
 * for the next page. Every load goes through GetContent into BackgroundTask, which fetches `limit`
 * rows from offset `start` and then either replaces or appends adapter rows. Several fields are
 * static and are shared with later instances of this fragment: the company, the search handler and
 * runnable, the busy flag and the list view.
 */
package in.alvonia;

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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import in.alvonia.data.CompanyScheme;
import in.alvonia.data.Scheme;
import in.alvonia.service.CompanyService;
import in.alvonia.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class SchemeByCompanyUI extends Fragment {
    SearchView Search;
    /**
     * Static, so it keeps the last company parsed; onStart reads its name, so onCreateView must
     * have set it first.
     */
    public static CompanyScheme company;
    SchemeByCompanyUI.Adapter_Scheme adapter;
    View rootView;
    Context context;
    /**
     * Set true when a fetch starts and reset only when a full page of `limit` rows arrives; while
     * true, scrolling to the end loads nothing more.
     */
    public boolean loadingMore = false;
    public static Handler handler = null;
    /**
     * Static busy flag: GetContent sets it before starting a task, and onPostExecute clears it;
     * onStart and the scroll listener skip loading while it is set.
     */
    static Boolean IsGettingData = false;
    public static Runnable runnable = null;
    View loadMoreView;
    View NoItemAvailableView;
    static ListView Lv_Scheme;
    String TAG = SchemeByCompanyUI.class.getSimpleName();
    /**
     * Offset of the next page, equal to the number of rows loaded so far; after two full pages it
     * is 40.
     */
    int start = 0;
    /**
     * Page size; a reply with exactly this many rows means more pages may follow.
     */
    int limit = 20;
    Long CompanyId = 0L;
    String SearchText = "";
    /**
     * Tracks whether loadMoreView is currently attached, so it is never added twice.
     */
    private Boolean footerAdded = false;
    @androidx.annotation.Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.schemebycompany, container, false);
        rootView = v;
        context = getActivity();

        // Without a "Company" argument, CompanyId stays 0 and the company is not replaced.
        if (Global.IsNotNull(getArguments()) && Global.IsNotNull(getArguments().getString("Company"))) {
            company = new Gson().fromJson(getArguments().getString("Company"), CompanyScheme.class);
            if (Global.IsNotNull(company))
                CompanyId = Long.valueOf(company.getCompanyCode());

        }

        Lv_Scheme=(ListView)v.findViewById(R.id.lv_schemebycompany);
       Search = (SearchView) v.findViewById(R.id.search_schemebycompany);


        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent so it can be attached and detached as a list footer at will.
        loadMoreView = inflate.inflate(R.layout.loadmore, null, false);

        NoItemAvailableView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_noitemavailable, null, false);

        // A null list makes the adapter start with its own empty list.
        this.adapter = new Adapter_Scheme(null);
        Lv_Scheme.setAdapter(adapter);
        Lv_Scheme.setTextFilterEnabled(true);
        Lv_Scheme.setOverScrollMode(View.OVER_SCROLL_NEVER);

        Search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            public boolean onQueryTextChange(String newText) {
                try {
                    if (Global.IsNotNull(newText)) {
                        // The loading footer is only shown when a request can actually be made.
                        if (!footerAdded) {
                            // if footer not added than add footer
                            if (Global.isInternetOn(context)) {
                                // Takes down the "no items" footer before showing the loading one,
                                // so the two are not visible together.
                                Lv_Scheme.removeFooterView(NoItemAvailableView);
                                Lv_Scheme.addFooterView(loadMoreView);
                                footerAdded = true;
                            }
                        }
                        SearchText = newText;
                    } else {
                        Lv_Scheme.removeFooterView(loadMoreView);
                        Lv_Scheme.removeFooterView(NoItemAvailableView);
                        footerAdded = false;
                        SearchText = "";
                    }

                    // Each new query restarts paging from the first row.
                    start = 0;
                    // Debounce: the pending search is cancelled and a new one is posted after
                    // Global.SearchDelay, so typing "abc" quickly sends a single request, for
                    // "abc".
                    if (handler != null) {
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
                    handler.postDelayed(runnable, Global.SearchDelay);
                } catch (Exception ex) {
                    ex.toString();
                }
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });

        return v;
    }


    @Override
    public void onStart() {
        ((ImageView) getActivity().findViewById(R.id.account_icon)).setVisibility(View.GONE);
        ((ImageView) getActivity().findViewById(R.id.img_back)).setVisibility(View.GONE);
        ((ImageView) getActivity().findViewById(R.id.img_filter)).setVisibility(View.GONE);
        ((ImageView) getActivity().findViewById(R.id.img_sync)).setVisibility(View.GONE);
        ((ImageView) getActivity().findViewById(R.id.img_add)).setVisibility(View.GONE);
        ((ImageView) getActivity().findViewById(R.id.img_menu_header)).setVisibility(View.GONE);
        ((ImageView) getActivity().findViewById(R.id.img_cart)).setVisibility(View.GONE);
        ((ImageView) getActivity().findViewById(R.id.img_logo)).setVisibility(View.GONE);
        ((TextView) getActivity().findViewById(R.id.txt_title)).setText(company.getCompanyName());
        ((ImageView) getActivity().findViewById(R.id.img_notify_off)).setVisibility(View.GONE);
        // Starts each visible session from the first page.
        start=0;
        // Skips the first load if a fetch is still running, which can be one from an earlier
        // instance because the flag is static.
        if(!IsGettingData) {
            GetContent("Search");
            Log.i(TAG, "onStart: ");
        }
        Lv_Scheme.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes footer views. With first=10, visible=10 and total=20,
                // the last row is on screen and the next page is requested.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if (lastInScreen == totalItemCount) {
                    if (!(loadingMore)) {
                        if (!(IsGettingData))
                            GetContent("Scroll");
                    }
                }

            }
        });

        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // Cancels any pending search and clears the static references, so a delayed search or a
        // finishing task does not touch a destroyed list; onPostExecute checks for the null list.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        handler = null;
        runnable = null;
        if (Lv_Scheme != null) {
            Lv_Scheme.setOnScrollListener(null);
        }
        Lv_Scheme = null;
        super.onDestroyView();
    }

    /**
     * Mode "Search" makes the task restart from offset 0 and replace the rows; any other mode
     * appends from `start`. When offline, only a toast is shown and the busy flag is left
     * untouched.
     */
    public void GetContent(String Mode) {
        if (Global.isInternetOn(context)) {
            if (!footerAdded) {
                Lv_Scheme.addFooterView(loadMoreView);
                footerAdded = true;
            }

            IsGettingData = true;
            new SchemeByCompanyUI.BackgroundTask(Mode).execute();
        } else {
            Global.ShortToast(context, "Internet not available");
        }
    }
    /**
     * Row data lives in the adapter's list; callers must call notifyDataSetChanged after changing
     * it.
     */
    class Adapter_Scheme extends BaseAdapter {
        List<Scheme> list;
        public Adapter_Scheme(List<Scheme> list) {
            if (Global.IsNotNull(list)) {
                this.list = list;
            } else {
                this.list = new ArrayList<Scheme>();
            }
        }


        public void notifyChange() {
            this.notifyDataSetChanged();
        }

        public void add(Scheme scheme) {
            list.add(scheme);
        }

        /**
         * Advances the fragment's `start` for each row, as onPostExecute does, so the offset stays
         * equal to the row count.
         */
        public void addList(List<Scheme> schemelist)
        {
            for (Scheme p : schemelist) {
                start++;
                list.add(p);
            }
        }

        public void RemoveAll() {
            this.list.clear();
        }


        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int pos) {
            return list.get(pos);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids are not stable across a list replacement.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final Scheme scheme = this.list.get(position);

            // A holder is built only for a new row view; recycled views keep theirs and are
            // rebound below.
            if (convertView == null) {

                LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.adapter_schemes_list, null);
                SchemeByCompanyUI.SchemeHolder schemeHolder = new SchemeByCompanyUI.SchemeHolder();
                schemeHolder.productName = (TextView) convertView.findViewById(R.id.product_scheme_adapter);
                schemeHolder.discount = (TextView) convertView.findViewById(R.id.discount_scheme_adapter);
                schemeHolder.schemeTv = (TextView) convertView.findViewById(R.id.txt_scheme_adapter);

                schemeHolder.scheme = scheme;
                convertView.setTag(schemeHolder);
            }
            try {

                SchemeByCompanyUI.SchemeHolder schemeHolder = (SchemeByCompanyUI.SchemeHolder) convertView.getTag();

                if (Global.IsNotNull(scheme)) {
                    schemeHolder.productName.setText(scheme.getProductName());
                    schemeHolder.discount.setText(scheme.getDiscounts());
                    schemeHolder.schemeTv.setText(scheme.getSchemes());
                    schemeHolder.scheme = scheme;
                }


            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }

            return convertView;
        }


    }

    /**
     * Caches a row's text views so rebinding needs no findViewById.
     */
    static class SchemeHolder {
        public TextView productName;
        public Scheme scheme;

        public TextView discount;
        public TextView schemeTv;

    }

    /**
     * Runs one page request off the main thread; Mode decides whether the result replaces or
     * extends the list.
     */
    class BackgroundTask extends AsyncTask<Void, Void, List<Scheme>> {
        String Mode = "Search";

        BackgroundTask(String mode) {
            this.Mode = mode;
        }


        @Override
        protected List<Scheme> doInBackground(Void... params) {
            try {
                IsGettingData=true;
                // Relaxes StrictMode's thread policy on this worker thread before the network
                // call.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);

                loadingMore = true;
                if (SearchText == null) SearchText = "";

                if (Mode.equalsIgnoreCase("Search")) {
                    // A search always asks for the first page, whatever rows are loaded.
                    start = 0;
                }

                // Paging values go as strings: the second page of a scroll sends start "20" and
                // limit "20".
                return new CompanyService(context).GetSchemeByCompany(CompanyId.toString(), (SearchText == null ? "" : SearchText), String.valueOf(start), String.valueOf(limit));

            } catch (Exception ex) {
                ex.toString();
            }
            // Any failure returns null, which onPostExecute handles like an empty page.
            return null;
        }


        @Override
        protected void onPostExecute(List<Scheme> schemes) {
            try {
                // The view was destroyed meanwhile; only the busy flag is released.
                if (Lv_Scheme == null) {
                    IsGettingData = false;
                    return;
                }
                if (schemes != null && schemes.size() != 0) {
                    if (Mode.equalsIgnoreCase("Search")) {
                        adapter.RemoveAll();
                        start = 0;
                    }

                    for (Scheme p : schemes) {
                        start++;
                        adapter.add(p);
                    }

                    // A short page marks the end, so the loading footer goes. A full page keeps it
                    // and re-enables scroll loading. For example, 20 rows means more may follow,
                    // and 7 means done; a total that is an exact multiple of 20 ends with one
                    // empty request.
                    if (schemes.size() != limit) {
                        Lv_Scheme.removeFooterView(loadMoreView);
                        footerAdded = false;
                    } else {
                        loadingMore = false;
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    Lv_Scheme.removeFooterView(loadMoreView);
                    footerAdded = false;
                    if (Mode.equalsIgnoreCase("Search")) {
                        adapter.RemoveAll();
                        start = 0;
                        Lv_Scheme.removeFooterView(NoItemAvailableView);
                        Lv_Scheme.addFooterView(NoItemAvailableView);
                    }
                    adapter.notifyDataSetChanged();
                }
                IsGettingData=false;
            } catch (Exception ex) {
                ex.toString();
            }
            super.onPostExecute(schemes);
        }

    }
}
