/*
 * Shows the user's notifications in a list built from Message rows stored in the local database.
 * onCreateView queries those rows newest first; only when the shared static list is empty does it
 * show a progress dialog and, one second later, run getLocalData. getLocalData turns each Message
 * into an in.Pojo.Notifications row, appends it, rebinds the recycler view and sends every row as
 * a Received transaction through Constants.notificationRead; when online, onCreateView also starts
 * Constants.notificationList. DataAdapter draws those rows and, on a tap, pushes
 * NotificationDetail with the row's fields and reports unread rows as Read. onStart sets up the
 * host activity's header, onDestroyView cancels a pending load, and Adapter_Message draws raw
 * Message rows for a ListView.
 */
package in.alvonia;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.j256.ormlite.stmt.QueryBuilder;

import in.Constants;
import in.alvonia.core.ServiceBase;
import in.alvonia.data.Message;
import in.alvonia.utils.Global;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notifications extends Fragment {

    View rootView;
    /**
     * Made visible only by the click listener on the notify-off icon set in onStart, which hides
     * the recycler view at the same time.
     */
    ListView lv_messages;
    Adapter_Message message_adapter;
    Context context;
    /**
     * Reused by each row click to hold the NotificationDetail that is pushed onto the host
     * activity.
     */
    Fragment fragment;
    /**
     * Database access for Message rows, built on each onCreateView and used there once for the
     * ordered query.
     */
    ServiceBase<Message> _Base;

    public RecyclerView mRecyclerView;
    public DataAdapter mAdapter;
    /**
     * This list is static, so it is shared by every instance of this fragment and outlives the
     * view. The first view of each instance clears it; a non-empty list then skips both the fetch
     * and the local load in onCreateView. getLocalData appends to it and never clears it.
     */
    public static ArrayList<in.Pojo.Notifications> notificationarrayList = new ArrayList<>();
    /**
     * Shared by onCreateView, getLocalData and onDestroyView: the dialog is shown before the
     * delayed load and dismissed either when the load reaches its last message or when the view is
     * destroyed.
     */
    public ProgressDialog progressDialog;
    /**
     * The handler and runnable are kept in fields so that getLocalData and onDestroyView can
     * remove a load that is still pending.
     */
    public Handler getDataHandler;
    public Runnable getDataRunnable;
    /**
     * Builds the list screen and, only when the shared list is empty, shows a dialog and schedules
     * getLocalData; a list that already has rows is shown as it stands, with no fetch and no local
     * load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.messagesmainui, container, false);
        context = getActivity();
        Constants.flagNotifi = true;
         this.setHasOptionsMenu(true);

        mRecyclerView = (RecyclerView)rootView.findViewById(R.id.rv_notification);
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        if (mAdapter == null) {
            notificationarrayList.clear();
        }
        // The adapter keeps this same list object, so rows appended later by getLocalData land in
        // it; getLocalData still sets a new adapter to make them appear.
        mAdapter = new DataAdapter(notificationarrayList);
        mRecyclerView.setAdapter(mAdapter);

        _Base = new ServiceBase<>(context, Message.class);
        QueryBuilder<Message, Integer> queryBuilder = _Base.GetQB();


        if (queryBuilder != null) {
            // ORMLite's orderBy with false sorts descending, so the newest Message comes first and
            // getLocalData appends rows in that order.
            queryBuilder.orderBy("Date", false);
            // Loaded before the branch below so both getLocalData and the row clicks can use it;
            // with no query builder the list is empty and the later load adds no rows.
            messages = _Base.GetAll(queryBuilder);
        } else {
            messages = new ArrayList<>();
        }

        // Online, the remote notification task is started as well as the local load; offline only
        // the local rows are loaded. Neither happens when the shared list already holds rows.
        if(Global.isInternetOn(context))
        {
            if (notificationarrayList.size() == 0) {
                Constants.notificationList nl = new Constants.notificationList();
                // Runs alongside the delayed local load below; nothing in this class waits for it
                // to finish.
                nl.execute(getActivity());

                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
                getDataHandler = new Handler();
                getDataRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Log.d("NotificationList", "SK onStart");
                        getLocalData();

                    }
                };
                // getLocalData runs on the main thread 1000 ms after the view is built, while the
                // dialog is showing.
                getDataHandler.postDelayed(getDataRunnable, 1000);
            }
        }
        else
        {
            if (notificationarrayList.size() == 0)
            {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
                getDataHandler = new Handler();
                getDataRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Log.d("NotificationList", "SK onStart");
                        getLocalData();

                    }
                };
                getDataHandler.postDelayed(getDataRunnable, 1000);

            }
        }
        return rootView;
    }

    /**
     * Sets up the host activity's header for this screen: of the image views touched here only the
     * back icon stays visible, the title becomes Notifications, and the retailer line shows the
     * current_userid setting followed by -(v, the app version and a closing bracket.
     */
    public void onStart() {
        Log.d("onStart", "");
        Constants.flagIN = false;
        Constants.flagFragment = null;
        ((ImageView)getActivity().findViewById(R.id.account_icon)).setVisibility(View.GONE);
        ((ImageView)getActivity().findViewById(R.id.img_back)).setVisibility(View.VISIBLE);
        ((ImageView)getActivity().findViewById(R.id.img_filter)).setVisibility(View.GONE);
        ((ImageView)getActivity().findViewById(R.id.img_sync)).setVisibility(View.GONE);
        ((ImageView)getActivity().findViewById(R.id.img_add)).setVisibility(View.GONE);
        ((ImageView)getActivity().findViewById(R.id.img_menu_header)).setVisibility(View.GONE);
        ((ImageView)getActivity().findViewById(R.id.img_cart)).setVisibility(View.GONE);
        ((ImageView)getActivity().findViewById(R.id.img_logo)).setVisibility(View.GONE);
        ((TextView)getActivity().findViewById(R.id.txt_title)).setText("Notifications");
        // An unset current_userid gives an empty string, so the retailer line then starts with
        // -(v.
        SharedPreferences sp = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        ((TextView)getActivity().findViewById(R.id.txt_retailercode)).setText(sp.getString("current_userid", "")+"-(v"+Global.GetCurrentVersion()+")");
        // The icon is hidden here; its click listener swaps the recycler view out and shows
        // lv_messages instead.
        ImageView im_010 = ((ImageView)getActivity().findViewById(R.id.img_notify_off));
        im_010.setVisibility(View.GONE);
        im_010.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.setVisibility(View.GONE);
                lv_messages.setVisibility(View.VISIBLE);
            }
        });
        super.onStart();
    }


    /**
     * Removes a load that has not run yet so getLocalData does not touch the recycler view after
     * its view is gone, and dismisses a dialog that is still on screen.
     */
    @Override
    public void onDestroyView() {
        if (getDataHandler != null && getDataRunnable != null) {
            getDataHandler.removeCallbacks(getDataRunnable);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Log.i("Constraints", "onDetach: called");
        super.onDetach();
    }

    /**
     * Binds the shared notification rows to adapter_messages rows; a tap opens the detail screen
     * and, for unread rows, passes a Read transaction to Constants.notificationRead.
     */
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {

        public Context context;
        private ArrayList<in.Pojo.Notifications> arrayList;

        public DataAdapter(ArrayList<in.Pojo.Notifications> list) {

            this.context=context;
            // Kept by reference, not copied, so it sees every row later added to the shared list.
            arrayList = list;

        }

        @Override
        public DataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_messages, parent, false);
            return new ViewHolder(view);

        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int i) {
            Log.d("SK","position>>"+arrayList.get(i).getSubject());
            Log.d("SK","position>>"+arrayList.get(i).getCreatedDate());

            holder.subject.setText(arrayList.get(i).getSubject());
            holder.msg.setText(arrayList.get(i).getMessage());
            // Date text and background are set only when the created date is non-null; a recycled
            // holder otherwise keeps the values of the row it showed before.
            if(arrayList.get(i).getCreatedDate()!=null)
            {
                String date=arrayList.get(i).getCreatedDate();
                // Two shapes are handled: a value with a T separator, shown as day plus short
                // month name, and the dd-MMM-yyyy HH:mm:ss form that getLocalData builds.
                if(arrayList.get(i).getCreatedDate().contains("T"))
                {
                    Log.d("SK","position contains T>>"+arrayList.get(i).getCreatedDate());
                    // The part before T is split on '-', giving the month at index 1 and the day
                    // at index 2; for example month 03 with day 09 gives 09Mar.
                    String[] split1=date.split("T");
                    String[] split=split1[0].split("-");
                    String hDate1=split[1];
                    String hDate2=split[2];
                    String monthName=null;
                    if(hDate1.equals("01")){
                        monthName="Jan";
                    }else if(hDate1.equals("02")){
                        monthName="Feb";
                    }else if(hDate1.equals("03")){
                        monthName="Mar";
                    }else if(hDate1.equals("04")){
                        monthName="Apr";
                    }else if(hDate1.equals("05")){
                        monthName="May";
                    }else if(hDate1.equals("06")){
                        monthName="Jun";
                    }else if(hDate1.equals("07")){
                        monthName="July";
                    }else if(hDate1.equals("08")){
                        monthName="Aug";
                    }else if(hDate1.equals("09")){
                        monthName="Sep";
                    }else if(hDate1.equals("10")){
                        monthName="Oct";
                    }else if(hDate1.equals("11")){
                        monthName="Nov";
                    }else if(hDate1.equals("12")){
                        monthName="Dec";
                    }
                    holder.date.setText(hDate2+monthName);
                }
                else
                {
                    Log.d("SK","position date0+month0>>"+arrayList.get(i).getCreatedDate());
                    String date0=arrayList.get(i).getCreatedDate();
                    String s = date0;
                    // Index 0 is the day and index 1 the month name, so a 09-Mar-... value from
                    // getLocalData shows as 09Mar.
                    String[] split=s.split("-");
                    String month0=split[1];
                    String date0Final=split[0];
                    Log.d("SK","position date0+month0>>"+date0Final+month0);
                    holder.date.setText(date0Final+month0);
                }
                // Rows with IsRead 1 get a light grey background and all others white.
                if (arrayList.get(i).getIsRead() == 1) {
                    holder.layHead.setBackgroundColor(Color.parseColor("#f5f5f5"));
                } else {
                    holder.layHead.setBackgroundColor(Color.WHITE);
                }
            }

            // The listener reads the row through the position i captured when the holder was
            // bound.
            holder.layHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("SK","position >>"+i);
                    Log.d("SK","position hDate0>>"+arrayList.get(i).getNotifyUsername());
                    Log.d("SK","position hDate0>>"+arrayList.get(i).getMessage());
                    fragment = new NotificationDetail();
                    Bundle bundle = new Bundle();
                    bundle.putString("NotifyWorkspace",arrayList.get(i).getNotifyWorkspace());
                    bundle.putString("NotifyUsername",arrayList.get(i).getNotifyUsername());
                    bundle.putString("Subject",arrayList.get(i).getSubject());
                    bundle.putString("Message",arrayList.get(i).getMessage());
                    bundle.putString("CreatedDate",arrayList.get(i).getCreatedDate());
                    // Numeric fields travel as strings, so the detail screen reads them with
                    // getString.
                    bundle.putString("IsReceived",String.valueOf(arrayList.get(i).getIsReceived()));
                    bundle.putString("IsRead",String.valueOf(arrayList.get(i).getIsRead()));
                    bundle.putString("TransId",String.valueOf(arrayList.get(i).getTransId()));
                    // A row of a stored message goes as that message, the form the detail can delete.
                    for (Message m : messages != null ? messages : new ArrayList<Message>())
                        if (m.getSubject().equals(arrayList.get(i).getSubject()) && m.getMessage().equals(arrayList.get(i).getMessage()))
                            bundle.putString("Notification", new Gson().toJson(m));
                    // The arguments are set only when Global.IsNotNull accepts the bundle. When
                    // several stored messages match, the Notification key holds the last match,
                    // which is the oldest of them because messages is newest first.
                    if (Global.IsNotNull(bundle)) {
                        fragment.setArguments(bundle);
                    }
                    ((FragmentContainer) getActivity()).Push(fragment);

                    // Rows built by getLocalData always carry IsRead 1 and so take this first
                    // branch.
                    if (arrayList.get(i).getIsRead() == 1) {
                        Log.d("Notification","Readed...");
                    } else {
                        Log.d("Notification","Reading...");
                        // A one-element JSON array with RetailerCode, TransMode Read and TransId
                        // is passed to Constants.notificationRead; a JSONException leaves the
                        // object partly filled, but it is still sent.
                        JSONObject obj1 = new JSONObject();
                        JSONArray ja = new JSONArray();
                        try {
                            obj1.put("RetailerCode",arrayList.get(i).getNotifyUsername());
                            obj1.put("TransMode","Read");
                            obj1.put("TransId",String.valueOf(arrayList.get(i).getTransId()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ja.put(obj1);
                        Constants.notificationRead nRead = new Constants.notificationRead(getActivity());
                        nRead.execute(ja.toString());
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            Log.d("SK","Supplier.size()>>"+arrayList.size());
            return arrayList.size();
        }

        /**
         * Looks up the four views of adapter_messages once per holder, so binding does not search
         * the layout again.
         */
        public class ViewHolder  extends RecyclerView.ViewHolder
        {
            public TextView subject,msg,date;
            public LinearLayout layHead;
            public ViewHolder(View v) {
                super(v);
                layHead=(LinearLayout)v.findViewById(R.id.lay_head);
                subject = (TextView)v.findViewById(R.id.txt_subject_adapter);
                date = (TextView)v.findViewById(R.id.txt_date_adapter);
                msg = (TextView)v.findViewById(R.id.txt_message_adapter);
            }

        }

    }
    /**
     * Stored Message rows, newest first, set in onCreateView; getLocalData turns them into list
     * rows and row clicks match against them.
     */
    ArrayList<Message> messages = null;

    /**
     * Converts each stored Message into a notification row, appends it to the shared list, sets a
     * fresh adapter, then reports every row in the list as Received in one JSON array. It runs
     * from the delayed runnable on the main thread and needs onCreateView to have set context,
     * messages and mRecyclerView first.
     */
    public void getLocalData() {
        SharedPreferences sp = context.getSharedPreferences("settings", 0);
        Log.d("doInBackground ", sp.getString("username", ""));
        if (messages != null) {
            Log.d("doInBackground ", String.valueOf(messages.size()));
            for (int i = 0; i < messages.size(); i++) {
                in.Pojo.Notifications pender = new in.Pojo.Notifications();
                try {
                    // Workspace and username both take the saved username setting; an unset
                    // setting gives an empty string.
                    pender.setNotifyWorkspace(sp.getString("username", ""));
                    pender.setNotifyUsername(sp.getString("username", ""));
                    pender.setSubject(messages.get(i).getSubject());
                    pender.setMessage(messages.get(i).getMessage());
                    Log.d("SK", "position date>>" + messages.get(i).getDate());
                    // String.valueOf(Date) gives "EEE MMM dd HH:mm:ss zzz yyyy". Only a zone
                    // written with a "+" offset is parsed. For example, "EEE MMM dd HH:mm:ss
                    // GMT+hh:mm yyyy" becomes "dd-MMM-yyyy HH:mm:ss". Any other form is
                    // formatted the same way with a SimpleDateFormat.
                    if(String.valueOf(messages.get(i).getDate()).contains("+"))
                    {
                        // The value is split on GMT. The text before it holds weekday, month, day
                        // and time separated by spaces; the text after it starts with the offset,
                        // and the year sits at index 1 once that text is split on spaces.
                        Log.d("SK", "position contains GMT>>" + messages.get(i).getDate());
                        String date = String.valueOf(messages.get(i).getDate());
                        String[] split = date.split("GMT");
                        String hDate=split[0];
                        String[] spltyear=split[1].split(" ");
                        String year=spltyear[1];
                        String[] datelist=hDate.split(" ");
                        String month=datelist[1];
                        String date2=datelist[2];
                        String time=datelist[3];
                        Log.d("SK", "position hDate0>>"+hDate);
                        Log.d("SK", "position dateArray0[0]>>"+datelist[0]);
                        Log.d("SK", "position dateArray0[1]>>"+datelist[1]);
                        Log.d("SK", "position dateArray0[2]>>"+datelist[2]);
                        Log.d("SK", "position dateArray0[3]>>"+datelist[3]);
                        Log.d("SK", "position year>>"+year);
                        Log.d("SK", "position year>>"+year);
                        pender.setCreatedDate(date2+"-"+month+"-"+year+" "+time);

                    }
                    else if (messages.get(i).getDate() != null)
                    {
                        // Dates without a + are formatted with Locale.US, so month names stay
                        // English; a null date leaves the created date unset.
                        pender.setCreatedDate(new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US).format(messages.get(i).getDate()));
                    }
                    // Both branches set received, read and TransId to 1, so every row built here
                    // shows as read and carries TransId 1.
                    if (messages.get(i).getIsReaded()) {
                        pender.setIsReceived(1);
                        pender.setIsRead(1);
                        pender.setTransId(1);
                    } else {
                        pender.setIsReceived(1);
                        pender.setIsRead(1);
                        pender.setTransId(1);
                    }
                }
                catch (Exception e)
                {
                    // An exception on one field leaves the later fields unset, but the row is
                    // still appended below.
                    e.printStackTrace();
                }

                notificationarrayList.add(pender);
                // When the last message has been appended, the pending runnable is removed and the
                // dialog closed.
                if(i==messages.size()-1)
                {
                    Log.d("SK","messages.size()-1>>"+String.valueOf(messages.size()-1));
                    if (getDataRunnable != null) {
                        getDataHandler.removeCallbacks(getDataRunnable);
                    }

                    if(progressDialog!=null) {
                        progressDialog.dismiss();
                    }
                }
                else
                {
                    Log.d("SK","else messages.size()-1 >>"+String.valueOf(messages.size()-1));
                }

            }
            // A new adapter over the same shared list makes the recycler view redraw with the
            // appended rows.
            mAdapter = new DataAdapter(notificationarrayList);
            mRecyclerView.setAdapter(mAdapter);


        } else {
            // With no message list, the current shared list is still shown and the dialog closed.
            mAdapter = new DataAdapter(notificationarrayList);
            mRecyclerView.setAdapter(mAdapter);
            Log.d("doInBackground ", "message null");
            if(progressDialog!=null) {
                progressDialog.dismiss();
            }
            Log.d("doInBackground ", "message null notificationarrayList--" + notificationarrayList.size());
        }
        // The Received report covers every row in the shared list, not only those added by this
        // call; for example, two rows give an array of two objects, each with RetailerCode,
        // TransMode Received and TransId.
        if (notificationarrayList != null) {
            if(notificationarrayList.size()>0)
            {
                String tranmode="Received";
                JSONArray ja = new JSONArray();

                for (int l = 0; l < notificationarrayList.size(); l++) {
                    Log.d("doInBackground ","RetailerCode--"+notificationarrayList.get(l).getNotifyUsername());
                    Log.d("doInBackground ","getTransId--"+notificationarrayList.get(l).getTransId());
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("RetailerCode", notificationarrayList.get(l).getNotifyUsername());
                        obj.put("TransMode", tranmode);
                        obj.put("TransId", String.valueOf(notificationarrayList.get(l).getTransId()));
                        ja.put(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Constants.notificationRead nRead = new Constants.notificationRead(getActivity());
                nRead.execute(ja.toString());
            }
        }
    }


    /**
     * ListView adapter over raw Message rows; when Global.IsNotNull rejects the given list, an
     * empty list is used instead, so the count starts at zero.
     */
    class Adapter_Message extends BaseAdapter {

        ArrayList<Message> list;

        public Adapter_Message(ArrayList<Message> items) {

            if (Global.IsNotNull(items)) {
                list = items;
            } else {
                list = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int location) {
            return list.get(location);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so an id follows the slot rather than the message when the
            // list changes.
            return position;
        }

        /**
         * Reuses convertView when one is given and otherwise inflates adapter_messages; the
         * Message is then stored as the view's tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = null;
            if (convertView == null) {
                // inflate the layout
                mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.adapter_messages, null);

            }

            Message temp = list.get(position);
            convertView.setTag(temp);

            TextView txt_Subject = (TextView) convertView.findViewById(R.id.txt_subject_adapter);
            TextView txt_date = (TextView) convertView.findViewById(R.id.txt_date_adapter);
            TextView txt_message = (TextView) convertView.findViewById(R.id.txt_message_adapter);

            if (Global.IsNotNull(temp)) {

                txt_Subject.setText(temp.getSubject());
                // The message text is parsed as HTML, so tags in it are rendered rather than shown
                // as text.
                txt_message.setText(Html.fromHtml(temp.getMessage()));

                if (Global.IsNotNull(temp.getDate())) {
                    Date messageDate = temp.getDate();
                    Date todayDate = Calendar.getInstance().getTime();
                    if (Global.IsNotNull(messageDate) && Global.IsNotNull(todayDate)) {
                        // Date.getYear compares calendar years, so a message from the current year
                        // uses NotificationDateFormat and any other year uses
                        // NotificationDateYearFormat; a missing date or a result rejected by
                        // Global.IsNotNull clears the text.
                        if (todayDate.getYear() == messageDate.getYear()) {

                            String todayDateString = Global.NotificationDateFormat.format(messageDate);

                            if (Global.IsNotNull(todayDateString)) {
                                txt_date.setText(todayDateString);
                            } else {
                                txt_date.setText("");
                            }
                        } else {

                            String todayDateString = Global.NotificationDateYearFormat.format(messageDate);

                            if (Global.IsNotNull(todayDateString)) {
                                txt_date.setText(todayDateString);
                            } else {
                                txt_date.setText("");
                            }

                        }
                    } else {
                        txt_date.setText("");
                    }

                } else {
                    txt_date.setText("");
                }


                // Read messages get the same light grey that DataAdapter uses for read rows; when
                // temp fails Global.IsNotNull, the recycled view keeps its old content.
                if (temp.getIsReaded()) {
                    convertView.setBackgroundColor(Color.parseColor("#f5f5f5"));
                } else {
                    convertView.setBackgroundColor(Color.WHITE);
                }
            }
            return convertView;
        }
    }
}
