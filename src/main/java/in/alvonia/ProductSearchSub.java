/*
 * Activity that shows one product in two swipeable tabs, "Stockists" and "Information", with a tab
 * strip over a ViewPager. onCreate decodes the product from the "Product" intent extra as JSON
 * into the static product, CompanyId and ProductId fields, where the pages built by MyPagerAdapter
 * can read them. onStart hides the shared header's icons, shows the product name as the title and
 * returns to the first tab.
 */
package in.alvonia;

import android.graphics.Color;
import android.os.Bundle;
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

import in.alvonia.data.Product;
import in.alvonia.utils.Global;

public class ProductSearchSub extends FragmentActivity {

    /**
     * Static fields outlive this activity instance, so every class in the process sees the last
     * values set here.
     */
    public static Long CompanyId = 0l;

    public static Long ProductId = 0l;

    public static Product product;

    private final String[] TITLES = {"Stockists", "Information"};

    public static ViewPager pager;

    private PagerSlidingTabStrip tabs;

    private MyPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // CompanyId is reset on each creation but ProductId and product are not, so without a
        // usable extra CompanyId is 0 while the other two keep earlier values.
        CompanyId = 0l;

        if (Global.IsNotNull(getIntent().getExtras()) &&
            Global.IsNotNull(getIntent().getExtras().containsKey("Product")))
        {
            if (Global.IsNotNull(getIntent().getExtras().getString("Product")))
            {
                // The extra is a JSON string of a Product; the ids are copied only when parsing
                // gives a non-null object.
                product = (new Gson()).fromJson(getIntent().getExtras().getString("Product"), Product.class);
                if (product != null) {
                    CompanyId = product.getCompanyId();
                    ProductId = product.getId();
                }
            }
        }

        setContentView(R.layout.productsearchsub);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setTextColor(Color.WHITE);
        tabs.setIndicatorColor(Color.parseColor("#EEBE3E"));
        tabs.setDividerColor(Color.WHITE);

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setCurrentItem(1);
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        // The adapter is set before tabs.setViewPager, because the tab strip reads the page count
        // and titles from the pager's adapter.
        pager.setAdapter(adapter);

        // With two pages, a limit of one keeps both page fragments alive while swiping.
        pager.setOffscreenPageLimit(1);

        tabs.setViewPager(pager);

    }

    @Override
    protected void onStart() {

        // Each start, including a return from another activity, goes back to the Stockists tab
        // with a smooth scroll.
        pager.setCurrentItem(0, true);

        ImageView
            accountIcon     = (ImageView)   findViewById(R.id.account_icon),
            backButton      = (ImageView)   findViewById(R.id.img_back),
            filterButton    = (ImageView)   findViewById(R.id.img_filter),
            syncButton      = (ImageView)   findViewById(R.id.img_sync),
            addButton       = (ImageView)   findViewById(R.id.img_add),
            menuButton      = (ImageView)   findViewById(R.id.img_menu_header),
            cartButton      = (ImageView)   findViewById(R.id.img_cart),
            favoriteButton  = (ImageView)   findViewById(R.id.img_logo),
            muteButton      = (ImageView)   findViewById(R.id.img_notify_off);

        TextView
            productTitle    = (TextView)    findViewById(R.id.txt_title);

        accountIcon     .setVisibility(View.GONE);
        backButton      .setVisibility(View.GONE);
        filterButton    .setVisibility(View.GONE);
        syncButton      .setVisibility(View.GONE);
        addButton       .setVisibility(View.GONE);
        menuButton      .setVisibility(View.GONE);
        cartButton      .setVisibility(View.GONE);
        favoriteButton  .setVisibility(View.GONE);

        // product comes from this launch's extra or from an earlier one, because the field is
        // static. With neither, the title stays empty.
        if (Global.IsNotNull(product))
            productTitle    .setText(product.getName());
        muteButton      .setVisibility(View.GONE);

        super.onStart();
    }

    /**
     * Builds pages by position; getCount is TITLES.length, so only positions 0 and 1 are requested
     * and the default branch does not occur for them.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {

            super(fm) ;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from TITLES by the same positions that getItem uses, so tab 0 is
            // "Stockists" over StockistInformation.
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            switch (position) {
                case 0:
                    fragment = new StockistInformation();
                    break;
                case 1:
                    fragment = new ProductInformation();
                    break;
                default:
                    break;
            }
            return fragment;
        }
    }

}
