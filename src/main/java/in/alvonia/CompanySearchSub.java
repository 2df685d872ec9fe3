/*
 * Shows one company's details in two tabs, Stockists and Products. onCreate reads the company
 * passed as JSON in the intent extra "Company" into the public static company and CompanyId. It
 * then wires a ViewPager, whose adapter supplies one fragment per title, to a
 * PagerSlidingTabStrip. onStart runs each time the activity comes to the foreground: it returns to
 * the first tab, hides the shared header icons, and shows the user id with the app version under
 * the title "Members".
 */
package in.alvonia;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.google.gson.Gson;

import in.alvonia.data.Company;
import in.alvonia.utils.Global;

public class CompanySearchSub extends FragmentActivity {
    /**
     * Static, so other classes can reach the pager and the selected company without a reference to
     * this activity; each new instance overwrites them.
     */
    public static ViewPager pager;
    private MyPagerAdapter adapter;
    private PagerSlidingTabStrip tabs;
    private final String[] TITLES = {"Stockists","Products"};
    /**
     * Starts at 0 and is assigned only after a successful parse, so a missing extra or a null
     * parse result leaves the last stored value in place.
     */
    public static Long CompanyId=0L;
    public static Company company;

    SharedPreferences shared_pref;
    SharedPreferences.Editor shared_pref_edt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is the Gson JSON of a Company, and it is parsed only when the extras bundle
        // exists and holds a non-null string under that key.
        if(Global.IsNotNull(getIntent().getExtras()) && Global.IsNotNull(getIntent().getExtras().containsKey("Company")) && Global.IsNotNull(getIntent().getExtras().getString("Company"))){
            company = new Gson().fromJson(getIntent().getExtras().getString("Company"), Company.class);
            if(Global.IsNotNull(company)){
            CompanyId=company.getId();
             Log.i("CompanySearchUI", "onCreate: CompanyId- "+CompanyId);}
        }
        setContentView(R.layout.company_search_sub);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // Initiate Tab Section Bar
        tabs.setTextColor(Color.WHITE);
        tabs.setIndicatorColor(Color.parseColor("#EEBE3E"));
        tabs.setDividerColor(Color.WHITE);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setCurrentItem(1);
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // With only two pages, a limit of one keeps the unselected tab's fragment alive, so
        // switching tabs does not rebuild it.
        pager.setOffscreenPageLimit(1);
        tabs.setViewPager(pager);
    }

    //Fragment Controller
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions map to TITLES in order: 0 gives "Stockists" and 1 gives "Products".
            return TITLES[position];
        }

        @Override
        public int getCount() {
            // With two titles the pager asks getItem only for positions 0 and 1, so the null
            // default is not reached through the pager.
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0 :
                    //Stockists
                    fragment=new Stockist_CompanySearchSub();
                    break;
                case 1:
                    //Products
					fragment = new Product_CompanySearchSub();
                    break;
                default:
                    fragment = null;
            }
            return fragment;
        }
    }

    @Override
    protected void onStart() {
        // Runs on each start, including returns from other screens, so the Stockists tab is shown
        // first with a smooth scroll.
        pager.setCurrentItem(0, true);
        ((ImageView) findViewById(R.id.account_icon)).setVisibility(View.GONE);
        ((ImageView)  findViewById(R.id.img_back)).setVisibility(View.GONE);
        ((ImageView)  findViewById(R.id.img_filter)).setVisibility(View.GONE);
        ((ImageView)  findViewById(R.id.img_sync)).setVisibility(View.GONE);
        ((ImageView)  findViewById(R.id.img_add)).setVisibility(View.GONE);
        ((ImageView)  findViewById(R.id.img_menu_header)).setVisibility(View.GONE);
        ((ImageView)  findViewById(R.id.img_cart)).setVisibility(View.GONE);
        ((ImageView)  findViewById(R.id.img_logo)).setVisibility(View.GONE);

        TextView txt_code = (TextView)  findViewById(R.id.txt_retailercode);
        shared_pref = getSharedPreferences("settings", Context.MODE_PRIVATE);
        shared_pref_edt = shared_pref.edit();
        // The label is the stored user id followed by "-(v", the current version and ")"; an unset
        // id leaves only the version part.
        txt_code.setText(shared_pref.getString("current_userid", "")+"-(v"+ Global.GetCurrentVersion() +")");

        ((TextView)  findViewById(R.id.txt_title)).setText("Members");

        ((ImageView)  findViewById(R.id.img_notify_off)).setVisibility(View.GONE);
        super.onStart();
    }
}
