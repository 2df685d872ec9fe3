/*
 * Shows a retailer's outstanding documents in a list that loads from the server one page at a
 * time. onCreateView builds the list, its two footer views and the scroll listener, then starts
 * the first fetch through GetContent. GetContent runs a BackgroundTask only while a connection is
 * available. The task asks RetailerService.SyncOutstanding for limit rows from offset start, then
 * on the UI thread appends them to Adapter_detail, advances start and decides whether paging may
 * continue. The fields start, loadingMore, footerAdded and the static IsGettingData are shared by
 * the scroll listener and the task, and they stop the listener from starting a fetch while one is
 * running.
 */
package in.alvonia;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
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
import android.widget.ListView;
import android.widget.TextView;

import in.alvonia.data.Retailer;
import in.alvonia.service.RetailerService;
import in.alvonia.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class Detail_Outstanding extends Fragment {
    View rootView;
    Context context;
    ListView Lv_Detail;
    Retailer retailer;
    Adapter_detail adapter;
    Fragment fragment;
    View NoItemAvailableView;
    public static    Handler handler ;
    public static  Runnable runnable ;
    /**
     * Offset sent with the next request; it grows by one for each row received, so it matches the
     * number of rows added to the adapter.
     */
    int start = 0;
    /**
     * Page size; a reply with any other row count ends paging.
     */
    int limit = 20;
    /**
     * Static, so its value is shared by every instance of this fragment and outlives any one of
     * them; it is true from onPreExecute until the page has been applied on the UI thread.
     */
    static Boolean IsGettingData = false;
    public ProgressDialog pd;
    View loadMoreView;
    /**
     * Gates the scroll listener together with IsGettingData; unlike that flag it is not reset
     * after a short or empty page.
     */
    public boolean loadingMore = false;
    /**
     * Records whether loadMoreView is attached, so onPreExecute does not add it a second time.
     */
    private Boolean footerAdded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_outstanding_detail, container, false);
        context = getActivity();
        Lv_Detail = (ListView) rootView.findViewById(R.id.lv_detail_list);
        LayoutInflater inflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Footer shown below the rows while a later page loads; it is never added for the first
        // fetch because start is still zero then.
        loadMoreView = inflater1.inflate(R.layout.loadmore, null, false);
        LayoutInflater inflater2 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Footer added instead when a fetch returns no rows.
        NoItemAvailableView = inflater2.inflate(R.layout.view_noitemavailable, null, false);
        pd = new ProgressDialog(context);
        pd.setMessage("Processing..");
        pd.setCancelable(false);
        // The first fetch starts before the adapter exists. This works because onPreExecute runs
        // at once and does not touch the adapter, while onPostExecute runs only after this method
        // has returned and the adapter below is set.
        GetContent(context);
        // Passing null gives the adapter its own empty list, to which pages are appended.
        adapter = new Adapter_detail(null);
        Lv_Detail.setAdapter(adapter);
        Lv_Detail.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Scrolling that stops with the last row in view asks for the next page, unless
                // one is on its way or a short page has ended paging.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && Lv_Detail.getLastVisiblePosition() >= adapter.getCount() - 1 && !loadingMore && !IsGettingData) {
                    GetContent(context);
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        return (rootView);
    }

    @Override
    public void onStart() {
        ActionBar actionBar;
        actionBar = getActivity().getActionBar();
        if (Global.IsNotNull(actionBar)) {
            actionBar.setTitle("  " + "Outstanding Detail");
        }
        super.onStart();
    }

    /**
     * Without a connection only a toast is shown and no task starts, and the flags stay as they
     * were, so a later idle scroll can try again.
     */
    public void GetContent(Context context) {
        if (Global.isInternetOn(context)) {
            new BackgroundTask(context).execute();
        } else {
            Global.ShortToast(context, "Internet not available");
        }
    }


    /**
     * Holds rows in arrival order; add does not notify the list, so callers call
     * notifyDataSetChanged after a batch.
     */
    class Adapter_detail extends BaseAdapter {
        List<Retailer> list;

        public Adapter_detail(List<Retailer> list) {
            if (Global.IsNotNull(list)) {
                this.list = list;
            } else {
                this.list = new ArrayList<Retailer>();
            }

        }

        public void add(Retailer s) {
            list.add(s);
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
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final Retailer retailer = (Retailer) list.get(position);
            DetailHolder holder;
            // A row view is inflated only when none is recycled; its TextViews are looked up once
            // and kept in a DetailHolder tag, so reused views skip findViewById.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.adapter_outstandingdetail, null);
                holder = new DetailHolder();
                holder.DocumentNumber = (TextView) view.findViewById(R.id.txt_document_number);
                holder.DocumentDate = (TextView) view.findViewById(R.id.txt_document_date);
                holder.Amount = (TextView) view.findViewById(R.id.txt_amount);
                holder.PendingAmount = (TextView) view.findViewById(R.id.txt_panding_amount);
                holder.Retailer = list.get(position);
                view.setTag(holder);
            } else {
                holder = (DetailHolder) view.getTag();
            }
            try {
                if (Global.IsNotNull(retailer)) {
                    if (Global.IsNotNull(retailer.getDocumentNumber())) {
                        holder.DocumentNumber.setText(retailer.getDocumentNumber());
                    } else {
                        holder.DocumentNumber.setText("");
                    }
                    if (Global.IsNotNull(retailer.getDocumentDate())) {
                        holder.DocumentDate.setText(Global.dateFormatshortyear.format(retailer.getDocumentDate()));
                    } else {
                        holder.DocumentDate.setText("");
                    }
                    // Null, zero and negative amounts all show as 0.00; others get two decimals,
                    // so 1234.5 becomes 1234.50.
                    if (Global.IsNotNull(retailer.getAmount()) && retailer.getAmount() > 0) {
                        holder.Amount.setText("" + String.format("%.002f", retailer.getAmount()));
                    } else {
                        holder.Amount.setText("0.00");
                    }
                    if (Global.IsNotNull(retailer.getPendingAmount()) && retailer.getPendingAmount() > 0) {
                        holder.PendingAmount.setText(String.format("%.002f", retailer.getPendingAmount()));
                    } else {
                        holder.PendingAmount.setText("0.00");
                    }
                    holder.Retailer = retailer;
                }
            } catch (Exception exception) {
                // A failure while filling one row is logged, and the view is returned with
                // whatever text it already held.
                if (Global.IsNotNull(exception) && Global.IsNotNull(exception.getMessage()))
                    Log.e(this.getClass().getName(), exception.getMessage());
            }
            return view;
        }
    }

    static class DetailHolder {
        public TextView DocumentNumber;
        public TextView DocumentDate;
        public TextView Amount;
        public TextView PendingAmount;
        public Retailer Retailer;
    }

    /**
     * Fetches one page off the UI thread; its callbacks update the shared paging flags and the
     * list.
     */
    class BackgroundTask extends AsyncTask<Void, Void, List<Retailer>> {
        String Mode;
        Context context;


        BackgroundTask(Context context) {
            this.context = context;
            this.Mode = Mode;
        }

        @Override
        protected void onPreExecute() {
            // Set on the UI thread before the work starts, so a later scroll event sees them.
            IsGettingData = true;
            // loadingMore is cleared again only when a full page arrives or the fetch fails, so a
            // short or empty page leaves it set.
            loadingMore = true;
            // The loading footer appears only for pages after the first, when rows are already on
            // screen.
            if (!footerAdded && start > 0) {
                Lv_Detail.addFooterView(loadMoreView);
                footerAdded = true;
            }
        }


        @Override
        protected List<Retailer> doInBackground(Void... params) {
            try {
                // Relaxes StrictMode thread checks for the worker thread that runs the service
                // call.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);
                RetailerService retailerService = new RetailerService(context);

                // start and limit go to the service as strings, for example offset 40 and size 20
                // for the third page after two full ones.
                List<Retailer> retailersList = retailerService.SyncOutstanding(Global.SupplierId, String.valueOf(start), String.valueOf(limit));

                return retailersList;

            } catch (Exception exception) {
                if (Global.IsNotNull(exception) && Global.IsNotNull(exception.getMessage()))
                    Log.e(this.getClass().getName(), exception.getMessage());
            }
            // A failed sync returns null, which onPostExecute reports so that paging can be
            // tried again.
            return null;
        }

        @Override
        protected void onPostExecute(final List<Retailer> retailersList) {
            try {
                // If the fragment is no longer attached, getActivity returns null and the page is
                // dropped.
                final Activity activity = getActivity();
                if (Global.IsNotNull(activity)) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // Null means the request failed: the footer is taken down and
                            // loadingMore is cleared, so a later idle scroll retries.
                            if (retailersList == null) {
                                Lv_Detail.removeFooterView(loadMoreView);
                                footerAdded = false;
                                loadingMore = false;
                                Global.ShortToast(context, "Unable to load data");
                            } else if (retailersList.size() != 0) {
                                // With start at 20, a page of 20 rows raises start to 40 and keeps
                                // paging open, while a page of 7 raises it to 27 and ends paging
                                // with loadingMore still true.
                                for (Retailer retailer3 : retailersList) {
                                    start++;
                                    adapter.add(retailer3);
                                }
                                // A page shorter than the limit means there is nothing more to load
                                if (retailersList.size() != limit) {
                                    Lv_Detail.removeFooterView(loadMoreView);
                                    footerAdded = false;
                                } else {
                                    loadingMore = false;
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty page swaps the loading footer for the no-items footer;
                                // loadingMore stays true, so no further page is requested.
                                Lv_Detail.removeFooterView(loadMoreView);
                                footerAdded = false;
                                Lv_Detail.addFooterView(NoItemAvailableView);
                                adapter.notifyDataSetChanged();
                            }
                            // Cleared last, on the UI thread, so the scroll listener cannot start
                            // a fetch before the page has been applied.
                            IsGettingData = false;
                        }
                    });
                }
            } catch (Exception exception) {
                if (Global.IsNotNull(exception) && Global.IsNotNull(exception.getMessage()))
                    Log.e(getClass().getName(), exception.getMessage());
            }

            super.onPostExecute(retailersList);
        }

    }


}
