/*
 * Robolectric tests that drive the app from the dashboard into My Orders, the order details screen
 * and the order report's Draft tab, then check what those screens render. Orders reach the screens
 * in two ways: through the Fresh Order flow in order(), or as Order lines written straight into
 * the local store with ServiceBase and pushed with ServerUtils.SyncOrders. Helpers turn rows and
 * detail views into plain strings so that one assertEquals or regex checks a whole screen. State
 * shared between steps includes the local Order store, the static
 * MyOrdersFragment.myOrderModelList and OrderActivity.pager, and the fake backend's JSON data.
 * Most clicks are followed by idle or waitFor, because results appear only after those inherited
 * helpers let the app run.
 */
package in.alvonia;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import in.alvonia.core.ServerUtils;
import in.alvonia.core.ServiceBase;
import in.alvonia.data.MyOrderModel;
import in.alvonia.data.Order;
import in.alvonia.data.Retailer;
import in.alvonia.utils.Global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My Orders (the server's orders and their details) and the drafts of the orderreport screen, on a phone's screen. */
@Config(qualifiers = "w411dp-h891dp")
public class MyOrdersTest extends AppTest {

    /** The orders My Orders keeps in memory, as a fresh start of the app has them. */
    @Before
    public void freshProcess() {
        // The field is static, so it is not cleared when activities go away; nulling it keeps
        // pages loaded by one test from appearing in the next.
        MyOrdersFragment.myOrderModelList = null;
    }

    /** The dashboard's My Orders tile. */
    OrderActivity myOrders(DashbordActivity dashboard) {
        // A tap on the tile starts OrderActivity, and next hands back that started instance for
        // the caller to inspect.
        dashboard.findViewById(R.id.layout_myorder).performClick();
        return next(OrderActivity.class);
    }

    <F extends Fragment> F shown(OrderActivity activity, Class<F> type) {
        // Returns the first fragment of the given type that is currently visible, and null when
        // none is; the tests use null to mean "not on screen".
        for (Fragment fragment : activity.getFragmentManager().getFragments())
            if (type.isInstance(fragment) && fragment.isVisible()) return type.cast(fragment);
        return null;
    }

    /** YES on the dialog the app shows, if any. */
    void confirm() {
        // The latest dialog may be an earlier one already dismissed, so YES is pressed only while
        // it is showing; with no dialog this only idles.
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (alert != null && alert.isShowing()) alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    /** A line of the product on the order screen: picked from the product box, with the quantity, then Add. */
    void addLine(OrderActivity order, String product, String quantity) {
        // Product, quantity and Add belong to the OrderMain fragment, so they are used only once
        // it is visible.
        waitFor("the order screen", () -> shown(order, OrderMain.class) != null);
        AutoCompleteTextView name = order.findViewById(R.id.Product);
        name.setText(product);
        // Suggestions arrive after typing, so the first one is taken only when the adapter holds
        // at least one.
        waitFor("the products", () -> name.getAdapter() != null && name.getAdapter().getCount() > 0);
        // Calls the click listener directly with the first suggestion's view, as a tap in the
        // dropdown would; the parent is null and position and id are 0.
        name.getOnItemClickListener().onItemClick(null, name.getAdapter().getView(0, null, null), 0, 0);
        ((EditText) order.findViewById(R.id.Qunatity)).setText(quantity);
        order.findViewById(R.id.Add).performClick();
        idle(100);
        // Add may raise a dialog that must be answered; when none shows, confirm only idles.
        confirm();
    }

    /** A new order through Fresh Order → Distributor: one line of the product, then the preview's button (Save or Draft). */
    OrderActivity order(DashbordActivity dashboard, String stockist, String product, String quantity, int button) {
        dashboard.findViewById(R.id.layout_order_dashbord).performClick();
        next(FreshOrderMenuActivity.class).findViewById(R.id.layout_search_by_distributor).performClick();
        OrderActivity order = next(OrderActivity.class);
        ListView stockists = order.findViewById(R.id.lv_routesub_retailer_list);
        // Waits for at least two stockists before searching by name.
        waitFor("the stockists", () -> stockists.getAdapter() != null && stockists.getAdapter().getCount() >= 2);
        // Clicks every row whose Retailer name equals the given stockist, with the adapter
        // position used as both position and id.
        for (int i = 0; i < stockists.getAdapter().getCount(); i++)
            if (stockist.equals(((Retailer) stockists.getAdapter().getItem(i)).getName()))
                stockists.performItemClick(stockists.getAdapter().getView(i, null, stockists), i, i);
        addLine(order, product, quantity);
        order.findViewById(R.id.img_cart).performClick();
        waitFor("the preview", () -> shown(order, OrderPreview.class) != null);
        // button is a view id on the preview, R.id.Save or R.id.Draft in these tests.
        order.findViewById(button).performClick();
        idle(100);
        return order;
    }

    List<Order> stored() {
        // Every Order line in the local store; tests read get(0) as the line that the first placed
        // order wrote.
        return new ServiceBase<Order>(app, Order.class).GetAll(Order.class);
    }

    /** A line as the order screens store it: OrderMain's fields, then Draft as the preview's button leaves it. */
    Order line(long number, String supplierId, String supplierName, String code, String name, double quantity, double price, Date date, boolean draft) {
        // The fields are set the way the order screens set them, so screens cannot tell these
        // lines from ones placed through the UI.
        Order line = new Order();
        // Buyer RET001 is the user the tests that call this log in as.
        line.setBuyerId("RET001");
        line.setSupplierId(supplierId);
        line.setSupplierName(supplierName);
        line.setOrderNumber(number);
        line.setOrderDate(date);
        line.setProductCode(code);
        line.setProductName(name);
        line.setQuantity(quantity);
        line.setFreeQuantity(0d);
        line.setPrice(price);
        line.setOrderType("distributor");
        line.setDeliveryMode("Deliver");
        // Starts unsent; the first test then waits for getSync to become true after a sync, which
        // shows the flag is what the sync changes.
        line.setSync(false);
        line.setDraft(draft);
        // A fresh random id, so each inserted line is distinct even when all other fields match.
        line.setUniqueId(UUID.randomUUID().toString());
        return line;
    }

    /** The list's rows, footers left out. */
    List<MyOrderModel> rows(ListView list) {
        List<MyOrderModel> rows = new ArrayList<>();
        // Footers give null from getItem. With no orders the adapter count is 1 and the footer
        // count is 1, yet this returns an empty list.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) != null) rows.add((MyOrderModel) list.getAdapter().getItem(i));
        return rows;
    }

    /** Scrolls the list to its end and lets it come to rest, as a fling does. */
    void scrollToEnd(ListView list) throws Exception {
        // Setting the selection moves the list but reports no scroll state, so the listener is not
        // told a scroll happened.
        list.setSelection(list.getAdapter().getCount() - 1);
        idle(100);
        // reportScrollStateChange is not public in AbsListView, so reflection reaches it. FLING
        // then IDLE passes the state change to the list's scroll listener, and the test then waits
        // for a second page.
        Method state = AbsListView.class.getDeclaredMethod("reportScrollStateChange", int.class);
        state.setAccessible(true);
        state.invoke(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        state.invoke(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void myOrdersPagesTheServerOrdersWithThosePlacedFromTheApp() throws Exception {
        DashbordActivity dashboard = logIn("RET001", "pass123");
        // Thirty of the product is enough to be placed; the toast checks that Save went through.
        order(dashboard, "Alpha Distributors", "Para", "30", R.id.Save);
        assertEquals("Order Placed Successfully", lastToast());
        // My Orders is opened only after the placed line is marked synced.
        waitFor("the order synced", () -> stored().get(0).getSync());
        OrderActivity orders = myOrders(dashboard);
        ListView list = orders.findViewById(R.id.my_orders_lv);
        // Three rows: the two orders the server already holds (SO900 and SO901, checked later)
        // plus the one just placed.
        waitFor("the orders", () -> rows(list).size() == 3);
        MyOrderModel placed = rows(list).get(0);
        assertEquals("Alpha Distributors", placed.getSupplier());
        // The row's number is the stored line's ContraOrderNumber, not its local OrderNumber.
        assertEquals(stored().get(0).getContraOrderNumber(), placed.getOrderNumber());
        TextView count = list.getChildAt(0).findViewById(R.id.product_count_tv);
        assertEquals("Products: 1", count.getText().toString());

        // 21 more orders placed from the app, then the account icon refreshes: pages of 20 as the list scrolls.
        List<Order> lines = new ArrayList<>();
        // Order numbers 100 to 120, all for the second stockist, sent in one sync.
        for (int i = 0; i < 21; i++)
            lines.add(line(100 + i, "DIST02", "Beta Pharma Agencies", "P1004", "Paracool 650", 2, 33.75, new Date(), false));
        new ServiceBase<Order>(app, Order.class).UpdateMany(lines, Order.class);
        new ServerUtils(app).SyncOrders();
        orders.findViewById(R.id.account_icon).performClick();
        // The account icon refreshes behind a ProgressDialog. The test waits until that dialog has
        // closed, so it is not reading a half-filled list.
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please wait...", shadowOf(wait).getMessage().toString());
        // Only 20 of the 24 orders come with the first page.
        waitFor("the first page", () -> rows(list).size() == 20 && !wait.isShowing());
        scrollToEnd(list);
        waitFor("the second page", () -> rows(list).size() > 20);
        Set<String> numbers = new HashSet<>();
        for (MyOrderModel row : rows(list)) numbers.add(row.getOrderNumber());
        // 24 distinct numbers: 2 server orders + 1 placed from the screen + 21 inserted, so
        // nothing is lost or repeated across the two pages.
        assertEquals(24, numbers.size());
        assertTrue(numbers.contains("SO900") && numbers.contains("SO901") && numbers.contains(placed.getOrderNumber()));
        // a refresh that the server fails (an order it cannot read) keeps the orders shown
        synchronized (backend) {
            // An order that carries only a Retailer field.
            backend.data.getAsJsonArray("Orders").add(JsonParser.parseString("{Retailer: 'RET001'}"));
        }
        orders.findViewById(R.id.account_icon).performClick();
        ProgressDialog refresh = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor("the refresh", () -> !refresh.isShowing());
        // Still 24 rows after the failed refresh.
        assertEquals(24, rows(list).size());
        // back from an order's details, My Orders shows every page it had
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle(100);
        orders.findViewById(R.id.img_back).performClick();
        assertEquals(24, rows(next(OrderActivity.class).findViewById(R.id.my_orders_lv)).size());
    }

    /** Opens the My Orders row of the order number; its details as shown: the first line's fields, then the order's. */
    String details(OrderActivity orders, String number) {
        ListView list = orders.findViewById(R.id.my_orders_lv);
        // Expects exactly three rows, so it only fits accounts whose server holds two orders plus
        // one sent from the app.
        waitFor("the orders", () -> rows(list).size() == 3);
        for (int i = 0; i < rows(list).size(); i++)
            if (rows(list).get(i).getOrderNumber().equals(number)) list.performItemClick(list.getChildAt(i), i, i);
        idle(100);
        ListView lines = orders.findViewById(R.id.product_list_view);
        // Builds the first line's view from the adapter, so it can be read whatever is on screen.
        View line = lines.getAdapter().getView(0, null, lines);
        StringBuilder text = new StringBuilder();
        // Six fields of the first line, each followed by '|', then the ten order fields below.
        for (int id : new int[]{R.id.product_order_tv, R.id.qty_order_tv, R.id.free_order_tv, R.id.ptr_tv, R.id.received_qty_tv, R.id.total_amount_order_tv})
            text.append(((TextView) line.findViewById(id)).getText()).append('|');
        for (int id : new int[]{R.id.order_id_tv, R.id.retailer_name_tv, R.id.placed_date_tv, R.id.uploaded_date_tv, R.id.processed_date_tv,
                R.id.remarks_tv, R.id.delivery_mode_tv, R.id.delivery_priority_tv, R.id.total_items_tv, R.id.total_amount_tv})
            text.append(((TextView) orders.findViewById(id)).getText()).append('|');
        return text.toString();
    }

    @Test
    public void orderDetailsShowTheLinesAndTotals() {
        DashbordActivity dashboard = logIn("RET001", "pass123");
        new ServiceBase<Order>(app, Order.class).Insert(line(1, "DIST01", "Alpha Distributors", "P1002", "Amoxiwell 250", 24, 84.2, new Date(), false));
        new ServerUtils(app).SyncOrders();
        OrderActivity orders = myOrders(dashboard);
        // Matches one bar-delimited date of digits, dashes, T and colons.
        String date = "\\|[-0-9T:]+\\|";
        String invoiced = details(orders, "SO900");
        // 6 at 64.0 gives 384.0, which is also the order total. Five were received, and YES
        // follows the uploaded date.
        assertTrue(invoiced, invoiced.matches("Amoxiwell 250\\|6\\|0\\|64.0\\|5\\|384.0\\|SO900\\|Alpha Distributors" + date + "[-0-9T:]+\\|YES\\|\\|Delivery\\|Normal\\|Items : 1\\|₹384.0\\|"));
        orders.findViewById(R.id.img_back).performClick();
        String pending = details(orders = next(OrderActivity.class), "SO901");
        // The pending order has an empty uploaded date and NO, remarks "urgent" and Pickup; 10 at
        // 15.0 gives 150.0.
        assertTrue(pending, pending.matches("Cetrifree 10\\|10\\|0\\|15.0\\|0\\|150.0\\|SO901\\|Beta Pharma Agencies" + date + "\\|NO\\|urgent\\|Pickup\\|Normal\\|Items : 1\\|₹150.0\\|"));
        orders.findViewById(R.id.img_back).performClick();
        // 24 at 84.20 is 2020.80, to the paisa
        String placed = details(next(OrderActivity.class), stored().get(0).getContraOrderNumber());
        assertTrue(placed, placed.startsWith("Amoxiwell 250|24|0|84.2|0|2020.8|") && placed.endsWith("|Items : 1|₹2020.8|"));
    }

    /** The Draft tab's list. */
    ExpandableListView drafts(OrderActivity orders) {
        // Index 1 of the shared static pager is the Draft tab; the half-second idle lets the page
        // settle before the list is read.
        OrderActivity.pager.setCurrentItem(1);
        idle(500);
        return orders.findViewById(R.id.lv_display_retailer_orders);
    }

    String text(View row) {
        // Date headers have lblListHeader and read as date and count; order rows read as supplier,
        // order number and item total. Example: "Beta Pharma Agencies #2 Items : 1".
        int[] ids = row.findViewById(R.id.lblListHeader) != null ? new int[]{R.id.lblListHeader, R.id.lblcount}
                : new int[]{R.id.exp_supplier_val, R.id.exp_ordernumber_val, R.id.exp_totalproduct_val};
        StringBuilder text = new StringBuilder();
        // Fields are joined by single spaces, with none before the first.
        for (int id : ids) text.append(text.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
        return text.toString();
    }

    /** The rows the list shows: each date with its draft count, and the orders under an open date. */
    List<String> shownRows(ExpandableListView list) {
        idle(100);
        List<String> rows = new ArrayList<>();
        // Only children laid out on screen count; collapsed or zero-height rows are left out.
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).getVisibility() == View.VISIBLE && list.getChildAt(i).getHeight() > 0) rows.add(text(list.getChildAt(i)));
        return rows;
    }

    void tap(ExpandableListView list, String row) {
        idle(100);
        for (int i = 0; i < list.getChildCount(); i++)
            if (text(list.getChildAt(i)).startsWith(row)) {
                // getChildAt indexes on-screen children, while performItemClick needs the adapter
                // position, so the first visible position is added.
                int position = list.getFirstVisiblePosition() + i;
                // The first row whose text starts with the given text is clicked, so a date
                // matches its header, for example day(0) against "<date> 2".
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                idle(300);
                return;
            }
        // When nothing matches, the failure lists the rows that are shown.
        throw new AssertionError("no row " + row + " in " + shownRows(list));
    }

    String day(int daysAgo) {
        // 86400000L is one day in milliseconds; the L keeps daysAgo times it in long arithmetic.
        // day(3) is now minus 259200000 ms, formatted with Global.dateFormat.
        return Global.dateFormat.format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    void pickDate(OrderActivity orders, int field, int daysAgo) {
        orders.findViewById(field).performClick();
        // The one-argument pickDate inherited from AppTest sets the date on the picker that the
        // click opened.
        pickDate(daysAgo);
        idle(100);
    }

    /** The filter's stockist box: the name typed, then the one stockist the server suggests. */
    void pickStockist(OrderActivity orders, String name) {
        AutoCompleteTextView stockist = orders.findViewById(R.id.txt_retailer_filter);
        stockist.setText(name);
        // Waits until the server suggests exactly one stockist for the typed text.
        waitFor("the stockists", () -> stockist.getAdapter() != null && stockist.getAdapter().getCount() == 1);
        stockist.getOnItemClickListener().onItemClick(null, stockist.getAdapter().getView(0, null, null), 0, 0);
    }

    @Test
    public void draftsGroupByDateAndTheFilterNarrowsThem() {
        DashbordActivity dashboard = logIn("RET001", "pass123");
        // Twenty of the product is below the minimum, so Save only warns. The screen stays on the
        // preview, which is why Draft can be pressed on it next.
        OrderActivity below = order(dashboard, "Alpha Distributors", "Para", "20", R.id.Save);
        assertEquals("Minimum order required: 500.00", lastToast());
        below.findViewById(R.id.Draft).performClick();
        assertEquals("Order Draft Successfully", lastToast());
        order(dashboard, "Beta Pharma Agencies", "Cetri", "5", R.id.Draft);
        // A draft dated three days ago, giving a second date group.
        new ServiceBase<Order>(app, Order.class).Insert(line(3, "DIST01", "Alpha Distributors", "P1002", "Amoxiwell 250", 4, 64,
                new Date(System.currentTimeMillis() - 3 * 86400000L), true));
        OrderActivity orders = myOrders(dashboard);
        ExpandableListView list = drafts(orders);
        // Dates are listed newest first, each with its draft count.
        assertEquals(Arrays.asList(day(0) + " 2", day(3) + " 1"), shownRows(list));
        tap(list, day(0));
        // Under today, order #2 is listed above #1.
        assertEquals(Arrays.asList(day(0) + " 2", "Beta Pharma Agencies #2 Items : 1", "Alpha Distributors #1 Items : 1", day(3) + " 1"), shownRows(list));

        shadowOf(orders).clickMenuItem(R.id.menu_filter);
        pickDate(orders, R.id.txt_from_date_order, 4);
        pickDate(orders, R.id.txt_to_date_order, 2);
        orders.findViewById(R.id.btn_date_filter).performClick();
        // From 4 to 2 days ago leaves only the draft of 3 days ago.
        assertEquals(Arrays.asList(day(3) + " 1"), shownRows(list));
        orders.findViewById(R.id.btn_clear).performClick();
        // Clear restores both dates.
        assertEquals(Arrays.asList(day(0) + " 2", day(3) + " 1"), shownRows(list));

        shadowOf(orders).clickMenuItem(R.id.menu_filter);
        pickStockist(orders, "Beta");
        orders.findViewById(R.id.btn_date_filter).performClick();
        tap(list, day(0));
        // The header still counts 2, but only the chosen stockist's order is listed under it.
        assertEquals(Arrays.asList(day(0) + " 2", "Beta Pharma Agencies #2 Items : 1"), shownRows(list));

        // Only a from date: the list stays as it was.
        shadowOf(orders).clickMenuItem(R.id.menu_filter);
        pickDate(orders, R.id.txt_from_date_order, 4);
        orders.findViewById(R.id.btn_date_filter).performClick();
        assertEquals(Arrays.asList(day(0) + " 2", "Beta Pharma Agencies #2 Items : 1"), shownRows(list));
    }

    /** Order Information: the header fields, then each line (product, quantity, free, PTR, total). */
    String info(OrderActivity orders) {
        StringBuilder text = new StringBuilder();
        for (int id : new int[]{R.id.Customer, R.id.opl_order_number, R.id.opl_order_status, R.id.opl_items_total, R.id.opl_total_price,
                R.id.opl_delivery_status, R.id.txtTakenOn, R.id.txtOrderStatus})
            text.append(((TextView) orders.findViewById(id)).getText()).append('|');
        ListView lines = orders.findViewById(R.id.ListView_OrderItems);
        for (int i = 0; i < lines.getAdapter().getCount(); i++)
            for (int id : new int[]{R.id.Product, R.id.Quantity, R.id.Free, R.id.aor_ptr, R.id.aor_total})
                text.append(((TextView) lines.getAdapter().getView(i, null, lines).findViewById(id)).getText()).append('|');
        return text.toString();
    }

    /** Back from Order Information: the app reopens the Draft tab. */
    ExpandableListView back(OrderActivity orders) {
        orders.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        OrderActivity report = next(OrderActivity.class);
        idle(500);
        return report.findViewById(R.id.lv_display_retailer_orders);
    }

    @Test
    public void orderInformationShowsTheLinesAndTheStatus() {
        DashbordActivity dashboard = logIn("RET001", "pass123");
        // A draft of 40 at 15.00, checked below as ₹ 600.00.
        order(dashboard, "Alpha Distributors", "Cetri", "40", R.id.Draft);
        // An order placed while the server could not be reached.
        new ServiceBase<Order>(app, Order.class).Insert(line(9, "DIST01", "Alpha Distributors", "P1002", "Amoxiwell 250", 3, 64, new Date(), false));

        OrderActivity orders = myOrders(dashboard);
        ExpandableListView list = drafts(orders);
        tap(list, day(0));
        // Only the one draft sits under today.
        assertEquals(Arrays.asList(day(0) + " 1", "Alpha Distributors #1 Items : 1"), shownRows(list));
        tap(list, "Alpha Distributors #1");
        // Order number 1, status Draft, one item totalling ₹ 600.00, delivery "Deliver to Store",
        // and two empty fields before the line.
        assertEquals("Alpha Distributors (DIST01)|1|Draft|1|₹ 600.00|Deliver to Store|||Cetrifree 10|40.0|8.0|15.00|₹ 600.00|", info(orders));
        // Update shows for a draft, and the next test uses it to edit one.
        assertEquals(View.VISIBLE, orders.findViewById(R.id.Update).getVisibility());

        // Back on the Draft tab, the opened date shows its drafts only, as it does when closed and opened again.
        list = back(orders);
        // The date opened before going back is still open, and it shows the same single draft it
        // shows after closing and reopening.
        assertEquals(Arrays.asList(day(0) + " 1", "Alpha Distributors #1 Items : 1"), shownRows(list));
        tap(list, day(0));
        tap(list, day(0));
        assertEquals(Arrays.asList(day(0) + " 1", "Alpha Distributors #1 Items : 1"), shownRows(list));
    }

    @Test
    public void aDraftIsEditedOrDiscarded() {
        DashbordActivity dashboard = logIn("RET001", "pass123");
        order(dashboard, "Alpha Distributors", "Para", "20", R.id.Draft);
        order(dashboard, "Beta Pharma Agencies", "Cetri", "5", R.id.Draft);
        OrderActivity orders = myOrders(dashboard);
        ExpandableListView list = drafts(orders);
        tap(list, day(0));
        tap(list, "Alpha Distributors #1");
        // Update reopens the draft on the order screen, loaded with its one line.
        orders.findViewById(R.id.Update).performClick();
        OrderActivity order = next(OrderActivity.class);
        waitFor("the order screen", () -> shown(order, OrderMain.class) != null);
        assertEquals("830.40", ((TextView) order.findViewById(R.id.txt_outstanding)).getText().toString());
        ListView lines = order.findViewById(R.id.ListOrderItem);
        assertEquals(1, lines.getAdapter().getCount());
        // A second product is added, so the draft then counts two items.
        addLine(order, "Amox", "2");
        order.findViewById(R.id.img_cart).performClick();
        waitFor("the preview", () -> shown(order, OrderPreview.class) != null);
        order.findViewById(R.id.Draft).performClick();
        assertEquals("Order Updated Successfully", lastToast());

        list = drafts(myOrders(dashboard));
        tap(list, day(0));
        // The edited draft keeps its number #1 and now shows Items : 2.
        assertEquals(Arrays.asList(day(0) + " 2", "Beta Pharma Agencies #2 Items : 1", "Alpha Distributors #1 Items : 2"), shownRows(list));
        tap(list, "Beta Pharma Agencies #2");
        OrderActivity report = (OrderActivity) list.getContext();
        // The second draft was saved for pickup.
        assertEquals("Pickup from Counter", ((TextView) report.findViewById(R.id.opl_delivery_status)).getText().toString());
        report.findViewById(R.id.Discard).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to delete all products?", shadowOf(ask).getMessage().toString());
        // NO keeps everything: three stored lines, two for the edited draft and one for the other.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertEquals(3, stored().size());
        report.findViewById(R.id.Discard).performClick();
        // YES deletes the draft, and the report returns without it.
        confirm();
        list = next(OrderActivity.class).findViewById(R.id.lv_display_retailer_orders);
        assertEquals(Arrays.asList(day(0) + " 1", "Alpha Distributors #1 Items : 2"), shownRows(list));
        // Only the edited draft's two lines remain.
        assertEquals(2, stored().size());

        // the only draft of an older date, opened and discarded: the list comes back without that date
        new ServiceBase<Order>(app, Order.class).Insert(line(3, "DIST01", "Alpha Distributors", "P1002", "Amoxiwell 250", 4, 64,
                new Date(System.currentTimeMillis() - 3 * 86400000L), true));
        list = drafts(myOrders(dashboard));
        tap(list, day(3));
        // The draft inserted with number 3 three days ago, the only one under that date.
        tap(list, "Alpha Distributors #3");
        ((OrderActivity) list.getContext()).findViewById(R.id.Discard).performClick();
        confirm();
        list = next(OrderActivity.class).findViewById(R.id.lv_display_retailer_orders);
        // With its one draft gone, the older date is no longer listed.
        assertEquals(Arrays.asList(day(0) + " 1"), shownRows(list));
    }

    @Test
    public void aDateWhoseOrdersOfTheChosenStockistAllReachedTheServerOpensEmpty() {
        DashbordActivity dashboard = logIn("RET001", "pass123");
        ServiceBase<Order> base = new ServiceBase<>(app, Order.class);
        // Sent and synced, so this Alpha order is no longer a draft.
        base.UpdateMany(Arrays.asList(line(1, "DIST01", "Alpha Distributors", "P1001", "Paracool 500", 30, 22.5, new Date(), false)), Order.class);
        new ServerUtils(app).SyncOrders();
        // The only draft is for the other stockist.
        base.Insert(line(2, "DIST02", "Beta Pharma Agencies", "P1003", "Cetrifree 10", 5, 15, new Date(), true));
        OrderActivity orders = myOrders(dashboard);
        ExpandableListView list = drafts(orders);
        shadowOf(orders).clickMenuItem(R.id.menu_filter);
        pickStockist(orders, "Alpha");
        orders.findViewById(R.id.btn_date_filter).performClick();
        tap(list, day(0));
        // Filtered to Alpha, today's date opens with no orders under it.
        assertEquals(Arrays.asList(day(0) + " 1"), shownRows(list));
    }

    @Test
    public void myOrdersWithoutOrdersOrOffline() {
        OrderActivity orders = myOrders(logIn("RET002", "pass456"));
        ListView list = orders.findViewById(R.id.my_orders_lv);
        // RET002 has no orders, so the adapter holds only the footer.
        waitFor("the empty list", () -> list.getFooterViewsCount() == 1 && list.getAdapter().getCount() == 1);
        assertEquals(0, rows(list).size());
        // Tapping the footer opens no details fragment.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle(100);
        assertEquals(null, shown(orders, MyOrderDetailsFragment.class));
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks types 0 and 1 (ConnectivityManager's mobile and Wi-Fi) as disconnected, so a
        // refresh finds no network.
        for (int type = 0; type < 2; type++)
            shadowOf(network).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
        orders.findViewById(R.id.account_icon).performClick();
        assertEquals("Internet not available", lastToast());
        // With no network, the refresh shows only the toast and leaves no wait dialog showing.
        assertTrue("the wait dialog goes", !ShadowDialog.getLatestDialog().isShowing());
    }
}
