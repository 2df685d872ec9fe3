/*
 * Lists the stockists of one company, whose id is read from CompanySearchSub.CompanyId, in pages
 * of `limit` rows fetched by CompanyService on an AsyncTask. Typing in the SearchView is debounced
 * through a static Handler and reruns the query from offset 0. Scrolling to the last row appends
 * the next page. `start` counts the rows loaded and is the offset for the next request, while the
 * static IsGettingData and loadingMore decide whether a scroll may start another fetch. Tapping a
 * row sends its Stockist as JSON to StockistSub_CompanySearch.
 */
package in.alvonia;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import in.alvonia.data.Stockist;
import in.alvonia.service.CompanyService;
import in.alvonia.utils.Global;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class Stockist_CompanySearchSub extends Fragment {
    View rootView;
    Context context;
    FragmentManager fm;
    Fragment fragment;
    /**
     * Query text sent to the service; the else branch of onQueryTextChange resets it to "".
     */
    String SearchText = "";
    /**
     * start is the offset of the next page: it is reset to 0 for a search and raised by one per
     * row appended. A page shorter than limit ends pagination.
     */
    int start = 0, limit = 20;
    /**
     * Tracks whether loadMoreView is attached, so the footer is neither added twice nor removed
     * when absent.
     */
    private Boolean footerAdded = false;
    /**
     * Set on every fetch and cleared only when a full page arrives, so after a short page
     * scrolling stops fetching until a search runs.
     */
    public boolean loadingMore = false;
    /**
     * Static, so the flag is shared by every instance of this fragment; set in GetContent and
     * cleared at the end of onPostExecute.
     */
    static Boolean IsGettingData = false;
    ListView Lv_Stockist;
    SearchView Search;
    Adapter_StockistInformation adapter;
    View loadMoreView, NoItemAvailableView;
    /**
     * Static pending search and the handler that posts it; each keystroke replaces the runnable.
     */
    public static Runnable runnable;
    public static Handler handler;
    /**
     * Stays 0 unless CompanySearchSub.CompanyId passes Global.IsNotNull when the view is created.
     */
    Long CompanyId = 0l;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.stockistinformation, container, false);
        context = getActivity();

        // Copied once per view creation; a later change to CompanySearchSub.CompanyId is not seen
        // until the view is rebuilt.
        if (Global.IsNotNull(CompanySearchSub.CompanyId)) CompanyId = CompanySearchSub.CompanyId;

        Lv_Stockist = (ListView) rootView.findViewById(R.id.lv_stockistInformation);
        Search = (SearchView) rootView.findViewById(R.id.search_stockistformation);

        final LayoutInflater finflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Footers are inflated without a parent so they can be attached to and detached from the
        // list as needed.
        loadMoreView = finflater.inflate(R.layout.loadmore, null, false);
        NoItemAvailableView = finflater.inflate(R.layout.view_noitemavailable, null, false);

        // Passing null makes the adapter start with its own empty list.
        adapter = new Adapter_StockistInformation(null);
        Lv_Stockist.setAdapter(adapter);
        Lv_Stockist.setTextFilterEnabled(true);

        Lv_Stockist.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // --Set listener to detect when user scroll listview for pagination & lazy loading--
        Lv_Stockist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // totalItemCount counts footer views too. With 20 rows plus the footer it is 21,
                // and first visible 14 with 7 visible gives 21, which triggers a fetch. An empty
                // list also matches, since 0 + 0 == 0.
                if (((firstVisibleItem + visibleItemCount) == totalItemCount)) {

                    // Blocks a second request while one is running or after the last page has
                    // arrived.
                    if (loadingMore == false && IsGettingData == false) {
                        GetContent("Scroll");
                    }
                }
            }
        });

        Lv_Stockist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only rows built by the adapter carry a tag, so taps on the footer views are
                // ignored.
                if (view != null && Global.IsNotNull(view.getTag())) {

                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (Global.IsNotNull(imm) && Global.IsNotNull(view))
                        imm.hideSoftInputFromWindow(Search.getWindowToken(), 0);

                    // holder.Stockist is rebound in getView on every bind, so it matches the row
                    // tapped even when the view is recycled.
                    StockistHolder holder = (StockistHolder) view.getTag();

                    if (Global.IsNotNull(holder) && Global.IsNotNull(holder.Stockist)) {
                        Intent in = new Intent(context, StockistSub_CompanySearch.class);
                        in.putExtra("Stockist", new Gson().toJson(holder.Stockist));
                        startActivity(in);
                    }
                }
            }
        });

        Search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String newText) {

                try {
                    // When Global.IsNotNull accepts the text, the load-more footer replaces the
                    // no-item footer, but only while online. The else branch drops the footer and
                    // clears the query.
                    if (Global.IsNotNull(newText)) {
                        if (!footerAdded) {
                            if (Global.isInternetOn(context)) {
                                Lv_Stockist.removeFooterView(NoItemAvailableView);
                                Lv_Stockist.addFooterView(loadMoreView);
                                footerAdded = true;
                            }
                        }

                        SearchText = newText;
                    } else {
                        Lv_Stockist.removeFooterView(loadMoreView);
                        footerAdded = false;
                        SearchText = "";
                    }

                    // Each change restarts from the first page.
                    start = 0;

                    // Cancelling the pending runnable means only the last change within
                    // Global.SearchDelay leads to a fetch. The handler is created on the first
                    // change.
                    if (handler != null)
                        handler.removeCallbacks(runnable);
                    else
                        handler = new Handler();

                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            // Connectivity is checked again when the delay expires, not when the
                            // key was typed.
                            if (Global.isInternetOn(context))
                                GetContent("Search");
                        }
                    };

                    handler.postDelayed(runnable, Global.SearchDelay.longValue());
                } catch (Exception e) {
                    e.toString();
                }

                // Returning false leaves the SearchView's default handling in place.
                return false;
            }

            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });


        return rootView;
    }

    @Override
    public void onStart() {
        Global.IsNotNull(getActivity().getActionBar());

        // Reloads the first page on every start unless a fetch is already running.
        if (!IsGettingData) {
            start = 0;
            GetContent("Search");
        }

        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // Drops a pending debounced search so it cannot run after the list view is gone.
        if (handler != null)
            handler.removeCallbacks(runnable);
        runnable = null;
        super.onDestroyView();
    }

    /**
     * A mode of "Search" replaces the list from offset 0; any other mode, such as "Scroll",
     * appends at the current start. Offline, only a toast is shown and the flags stay unchanged.
     */
    public void GetContent(String mode) {
        if (Global.isInternetOn(context)) {

            if (!footerAdded) {
                Lv_Stockist.addFooterView(loadMoreView);
                footerAdded = true;
            }

            // Set on the UI thread here and cleared at the end of onPostExecute.
            IsGettingData = true;
            loadingMore = true;
            new BackgroundTask(mode).execute();
        } else
            Global.ShortToast(context, "Internet not available");

    }

    class BackgroundTask extends AsyncTask<Void, Void, List<Stockist>> {
        String Mode;

        BackgroundTask(String mode) {
            this.Mode = mode;
        }

        @Override
        protected List<Stockist> doInBackground(Void... voids) {
            try {
                // Allows every operation on this worker thread's StrictMode policy.
                StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(threadPolicy);

                // A search always queries from offset 0, whatever start held.
                if (Mode.equalsIgnoreCase("Search"))
                    start = 0;


                CompanyService service = new CompanyService(context);
                // Offset and page size are sent as strings; a null query becomes "".
                List<Stockist> result = service.GetStockistByCompany(CompanyId,
                        (SearchText == null) ? "" : SearchText, String.valueOf(start), String.valueOf(limit));


                return result;
            } catch (Exception ex) {
                ex.toString();
            }

            // An exception yields null, which onPostExecute treats like an empty page.
            return null;
        }

        @Override
        protected void onPostExecute(List<Stockist> stockists) {
            try {
                if (stockists != null && stockists.size() != 0) {

                    // A search replaces the rows; a scroll keeps them and appends.
                    if (Mode.equalsIgnoreCase("Search")) {
                        adapter.RemoveAll();
                        start = 0;
                    }

                    // Example: a search returns 20 rows, so start becomes 20. A scroll from 20
                    // returns 7 rows, so start becomes 27, and since 7 != 20 the footer is removed
                    // and loadingMore stays true.
                    for (Stockist single : stockists) {
                        start++;
                        adapter.add(single);
                    }

                    if (stockists.size() != limit) {
                        Lv_Stockist.removeFooterView(loadMoreView);
                        footerAdded = false;
                    } else {
                        loadingMore = false;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty or failed page ends pagination. For a search it also clears the
                    // list, and shows the no-item footer when there is query text, removing it
                    // first so it is not attached twice.
                    Lv_Stockist.removeFooterView(loadMoreView);
                    footerAdded = false;
                    if (Mode.equalsIgnoreCase("Search")) {
                        adapter.RemoveAll();
                        start = 0;
                        if (Global.IsNotNull(SearchText)) {
                            Lv_Stockist.removeFooterView(NoItemAvailableView);
                            Lv_Stockist.addFooterView(NoItemAvailableView);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }

                IsGettingData = false;
            } catch (Exception ex) {
                ex.toString();
            }
            super.onPostExecute(stockists);
        }
    }

    /**
     * Wraps text in a font tag for Html.fromHtml; both values are inserted as given.
     */
    public String getColoredSpanned(String text, String color) {
        String input = "<font color=" + color + ">" + text + "</font>";
        return input;
    }

    // --Adapter class which binds the data with view--
    class Adapter_StockistInformation extends BaseAdapter {
        List<Stockist> list;

        public Adapter_StockistInformation(List<Stockist> stockists) {
            if (Global.IsNotNull(stockists))
                list = stockists;
            else list = new ArrayList<Stockist>();
        }

        public void add(Stockist value) {
            list.add(value);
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
            // The row position serves as the id.
            return i;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Stockist single = list.get(i);

            // A ViewHolder keeps references to children views to avoid unneccessary calls
            // to findViewById() on each row.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                view = inflater.inflate(R.layout.adapter_stockistinformation, null);

                // Creates a ViewHolder and store references to the children views
                StockistHolder holder = new StockistHolder();
                holder.Name = (TextView) view.findViewById(R.id.txt_name_adapter_stockistinformation);
                holder.City = (TextView) view.findViewById(R.id.txt_city_adapter_stockistinformation);
                holder.Mobile = (TextView) view.findViewById(R.id.txt_mobile_adapter_stockistinformation);
                holder.Phone = (TextView) view.findViewById(R.id.txt_phone_adapter_stockistinformation);
                holder.Order = (Button) view.findViewById(R.id.button_order_adapter_stockistinformation);
                // The order button is always hidden on this screen.
                holder.Order.setVisibility(View.GONE);

                // Overwritten again at every bind further down.
                holder.Stockist = single;
                view.setTag(holder);
            }

            try {
                StockistHolder holder = (StockistHolder) view.getTag();
                if (Global.IsNotNull(single)) {
                    if (single.getStockist() != null) {
                        // The name is colored by stock quantity: one color at 0, another at 10 or
                        // more, and a third below 10, which also covers negative values. A
                        // trailing ", " follows the name.
                        if (single.getStockQty() == 0) {
                            String stockistcolor = getColoredSpanned(single.getStockist(), "#FF0000");
                            holder.Name.setText(Html.fromHtml(stockistcolor + ", "));
                        } else if (single.getStockQty() >= 10) {
                            String stockistcolor = getColoredSpanned(single.getStockist(), "#009900");
                            holder.Name.setText(Html.fromHtml(stockistcolor + ", "));
                        } else if (single.getStockQty() < 10) {
                            String stockistcolor = getColoredSpanned(single.getStockist(), "#0000FF");
                            holder.Name.setText(Html.fromHtml(stockistcolor + ", "));
                        } else {
                            holder.Name.setText(single.getStockist());

                            if (single.getStockQty() == 0) {
                                holder.Name.setTextColor(Color.parseColor("#FF0000"));
                            } else if (single.getStockQty() >= 10) {
                                holder.Name.setTextColor(Color.parseColor("#009900"));
                            } else if (single.getStockQty() < 10) {
                                holder.Name.setTextColor(Color.parseColor("#0000FF"));
                            }
                        }
                    }

                    StringBuilder address = new StringBuilder("");

                    // City and address are joined with " , " when both are non-empty; otherwise
                    // whichever one is non-empty is shown.
                    if (!single.getCity().equals("") && !single.getAddress().equals(""))
                        address.append(single.getCity()).append(" , ").append(single.getAddress());
                    else if (!single.getCity().equals(""))
                        address.append(single.getCity());
                    else if (!single.getAddress().equals(""))
                        address.append(single.getAddress());

                    // The city line is hidden when neither part has text.
                    if (address.length() != 0) {
                        holder.City.setVisibility(View.VISIBLE);
                        holder.City.setText(address);
                    } else
                        holder.City.setVisibility(View.GONE);

                    // An empty mobile number shows "-", while an empty phone number hides its
                    // line.
                    if (single.getMobileNo().equals(""))
                        holder.Mobile.setText("-");
                    else
                        holder.Mobile.setText(single.getMobileNo());

                    if (single.getPhoneNo().equals(""))
                        holder.Phone.setVisibility(View.GONE);
                    else {
                        holder.Phone.setVisibility(View.VISIBLE);
                        holder.Phone.setText(single.getPhoneNo());
                    }
                    holder.Stockist = single;
                }
            } catch (Exception ex) {
                // Any binding error is logged and the row is returned partly filled.
                Log.e(StockistInformation.class.getName(), ex.getMessage().toString());
            }

            return view;
        }
    }

    /**
     * Child views of one row plus the Stockist currently bound to it; stored as the row view's
     * tag.
     */
    static class StockistHolder {
        public TextView Name, City, Mobile, Phone;
        public Button Order;
        public Stockist Stockist;
    }
}
