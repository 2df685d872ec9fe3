/*
 * Shows a searchable, paged list of companies that loads 20 rows at a time from CompanyService.
 * The "fragment_type" argument picks one of two paths. "Scheme" uses Adapter_CompanyScheme and
 * BackgroundTaskForCompanyScheme, loads on start, and a tap pushes SchemeByCompanyUI. With no
 * type, Adapter_Company and BackgroundTask are used, and a tap starts CompanySearchSub with the
 * company as JSON. Typing restarts from offset 0 after a debounce delay, while reaching the end of
 * the list fetches the next page at offset start. The static fields start, SearchText and
 * IsGettingData are shared by the listeners, the tasks and the adapters, which advance start by
 * one for each row they add.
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

import in.alvonia.data.Company;
import in.alvonia.data.CompanyScheme;
import in.alvonia.service.CompanyService;
import in.alvonia.utils.Global;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the lint warning for inflating with a null parent, which the footer views and the
 * adapter rows do.
 */
@SuppressLint("InflateParams")
public class CompanySearchUI extends Fragment {
    View rootView;
    Context context;
    View NoItemAvailableView;
    View loadMoreView;
    SearchView Search;
    /**
     * The static adapters and list view are shared with the background tasks; only the adapter
     * that matches fragmentType is created.
     */
    static Adapter_CompanyScheme adapter_companyScheme;
    String fragmentType;
    static ListView Lv_Company;
    static Adapter_Company adapter;
    /**
     * Set to true when a load starts and set back to false only when a full page of limit rows
     * arrives, so a short page stops loads from scrolling.
     */
    public boolean loadingMore = false;
    /**
     * Offset sent to the service: addList raises it by one per row, while RemoveAll, a query
     * change and a Search-mode load reset it to 0.
     */
    static int start;
    int limit = 20;
    /**
     * Tracks whether loadMoreView is attached, so that footer is not added twice.
     */
    private Boolean footerAdded = false;
    /**
     * Static guard against overlapping loads. It is set before a load starts and cleared only at the
     * end of onPostExecute.
     */
    static Boolean IsGettingData = false;
    /**
     * Current query, read by the tasks and the footer logic.
     */
    static String SearchText = "";
    /**
     * Static debounce pair: each query change removes the pending runnable and posts a new one.
     */
    public static Handler handler;
    public static Runnable runnable;
    /**
     * Kept so that onDetach can cancel a load that is still running.
     */
    AsyncTask<Void, Void, ?> currentTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        View v= inflater.inflate(R.layout.companysearchui, container, false);
        rootView = v;
        this.context = getActivity();
        // Cleared for each new view, so a query left by an earlier instance is not sent again.
        SearchText = "";
        if (Global.IsNotNull(getArguments()) && Global.IsNotNull(getArguments().getString("fragment_type"))) {
            fragmentType = getArguments().getString("fragment_type");
        }
        Lv_Company = (ListView) v.findViewById(R.id.lv_company);
        Search = (SearchView) v.findViewById(R.id.search_company);
        loadMoreView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loadmore, null, false);
        NoItemAvailableView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_noitemavailable, null, false);
        // Scheme mode needs the type "Scheme", compared ignoring case; a missing or empty type
        // selects the company list.
        if(Global.IsNotNull(fragmentType) && fragmentType.length() > 0){
            if(fragmentType.equalsIgnoreCase("Scheme")){
                adapter_companyScheme = new Adapter_CompanyScheme(null);
                Lv_Company.setAdapter(adapter_companyScheme);
            }
        }
        else {
            adapter = new Adapter_Company(null);
            Lv_Company.setAdapter(adapter);
        }
        Lv_Company.setTextFilterEnabled(true);
        Lv_Company.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        Lv_Company.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // State 1 is SCROLL_STATE_TOUCH_SCROLL, so the keyboard is hidden as soon as the
                // user drags the list.
                if (scrollState == 1) {
                    View v = CompanySearchUI.this.getActivity().getCurrentFocus();
                    if (v != null) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (Global.IsNotNull(imm)) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last item, footers included, is visible: with 20 rows and the
                // loading footer, it fires once the footer comes into view. The two flags block a
                // second load while one is pending or after a short page.
                if (firstVisibleItem + visibleItemCount == totalItemCount && !loadingMore && !IsGettingData ) {
                    if(Global.IsNotNull(fragmentType) && fragmentType.length() > 0){
                        if(fragmentType.equalsIgnoreCase("Scheme")){
                            GetContentForCompanyScheme("Scroll");
                        }
                    }
                    else {
                        GetContent("Scroll");
                    }
                }
            }
        });
        Lv_Company.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                // The tag is the holder set in getView, and its type follows the adapter chosen
                // for fragmentType, so the casts below use the same test.
                if (Global.IsNotNull(v) && Global.IsNotNull(v.getTag())) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (Global.IsNotNull(imm) && Global.IsNotNull(v)) {
                        imm.hideSoftInputFromWindow(Search.getWindowToken(), 0);
                    }
                    if(Global.IsNotNull(fragmentType) && fragmentType.length() > 0){
                        if(fragmentType.equalsIgnoreCase("Scheme")){
                            Fragment fragment = new SchemeByCompanyUI();
                            Bundle bundle = new Bundle();
                            CompanyHolder_Scheme holder = (CompanyHolder_Scheme) v.getTag();
                            if(Global.IsNotNull(holder) && Global.IsNotNull(holder.Company)){
                                // The selected item is passed as Gson JSON under "Company"; the
                                // hosting activity must be a FragmentContainer for the push cast
                                // to succeed.
                                bundle.putString("Company", new Gson().toJson(holder.Company));
                                fragment.setArguments(bundle);
                                ((FragmentContainer)getActivity()).Push(fragment);
                            }
                        }
                    }
                    else {
                        CompanyHolder holder = (CompanyHolder) v.getTag();
                        if (Global.IsNotNull(holder) && Global.IsNotNull(holder.Company)) {
                            Intent i1 = new Intent(context, CompanySearchSub.class);
                            // CompanySearchSub reads this extra in onCreate to set its company and
                            // CompanyId.
                            i1.putExtra("Company", new Gson().toJson(holder.Company));
                            startActivity(i1);
                        }
                    }
                }
            }
        });
        Search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String query) {
                try {
                    if (Global.IsNotNull(query)) {
                        // The loading footer is shown only when the device is online, and the
                        // no-items footer from an earlier empty result is removed first.
                        if (!footerAdded && Global.isInternetOn(context)) {
                            Lv_Company.removeFooterView(NoItemAvailableView);
                            Lv_Company.addFooterView(loadMoreView);
                            footerAdded = true;
                        }
                        SearchText = query;
                    } else {
                        Lv_Company.removeFooterView(loadMoreView);
                        Lv_Company.removeFooterView(NoItemAvailableView);
                        footerAdded = false;
                        SearchText = "";
                    }
                    // Every query change restarts paging from the first row.
                    start = 0;
                    // Removing the pending runnable means only the last change within
                    // Global.SearchDelay sends a request; for example, typing three letters
                    // quickly sends one load.
                    if (handler != null) {
                        handler.removeCallbacks(runnable);
                    } else {
                        handler = new Handler();
                    }

                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (Global.isInternetOn(context)) {
                                if(Global.IsNotNull(fragmentType) && fragmentType.length() > 0){
                                    if(fragmentType.equalsIgnoreCase("Scheme")){
                                        GetContentForCompanyScheme("Search");
                                    }
                                }
                                else {
                                    GetContent("Search");
                                }
                            }
                        }
                    };
                    // The runnable checks connectivity again when it fires, because that may have
                    // changed during the delay.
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
        ((ImageView)  getActivity().findViewById(R.id.img_back)).setVisibility(View.VISIBLE);
        ((ImageView)  getActivity().findViewById(R.id.img_filter)).setVisibility(View.GONE);
        ((ImageView)  getActivity().findViewById(R.id.img_sync)).setVisibility(View.GONE);
        ((ImageView)  getActivity().findViewById(R.id.img_add)).setVisibility(View.GONE);
        ((ImageView)  getActivity().findViewById(R.id.img_menu_header)).setVisibility(View.GONE);
        ((ImageView)  getActivity().findViewById(R.id.img_cart)).setVisibility(View.GONE);
        ((ImageView)  getActivity().findViewById(R.id.img_logo)).setVisibility(View.GONE);
        ((TextView)  getActivity().findViewById(R.id.txt_title)).setText("Companies");
        TextView txt_code = (TextView)  getActivity().findViewById(R.id.txt_retailercode);
        SharedPreferences shared = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        shared.edit();
        txt_code.setText(shared.getString("current_userid", "")+"-(v"+ Global.GetCurrentVersion() +")");

        ((ImageView) getActivity().findViewById(R.id.img_notify_off)).setVisibility(View.GONE);

        // Scheme mode loads at once with the empty query, because its task calls the service even
        // for empty text, unlike BackgroundTask.
        if(Global.IsNotNull(fragmentType) && fragmentType.length() > 0){
            if(fragmentType.equalsIgnoreCase("Scheme")){
                GetContentForCompanyScheme("Search");
            }
        }

        super.onStart();
    }

    @Override
    public void onDetach() {
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so its result is not
        // applied to this fragment's list.
        if (currentTask != null) {
            currentTask.cancel(true);
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        Log.i("Constraints", "onDetach: called");
        super.onDetach();
    }

    /**
     * Row holders stored as view tags: Name is the label and Company is the item last bound, which
     * a tap reads back.
     */
    static class CompanyHolder_Scheme {
        public TextView Name;
        public CompanyScheme Company;
    }

    static class CompanyHolder {
        public TextView Name;
        public Company Company;
    }

    /**
     * IsGettingData is set before execute so that onScroll cannot start a second load in the
     * meantime.
     */
    public void GetContent(String Mode) {
        if (Global.isInternetOn(context)) {
            IsGettingData = true;
            currentTask = new BackgroundTask(Mode).execute();
        } else {
            Global.ShortToast(context, "Internet not available");
        }
    }

    public void GetContentForCompanyScheme(String Mode) {
        if (Global.isInternetOn(context)) {
            // Scheme loads attach the loading footer themselves, because onStart calls this method
            // without any query change.
            if (!footerAdded) {
                Lv_Company.addFooterView(loadMoreView);
                footerAdded = true;
            }
            BackgroundTaskForCompanyScheme task = new BackgroundTaskForCompanyScheme(Mode);
            IsGettingData = true;
            currentTask = task.execute();
        } else {
            Global.ShortToast(context, "Internet not available");
        }
    }

    class BackgroundTask extends AsyncTask<Void, Void, List<Company>> {
        String Mode;

        BackgroundTask(String Mode) {
            this.Mode = Mode;
        }

        @Override
        protected List<Company> doInBackground(Void... params) {
            try {
                // Repeats the guard on the worker thread and sets loadingMore until a full page
                // arrives.
                IsGettingData = true;
                // Permits all operations in this worker thread's StrictMode policy before the
                // network call.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                loadingMore = true;

                // A Search load starts over at offset 0, while a Scroll load continues after the
                // rows already added.
                if (Mode.equalsIgnoreCase("Search")) {
                    start = 0;
                }
                CompanyService service = new CompanyService(context);
                // An empty query sends no request. It returns null, which onPostExecute treats as
                // an empty search result and so clears the list.
                if (!SearchText.equals("")) {
                    // Asks for limit rows starting at start, both sent as strings; the second page
                    // sends start 20 and limit 20.
                    return service.GetCompaniesbyName(SearchText == null ? "" : SearchText, String.valueOf(start), String.valueOf(limit));
                } else {
                    Mode = "Search";
                    return null;
                }
            } catch (Exception ex) {
                ex.toString();
            }
            // An exception also returns null, which is handled like an empty result.
            return null;
        }

        @Override
        protected void onPostExecute(final List<Company> data) {
            try {
                // Worked case: a search returns 20 rows, so the list is cleared, start counts from
                // 0 to 20 and loadingMore goes back to false. A scroll load then returns 7, start
                // becomes 27, and the footer is removed while loadingMore stays true.
                if (data != null && data.size() != 0) {
                    if (Mode.equalsIgnoreCase("Search")) {
                        adapter.RemoveAll();
                    }
                    adapter.addList(data);
                    // A page shorter than limit is taken as the last one.
                    if (data.size() != limit) {
                        Lv_Company.removeFooterView(loadMoreView);
                        footerAdded = false;
                    } else {
                        loadingMore = false;
                    }
                    adapter.notifyChange();
                } else {
                    // When nothing came back, Scroll mode keeps its rows and removes only the
                    // footer, while Search mode empties the list and shows the no-items footer.
                    Lv_Company.removeFooterView(loadMoreView);
                    footerAdded = false;
                    if (Mode.equalsIgnoreCase("Search")) {
                        adapter.RemoveAll();
                        if (Global.IsNotNull(SearchText)) {
                            Lv_Company.addFooterView(NoItemAvailableView);
                        }
                        adapter.notifyChange();
                    }
                }
                IsGettingData = false;
            } catch (Exception ex) {
                ex.toString();
            }
            super.onPostExecute(data);
        }
    }

    class BackgroundTaskForCompanyScheme extends AsyncTask<Void, Void, List<CompanyScheme>> {
        String Mode;

        BackgroundTaskForCompanyScheme(String Mode) {
            this.Mode = Mode;
        }

        @Override
        protected List<CompanyScheme> doInBackground(Void... params) {
            try {
                IsGettingData = true;
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                loadingMore = true;

                if (Mode.equalsIgnoreCase("Search")) {
                    start = 0;
                }
                // Unlike BackgroundTask, this sends a request even for an empty query, which is
                // what lets onStart fill the list.
                return new CompanyService(context).GetCompanyListForScheme(SearchText == null ? "" : SearchText, String.valueOf(start), String.valueOf(limit));
            } catch (Exception ex) {
                ex.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final List<CompanyScheme> data) {
            try {
                if (data != null && data.size() != 0) {
                    if (Mode.equalsIgnoreCase("Search")) {
                        adapter_companyScheme.RemoveAll();
                    }
                    adapter_companyScheme.addList(data);
                    // Same paging rule as BackgroundTask: fewer than limit rows ends loading from
                    // scrolling.
                    if (data.size() != limit) {
                        Lv_Company.removeFooterView(loadMoreView);
                        footerAdded = false;
                    } else {
                        loadingMore = false;
                    }
                    adapter_companyScheme.notifyChange();
                } else {
                    Lv_Company.removeFooterView(loadMoreView);
                    footerAdded = false;
                    if (Mode.equalsIgnoreCase("Search")) {
                        adapter_companyScheme.RemoveAll();
                        if (Global.IsNotNull(SearchText)) {
                            // Removing the footer first stops a repeated empty search from
                            // attaching the no-items footer twice.
                            Lv_Company.removeFooterView(NoItemAvailableView);
                            Lv_Company.addFooterView(NoItemAvailableView);
                        }
                        adapter_companyScheme.notifyChange();
                    }
                }
                IsGettingData = false;
            } catch (Exception ex) {
                ex.toString();
            }
            super.onPostExecute(data);
        }
    }

    /**
     * Holds scheme rows in its own list; a null constructor argument starts it empty.
     */
    class Adapter_CompanyScheme extends BaseAdapter {
        List<CompanyScheme> list;
        public Adapter_CompanyScheme(List<CompanyScheme> list) {
            if (Global.IsNotNull(list)) {
                this.list = list;
            } else {
                this.list = new ArrayList<>();
            }
        }

        public void notifyChange() {
            // Refreshes only once the static adapter_companyScheme has been assigned.
            if (Global.IsNotNull(adapter_companyScheme)) {
                this.notifyDataSetChanged();
            }
        }

        public void add(CompanyScheme data) {
            this.list.add(data);
        }

        /**
         * Each added row advances the shared offset, so after RemoveAll start equals the row
         * count; two pages of 20 give 40.
         */
        public void addList(List<CompanyScheme> data) {
            for (CompanyScheme row : data) {
                start++;
                this.list.add(row);
            }
        }

        /**
         * Resets the offset together with the rows, so the next request begins at 0.
         */
        public void RemoveAll() {
            start = 0;
            this.list.clear();
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change whenever the list is cleared.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CompanyScheme o = this.list.get(position);
            // A row view is inflated and given a holder only once; recycled views reuse the holder
            // stored in their tag.
            if (convertView == null) {
                convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_companysearch, null);
                CompanyHolder_Scheme holder = new CompanyHolder_Scheme();
                holder.Name = (TextView) convertView.findViewById(R.id.txt_name_adapter_companysearch);
                holder.Company = o;
                convertView.setTag(holder);
            }
            try {
                CompanyHolder_Scheme holder = (CompanyHolder_Scheme) convertView.getTag();
                if (Global.IsNotNull(o)) {
                    holder.Name.setText(o.getCompanyName());
                    // Binding the item again on each call makes a tap on a recycled row open the
                    // row now shown.
                    holder.Company = o;
                }
            } catch (Exception ex) {
                Log.e(ProductSearchUI.class.getName(), ex.getMessage());
            }
            return convertView;
        }
    }

    /**
     * Same structure as Adapter_CompanyScheme, holding Company rows labelled by getName.
     */
    class Adapter_Company extends BaseAdapter {
        List<Company> list;

        public Adapter_Company(List<Company> list) {
            if (Global.IsNotNull(list)) {
                this.list = list;
            } else {
                this.list = new ArrayList<>();
            }
        }

        public void notifyChange() {
            if (Global.IsNotNull(adapter)) {
                this.notifyDataSetChanged();
            }
        }

        public void add(Company data) {
            this.list.add(data);
        }

        /**
         * Also advances the shared start, which both adapters and both tasks use.
         */
        public void addList(List<Company> data) {
            for (Company row : data) {
                start++;
                this.list.add(row);
            }
        }

        public void RemoveAll() {
            start = 0;
            this.list.clear();
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Company o = this.list.get(position);
            if (convertView == null) {
                convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_companysearch, null);
                CompanyHolder holder = new CompanyHolder();
                holder.Name = (TextView) convertView.findViewById(R.id.txt_name_adapter_companysearch);
                holder.Company = o;
                convertView.setTag(holder);
            }
            try {
                CompanyHolder holder = (CompanyHolder) convertView.getTag();
                if (Global.IsNotNull(o)) {
                    holder.Name.setText(o.getName());
                    // As in the scheme adapter, the holder's item is replaced on every bind so
                    // taps on recycled rows match the row shown.
                    holder.Company = o;

                }
            } catch (Exception ex) {
                Log.e(CompanySearchUI.class.getName(), ex.getMessage());
            }
            return convertView;
        }
    }
}
