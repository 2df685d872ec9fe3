/*
 * When online and no "RegId" is stored in the "settings" preferences, creation runs
 * registerInBackground, after relaxing the main thread's StrictMode policy. Each tile's click
 * creates a new fragment and hands it to the host's Push. The scheme tile reuses CompanySearchUI,
 * marked by a "fragment_type" argument of "Scheme". On each start the host's header is reset: most
 * icons are hidden, the back icon and the title are shown, and the user id and app version appear
 * in the header.
 */
package in.alvonia;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.Constants;
import in.alvonia.utils.Global;

/**
 * Dashboard fragment with tiles for product, company, scheme, generic and distributor search,
 * each pushed onto the host FragmentContainer.
 */
public class Sub_Dashboard extends Fragment {
    /**
     * Preferences file "settings", also read in onStart for the user id.
     */
    SharedPreferences shared_pref;
    SharedPreferences.Editor shared_pref_edt;
    Context context;
    View rootView;
    LinearLayout ProductSearch, CompanySearch,schemeLayout, GenericSearch, StockistSearch;
    Fragment fragment;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    TextView UserName, Version;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check for Google Play Service
        checkPlayServices();
        shared_pref = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        shared_pref_edt = shared_pref.edit();
        shared_pref_edt.commit();
        // On SDK levels above 9, every operation is permitted on the calling thread.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        if (Global.isInternetOn(getActivity())) {
            try {
                // Registration runs only when the stored "RegId" is missing or blank after
                // trimming.
                if (checkPlayServices() && shared_pref.getString("RegId", "").trim().equalsIgnoreCase("")) {
                    registerInBackground();
                }
            } catch (Exception e) {
                if (Global.IsNotNull(e) && Global.IsNotNull(e.getMessage()))
                    Log.e(this.getClass().getName(), e.getMessage());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_sub_dashboard, container, false);
        context = getActivity();
        // The shared flag Constants.flagDI is set to true each time this view is created.
        Constants.flagDI = true;

        ProductSearch = (LinearLayout) rootView.findViewById(R.id.layout_productsearch);
        CompanySearch = (LinearLayout) rootView.findViewById(R.id.layout_companysearch);
        schemeLayout = (LinearLayout) rootView.findViewById(R.id.layout_scheme);
        GenericSearch = (LinearLayout) rootView.findViewById(R.id.layout_genericsearch);
        StockistSearch = (LinearLayout) rootView.findViewById(R.id.layout_stockistsearch);

        // All the tiles cast the host activity to FragmentContainer, so hosting this fragment
        // elsewhere throws ClassCastException on click.
        ProductSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment = new ProductSearchUI();
                ((FragmentContainer) getActivity()).Push(fragment);
            }
        });

        CompanySearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment = new CompanySearchUI();
                ((FragmentContainer) getActivity()).Push(fragment);
            }
        });
        schemeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same class as the company tile; the argument is what tells the two apart.
                fragment = new CompanySearchUI();
                Bundle args = new Bundle();
                args.putString("fragment_type", "Scheme");
                fragment.setArguments(args);
                ((FragmentContainer) getActivity()).Push(fragment);
            }
        });
        GenericSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment = new GenericSearchUI();
                ((FragmentContainer) getActivity()).Push(fragment);
            }
        });
        StockistSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment = new StockistSearchUI();
                ((FragmentContainer) getActivity()).Push(fragment);
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        (((ImageView) getActivity().findViewById(R.id.account_icon))).setVisibility(View.GONE);
        (((ImageView) getActivity().findViewById(R.id.img_back))).setVisibility(View.VISIBLE);
        (((ImageView) getActivity().findViewById(R.id.img_filter))).setVisibility(View.GONE);
        (((ImageView) getActivity().findViewById(R.id.img_sync))).setVisibility(View.GONE);
        (((ImageView) getActivity().findViewById(R.id.img_add))).setVisibility(View.GONE);
        (((ImageView) getActivity().findViewById(R.id.img_menu_header))).setVisibility(View.GONE);
        (((ImageView) getActivity().findViewById(R.id.img_cart))).setVisibility(View.GONE);
        (((ImageView) getActivity().findViewById(R.id.img_logo))).setVisibility(View.GONE);
        (((TextView) getActivity().findViewById(R.id.txt_title))).setText("Drug Info");

        // Mode 0 is MODE_PRIVATE, the same file used in onCreate. current_userid is shown as
        // "id-(vX)" using Global.GetCurrentVersion.
        SharedPreferences settings = getActivity().getSharedPreferences("settings", 0);  //Read from preference...

        (((TextView) getActivity().findViewById(R.id.txt_retailercode)))
                .setText(settings.getString("current_userid", "")+"-(v"+ Global.GetCurrentVersion() +")");

        // Hide notification off
        ImageView img_icon = ((ImageView) getActivity().findViewById(R.id.img_notify_off));
        // The notification-off icon is hidden on this screen.
        img_icon.setVisibility(View.GONE);

        try {
            // Reads versionName from the package manager; any failure is only logged when it has a
            // message.
            PackageManager packageManager = getActivity().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            Version.setText("v" + packageInfo.versionName);

        } catch (Exception ex) {
            if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage()))
                Log.e(this.getClass().getName(), ex.getMessage());
        }

        super.onStart();
    }

    /**
     * Runs an empty background task and shows its (empty) result as a debug toast.
     */
    private void registerInBackground() {
        // The three nulls are passed as the Void params of execute.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return "";
            }

            @Override
            protected void onPostExecute(String msg) {
                Global.DebugToast(getActivity(),msg);
            }
        }.execute(null, null, null);
    }

    /**
     * Play Services check is disabled; always reports available.
     */
    private boolean checkPlayServices() {
        return true;
    }
}
