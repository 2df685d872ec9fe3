/*
 * Drives the order-taking screens end to end under Robolectric. Each test logs in, opens one Fresh
 * Order tab and then acts on views directly: it clicks views, types into fields and calls list
 * listeners. It then checks the text on screen, toasts, dialogs and the Order rows stored through
 * ServiceBase. Every edit of backend.data is made inside synchronized (backend). The helpers that
 * look for something on screen (shown, row, pick) pass a check to waitFor and carry the match out
 * through a one-element array, because a lambda can capture only effectively final locals.
 */
package in.alvonia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import in.alvonia.core.ServiceBase;
import in.alvonia.data.Order;
import in.alvonia.utils.Global;
import in.alvonia.utils.JSONHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Taking orders: the four tabs of Fresh Order, the order screens they open, the cart and the outstanding. */
public class OrderTest extends AppTest {

    /** Logs in and opens Fresh Order on the tab: 0 Mann Ki Baat, 1 Distributor, 2 Product, 3 Bullet Order. */
    OrderActivity order(String user, String password, int tab) {
        // Half a second of idle lets the dashboard settle before its order tile is clicked; next
        // is then asked for the menu activity that click should open.
        DashbordActivity dashboard = logIn(user, password);
        idle(500);
        dashboard.findViewById(R.id.layout_order_dashbord).performClick();
        FreshOrderMenuActivity menu = next(FreshOrderMenuActivity.class);
        // The tile ids are indexed by tab, so tab must be 0 to 3; any other value throws
        // ArrayIndexOutOfBoundsException before a tile is clicked.
        int[] tiles = {R.id.layout_quick_order, R.id.layout_search_by_distributor, R.id.layout_search_by_product, R.id.layout_real_time_search};
        menu.findViewById(tiles[tab]).performClick();
        OrderActivity activity = next(OrderActivity.class);
        idle(500);
        return activity;
    }

    /**
     * Uses the account that most tests share; distributorTabEmpty logs in with another account
     * that has no distributors.
     */
    OrderActivity order(int tab) {
        return order("RET001", "pass123", tab);
    }

    /** The order screen for a distributor tapped on the Distributor tab. */
    OrderMain distributor(String name) {
        // Opens tab 1 and taps the retailer-list row that contains the name; because the match is
        // by contains, a leading part of the label also works.
        OrderActivity activity = order(1);
        tap(list(shown(activity, Order_RetailerList.class), R.id.lv_routesub_retailer_list), name);
        return shown(activity, OrderMain.class);
    }

    /** Types the search into a tab and taps the result row that shows the text. */
    void search(Fragment tab, String query, String text) {
        ((SearchView) tab.getView().findViewById(R.id.search_product_main)).setQuery(query, false);
        // The 600 ms idle gives the search time to answer before the rows are scanned; tap then
        // still waits for the row itself.
        idle(600);
        tap(list(tab, R.id.lv_routesub_product_list), text);
    }

    <F extends Fragment> F shown(OrderActivity activity, Class<F> type) {
        // Scans every fragment of the activity; a fragment of the right type with no view yet does
        // not count, so callers can call getView at once; where several match, the last one listed
        // wins.
        Object[] found = new Object[1];
        waitFor(type.getSimpleName(), () -> {
            for (Fragment f : activity.getFragmentManager().getFragments())
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    ListView list(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    /** The list row that shows the text, once it shows. */
    View row(ListView list, String text) {
        // populateItems makes the shadow lay out the adapter's rows as children, so getChildAt can
        // see them; only laid-out children are searched, and the last match is kept.
        View[] found = new View[1];
        waitFor("a row showing " + text, () -> {
            shadowOf(list).populateItems();
            for (int i = 0; i < list.getChildCount(); i++)
                if (shows(list.getChildAt(i), text)) found[0] = list.getChildAt(i);
            return found[0] != null;
        });
        return found[0];
    }

    void tap(ListView list, String text) {
        // The row's child index is used as its adapter position, which holds only while the list
        // shows its first item at the top; the click goes through the list's item listener, and
        // idle(0) then runs what that listener posted.
        View row = row(list, text);
        int i = list.indexOfChild(row);
        list.performItemClick(row, i, list.getItemIdAtPosition(i));
        idle(0);
    }

    /**
     * Depth-first search: a TextView matches when its text contains the given text, and a
     * ViewGroup matches when any descendant does; other views never match. For example, a label
     * reading "Stock 120" matches "120".
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView) return ((TextView) v).getText().toString().contains(text);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Types into the product box and picks the suggestion that shows the text, as a tap on it does. */
    void pick(View screen, String typed, String text) {
        // Setting the text starts the filtering; the check reads the adapter itself rather than a
        // shown dropdown, so no popup has to open.
        AutoCompleteTextView product = screen.findViewById(R.id.Product);
        product.setText(typed);
        View[] found = new View[1];
        int[] at = new int[1];
        waitFor("a suggestion " + text, () -> {
            ListAdapter adapter = product.getAdapter();
            // Each suggestion is inflated afresh with a null convertView and parent; the last one
            // that shows the text is kept, together with its index.
            for (int i = 0; i < adapter.getCount(); i++)
                if (shows(adapter.getView(i, null, null), text)) {
                    found[0] = adapter.getView(i, null, null);
                    at[0] = i;
                }
            return found[0] != null;
        });
        // The field's listener is called directly, with a null parent and the index as both
        // position and id, so this works only with a listener that ignores its parent argument.
        product.getOnItemClickListener().onItemClick(null, found[0], at[0], at[0]);
        idle(0);
    }

    /** Types the quantity and taps Add. */
    void add(View screen, String quantity) {
        ((EditText) screen.findViewById(R.id.Qunatity)).setText(quantity);
        // Add runs on whatever the other fields hold; with an empty quantity, as in
        // distributorOrder, the field gets an error instead of the cart getting a line.
        screen.findViewById(R.id.Add).performClick();
        idle(0);
    }

    String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Answers the dialog now showing, after checking its title. */
    void answer(String title, int button) {
        // The cast throws ClassCastException if the latest dialog is a plain Dialog, such as the
        // password popup; the title is checked before any button is clicked, so the wrong dialog
        // fails the test.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        idle(0);
    }

    String line(Order o) {
        // Builds one comparable string per line, with quantities printed as stored, for example
        // "20.0+2.0", then " HS" for a half scheme, then the supplier id.
        return o.getProductName() + " " + o.getQuantity() + "+" + o.getFreeQuantity() + (o.getIsHalfScheme() ? " HS" : "") + " " + o.getSupplierId();
    }

    List<Order> stored() {
        // Returns every stored Order in the order ServiceBase gives them; tests that compare
        // several lines sort them first, except distributorOrder, which relies on insertion order.
        return new ServiceBase<Order>(app, Order.class).GetAll(Order.class);
    }

    /**
     * Checks that after a refresh the search filters the newly fetched distributors rather than
     * the first list: the account icon refetches, the adapter is replaced, and searches before and
     * after the refresh each narrow the list to one row.
     */
    @Test
    public void distributorTab() {
        OrderActivity activity = order(1);
        Order_RetailerList tab = shown(activity, Order_RetailerList.class);
        ListView rows = list(tab, R.id.lv_routesub_retailer_list);
        SearchView search = tab.getView().findViewById(R.id.search_retailer_main);
        assertEquals("830.40", text(row(rows, "Alpha Distributors"), R.id.txt_amount_retailermain_adapter));
        search.setQuery("beta", false);
        waitFor("the filter", () -> rows.getCount() == 1);
        // The old adapter is kept so the wait below can recognise a new adapter, holding both
        // distributors, installed by the refresh.
        ListAdapter before = rows.getAdapter();
        activity.findViewById(R.id.account_icon).performClick();
        waitFor("the refreshed distributors", () -> rows.getAdapter() != before && rows.getAdapter().getCount() == 2);
        search.setQuery("alpha", false);
        waitFor("the filter", () -> rows.getCount() == 1);
        // Two idle seconds pass before the second search, which must still filter the refreshed
        // list of two.
        idle(2000);
        // a second search after a refresh still searches all the distributors
        search.setQuery("beta", false);
        waitFor("the second filter", () -> rows.getCount() == 1 && shows(rows.getChildAt(0), "Beta Pharma"));
        tap(rows, "Beta Pharma Agencies");
        // The order screen's header shows the distributor's name followed by its city.
        assertEquals("Beta Pharma Agencies, Pune", text(shown(activity, OrderMain.class).getView(), R.id.lblRetailer));
    }

    @Test
    public void distributorTabAfterAFailedFetch() {
        // a fresh start of the app, whose distributor fetch at log-in fails on the server
        JSONHttpClient.validUser = null;
        // The empty object appended to the first user's distributors is the bad entry that makes
        // the fetch at log-in fail.
        JsonArray linked = backend.data.getAsJsonArray("Users").get(0).getAsJsonObject().getAsJsonArray("Distributors");
        synchronized (backend) {
            linked.add(new JsonObject());
        }
        logIn("RET001", "pass123").findViewById(R.id.layout_order_dashbord).performClick();
        next(FreshOrderMenuActivity.class).findViewById(R.id.layout_search_by_distributor).performClick();
        // The activity is built through a controller rather than taken with next, so the test can
        // later drive it through pause, stop and destroy.
        ActivityController<OrderActivity> screen = Robolectric.buildActivity(OrderActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        OrderActivity activity = screen.get();
        Order_RetailerList tab = shown(activity, Order_RetailerList.class);
        ListView rows = list(tab, R.id.lv_routesub_retailer_list);
        // the sync, answered after more than a second
        synchronized (backend) {
            // The array held two entries before the empty one was added, so the empty one sits at
            // index 2, and removing it lets this refresh succeed. Holding the backend lock across
            // the 1.5 s idle keeps any server code that also locks on backend waiting.
            linked.remove(2);
            activity.findViewById(R.id.account_icon).performClick();
            idle(1500);
        }
        // The first distributor appearing shows that the delayed sync still filled the list.
        row(rows, "Alpha Distributors");
        // a sync that fails, and the screen left while the list waits
        synchronized (backend) {
            linked.add(new JsonObject());
        }
        // This refresh meets the bad entry again, and the screen is destroyed 1.5 s later while
        // the list is still waiting.
        activity.findViewById(R.id.account_icon).performClick();
        idle(1500);
        screen.pause().stop().destroy();
        // Once the screen is destroyed, the tab's handler must hold no queued run of its data
        // runnable.
        assertFalse(tab.getDataHandler.hasCallbacks(tab.getDataRunnable));
    }

    @Test
    public void distributorTabEmpty() {
        // The second account has no linked distributors, so the tab shows its no-data view and
        // hides the list layout.
        Order_RetailerList tab = shown(order("RET002", "pass456", 1), Order_RetailerList.class);
        waitFor("no distributor", () -> tab.getView().findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.getView().findViewById(R.id.layList).getVisibility());
    }

    @Test
    public void distributorTabInvalidUser() {
        OrderActivity activity = order(1);
        ListView rows = list(shown(activity, Order_RetailerList.class), R.id.lv_routesub_retailer_list);
        row(rows, "Alpha Distributors");
        // Changing the saved password outside the app makes the next refresh fail as an invalid
        // user, which opens a password popup.
        app.getSharedPreferences("settings", 0).edit().putString("password", "changed-elsewhere").commit();
        activity.findViewById(R.id.account_icon).performClick();
        // The wait looks for the password field, because a dialog without that field could also be
        // the latest one.
        waitFor("the password popup", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ed_pwd) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        // on a tablet with wifi and no mobile radio
        wifiOnly();
        ((EditText) popup.findViewById(R.id.ed_pwd)).setText("wrong");
        // A wrong password keeps the popup open and shows a toast; the right one closes it and
        // refetches, so the second distributor appears in the list.
        popup.findViewById(R.id.btn_ok).performClick();
        idle(100);
        assertEquals("Please Enter Valid Password...", lastToast());
        ((EditText) popup.findViewById(R.id.ed_pwd)).setText("pass123");
        popup.findViewById(R.id.btn_ok).performClick();
        idle(100);
        assertTrue(!popup.isShowing());
        row(rows, "Beta Pharma Agencies");
    }

    /**
     * Walks through one distributor order: the product's details, the zero-quantity error, the
     * live free count, a stock alert, an update of a repeated product, and the drafts that get
     * stored.
     */
    @Test
    public void distributorOrder() {
        View v = distributor("Alpha Distributors").getView();
        pick(v, "para", "Paracool 500");
        // Stock, pack, MRP, rate and scheme are joined and trimmed; this product's scheme reads
        // 10+1.
        assertEquals("120 10 Tab 30.00 22.50 10+1", (text(v, R.id.txt_pstock) + " " + text(v, R.id.txt_ppkg) + " " + text(v, R.id.txt_pmrp)
                + " " + text(v, R.id.txt_pptr) + " " + text(v, R.id.txt_psch)).trim());
        add(v, "");
        assertEquals("Zero quantity not accepted.", ((EditText) v.findViewById(R.id.Qunatity)).getError());
        ((EditText) v.findViewById(R.id.Qunatity)).setText("25");
        // The free count follows the typed quantity before Add is tapped: 25 against the 10+1
        // scheme shows 2.0 free.
        assertEquals("2.0", text(v, R.id.Free));
        add(v, "25");
        // 562.50 is 25 at the rate of 22.50 shown above.
        assertEquals("562.50", text(v, R.id.txtPrice));
        pick(v, "amox", "Amoxiwell 250");
        add(v, "2");
        // The second product's quantity raises a stock alert, and the positive button goes ahead
        // with the line.
        answer("Stock Alert!", DialogInterface.BUTTON_POSITIVE);
        pick(v, "para", "Paracool 500");
        add(v, "22");
        // Adding a product that is already in the cart asks to update its line rather than add a
        // second one.
        answer("Update Order!", DialogInterface.BUTTON_POSITIVE);
        assertEquals("578.00", text(v, R.id.txtPrice));
        List<Order> rows = stored();
        // The rows are read unsorted, so the first product's line comes first; the 22 typed is
        // kept as 20 charged plus 2 free.
        assertEquals("Paracool 500 20.0+2.0 DIST01, Amoxiwell 250 2.0+0.0 DIST01", line(rows.get(0)) + ", " + line(rows.get(1)));
        // Lines are saved as unsynced drafts, tagged with the tab they came from.
        assertTrue(rows.get(0).getDraft() && !rows.get(0).getSync() && "distributor".equals(rows.get(0).getOrderType()));
    }

    @Test
    public void schemeRules() {
        // Beta Pharma Agencies gives half schemes and hides schemes and closing stock
        View v = distributor("Beta Pharma Agencies").getView();
        pick(v, "cetri", "Cetrifree 10");
        // With closing stock hidden, the stock field shows only Yes instead of a count.
        assertEquals("Yes", text(v, R.id.txt_pstock));
        EditText quantity = v.findViewById(R.id.Qunatity);
        quantity.setText("99");
        // The second value is refused, and the field keeps 99.
        quantity.setText("1000");
        assertEquals("99", quantity.getText().toString());
        add(v, "3");
        answer("Stock Alert!", DialogInterface.BUTTON_POSITIVE);
        pick(v, "para", "Paracool 500");
        add(v, "4");
        // 4 is under half of 10+1
        assertEquals("Paracool 500 4.0+0.0 DIST02", line(Global.OrderList.get(1)));
        pick(v, "para", "Paracool 500");
        add(v, "15");
        answer("Update Order!", DialogInterface.BUTTON_POSITIVE);
        // 3 of 5+1 is a half scheme; 15 of 10+1 earns one free, not kept while schemes are hidden
        assertEquals("[Cetrifree 10 3.0+0.0 HS DIST02, Paracool 500 15.0+0.0 DIST02]", Global.OrderList.stream().map(this::line).sorted().toList().toString());
        // A half-scheme line shows HS in the cart's free column instead of a number.
        assertEquals("HS", text(row(v.findViewById(R.id.ListOrderItem), "Cetrifree 10"), R.id.Free));
    }

    /** Types the quantity into the company-wise quantity dialog and taps Add. */
    EditText addByDialog(String quantity) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Alpha Distributors, Pune", shadowOf(dialog).getTitle().toString());
        // The quantity field is taken as the second child of the dialog's view, so this helper
        // depends on that layout order.
        EditText field = (EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(1);
        field.setText(quantity);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        return field;
    }

    @Test
    public void companyWise() {
        View v = distributor("Alpha Distributors").getView();
        pick(v, "para", "Paracool 500");
        ((EditText) v.findViewById(R.id.Remarks)).setText("after 5 pm");
        add(v, "22");
        // Opens the company-wise lists while the form still shows the first product and its
        // remarks.
        v.findViewById(R.id.btn_companywise).performClick();
        ListView companies = v.findViewById(R.id.ListCompanyItem);
        tap(companies, "Sunrise Pharma");
        ListView products = v.findViewById(R.id.ListCompanyItemProductItem);
        // The product already ordered is listed too; the test orders a different product first.
        row(products, "Paracool 500");
        tap(products, "Cetrifree 10");
        // An empty quantity and a lone point both count as zero and set the field's error, and the
        // stored lines below show that nothing was added for them.
        assertEquals("Zero quantity not accepted.", addByDialog("").getError());
        tap(products, "Cetrifree 10");
        assertEquals("Zero quantity not accepted.", addByDialog(".").getError());
        tap(products, "Cetrifree 10");
        addByDialog("12");
        // 12 of Cetrifree's 5+1 is 10 charged and 2 free, whichever product the form showed last
        assertEquals("[Cetrifree 10 10.0+2.0 DIST01, Paracool 500 20.0+2.0 DIST01]", stored().stream().map(this::line).sorted().toList().toString());
        assertEquals("600.00", text(v, R.id.txtPrice));
        // one and a half is ordered as 1.5, not 15
        tap(products, "Paracool 500");
        addByDialog("1.5");
        assertEquals("[Cetrifree 10 10.0+2.0 DIST01, Paracool 500 1.5+0.0 DIST01]", stored().stream().map(this::line).sorted().toList().toString());
        // the line keeps its remarks, though the form's are empty
        assertEquals("after 5 pm", stored().stream().filter(o -> o.getProductName().equals("Paracool 500")).findFirst().get().getRemarks());
        // Alpha's stock is of two companies, each listed once
        assertEquals(2, companies.getAdapter().getCount() - companies.getFooterViewsCount());
    }

    /**
     * Covers search by product: an unknown name, stock colours per distributor, and an order
     * opened from a result row.
     */
    @Test
    public void productTab() {
        OrderActivity activity = order(2);
        Order_ProductListFragment tab = shown(activity, Order_ProductListFragment.class);
        ((SearchView) tab.getView().findViewById(R.id.search_product_main)).setQuery("xyz", false);
        idle(600);
        // The no-data toast is waited for, because the answer arrives after the search is sent.
        waitFor("the answer", () -> "No data found".equals(lastToast()));
        ListView rows = list(tab, R.id.lv_routesub_product_list);
        ((SearchView) tab.getView().findViewById(R.id.search_product_main)).setQuery("cetri", false);
        idle(600);
        // coloured by stock: 50 with Alpha is green, 5 with Beta blue
        assertEquals(Color.parseColor("#009900"), ((TextView) row(rows, "Alpha Distributors").findViewById(R.id.Product_Description)).getCurrentTextColor());
        assertEquals(Color.parseColor("#0000FF"), ((TextView) row(rows, "Beta Pharma").findViewById(R.id.Product_Description)).getCurrentTextColor());
        tap(rows, "Alpha Distributors");
        View v = shown(activity, OrderMain.class).getView();
        // Tapping a result opens the order screen with the distributor, the product and its stock
        // already filled in.
        assertEquals("Alpha Distributors, Pune | Cetrifree 10 | 50", text(v, R.id.lblRetailer) + " | " + text(v, R.id.Product) + " | " + text(v, R.id.txt_pstock));
        add(v, "12");
        // 12 against this product's 5+1 scheme is stored as 10 charged and 2 free, as in
        // companyWise.
        assertEquals("[Cetrifree 10 10.0+2.0 DIST01]", stored().stream().map(this::line).toList().toString());
        assertEquals("product", stored().get(0).getOrderType());
    }

    @Test
    public void quickOrder() {
        // opened on the Bullet Order tile, then ordered on Mann Ki Baat: the order screen goes into that tab's page
        OrderActivity activity = order(3);
        // pager is static on OrderActivity; moving it to item 0 switches the open screen to the
        // first tab.
        OrderActivity.pager.setCurrentItem(0);
        Order_Quick tab = shown(activity, Order_Quick.class);
        search(tab, "para", "Paracool 500");
        View v = shown(activity, QuickOrderMain.class).getView();
        assertEquals(v.findViewById(R.id.ListOrderItem), tab.getView().findViewById(R.id.ListOrderItem));
        ((EditText) v.findViewById(R.id.Remarks)).setText("after 5 pm");
        add(v, "10");
        // the server picks the stockist that keeps the product
        ListView cart = v.findViewById(R.id.ListOrderItem);
        View line = row(cart, "Alpha Distributors");
        assertEquals("[Paracool 500 10.0+0.0 DIST01]", stored().stream().map(this::line).toList().toString());
        // Clicking the quantity label opens an inline editor, and DONE on that editor saves the
        // new quantity to the stored line.
        line.findViewById(R.id.Quantity).performClick();
        EditText quantity = line.findViewById(R.id.editQuantity);
        quantity.setText("30");
        quantity.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(0);
        // 675.00 is 30 at 22.50, the rate distributorOrder saw for this product.
        assertEquals("675.00", text(v, R.id.txtPrice));
        assertEquals("[Paracool 500 30.0+0.0 DIST01]", stored().stream().map(this::line).toList().toString());
        // the line keeps its remarks, though the form's are empty
        assertEquals("after 5 pm", stored().get(0).getRemarks());
        assertTrue(stored().get(0).getQuickOrder());
        // leaving the tab with the cart: No stays on it, Yes opens the tab picked
        OrderActivity.pager.setCurrentItem(2);
        answer("Alert", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, OrderActivity.pager.getCurrentItem());
        OrderActivity.pager.setCurrentItem(2);
        answer("Alert", DialogInterface.BUTTON_POSITIVE);
        // Yes starts OrderActivity again with the chosen tab in the action_current_tab extra; the
        // default of -1 means a missing extra cannot pass.
        assertEquals(2, next(OrderActivity.class).getIntent().getIntExtra("action_current_tab", -1));
    }

    @Test
    public void quickOrderWithoutStockist() {
        // Opens tab 0 directly, without going through the pager.
        OrderActivity activity = order(0);
        search(shown(activity, Order_Quick.class), "cetri", "Cetrifree 10");
        View v = shown(activity, QuickOrderMain.class).getView();
        add(v, "500");
        // no stockist keeps 500
        row(v.findViewById(R.id.ListOrderItem), "NA");
    }

    @Test
    public void bulletOrder() {
        OrderActivity activity = order(3);
        search(shown(activity, Order_RealTime.class), "para", "Paracool 500");
        View v = shown(activity, RealtimeOrderMain.class).getView();
        Spinner stockists = v.findViewById(R.id.spinnerStockist);
        // The stockists load after the screen shows; index 1 is the second stockist, which holds
        // too little for 50.
        waitFor("the stockists", () -> stockists.getAdapter() != null && stockists.getAdapter().getCount() == 2);
        assertEquals("Beta Pharma Agencies", ((TextView) stockists.getAdapter().getView(1, null, stockists)).getText().toString());
        stockists.setSelection(1);
        add(v, "50");
        assertEquals("No inventory available with selected Stockists", lastToast());
        ((EditText) v.findViewById(R.id.Remarks)).setText("after 5 pm");
        // 30 fits, and the stored line keeps the stockist chosen in the spinner.
        add(v, "30");
        // the draft keeps the chosen stockist
        assertEquals("[Paracool 500 30.0+0.0 DIST02]", stored().stream().map(this::line).toList().toString());
        assertEquals("Beta Pharma Agencies", stored().get(0).getSupplierName());
        ListView cart = v.findViewById(R.id.ListOrderItem);
        // the line keeps its remarks through an inline quantity edit, though the form's are empty
        row(cart, "Paracool 500").findViewById(R.id.Quantity).performClick();
        ((EditText) row(cart, "Paracool 500").findViewById(R.id.editQuantity)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(0);
        assertEquals("after 5 pm", stored().get(0).getRemarks());
        // A long click puts the line into edit mode; position and id 0 fit because it is the only
        // line.
        cart.getOnItemLongClickListener().onItemLongClick(cart, row(cart, "Paracool 500"), 0, 0);
        // Edit mode turns Add into Save and refills the quantity field with the line's 30.
        assertEquals("Save 30", text(v, R.id.Add) + " " + text(v, R.id.Qunatity));
        // editing shows the stockists again
        assertTrue(stockists.isShown());
        v.findViewById(R.id.Cancel).performClick();
        // Cancel clears the quantity, turns the button back to Add and hides the stockist layout.
        assertEquals("Add ", text(v, R.id.Add) + " " + text(v, R.id.Qunatity));
        assertEquals(View.GONE, v.findViewById(R.id.layoutStockist).getVisibility());
        // on Cetrifree 10's screen, Beta keeping 5 of it, the Paracool 500 line is checked against Beta's 40 of Paracool 500
        search(shown(activity, Order_RealTime.class), "cetri", "Cetrifree 10");
        View other = shown(activity, RealtimeOrderMain.class).getView();
        Spinner its = other.findViewById(R.id.spinnerStockist);
        waitFor("the stockists", () -> its.getAdapter() != null && its.getAdapter().getCount() == 2);
        its.setSelection(1);
        ListView lines = other.findViewById(R.id.ListOrderItem);
        // The current adapter is kept so the wait can detect the one the long click installs for
        // the edited line.
        Object shownStockists = its.getAdapter();
        lines.getOnItemLongClickListener().onItemLongClick(lines, row(lines, "Paracool 500"), 0, 0);
        waitFor("the line's stockists", () -> its.getAdapter() != shownStockists && its.getAdapter().getCount() == 2);
        // 45 is over the second stockist's 40 of the edited product, so the stored line stays at
        // 30; 35 fits and replaces the line rather than adding another.
        add(other, "45");
        assertEquals("[Paracool 500 30.0+0.0 DIST02]", stored().stream().map(this::line).toList().toString());
        add(other, "35");
        assertEquals("[Paracool 500 35.0+0.0 DIST02]", stored().stream().map(this::line).toList().toString());
    }

    @Test
    public void editDeleteClear() {
        // Covers editing a cart line from its edit icon, deleting a line after a confirmation, and
        // clearing the form.
        View v = distributor("Alpha Distributors").getView();
        pick(v, "para", "Paracool 500");
        add(v, "25");
        pick(v, "cetri", "Cetrifree 10");
        add(v, "5");
        ListView cart = v.findViewById(R.id.ListOrderItem);
        // The edit icon loads the line back into the form: Save, the product, 25 and its 2 free.
        row(cart, "Paracool 500").findViewById(R.id.edit).performClick();
        assertEquals("Save Paracool 500 25 2", text(v, R.id.Add) + " " + text(v, R.id.Product) + " " + text(v, R.id.Qunatity) + " " + text(v, R.id.Free));
        // Saving 33 and deleting the other line leaves 30 charged and 3 free, and 675.00 is 30 at
        // 22.50.
        add(v, "33");
        row(cart, "Cetrifree 10").findViewById(R.id.Delete).performClick();
        answer("Order", DialogInterface.BUTTON_POSITIVE);
        assertEquals("675.00", text(v, R.id.txtPrice));
        assertEquals("[Paracool 500 30.0+3.0 DIST01]", stored().stream().map(this::line).toList().toString());
        pick(v, "amox", "Amoxiwell 250");
        ((EditText) v.findViewById(R.id.Qunatity)).setText("3");
        // The first clear empties the product and quantity; a second clear on the empty form only
        // shows a toast asking for a product.
        v.findViewById(R.id.txt_clear).performClick();
        assertEquals("|", text(v, R.id.Product) + "|" + text(v, R.id.Qunatity));
        v.findViewById(R.id.txt_clear).performClick();
        assertEquals("Please Enter Product", lastToast());
    }

    @Test
    public void outstanding() {
        // 19 more bills of 10.00: 21 in all, over two pages
        synchronized (backend) {
            // k from 1 to 19 gives ids 601 to 619 and bill numbers A-3011 to A-3029; Gson's
            // JsonParser accepts the unquoted names and single quotes.
            for (int k = 1; k <= 19; k++)
                backend.data.getAsJsonArray("Invoices").add(JsonParser.parseString("{Id: " + (600 + k) + ", Retailer: 'RET001', SupplierId: 'DIST01', "
                        + "BillNumber: 'A-30" + (10 + k) + "', Date: '2030-01-01T00:00:00', Lines: [{ProductCode: 'P1001', Quantity: 1, Rate: 10.0}]}"));
        }
        View v = distributor("Alpha Distributors").getView();
        // 1020.40 is the 830.40 that distributorTab reads for this distributor plus the 19 added
        // bills of 10.00 each.
        assertEquals("1020.40", text(v, R.id.txt_outstanding));
        v.findViewById(R.id.txt_outstanding).performClick();
        // Tapping the outstanding amount opens another OrderActivity, which holds the detail list.
        ListView rows = list(shown(next(OrderActivity.class), Detail_Outstanding.class), R.id.lv_detail_list);
        assertEquals("158.40", text(row(rows, "A-2388"), R.id.txt_panding_amount));
        assertEquals("672.00", text(row(rows, "A-2401"), R.id.txt_panding_amount));
        // The first page holds 20 of the 21 bills.
        waitFor("the first page", () -> rows.getCount() == 20);
        // a swipe up the list
        Runnable swipe = () -> {
            long t = SystemClock.uptimeMillis();
            // All three events share down time t, and the finger moves 200 pixels up over one
            // second, dragging the list upward.
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 50, 100, 0));
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, 100, 0));
        };
        // a page that the server fails to send is asked for again on the next swipe
        JsonPrimitive broken = new JsonPrimitive(0);
        synchronized (backend) {
            backend.data.getAsJsonArray("Invoices").add(broken);
        }
        swipe.run();
        waitFor("the failed page", () -> "Unable to load data".equals(lastToast()));
        synchronized (backend) {
            backend.data.getAsJsonArray("Invoices").remove(broken);
        }
        // Selecting the last of the 20 rows moves the list to its end, where the swipe asks for
        // the next page.
        rows.setSelection(19);
        idle(0);
        swipe.run();
        waitFor("the second page", () -> rows.getCount() == 21);
        // A-3029, the last bill added, arrives on the second page with its 10.00.
        assertEquals("10.00", text(row(rows, "A-3029"), R.id.txt_panding_amount));
    }
}
