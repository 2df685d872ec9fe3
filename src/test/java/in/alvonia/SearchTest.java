/*
 * Drives the Drug Info searches and the mapping screen under Robolectric, logged in as RET001
 * against the backend whose JSON data some tests extend or break while holding its lock. The
 * helpers set a SearchView's query and wait past Global.SearchDelay. They then wait until a
 * ListView holds exactly the expected rows and read each row's visible texts joined by " | ". tap
 * and click act on views the way a user would, and order fills the Order dialog. loadsWaiting and
 * the held task in the generic test queue AsyncTask work behind a blocked task, so the list lays
 * out before its data arrives. The tests check row texts, name colours, "no item" footer counts
 * and the lines in Global.OrderList.
 */
package in.alvonia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import in.alvonia.data.CityModel;
import in.alvonia.data.Order;
import in.alvonia.utils.Global;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Drug Info (product, company, scheme, generic and distributor searches) and the mapping request. */
public class SearchTest extends AppTest {

    /**
     * The two foreground colours a stockist name can carry; the tests expect Alpha's name in BLUE
     * and Gamma's in GREEN on both stockist screens.
     */
    static final int GREEN = Color.parseColor("#009900"), BLUE = Color.parseColor("#0000FF");

    /** Logs in as RET001, opens the Drug Info tile and then the given tile of Sub_Dashboard. */
    DashbordActivity drugInfo(int tile) {
        DashbordActivity dashbord = logIn("RET001", "pass123");
        dashbord.findViewById(R.id.layout_druginfo).performClick();
        idle(0);
        dashbord.findViewById(tile).performClick();
        idle(0);
        return dashbord;
    }

    /**
     * Once a header or footer is added, ListView wraps its adapter in a HeaderViewListAdapter
     * whose count includes them, so a "no item" footer would be counted as a row; unwrapping
     * counts only the data rows.
     */
    static Adapter rows(ListView list) {
        Adapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The shown texts of a view and its children, joined by " | ". */
    static String text(View view) {
        // A view that is not VISIBLE adds nothing, and neither do any of its children, so GONE
        // labels and buttons drop out. Empty parts are skipped so no separator is doubled. A
        // Button is a TextView, so its label is included, as with the trailing "Order".
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String part = text(((ViewGroup) view).getChildAt(i));
            if (!part.isEmpty()) text.append(text.length() > 0 ? " | " : "").append(part);
        }
        return text.toString();
    }

    /** The rows the list shows, once it shows the given number. */
    List<String> shown(ListView list, int count) {
        // This waits until the list is on screen, the data adapter holds exactly count rows and at
        // least count children are laid out. With count 0 it only waits for an empty adapter and
        // returns an empty list.
        waitFor(count + " rows", () -> list.isShown() && rows(list).getCount() == count && list.getChildCount() >= count);
        idle(100);
        List<String> texts = new ArrayList<>();
        // Child 0 of a ListView is its first header, so data rows start after getHeaderViewsCount.
        // This assumes the list is not scrolled, so that the first row shown is row 0.
        for (int i = 0; i < count; i++) texts.add(text(list.getChildAt(i + list.getHeaderViewsCount())));
        return texts;
    }

    /** Types into the search box; returns the rows the list then shows. */
    List<String> search(View screen, int box, int list, String text, int count) {
        ((SearchView) screen.findViewById(box)).setQuery(text, false);
        // setQuery with false only changes the text without submitting. The delay is the search's
        // own SearchDelay plus a 100 ms margin, so the delayed search has started before shown
        // begins to wait.
        idle(Global.SearchDelay + 100);
        return shown(screen.findViewById(list), count);
    }

    /** Taps the shown row as a user would. */
    static void tap(ListView list, int position) {
        // position counts data rows; adding the header count turns it into the child index and
        // list position, and the same number is passed as the item id. performItemClick hands the
        // row's own view to the OnItemClickListener, as a real tap does.
        int at = position + list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(at), at, at);
    }

    /** Takes the step while its loads wait behind a held task and the list lays out, as on a device; then runs them. */
    void loadsWaiting(Runnable step) {
        // AsyncTask.execute uses the default serial executor, so the first task, blocked on held,
        // keeps every task queued after it waiting. Loads the step starts on that executor
        // therefore wait while idle(100) lays out the empty list.
        CountDownLatch held = new CountDownLatch(1), loaded = new CountDownLatch(1);
        AsyncTask.execute(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        step.run();
        idle(100);
        // The marker task is queued behind the step's loads, so its countdown means they have all
        // run. held is released only after the marker is queued, keeping that order.
        AsyncTask.execute(loaded::countDown);
        held.countDown();
        waitFor("the loads", () -> loaded.getCount() == 0);
    }

    /**
     * The decor view is the root of the whole window, so lookups by id or text from it reach every
     * part of the screen.
     */
    static View screen(android.app.Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Clicks the shown view with the given text. */
    static boolean click(View view, String text) {
        // Searches depth-first and clicks the first TextView whose text matches exactly, returning
        // performClick's result; a true result ends the search, and if nothing matches it returns
        // false.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view.performClick();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (click(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    static int colour(View row, int id) {
        // Requires the text to be Spanned with at least one ForegroundColorSpan and returns the
        // first span's colour; plain text would throw ClassCastException, and no span would throw
        // ArrayIndexOutOfBoundsException.
        Spanned name = (Spanned) ((TextView) row.findViewById(id)).getText();
        return name.getSpans(0, name.length(), ForegroundColorSpan.class)[0].getForegroundColor();
    }

    /**
     * Collects EditTexts in depth-first layout order, which order relies on to take the first
     * field as quantity and the second as free.
     */
    static void edits(View view, List<EditText> found) {
        if (view instanceof EditText) found.add((EditText) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            edits(((ViewGroup) view).getChildAt(i), found);
    }

    /** Clicks a row's Order button, types the quantity and free, and adds. */
    void order(View row, String quantity, String free) {
        row.findViewById(R.id.button_order_adapter_stockistinformation).performClick();
        // The latest AlertDialog Robolectric recorded is the one the Order click just opened.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        List<EditText> fields = new ArrayList<>();
        edits(dialog.getWindow().getDecorView(), fields);
        fields.get(0).setText(quantity);
        fields.get(1).setText(free);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /** Opens the product found by the search text from the Products tile; returns its screen. */
    ProductSearchSub product(String search, int found) {
        // found is the number of rows the search must show before row 0 is tapped and the started
        // ProductSearchSub is taken up.
        DashbordActivity d = drugInfo(R.id.layout_productsearch);
        search(screen(d), R.id.search_product, R.id.lv_product, search, found);
        tap(d.findViewById(R.id.lv_product), 0);
        return next(ProductSearchSub.class);
    }

    @Test
    public void productSearchShowsStockistsAndInformation() {
        synchronized (backend) {
            // The array is changed under the backend's lock. The product has no generic, so its
            // Information text later ends at Company, unlike Amoxiwell's.
            backend.data.getAsJsonArray("Products").add(JsonParser.parseString("{Id: 1005, Code: 'P1005', Name: 'Zincoral 20', "
                    + "Pack: '10 Tab', CompanyId: 12, MRP: 12.0, PTR: 9.0}"));
        }
        DashbordActivity d = drugInfo(R.id.layout_productsearch);
        assertEquals("Products", text(d.findViewById(R.id.txt_title)));
        // Only Paracool 500 has a scheme, so its row has a fourth part "10+1" and Paracool 650's
        // row has three.
        assertEquals(Arrays.asList("Paracool 500 | Paracetamol | Sunrise Pharma | 10+1", "Paracool 650 | Paracetamol | Healwell Remedies"),
                search(screen(d), R.id.search_product, R.id.lv_product, "para", 2));
        // a product with no generic shows all but the generic
        search(screen(d), R.id.search_product, R.id.lv_product, "zinc", 1);
        tap(d.findViewById(R.id.lv_product), 0);
        ProductSearchSub plain = next(ProductSearchSub.class);
        click(screen(plain), "Information");
        idle(100);
        assertEquals("Zincoral 20 10 Tab | MRP | 12.0 | PTR | 9.0 | Company | Medico Labs", text((View) plain.findViewById(R.id.txt_brand).getParent()));
        search(screen(d), R.id.search_product, R.id.lv_product, "zzz", 0);
        // A search that finds nothing adds exactly one footer, the "no item" view.
        assertEquals(1, ((ListView) d.findViewById(R.id.lv_product)).getFooterViewsCount());
        search(screen(d), R.id.search_product, R.id.lv_product, "amoxi", 1);
        tap(d.findViewById(R.id.lv_product), 0);
        // A controller is kept so the same instance can be driven through pause, stop, restart,
        // start and resume below.
        ActivityController<ProductSearchSub> opened = Robolectric.buildActivity(ProductSearchSub.class, shadowOf(app).getNextStartedActivity()).setup();
        ProductSearchSub sub = opened.get();
        assertEquals("Amoxiwell 250", text(sub.findViewById(R.id.txt_title)));
        ListView stockists = sub.findViewById(R.id.lv_stockistInformation);
        assertEquals(Arrays.asList("Alpha Distributors,  | Pune, 12 Market Road, Shivaji Nagar, Pune 411005 | 9822000001 | 020-25550101 | Order",
                "Gamma Medisales,  | Mumbai, 88 Dock Street, Fort, Mumbai 400001 | 9822000003 | 022-22660303 | Order"), shown(stockists, 2));
        assertEquals(BLUE, colour(stockists.getChildAt(0), R.id.txt_name_adapter_stockistinformation));
        assertEquals(GREEN, colour(stockists.getChildAt(1), R.id.txt_name_adapter_stockistinformation));
        search(screen(sub), R.id.search_stockistformation, R.id.lv_stockistInformation, "zzz", 0);
        // Leaving with a search that found nothing and coming back shows "no item" once.
        opened.pause().stop().restart().start().resume();
        // Waits for the static IsGettingData flag to turn false, so the reload started on resume
        // has ended before the footers are counted; a second "no item" footer would make the count
        // 2.
        waitFor("the search", () -> !StockistInformation.IsGettingData);
        idle(100);
        assertEquals(1, stockists.getFooterViewsCount());
        search(screen(sub), R.id.search_stockistformation, R.id.lv_stockistInformation, "gam", 1);
        click(screen(sub), "Information");
        idle(100);
        assertEquals("Amoxiwell 250 10 Cap | MRP | 85.0 | PTR | 64.0 | Company | Medico Labs | Generic | Amoxicillin",
                text((View) sub.findViewById(R.id.txt_brand).getParent()));
        // Opened with no product, as in a fresh process, the screen shows no title.
        ProductSearchSub.product = null;
        assertEquals("", text(Robolectric.buildActivity(ProductSearchSub.class).setup().get().findViewById(R.id.txt_title)));
    }

    @Test
    public void orderFromTheStockistShown() {
        ProductSearchSub sub = product("cetri", 1);
        ListView stockists = sub.findViewById(R.id.lv_stockistInformation);
        shown(stockists, 2);
        order(stockists.getChildAt(0), "", "");
        // An empty quantity only shows the toast; no order line is added.
        assertEquals("Quantity Field is Required.", lastToast());
        assertEquals(0, Global.OrderList.size());
        // Any activity the failed attempt started is taken off the queue, so the later next()
        // picks up the one from the valid order.
        shadowOf(app).getNextStartedActivity();
        // A quantity of "." is refused too, with no line added.
        order(stockists.getChildAt(0), ".", "");
        assertEquals(0, Global.OrderList.size());
        shadowOf(app).getNextStartedActivity();
        // The filtered list shows Beta in the row first made for Alpha.
        search(screen(sub), R.id.search_stockistformation, R.id.lv_stockistInformation, "beta", 1);
        // The filtered row reused for Beta must order from Beta. The amount is quantity times
        // 15.00, with free goods not charged: 12 × 15 = 180.00, and after 3 more, 15 × 15 =
        // 225.00.
        order(stockists.getChildAt(0), "12", "2");
        DashbordActivity orderScreen = next(DashbordActivity.class);
        idle(100);
        assertEquals("Place Order", text(orderScreen.findViewById(R.id.txt_title)));
        assertEquals("Beta Pharma Agencies", text(orderScreen.findViewById(R.id.lblRetailer)));
        assertEquals(Arrays.asList("Cetrifree 10 10 Tab | 12.0 | 2.0 | 180.00"), shown(orderScreen.findViewById(R.id.ListOrderItem), 1));
        assertEquals("DIST02", Global.OrderList.get(0).getSupplierId());
        assertEquals("P1003", Global.OrderList.get(0).getProductCode());
        // A second line of the same product adds to the first.
        order(stockists.getChildAt(0), "3", "");
        orderScreen = next(DashbordActivity.class);
        assertEquals(Arrays.asList("Cetrifree 10 10 Tab | 15.0 | 2.0 | 225.00"), shown(orderScreen.findViewById(R.id.ListOrderItem), 1));
        // A line added on the order screen: both lines are distributor orders, and Revise reopens them.
        AutoCompleteTextView product = orderScreen.findViewById(R.id.Product);
        product.setText("para");
        waitFor("the products", () -> product.getAdapter() != null && product.getAdapter().getCount() > 0);
        // Calls the listener directly with the dropdown's first view and position 0, as picking
        // the first suggestion would.
        product.getOnItemClickListener().onItemClick(null, product.getAdapter().getView(0, null, null), 0, 0);
        ((EditText) orderScreen.findViewById(R.id.Qunatity)).setText("20");
        orderScreen.findViewById(R.id.Add).performClick();
        // Stream.toList needs Java 16 or later; both the merged Cetrifree line and the added
        // Paracool line must be distributor orders.
        assertEquals("[distributor, distributor]", Global.OrderList.stream().map(Order::getOrderType).toList().toString());
        orderScreen.findViewById(R.id.img_cart).performClick();
        idle(100);
        orderScreen.findViewById(R.id.Revise).performClick();
        OrderActivity revised = next(OrderActivity.class);
        // Allows 500 ms for the reopened order to load, then expects both lines.
        idle(500);
        assertEquals(2, ((ListView) revised.findViewById(R.id.ListOrderItem)).getAdapter().getCount());
    }

    @Test
    public void stockistCompaniesAndTheirProducts() {
        ProductSearchSub sub = product("amoxi", 1);
        ListView stockists = sub.findViewById(R.id.lv_stockistInformation);
        shown(stockists, 2);
        // Row 1 is Gamma; its member screen's title carries two leading spaces.
        tap(stockists, 1);
        DashbordActivity member = next(DashbordActivity.class);
        assertEquals("  Gamma Medisales", member.getActionBar().getTitle());
        assertEquals(Arrays.asList("Medico Labs", "Healwell Remedies"), shown(member.findViewById(R.id.lv_company), 2));
        search(screen(member), R.id.search_company, R.id.lv_company, "zzz", 0);
        search(screen(member), R.id.search_company, R.id.lv_company, "heal", 1);
        // Tapping the one "heal" company lists its products on the same screen, and a product
        // opens its stockists.
        tap(member.findViewById(R.id.lv_company), 0);
        idle(0);
        assertEquals(Arrays.asList("Paracool 650 | Paracetamol | Healwell Remedies"), shown(member.findViewById(R.id.lv_product), 1));
        tap(member.findViewById(R.id.lv_product), 0);
        ProductSearchSub again = next(ProductSearchSub.class);
        assertEquals("Paracool 650", text(again.findViewById(R.id.txt_title)));
        shown(again.findViewById(R.id.lv_stockistInformation), 2);
    }

    @Test
    public void companySearchShowsStockistsAndProducts() {
        DashbordActivity d = drugInfo(R.id.layout_companysearch);
        // "a" matches all three companies.
        assertEquals(Arrays.asList("Sunrise Pharma", "Medico Labs", "Healwell Remedies"), search(screen(d), R.id.search_company, R.id.lv_company, "a", 3));
        search(screen(d), R.id.search_company, R.id.lv_company, "zzz", 0);
        search(screen(d), R.id.search_company, R.id.lv_company, "medico", 1);
        tap(d.findViewById(R.id.lv_company), 0);
        ActivityController<CompanySearchSub> members = Robolectric.buildActivity(CompanySearchSub.class, shadowOf(app).getNextStartedActivity()).setup();
        CompanySearchSub sub = members.get();
        assertEquals("Members", text(sub.findViewById(R.id.txt_title)));
        ListView stockists = sub.findViewById(R.id.lv_stockistInformation);
        // Here the city is followed by " , " and rows have no Order button, unlike the product
        // screen's stockist rows.
        assertEquals(Arrays.asList("Alpha Distributors,  | Pune , 12 Market Road, Shivaji Nagar, Pune 411005 | 9822000001 | 020-25550101",
                "Gamma Medisales,  | Mumbai , 88 Dock Street, Fort, Mumbai 400001 | 9822000003 | 022-22660303"), shown(stockists, 2));
        assertEquals(BLUE, colour(stockists.getChildAt(0), R.id.txt_name_adapter_stockistinformation));
        assertEquals(GREEN, colour(stockists.getChildAt(1), R.id.txt_name_adapter_stockistinformation));
        search(screen(sub), R.id.search_stockistformation, R.id.lv_stockistInformation, "zzz", 0);
        // Leaving with a search that found nothing and coming back shows "no item" once.
        members.pause().stop().restart().start().resume();
        waitFor("the search", () -> !Stockist_CompanySearchSub.IsGettingData);
        idle(100);
        assertEquals(1, stockists.getFooterViewsCount());
        // An empty query lists both stockists again.
        search(screen(sub), R.id.search_stockistformation, R.id.lv_stockistInformation, "", 2);
        click(screen(sub), "Products");
        assertEquals(Arrays.asList("Amoxiwell 250 | Amoxicillin"), shown(sub.findViewById(R.id.lv_product), 1));
        // A page the server fails to send is asked for again on the next scroll; a failed search shows no "no item".
        ListView products = sub.findViewById(R.id.lv_product);
        // A bare number placed among product objects; while it is in the array, a page request
        // fails.
        JsonPrimitive broken = new JsonPrimitive(0);
        synchronized (backend) {
            // Adds 24 products, Medi 10 to Medi 33 with ids 2010 to 2033, all in company 12, so
            // "medi" gives a first page of 20 rows and a second page of 4.
            for (int i = 10; i < 34; i++)
                backend.data.getAsJsonArray("Products").add(JsonParser.parseString("{Id: " + (2000 + i) + ", Name: 'Medi " + i + "', CompanyId: 12}"));
        }
        ((SearchView) sub.findViewById(R.id.search_product)).setQuery("medi", false);
        waitFor("a page", () -> rows(products).getCount() == 20);
        synchronized (backend) {
            backend.data.getAsJsonArray("Products").add(broken);
        }
        // Selecting the last row is the scroll that asks for the next page; with the bad entry
        // present it fails, and the test waits until loading ends.
        products.setSelection(products.getCount() - 1);
        idle(0);
        waitFor("the failed page", () -> !Product_CompanySearchSub.IsGettingData);
        synchronized (backend) {
            backend.data.getAsJsonArray("Products").remove(broken);
        }
        // After the bad entry is removed, scrolling again must fetch the same page: 20 + 4 = 24
        // rows.
        products.setSelection(products.getCount() - 1);
        waitFor("the next page", () -> rows(products).getCount() == 24);
        synchronized (backend) {
            backend.data.getAsJsonArray("Products").add(broken);
        }
        search(screen(sub), R.id.search_product, R.id.lv_product, "medi 1", 0);
        // The search failed with the bad entry present, so no "no item" footer may be shown.
        assertEquals(0, products.getFooterViewsCount());
        synchronized (backend) {
            backend.data.getAsJsonArray("Products").remove(broken);
        }
        // Returns to the Stockists tab; tapping Gamma there opens its company names.
        click(screen(sub), "Stockists");
        idle(100);
        tap(stockists, 1);
        StockistSub_CompanySearch names = next(StockistSub_CompanySearch.class);
        assertEquals("  Gamma Medisales", names.getActionBar().getTitle());
        assertEquals(Arrays.asList("Medico Labs", "Healwell Remedies"), shown(names.findViewById(R.id.lv_companyname), 2));
    }

    @Test
    public void schemesByCompany() {
        DashbordActivity d = drugInfo(R.id.layout_scheme);
        assertEquals(Arrays.asList("Sunrise Pharma", "Healwell Remedies"), shown(d.findViewById(R.id.lv_company), 2));
        // Gamma's tap happens while loads are held, so the scheme list first lays out empty.
        loadsWaiting(() -> tap(d.findViewById(R.id.lv_company), 0));
        assertEquals("Sunrise Pharma", text(d.findViewById(R.id.txt_title)));
        // Cetrifree has no discount text, so its "Discount: " label is followed directly by the
        // Scheme label.
        assertEquals(Arrays.asList("Paracool 500 | Discount:  | 2% | Scheme:  | 10+1", "Cetrifree 10 | Discount:  | Scheme:  | 5+1"),
                shown(d.findViewById(R.id.lv_schemebycompany), 2));
        search(screen(d), R.id.search_schemebycompany, R.id.lv_schemebycompany, "cet", 1);
        search(screen(d), R.id.search_schemebycompany, R.id.lv_schemebycompany, "zzz", 0);
        // Clearing the box lists all again, without the "no item" footer.
        search(screen(d), R.id.search_schemebycompany, R.id.lv_schemebycompany, "", 2);
        // After a search that found nothing, clearing must both list every row and drop the
        // footer.
        assertEquals(0, ((ListView) d.findViewById(R.id.lv_schemebycompany)).getFooterViewsCount());
    }

    @Test
    public void genericSearchListsTheGenericsProducts() {
        DashbordActivity d = drugInfo(R.id.layout_genericsearch);
        assertEquals("  Generics", d.getActionBar().getTitle());
        assertEquals(Arrays.asList("Amoxicillin", "Cetirizine"), search(screen(d), R.id.search_generic, R.id.lv_generic, "in", 2));
        // Clearing the box: its task waits behind a held one while the list lays out, as on a device.
        CountDownLatch held = new CountDownLatch(1);
        AsyncTask.execute(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        ((SearchView) d.findViewById(R.id.search_generic)).setQuery("", false);
        idle(Global.SearchDelay + 100);
        held.countDown();
        shown(d.findViewById(R.id.lv_generic), 0);
        search(screen(d), R.id.search_generic, R.id.lv_generic, "zzz", 0);
        assertEquals(Arrays.asList("Paracetamol"), search(screen(d), R.id.search_generic, R.id.lv_generic, "para", 1));
        tap(d.findViewById(R.id.lv_generic), 0);
        idle(0);
        assertEquals(Arrays.asList("Paracool 500 | Sunrise Pharma", "Paracool 650 | Healwell Remedies"), shown(d.findViewById(R.id.lv_product), 2));
        tap(d.findViewById(R.id.lv_product), 1);
        ProductSearchSub sub = next(ProductSearchSub.class);
        assertEquals("Paracool 650", text(sub.findViewById(R.id.txt_title)));
        shown(sub.findViewById(R.id.lv_stockistInformation), 2);
    }

    @Test
    public void stockistSearchOpensTheStockistsCompanies() {
        DashbordActivity d = drugInfo(R.id.layout_stockistsearch);
        assertEquals("  Distributors/Retailers", d.getActionBar().getTitle());
        // "a" matches all three stockists; only the count is checked.
        assertEquals(3, search(screen(d), R.id.search_stockist, R.id.lv_stockist, "a", 3).size());
        search(screen(d), R.id.search_stockist, R.id.lv_stockist, "zzz", 0);
        // A stockist row shows the name, city and street joined by a comma with no space, and the
        // phone number.
        assertEquals(Arrays.asList("Gamma Medisales | Mumbai,88 Dock Street | 9822000003"), search(screen(d), R.id.search_stockist, R.id.lv_stockist, "gam", 1));
        tap(d.findViewById(R.id.lv_stockist), 0);
        idle(0);
        assertEquals(Arrays.asList("Medico Labs", "Healwell Remedies"), shown(d.findViewById(R.id.lv_company), 2));
        assertEquals("  Gamma Medisales", d.getActionBar().getTitle());
    }

    @Test
    public void mappingRequestIsRecorded() throws Exception {
        DashbordActivity d = logIn("RET001", "pass123");
        d.findViewById(R.id.layout_mapping).performClick();
        idle(0);
        ListView list = d.findViewById(R.id.mapping_listview);
        assertEquals(Arrays.asList("Gamma Medisales | Stk. Code: DIST03 | City: Mumbai | Active : Yes | Request"), shown(list, 1));
        Spinner active = d.findViewById(R.id.smart_active_spinner);
        // Selection 2 of the spinner leaves no rows and selection 1 brings Gamma back.
        active.setSelection(2);
        shown(list, 0);
        active.setSelection(1);
        shown(list, 1);
        AutoCompleteTextView city = d.findViewById(R.id.city_auto_complete_text);
        // "pu" must give exactly one city; completing it selects Pune, and Gamma, in Mumbai, drops
        // out of the list.
        city.setText("pu");
        waitFor("cities", () -> city.getAdapter() != null && city.getAdapter().getCount() == 1);
        city.showDropDown();
        idle(0);
        city.setListSelection(0);
        city.performCompletion();
        assertEquals("Pune", city.getText().toString());
        shown(list, 0);
        // Closing the city filter lists Gamma again.
        d.findViewById(R.id.close_tv).performClick();
        shown(list, 1);
        View row = list.getChildAt(0);
        ((EditText) row.findViewById(R.id.customer_code_edit)).setText("C-77");
        row.findViewById(R.id.request_tv).performClick();
        // The dialog's title, message and button text, joined.
        assertEquals("AlvoNia | Request Sent | Ok", text(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertEquals(Arrays.asList("Gamma Medisales | Stk. Code: DIST03 | City: Mumbai | Active : Yes | Req.sent"), shown(list, 1));
        assertEquals("C-77", user("RET001").getAsJsonObject("CustomerCodes").get("DIST03").getAsString());
        search(screen(d), R.id.search_stockist_bycity, R.id.mapping_listview, "gam", 1);
        // The row is rebuilt by the filter and must still read Req.sent.
        assertEquals("Req.sent", text(list.getChildAt(0).findViewById(R.id.request_tv)));
        // Typing a city, then scrolling on, loads the next page and not the first again.
        synchronized (backend) {
            // Adds 24 stockists, D10 to D33, in city 2, so with Gamma there are 25.
            for (int i = 10; i < 34; i++)
                backend.data.getAsJsonArray("Distributors").add(JsonParser.parseString("{Id: " + i + ", SupplierId: 'D" + i
                        + "', Name: 'Stockist " + i + "', CityId: 2, SmartInstalled: '1', Stock: []}"));
        }
        ((SearchView) d.findViewById(R.id.search_stockist_bycity)).setQuery("", false);
        idle(Global.SearchDelay + 100);
        waitFor("a page", () -> rows(list).getCount() >= 20);
        city.setText("mum");
        waitFor("cities", () -> city.getAdapter().getCount() > 0 && ((CityModel) city.getAdapter().getItem(0)).getCity_Name().equals("Mumbai"));
        list.setSelection(list.getCount() - 1);
        waitFor("the next page", () -> rows(list).getCount() > 20);
        idle(500);
        // 25 is Gamma plus the 24 added: a first page of 20 and the 5 after it. Loading page one
        // again would leave 20 rows or repeat them.
        assertEquals(25, rows(list).getCount());
    }

    /** The stand-in's stored user. */
    JsonObject user(String name) throws Exception {
        // Matches Username exactly and returns null when no user matches, so a chained
        // getAsJsonObject on the result would then throw NullPointerException.
        for (JsonElement user : backend.data.getAsJsonArray("Users"))
            if (user.getAsJsonObject().get("Username").getAsString().equals(name)) return user.getAsJsonObject();
        return null;
    }

    @Test
    public void aFailedMappingRequestLeavesTheRowUnsent() {
        DashbordActivity d = logIn("RET001", "pass123");
        d.findViewById(R.id.layout_mapping).performClick();
        idle(0);
        ListView list = d.findViewById(R.id.mapping_listview);
        shown(list, 1);
        // With the backend stopped, the request must fail: the row keeps "Request" and no new
        // dialog may appear after the one recorded here.
        Dialog before = ShadowDialog.getLatestDialog();
        backend.stop();
        list.getChildAt(0).findViewById(R.id.request_tv).performClick();
        idle(100);
        assertEquals("Request", text(list.getChildAt(0).findViewById(R.id.request_tv)));
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void searchBoxesStartFromWhatTheyShow() {
        DashbordActivity d = drugInfo(R.id.layout_productsearch);
        search(screen(d), R.id.search_product, R.id.lv_product, "para", 2);
        // Clearing the box clears the list.
        search(screen(d), R.id.search_product, R.id.lv_product, "", 0);
        d.findViewById(R.id.img_back).performClick();
        idle(0);
        d.findViewById(R.id.layout_companysearch).performClick();
        idle(0);
        search(screen(d), R.id.search_company, R.id.lv_company, "heal", 1);
        d.findViewById(R.id.img_back).performClick();
        idle(0);
        // The Schemes list opens unfiltered, as its empty box shows, each company once.
        loadsWaiting(() -> d.findViewById(R.id.layout_scheme).performClick());
        // shown waits for exactly 2 rows, so a company listed twice would fail it.
        assertEquals(2, shown(d.findViewById(R.id.lv_company), 2).size());
    }
}
