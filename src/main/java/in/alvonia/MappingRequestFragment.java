/*
 * Shows a paged, searchable list of stockist mapping requests and lets the user send a mapping
 * request from any row. Changes to the smart-active spinner, the city autocomplete, the search box
 * and scrolling to the bottom all lead to GetContent. GetContent starts a BackgroundTask that
 * fetches one page through MappingRequestService, and its onPostExecute then either replaces or
 * extends the rows in Adapter_MappingRequest and adds or removes the loading and empty-list views.
 * The listeners and the tasks share mutable paging state (start, loadingMore, footerAdded,
 * IsGettingData, SearchText, cityCode). A separate CityListBackgroundTask fills the city
 * autocomplete through Adapter_CityList. onDetach cancels the latest tasks, the pending search
 * callback and the city timer.
 */
package in.alvonia;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import in.Constants;
import in.alvonia.data.CityModel;
import in.alvonia.data.MappingRequest;
import in.alvonia.service.MappingRequestService;
import in.alvonia.utils.Global;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * onCreateView must run first, because every listener, task and adapter below reads the views and
 * fields it assigns.
 */
public class MappingRequestFragment extends Fragment {

    View rootView;
    ListView mappingListView;
    SearchView Search;

    AutoCompleteTextView cityListDropDownView;
    TextView closeTv;
    Spinner smartActiveSpinner;

    /**
     * Set true when a fetch starts and set false only when a full page of limit rows arrives, so
     * scroll paging goes on only while pages come back full.
     */
    public boolean loadingMore = false;
    String TAG = MappingRequestFragment.class.getSimpleName();
    List<MappingRequest> stockistListByRetailerCity;
    /**
     * True from the start of doInBackground until onPostExecute finishes; in this class it only
     * gates a log line in onScroll.
     */
    Boolean IsGettingData = false;

    /**
     * Offset of the next page sent to the server: reset to 0 for a Search fetch and raised by one
     * for each row added. After two full pages of 20 it is 40.
     */
    int start = 0;
    /**
     * Page size; a page with fewer rows than this is treated as the last one.
     */
    int limit = 20;
    View loadMoreView;
    View NoItemAvailableView;
    /**
     * Query text from the SearchView; empty when the box is cleared.
     */
    String SearchText = "";
    private Context context;
    private Adapter_MappingRequest adapter;

    /**
     * Static, so one handler and one pending runnable are shared by all instances of this
     * fragment; they debounce search-box fetches.
     */
    public static Handler handler;
    public static Runnable runnable;
    /**
     * Index 0 is a hint entry that the adapter below disables; the selected string is passed to
     * the service as the isSmartInstalled filter.
     */
    String[] smart_active_list ={"Smart Active", "Yes","No"};
    List<CityModel> retailerCityList;
    boolean first = true;
    private Adapter_CityList cityListAdapter;
    /**
     * Empty means no city filter. It is set when a city is picked from the dropdown and cleared by
     * the close text.
     */
    String cityCode = "";
    /**
     * Tracks whether loadMoreView is attached as a list footer, so it is not added twice.
     */
    private Boolean footerAdded = false;
    /**
     * Debounces city-list reloads while the user types in the city field.
     */
    Timer timer = null;
    private BackgroundTask backgroundTask;
    private CityListBackgroundTask cityListTask;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_mapping_request, container, false);
        Constants.flagMR    =   true;
        Constants.deleteCache(getActivity());
        mappingListView     =   rootView.findViewById(R.id.mapping_listview);
        Search              =   rootView.findViewById(R.id.search_stockist_bycity);
        cityListDropDownView    =   rootView.findViewById(R.id.city_auto_complete_text);
        smartActiveSpinner  =   rootView.findViewById(R.id.smart_active_spinner);
        closeTv             =   rootView.findViewById(R.id.close_tv);

        // Both views are inflated once and reused. They are attached and detached as the loading
        // state changes, so the same instance must be used when removing them.
        loadMoreView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.loadmore, null, false);

        NoItemAvailableView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_noitemavailable, null, false);

        // Passing null gives the adapter its own empty list.
        adapter =   new Adapter_MappingRequest(null);
        mappingListView.setAdapter(adapter);
        mappingListView.setTextFilterEnabled(true);
        mappingListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cityCode is cleared before the text, so the empty-text branch of the text
                // watcher refetches without a city filter.
                cityCode    =   "";
                cityListDropDownView.setText("");
            }
        });

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>
                (context, android.R.layout.simple_list_item_1, smart_active_list){

            @Override
            public boolean isEnabled(int position){
                // Makes the hint entry at position 0 unselectable.
                return position != 0;
            }

            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                // Grey marks the hint, blue the current selection and black the other choices.
                if (position == 0) {
                    // Set the disable item text color
                    tv.setTextColor(Color.GRAY);
                } else if (smartActiveSpinner.getSelectedItemPosition() == position) {
                    tv.setTextColor(Color.BLUE);
                } else {
                    tv.setTextColor(Color.BLACK);

                }
                return view;
            }
        };

        smartActiveSpinner.setAdapter(arrayAdapter);
        // Defaults the filter to "Yes"; every fetch reads the current value through
        // getSelectedItem.
        smartActiveSpinner.setSelection(1);

        mappingListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) { }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // lastItem equals totalItemCount when the last item, counting header and footer
                // views, is visible. For example, first 0, visible 10 and total 10 means the end
                // of the list is on screen.
                final int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem == totalItemCount) {
                    if (!loadingMore) {
                        if (!IsGettingData) {
                            Log.i(TAG, "onScroll: ");
                        }
                        // Scroll mode keeps start unchanged, so the next page is appended after
                        // the rows already shown.
                        GetContent("Scroll",cityCode,smartActiveSpinner.getSelectedItem().toString());
                    }
                }
            }
        });

        // First city fetch, using the dropdown's current text, which is empty at this point, as
        // the query.
        cityListTask = (CityListBackgroundTask) new CityListBackgroundTask().execute();

        smartActiveSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (Global.isInternetOn(context)) {
                    // Shows the loading view at the top while online; onPostExecute removes it
                    // when rows arrive or when a Search returns nothing.
                    mappingListView.addHeaderView(loadMoreView);
                }
                // Search mode resets start to 0 and replaces the rows.
                GetContent("Search",cityCode,smartActiveSpinner.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        cityListDropDownView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    // Opens the dropdown on touch when cities are loaded. Before the first city
                    // task completes, cityListAdapter is null, and the exception that follows is
                    // caught. Returning false lets normal touch handling go on.
                    if(cityListAdapter.getCount() > 0){
                        cityListDropDownView.showDropDown();
                    }

                } catch (Exception e) {
                    e.getMessage();
                }
                return false;
            }
        });

        cityListDropDownView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                CityModel item = (CityModel) parent.getAdapter().getItem(position);
                cityListDropDownView.setText(item.getCity_Name());
                // Setting the text also fires the text watcher below, which shows the close text
                // and schedules a city-list reload for the chosen name.
                cityCode    =   item.getCity_code();
                // Puts the cursor after the trimmed name; for "Pune" that is position 4.
                cityListDropDownView.setSelection(item.getCity_Name().trim().length());
                GetContent("Search",cityCode,smartActiveSpinner.getSelectedItem().toString());
            }
        });

        cityListDropDownView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence str, int i, int i1, int i2) {
                try {
                    Log.i(TAG, "onTextChanged: str- " + str);
                    // Cancels a pending reload, so only the last keystroke within 300 ms reloads
                    // the city list.
                    if (timer != null) {
                        timer.cancel();
                    }
                    // Non-empty text shows the close text. Empty text hides it and refetches the
                    // mapping list with the current cityCode.
                    if(str.length()>0){
                        closeTv.setVisibility(View.VISIBLE);
                    }else{
                        closeTv.setVisibility(View.GONE);
                        GetContent("Search", cityCode,smartActiveSpinner.getSelectedItem().toString());
                    }

                } catch (Exception ex) {
                    ex.getMessage();
                }
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // After 300 ms on the Timer's own thread, the cached city list is replaced with an
                // empty one if present, and a city task starts that reads the dropdown's current
                // text.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (Global.IsNotNull(retailerCityList)) {
                            retailerCityList = new ArrayList<CityModel>();
                        }
                        cityListTask = (CityListBackgroundTask) new CityListBackgroundTask().execute();
                    }
                }, 300);

            }
        });

        Search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                try {
                    // Empty query: detach the loading footer and clear SearchText. Otherwise
                    // attach the footer once while online, replacing the empty-list view, and
                    // store the query.
                    if (!Global.IsNotNull(newText)) {
                        mappingListView.removeFooterView(loadMoreView);
                        footerAdded         = false;
                        SearchText          = "";
                    } else {
                        if(!footerAdded){
                            if(Global.isInternetOn(context)) {
                                mappingListView.removeFooterView(NoItemAvailableView);
                                mappingListView.addFooterView(loadMoreView);
                                footerAdded = true;
                            }
                        }
                        SearchText          = newText;
                    }

                    // A new query always starts from the first page.
                    start = 0;
                    // Removing the earlier runnable means only the last change within
                    // Global.SearchDelay triggers a fetch; the handler is created on first use.
                    if (handler != null) {
                        handler.removeCallbacks(runnable);
                    } else {
                        handler = new Handler();
                    }
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (Global.isInternetOn(context)) {
                                GetContent("Search",cityCode,smartActiveSpinner.getSelectedItem().toString());
                            }
                        }
                    };
                    handler.postDelayed(runnable, Global.SearchDelay);
                } catch (Exception e) {
                    e.toString();
                }
                // Returning false leaves the SearchView's default handling in place; submit does
                // nothing extra because fetching already happens on change.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        return rootView;

    }

    /**
     * Cancelled AsyncTasks deliver onCancelled instead of onPostExecute, so cancelling here keeps
     * results from touching the views after detach. Only the most recently started task of each
     * kind is referenced.
     */
    public void onDetach(){
        try {
            Constants.deleteCache(getActivity());
            if (backgroundTask != null) {
                backgroundTask.cancel(true);
            }
            if (cityListTask != null) {
                cityListTask.cancel(true);
            }
            if (handler != null) {
                handler.removeCallbacks(runnable);
            }
            if (timer != null) {
                timer.cancel();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        Log.i(TAG, "onDetach: called");
        super.onDetach();
    }

    @Override
    public void onStart() {
        // Sets up the host activity's toolbar for this screen: hides its icons, shows the back
        // arrow, sets the title and shows the user id with the app version. Each lookup expects
        // the activity layout to contain these ids.
        Constants.deleteCache(getActivity());
        ImageView accountImageView = getActivity().findViewById(R.id.account_icon);
        accountImageView.setVisibility(View.GONE);

        ImageView img_back = getActivity().findViewById(R.id.img_back);
        img_back.setVisibility(View.VISIBLE);

        ImageView img_filter = getActivity().findViewById(R.id.img_filter);
        img_filter.setVisibility(View.GONE);

        ImageView img_sync = getActivity().findViewById(R.id.img_sync);
        img_sync.setVisibility(View.GONE);

        ImageView img_add = getActivity().findViewById(R.id.img_add);
        img_add.setVisibility(View.GONE);

        ImageView img_menu_header = getActivity().findViewById(R.id.img_menu_header);
        img_menu_header.setVisibility(View.GONE);

        ImageView img_cart = getActivity().findViewById(R.id.img_cart);
        img_cart.setVisibility(View.GONE);

        ImageView img_logo = getActivity().findViewById(R.id.img_logo);
        img_logo.setVisibility(View.GONE);

        TextView txt_title = getActivity().findViewById(R.id.txt_title);
        txt_title.setText("Mapping Request");

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);

        TextView IdAndVersion = getActivity().findViewById(R.id.txt_retailercode);
        // The text is formatted as "<userid>-(v<version>)"; with no stored user id it starts with
        // "-(v".
        IdAndVersion.setText(sharedPreferences.getString("current_userid", "") + "-(v" + Global.GetCurrentVersion() + ")");

        ImageView img_notify_off = getActivity().findViewById(R.id.img_notify_off);
        img_notify_off.setVisibility(View.GONE);

        super.onStart();
    }

    /**
     * Online only: attaches the loading footer once, sets loadingMore so onScroll starts no
     * further fetch, and launches the task. Offline, it shows a toast and loadingMore is left
     * unchanged.
     */
    public void GetContent(String Mode, String City_Code, String isSmartInstalled) {
        if (Global.isInternetOn(context)) {
            if(!footerAdded) {
                mappingListView.addFooterView(loadMoreView);
                footerAdded = true;
            }
            loadingMore = true;
            // The field keeps only the latest task, which is the one onDetach cancels.
            backgroundTask = (BackgroundTask) new BackgroundTask(Mode,City_Code,isSmartInstalled).execute();
        } else {
            Global.ShortToast(context, "Internet not available");
        }
    }

    /**
     * Backs the mapping list. It keeps the rows in the order they were added, and
     * BackgroundTask.onPostExecute is what fills and clears it.
     */
    class Adapter_MappingRequest extends BaseAdapter {
        List<MappingRequest> list;

        /**
         * A non-null list is used as it is, not copied.
         */
        public Adapter_MappingRequest(List<MappingRequest> mappinglist) {
            if (Global.IsNotNull(mappinglist)) {
                list = mappinglist;
            } else {
                list = new ArrayList<MappingRequest>();

            }
        }

        public void notifyChange() {
            notifyDataSetChanged();
        }

        public void add(MappingRequest retailer) {
            list.add(retailer);
        }

        /**
         * Raises start once per row, the same way onPostExecute does, so the paging offset follows
         * the rows added.
         */
        public void addList(List<MappingRequest> mappinglist) {
            for (MappingRequest mappingRequest : mappinglist) {
                start++;
                list.add(mappingRequest);
            }
        }

        public void RemoveAll(){
            list.clear();
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int i) {
            return list.get(i);
        }

        /**
         * The row id is simply the position.
         */
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View view, ViewGroup parent) {
            final MappingRequest mappingRequest = list.get(index);

            // Only a newly inflated row gets a holder with its view lookups; recycled rows reuse
            // the holder stored in their tag.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.custom_mapping_request_layout, null);
                MappingHolder Holder = new MappingHolder();
                Holder.stockistNameTv = view.findViewById(R.id.stockistlistrow_stockistname);
                Holder.stockistCodeTv = view.findViewById(R.id.stockistlistrow_stockistcode);
                Holder.stockistCityTv = view.findViewById(R.id.stockistlistrow_cityname);
                Holder.smartActiveTv = view.findViewById(R.id.smart_active_tv);
                Holder.requestTv = view.findViewById(R.id.request_tv);
                Holder.customerCodeEdit = view.findViewById(R.id.customer_code_edit);

                Holder.mappingRequest = mappingRequest;
                view.setTag(Holder);
            }

            try {
                final MappingHolder Holder = (MappingHolder) view.getTag();
                // Fields are rebound on every call, so a recycled row never shows the previous
                // row's data.
                if (Global.IsNotNull(mappingRequest)) {

                    Holder.stockistNameTv.setText(mappingRequest.getStockist_Name());
                    Holder.stockistCodeTv.setText("Stk. Code: " + mappingRequest.getStockist_code());
                    Holder.stockistCityTv.setText("City: " + mappingRequest.getCity_Name());

                    // "1" means active and is shown in green; any other value shows "No" in red. A
                    // null value throws, and the outer catch logs it.
                    if (mappingRequest.getSmartInstalled().equals("1")) {
                        Holder.smartActiveTv.setText("Active : Yes");
                        Holder.smartActiveTv.setTextColor(getResources().getColor(R.color.green));
                    } else {
                        Holder.smartActiveTv.setText("Active : No");
                        Holder.smartActiveTv.setTextColor(getResources().getColor(R.color.red));
                    }

                    // A sent request disables the button, greys it out and hides the customer code
                    // field. An unsent one enables the button, colours it blue and shows the
                    // field.
                    if (mappingRequest.getReqSent().equals("1")) {
                        Holder.requestTv.setText("Req.sent");
                        Holder.requestTv.setEnabled(false);
                        Holder.requestTv.setBackgroundResource(R.drawable.btn_darkgray);
                        Holder.customerCodeEdit.setVisibility(View.INVISIBLE);
                    } else {
                        Holder.requestTv.setText("Request");
                        Holder.requestTv.setEnabled(true);
                        Holder.requestTv.setBackgroundResource(R.drawable.btn_darkblue);
                        Holder.customerCodeEdit.setVisibility(View.VISIBLE);
                    }
                    Holder.mappingRequest = mappingRequest;

                }

                // The listener is replaced on every bind, so a recycled button acts on the request
                // and holder captured for the current position.
                Holder.requestTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG, "onClick: called-request");
                        try {
                            MappingRequestService mappingRequestService = new MappingRequestService(context);
                            // The row is marked sent only when the server accepted the request.
                            // Otherwise the row stays as it was.
                            if (!mappingRequestService.StockistMappingRequest(mappingRequest.getStockist_code(), Holder.customerCodeEdit.getText().toString().trim()))
                                return;
                            // Only the local row object changes; notifyChange redraws it as
                            // "Req.sent" without a refetch.
                            mappingRequest.setReqSent("1");
                            Holder.customerCodeEdit.setText("");
                            Holder.customerCodeEdit.setVisibility(View.INVISIBLE);
                            notifyChange();

                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                });
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }
            return view;
        }
    }

    /**
     * Caches a row's view lookups and its bound request in the row view's tag.
     */
    static class MappingHolder {
        public MappingRequest mappingRequest;
        public TextView stockistNameTv;
        public TextView stockistCodeTv;
        public TextView stockistCityTv;
        public TextView smartActiveTv;
        public TextView requestTv;
        EditText customerCodeEdit;
    }

    /**
     * Fetches one page. Mode "Search" replaces the list from offset 0, and any other mode appends
     * at the current start.
     */
    class BackgroundTask extends AsyncTask<Void, Void, List<MappingRequest>> {
        String Mode = null;
        String City_Code = null;
        String isSmartInstalled = null;

        BackgroundTask(String SearchMode,String  cityCode,String isSmartInstallede) {
            this.Mode = SearchMode;
            this.City_Code = cityCode;
            this.isSmartInstalled = isSmartInstallede;
        }

        protected List<MappingRequest> doInBackground(Void... params) {
            try {
                Constants.deleteCache(getActivity());
                IsGettingData = true;
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);;
                loadingMore = true;

                if (SearchText == null) {SearchText = "";
                }
                // Resets the offset before the request, so a Search always asks for the first
                // page.
                if(Mode.equalsIgnoreCase("Search")) {
                    start = 0;
                }
                MappingRequestService mappingRequestService = new MappingRequestService(context);
                // The arguments are city code, search text, smart-active label, offset, page size
                // and an empty last argument; a null city or text is sent as "".
                stockistListByRetailerCity = mappingRequestService.GetStockistList((City_Code==null ? "" : City_Code),(SearchText==null?"":SearchText), isSmartInstalled
                                                                ,String.valueOf(start),String.valueOf(limit), "" );
                Log.i(TAG, "doInBackground: retailerList- " + stockistListByRetailerCity.size());
                return stockistListByRetailerCity;
            } catch (Exception e) {
                e.toString();
            }
            // Any exception returns null, which onPostExecute handles the same way as an empty
            // page.
            return null;
        }

        protected void onPostExecute(List<MappingRequest> orders) {
            try {
                // With rows: the empty-list view and the top loading view go away. A Search clears
                // the old rows and start, then each row is appended and raises start.
                if (orders != null && orders.size() != 0) {
                    mappingListView.removeFooterView(NoItemAvailableView);
                    mappingListView.removeHeaderView(loadMoreView);
                    if(Mode.equalsIgnoreCase("Search")) {
                        adapter.RemoveAll();
                        start = 0;
                    }

                    for (MappingRequest req: orders) {
                        start++;
                        adapter.add(req);
                    }
                    // A short page ends paging: the footer is removed and loadingMore stays true,
                    // so scrolling fetches nothing more until GetContent is called again. With
                    // limit 20, 20 rows clears loadingMore and 7 rows does not.
                    if(orders.size()!=limit){
                        mappingListView.removeFooterView(loadMoreView);
                        footerAdded         = false;
                    }else{
                        loadingMore = false;
                    }
                    adapter.notifyDataSetChanged();

                } else {
                    mappingListView.removeFooterView(loadMoreView);
                    footerAdded     = false;
                    if(Mode.equalsIgnoreCase("Search")) {
                        adapter.RemoveAll();
                        start = 0;
                        mappingListView.removeFooterView(NoItemAvailableView);
                        mappingListView.removeHeaderView(loadMoreView);
                        mappingListView.addFooterView(NoItemAvailableView);
                    }
                    adapter.notifyDataSetChanged();
                }
                // Reached only when nothing above throws; otherwise the flag stays true.
                IsGettingData = false;

            } catch (Exception e) {
                e.toString();

            }

            super.onPostExecute(orders);
        }
    }

    /**
     * Loads the city choices for the autocomplete, using the dropdown's current text as the query.
     */
    private class CityListBackgroundTask extends AsyncTask<Void, Void, List<CityModel>> {
        protected List<CityModel> doInBackground(Void... params) {


            try {
                 Constants.deleteCache(getActivity());
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                // A local offset, so the start field the mapping list pages with is left as it
                // is.
                int start = 0;
                MappingRequestService mappingRequestService = new MappingRequestService(context);
                // "100" is sent as the number of cities to return.
                retailerCityList    = mappingRequestService.GetRetailerCityList(cityListDropDownView.getText().toString(), String.valueOf(start),"100");
                Log.i(TAG, "doInBackground: getcitylist- " + retailerCityList.size());
                return retailerCityList;
            } catch (Exception e) {
                Log.i(TAG, "doInBackground: exception- " + e.getMessage());
                e.toString();
            }
            return null;
        }

        protected void onPostExecute(List<CityModel> orders) {
            // A null result, from an exception, leaves the previous city adapter in place;
            // otherwise a new adapter replaces it.
            if(orders!=null) {
                try {
                    cityListAdapter = new Adapter_CityList(orders);
                    cityListDropDownView.setAdapter(cityListAdapter);
                    cityListAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.toString();
                }
            }
            super.onPostExecute(orders);
        }
    }

    /**
     * Feeds the city autocomplete. Its filter does not narrow by the typed text; the only
     * narrowing is the query the city task sends.
     */
    class Adapter_CityList extends BaseAdapter implements Filterable {
        List<CityModel> list = new ArrayList<CityModel>();
        ValueFilter valueFilter;

        /**
         * The given list is used directly, replacing the empty initial list.
         */
        public Adapter_CityList(List<CityModel> retailerCityList) {
            list = retailerCityList;
        }

        public int getCount() {
            return list.size();
        }

        public CityModel getItem(int i) {
            return list.get(i);
        }

        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View view, ViewGroup parent) {

            // This local holds a single city and hides the outer field of the same name.
            final CityModel retailerCityList = getItem(index);

            // Recycled views are reused, and the name view is looked up on each bind.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.custom_city_layout, null);
            }
            TextView cityName = view.findViewById(R.id.city_name);
            cityName.setText(retailerCityList.getCity_Name());
            return view;
        }

        @Override
        public Filter getFilter() {
            Log.i(TAG, "getFilter: called");
            // Created on first use, so there is one filter per adapter.
            if (valueFilter == null) {
                valueFilter = new ValueFilter();
            }
            return valueFilter;
        }

        private class ValueFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on the Filter's worker thread and returns the whole list with its size,
                // whatever the constraint is.
                FilterResults results = new FilterResults();
                Log.i(TAG, "performFiltering: ValueFilter- " + constraint);
                synchronized (this) {
                    results.count = list.size();
                    results.values = list;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                try {
                    if (Global.IsNotNull(results.values)) {

                        ArrayList<CityModel> filteredList = (ArrayList<CityModel>) results.values;
                        Log.i(TAG, "publishResults: onpostexecute- " + filteredList.size());
                        // When the list is non-empty, the dropdown gets a new adapter over it and
                        // this adapter is notified; an empty result leaves the dropdown unchanged.
                        if(filteredList!=null && filteredList.size()>0) {
                            cityListDropDownView.setAdapter(new Adapter_CityList(filteredList));
                            notifyDataSetChanged();
                        }
                    }
                }
                catch(Exception ex){
                    ex.getMessage();
                }
            }
        }
    }

}
