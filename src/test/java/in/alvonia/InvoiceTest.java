/*
 * Robolectric tests that log in and then drive the invoice and M.O.D.I payment fragments on the
 * dashboard. Server answers arrive on other threads, so results are polled with waitFor and read
 * back as joined strings of the laid-out rows' texts. The server's JSON is changed inside
 * synchronized (backend), and some taps happen inside such a block, so that a server answer is
 * held back until the screen has changed. The helpers find the shown fragment as the last one in
 * the activity's fragment manager, and the payable helpers open the list and enter amounts through
 * the row's dialog.
 */
package in.alvonia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import in.alvonia.core.ServiceBase;
import in.alvonia.data.Invoice;
import in.alvonia.data.Payments;
import in.alvonia.service.MyInvoicePaymentService;
import in.alvonia.utils.Global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Invoices from the server and synced ones, the invoice sync, and the M.O.D.I payments
 * (history, payable invoices, summary and status), each from the log-in. A tall screen keeps every
 * row of the lists laid out.
 */
@Config(qualifiers = "w480dp-h1600dp")
public class InvoiceTest extends AppTest {

    /** The fragment the dashboard shows now. */
    static Fragment top(Activity host) {
        // The last fragment in the manager's list is taken as the one shown. The result is null if
        // the manager holds none.
        Fragment last = null;
        for (Fragment f : host.getFragmentManager().getFragments()) last = f;
        return last;
    }

    /** The view of the fragment the dashboard shows now. */
    static View shown(Activity host) {
        return top(host).getView();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }


    /** The text of the view of each row shown, joined by spaces. */
    String rows(RecyclerView list, int id) {
        // Single spaces go between the texts, with none at either end, as in "B-7781 A-2401".
        StringBuilder all = new StringBuilder();
        for (int k = 0; k < list.getChildCount(); k++)
            all.append(all.length() > 0 ? " " : "").append(text(list.getChildAt(k), id));
        return all.toString();
    }


    /** Waits for the invoice sync that the log-in started to end. */
    List<Invoice> synced() {
        SharedPreferences settings = app.getSharedPreferences("settings", 0);
        // Both the key and the flag are needed: the key shows that a sync has stored its mark, and
        // the flag shows that no sync is still running.
        waitFor("the invoice sync", () -> settings.contains("LastUpdatedInvoice") && !Global.SynchronizingMasters);
        // The invoice rows stored on the device, as the sync left them.
        return new ServiceBase<Invoice>(app, Invoice.class).GetAll();
    }

    /** The synced-invoice groups shown, "date/count", each followed by its open invoices' numbers. */
    String groups(ExpandableListView list) {
        StringBuilder all = new StringBuilder();
        for (int k = 0; k < list.getChildCount(); k++) {
            View row = list.getChildAt(k);
            // A row without a header view is an expanded child row. Its invoice number follows the
            // group after a space, as in "d1/1 A-2401 d2/1".
            if (row.findViewById(R.id.lblListHeader) != null)
                all.append(all.length() > 0 ? " " : "").append(text(row, R.id.lblListHeader)).append("/").append(text(row, R.id.lblcount));
            else
                all.append(" ").append(text(row, R.id.invoicenumber));
        }
        return all.toString();
    }

    static String day(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -daysAgo);
        // Formatted with the app's own date format; a negative argument gives a day ahead.
        return Global.dateFormat.format(day.getTime());
    }

    /** A payment as the stand-in server keeps it. */
    static JsonObject payment(int invoice, double amount, int daysAgo, String urn) {
        // Id is 900 plus daysAgo, so daysAgo 3 gives 903. The date is now minus that many whole
        // days, at the same time of day.
        return JsonParser.parseString("{Id: " + (900 + daysAgo) + ", InvoiceId: " + invoice + ", Amount: " + amount + ", Date: '"
                + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L))
                + "', Mode: 'NEFT', Status: 'Success', Reason: '', URN: '" + urn + "'}").getAsJsonObject();
    }

    /** Each payment's supplier and amount, joined by spaces. */
    static String paid(List<Payments> payments) {
        StringBuilder all = new StringBuilder();
        for (Payments p : payments)
            all.append(all.length() > 0 ? " " : "").append(p.getSupplierName()).append(" ").append(p.getPaymentAmount());
        return all.toString();
    }

    /** The groups shown, "header/amount". */
    String groups(ExpandableListView list, int header, int amount) {
        StringBuilder all = new StringBuilder();
        for (int k = 0; k < list.getChildCount(); k++) {
            View row = list.getChildAt(k);
            // Only group rows with the given header view count; expanded child rows are skipped.
            if (row.findViewById(header) != null)
                all.append(all.length() > 0 ? " " : "").append(text(row, header)).append("/").append(text(row, amount));
        }
        return all.toString();
    }

    /** Opens the payable invoices from the dashboard's M.O.D.I tile; returns their list once shown. */
    RecyclerView payable(DashbordActivity dashboard) {
        dashboard.findViewById(R.id.layout_modi).performClick();
        idle(0);
        // add_payment on the payments screen opens the payable invoices.
        shown(dashboard).findViewById(R.id.add_payment).performClick();
        idle(0);
        RecyclerView rows = shown(dashboard).findViewById(R.id.recyclerview_paymentinvoice);
        // Every caller expects the server's three payable invoices, so the wait ends when three
        // rows are shown.
        waitFor("the payable invoices", () -> rows.getChildCount() == 3);
        return rows;
    }

    /** Enters the amount in the amount dialog of the row and taps Done; returns the dialog's amount field. */
    EditText amount(RecyclerView rows, int row, String amount) {
        // The row's amount opens a dialog. The field is returned so that a caller can read the
        // error it was given when Done refused the amount.
        rows.getChildAt(row).findViewById(R.id.re_adp_edt_amount).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.pop_adp_edt_amount);
        field.setText(amount);
        dialog.findViewById(R.id.popup_tv_done).performClick();
        idle(0);
        return field;
    }

    @Test
    public void myInvoices() {
        DashbordActivity dashboard = logIn("RET001", "pass123");
        dashboard.findViewById(R.id.layout_myinvoice).performClick();
        idle(0);
        View screen = shown(dashboard);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitFor("the server's invoices", () -> list.getAdapter() != null && list.getChildCount() > 0);
        // The server's invoices for the default range, listed newest first.
        assertEquals("B-7781 A-2401", rows(list, R.id.invoiceNumber));
        assertEquals("Beta Pharma Agencies Alpha Distributors", rows(list, R.id.Distributor));

        // the date filter: from 11 to 9 days back
        dashboard.findViewById(R.id.img_filter).performClick();
        screen.findViewById(R.id.txt_from_date_order).performClick();
        pickDate(11);
        screen.findViewById(R.id.txt_to_date_order).performClick();
        pickDate(9);
        // Only A-2388 falls between 11 and 9 days back.
        waitFor("the other range", () -> rows(list, R.id.invoiceNumber).equals("A-2388"));

        list.getChildAt(0).performClick();
        // Tapping a row opens InvoiceActivity with that invoice's lines.
        InvoiceActivity invoice = next(InvoiceActivity.class);
        RecyclerView lines = invoice.findViewById(R.id.recycler_view);
        idle(0);
        assertEquals("A-2388", ((TextView) invoice.findViewById(R.id.txtIVno)).getText().toString());
        assertEquals("Amoxiwell 250", rows(lines, R.id.invoicedtl_row_productname));
        assertEquals("358.4", rows(lines, R.id.myinvoicedtl_row_total_price));

        // a range without invoices
        screen.findViewById(R.id.txt_from_date_order).performClick();
        pickDate(30);
        screen.findViewById(R.id.txt_to_date_order).performClick();
        pickDate(20);
        waitFor("no invoices", () -> screen.findViewById(R.id.txt_nodataInvoice).getVisibility() == View.VISIBLE);
    }

    @Test
    public void localInvoices() {
        DashbordActivity dashboard = logIn("RET001", "pass123");
        // Waits for the log-in's sync, so the screen groups the device's stored invoices by date
        // with a count.
        synced();
        dashboard.findViewById(R.id.layout_myinvoice).performClick();
        idle(0);
        View screen = shown(dashboard);
        ExpandableListView list = screen.findViewById(R.id.lv_display_retailer_orders);
        assertEquals(day(1) + "/1 " + day(2) + "/1 " + day(10) + "/1", groups(list));
        // Tapping the first group expands it and shows its one invoice.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle(0);
        assertEquals(day(1) + "/1 A-2401 " + day(2) + "/1 " + day(10) + "/1", groups(list));

        // the retailer filter
        dashboard.findViewById(R.id.img_filter).performClick();
        AutoCompleteTextView retailer = screen.findViewById(R.id.txt_retailer_filter);
        retailer.setText("Beta");
        waitFor("the suggestions", () -> retailer.getAdapter().getCount() > 0);
        // a tap on the first suggestion
        retailer.getOnItemClickListener().onItemClick(null, retailer.getAdapter().getView(0, null, list), 0, 0);
        screen.findViewById(R.id.btn_date_filter).performClick();
        idle(0);
        // With the retailer picked, only the group from two days back remains.
        assertEquals(day(2) + "/1", groups(list));

        screen.findViewById(R.id.btn_clear).performClick();
        idle(0);
        assertEquals(day(1) + "/1 " + day(2) + "/1 " + day(10) + "/1", groups(list));
        // a from date alone changes nothing
        dashboard.findViewById(R.id.img_filter).performClick();
        screen.findViewById(R.id.txt_from_date_order).performClick();
        pickDate(3);
        screen.findViewById(R.id.btn_date_filter).performClick();
        idle(0);
        assertEquals(day(1) + "/1 " + day(2) + "/1 " + day(10) + "/1", groups(list));

        // a range without invoices shows the no-data text, and Clear the list again
        dashboard.findViewById(R.id.img_filter).performClick();
        screen.findViewById(R.id.txt_from_date_order).performClick();
        pickDate(30);
        screen.findViewById(R.id.txt_to_date_order).performClick();
        pickDate(20);
        // Picking dates also fetches the server's list. The filter is tapped only after its
        // progress dialog has closed.
        waitFor("the server's list", () -> !Report_Invoices.pDialog.isShowing());
        screen.findViewById(R.id.btn_date_filter).performClick();
        idle(0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_nodata).getVisibility());
        screen.findViewById(R.id.btn_clear).performClick();
        idle(0);
        // Clear brings the list header back after the no-data state.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lay_header).getVisibility());

        // the date filter
        dashboard.findViewById(R.id.img_filter).performClick();
        screen.findViewById(R.id.txt_from_date_order).performClick();
        pickDate(3);
        screen.findViewById(R.id.txt_to_date_order).performClick();
        pickDate(1);
        waitFor("the server's list", () -> !Report_Invoices.pDialog.isShowing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_order_filter).getVisibility());
        screen.findViewById(R.id.btn_date_filter).performClick();
        idle(0);
        // A range from 3 to 1 days back keeps the groups of days 1 and 2.
        assertEquals(day(1) + "/1 " + day(2) + "/1", groups(list));

        list.performItemClick(list.getChildAt(0), 0, 0);
        idle(0);
        // After the first group is expanded, flat position 1 is its invoice row, and tapping it
        // opens the bill.
        list.performItemClick(list.getChildAt(1), 1, 0);
        idle(0);
        View bill = shown(dashboard);
        assertEquals("A-2401", text(bill, R.id.BillNumber));
        assertEquals("Alpha Distributors", text(bill, R.id.Party));
        assertEquals("Pune", text(bill, R.id.SupplierCity));
        assertEquals("672.00", text(bill, R.id.Supplier_netinvoceamount));
        ListView items = bill.findViewById(R.id.ListView_InvoiceItems);
        assertEquals(2, items.getChildCount());
        assertEquals("Cetrifree 10", text(items.getChildAt(0), R.id.Product));
        assertEquals("PC5-11", text(items.getChildAt(1), R.id.Batch));
    }

    @Test
    public void invoiceSync() throws Exception {
        DashbordActivity dashboard = logIn("RET001", "pass123");
        List<Invoice> lines = synced();
        assertEquals(4, lines.size());
        // After the log-in's sync, the highest stored ContraId is 4.
        assertEquals(4, new ServiceBase(app).InvoiceMaxContraId());

        // A new server invoice whose two lines carry ContraId 5 and 6.
        JsonObject invoice = JsonParser.parseString("{Id: 504, Retailer: 'RET001', SupplierId: 'DIST02', BillNumber: 'B-7790', Date: '"
                + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()) + "', Lines: [{ProductCode: 'P1003', Batch: 'CF-09', "
                + "Quantity: 4, Rate: 15.0, ContraId: 5}, {ProductCode: 'P1001', Batch: 'PC5-12', Quantity: 2, Rate: 22.5, ContraId: 6}]}").getAsJsonObject();
        synchronized (backend) {
            backend.data.getAsJsonArray("Invoices").add(invoice);
        }
        dashboard.findViewById(R.id.layout_myinvoice).performClick();
        idle(0);
        SharedPreferences settings = app.getSharedPreferences("settings", 0);
        // Rebuilds the options menu for the invoices screen, which then has two items.
        dashboard.invalidateOptionsMenu();
        idle(0);
        assertEquals(2, shadowOf(dashboard).getOptionsMenu().size());
        // the second round finds nothing new and adds nothing
        for (int round = 0; round < 2; round++) {
            // With the key removed, synced cannot return before this round's sync has stored it
            // again.
            settings.edit().remove("LastUpdatedInvoice").commit();
            shadowOf(dashboard).clickMenuItem(R.id.menu_sync);
            lines = synced();
            // 6 is the earlier 4 plus the new invoice's 2 lines, in both rounds.
            assertEquals(6, lines.size());
        }
        assertEquals(6, new ServiceBase(app).InvoiceMaxContraId());
    }

    @Test
    public void paymentsHistory() throws Exception {
        synchronized (backend) {
            JsonArray payments = backend.data.getAsJsonArray("Payments");
            // Two recent payments, 3 and 5 days back, and twenty payments of 1.0 from 40 to 59
            // days back. The list thus has 22 day groups, only 20 of which come in the first page.
            payments.add(payment(502, 100.0, 3, "URN000702"));
            payments.add(payment(503, 50.0, 5, "URN000705"));
            for (int k = 0; k < 20; k++)
                payments.add(payment(501, 1.0, 40 + k, "URN1" + k));
        }
        DashbordActivity dashboard = logIn("RET001", "pass123");
        // the payments service, by supplier name
        assertEquals("Beta Pharma Agencies 100.0", paid(new MyInvoicePaymentService(app).GetAllByName("beta", "0", "20")));
        // and by payment date: the last four days
        assertEquals("Beta Pharma Agencies 100.0", paid(new MyInvoicePaymentService(app).GetAllByDate("", day(4), day(0), "0", "20")));
        dashboard.findViewById(R.id.layout_modi).performClick();
        idle(0);
        View screen = shown(dashboard);
        ExpandableListView list = screen.findViewById(R.id.lv_routesub_payment_list);
        // all rows show, so the list asks for the page after the first 20 days at once
        waitFor("both pages", () -> list.getExpandableListAdapter().getGroupCount() == 22);
        // The day-5 group sums the seeded 50.00 with the server's own payment that day, 250.00 in
        // all.
        assertTrue(groups(list, R.id.exp_lbl_payment_lblListHeader, R.id.exp_lbl_payment_amount).startsWith(day(3) + "/\u20B9 100.00 " + day(5) + "/\u20B9 250.00 "));
        // Expands the day-5 group, so its details list is at flat position 2.
        list.performItemClick(list.getChildAt(1), 1, 0);
        idle(0);
        ListView details = list.getChildAt(2).findViewById(R.id.ListView_PaymetItems);
        View payment = details.getChildAt(0);
        assertEquals("URN000701", text(payment, R.id.lv_payment_urn));
        assertEquals("Alpha Distributors", text(payment, R.id.lv_payment_supplier));
        assertEquals("A-2388", text(payment, R.id.lv_payment_billno));
        assertEquals("NEFT", text(payment, R.id.lv_payment_mode));
        // the day's second payment shows too
        assertEquals("URN000705", text(details.getChildAt(1), R.id.lv_payment_urn));

        SearchView search = screen.findViewById(R.id.search_payment);
        search.setQuery("beta", false);
        waitFor("the supplier's payments", () -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(day(3) + "/\u20B9 100.00", groups(list, R.id.exp_lbl_payment_lblListHeader, R.id.exp_lbl_payment_amount));
        search.setQuery("zeta", false);
        waitFor("no payments", () -> list.getExpandableListAdapter().getGroupCount() == 0);
        // An empty search result shows the no-item footer.
        assertEquals(1, list.getFooterViewsCount());
        // a page the server fails to send is asked for again on the next scroll; a failed search shows no "no item"
        JsonPrimitive broken = new JsonPrimitive(0);
        search.setQuery("a", false);
        idle(800);
        ((Mypayments) top(dashboard)).task.get();
        synchronized (backend) {
            backend.data.getAsJsonArray("Payments").add(broken);
        }
        waitFor("the failed page", () -> "Unable to load data".equals(lastToast()));
        // Only the first page of 20 groups came in.
        assertEquals(20, list.getExpandableListAdapter().getGroupCount());
        synchronized (backend) {
            backend.data.getAsJsonArray("Payments").remove(broken);
        }
        // Scrolling to the end asks again for the page that failed.
        list.setSelection(list.getCount() - 1);
        waitFor("the next page", () -> list.getExpandableListAdapter().getGroupCount() == 22);
        synchronized (backend) {
            backend.data.getAsJsonArray("Payments").add(broken);
        }
        // Clears the earlier toast, so the wait below sees only the failed search's toast.
        ShadowToast.reset();
        search.setQuery("beta", false);
        waitFor("the failed search", () -> "Unable to load data".equals(lastToast()));
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        assertEquals(0, list.getFooterViewsCount());
        synchronized (backend) {
            backend.data.getAsJsonArray("Payments").remove(broken);
        }

        // cleared, the search shows all payments again, without the no-item footer
        search.setQuery("", false);
        waitFor("all payments", () -> list.getExpandableListAdapter().getGroupCount() == 22);
        assertEquals(0, list.getFooterViewsCount());
        screen.findViewById(R.id.filter_popup).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.popup_fromdate).performClick();
        pickDate(4);
        popup.findViewById(R.id.popup_filter_done).performClick();
        // Only the group from 3 days back lies in the last four days.
        waitFor("the payments of the last four days", () -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(day(3) + "/\u20B9 100.00", groups(list, R.id.exp_lbl_payment_lblListHeader, R.id.exp_lbl_payment_amount));

        // left while its first page loads, then reopened: the screen starts unfiltered and loads
        dashboard.findViewById(R.id.img_back).performClick();
        idle(0);
        // The screen is opened and left while the lock is held, so its first page cannot be
        // answered before it is gone.
        synchronized (backend) {
            dashboard.findViewById(R.id.layout_modi).performClick();
            idle(100);
            dashboard.findViewById(R.id.img_back).performClick();
            idle(0);
        }
        dashboard.findViewById(R.id.layout_modi).performClick();
        idle(0);
        ExpandableListView again = shown(dashboard).findViewById(R.id.lv_routesub_payment_list);
        waitFor("all payments", () -> again.getExpandableListAdapter().getGroupCount() == 22);
    }

    @Test
    public void payableInvoices() throws Exception {
        DashbordActivity dashboard = logIn("RET001", "pass123");
        RecyclerView rows = payable(dashboard);
        View screen = shown(dashboard);
        assertEquals("#A-2388 #B-7781 #A-2401", rows(rows, R.id.re_adp_txt_billno));
        // The pending amount of each bill, in list order.
        assertEquals("\u20B9 158.40 \u20B9 430.92 \u20B9 672.00", rows(rows, R.id.re_adp_txt_amount));
        String tomorrow = Global.dateFormatshortyear.format(new Date(System.currentTimeMillis() + 86400000L));
        // The default pay date is tomorrow, in the short-year format.
        assertEquals(tomorrow, text(rows.getChildAt(0), R.id.re_adp_pickdate));

        rows.getChildAt(0).findViewById(R.id.re_adp_chkinvoice).performClick();
        idle(0);
        // Ticking A-2388 totals its 158.40 and shows the proceed bar.
        assertEquals("Total : \u20B9 158.40", text(screen, R.id.totalPaymentamount));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.Process_to_pay).getVisibility());
        // no amount, then more than is pending
        assertEquals("Please enter valid amount", amount(rows, 1, "").getError().toString());
        assertEquals("Please enter valid amount", lastToast());
        assertEquals("Allowable max amount is : \u20B9 430.92", amount(rows, 1, "500").getError().toString());
        // A refused amount leaves the dialog open, so it is closed before the next entry.
        ShadowDialog.getLatestDialog().dismiss();
        amount(rows, 1, "100");
        // 158.40 plus the 100 entered for B-7781 gives 258.40.
        assertEquals("Total : \u20B9 258.40", text(screen, R.id.totalPaymentamount));
        assertEquals("100.00", text(rows.getChildAt(1), R.id.re_adp_edt_amount_text));

        rows.getChildAt(2).findViewById(R.id.re_adp_pickdate_layout).performClick();
        // Five days ahead on A-2401 also selects it, so the total becomes 258.40 plus 672.00,
        // 930.40.
        pickDate(-5);
        assertEquals(Global.dateFormatshortyear.format(new Date(System.currentTimeMillis() + 5 * 86400000L)), text(rows.getChildAt(2), R.id.re_adp_pickdate));
        assertEquals("Total : \u20B9 930.40", text(screen, R.id.totalPaymentamount));

        // skip the selected B-7781: the server drops it, and so do the list and the total
        rows.getChildAt(1).findViewById(R.id.del_invoice).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the skip", () -> "Your Invoice deleted successfully".equals(lastToast()));
        assertEquals("#A-2388 #A-2401", rows(rows, R.id.re_adp_txt_billno));
        // The skipped bill's 100 leaves the total: 930.40 minus 100 gives 830.40.
        assertEquals("Total : \u20B9 830.40", text(screen, R.id.totalPaymentamount));
        synchronized (backend) {
            // The server's second invoice is flagged as skipped.
            assertTrue(backend.data.getAsJsonArray("Invoices").get(1).getAsJsonObject().get("Skipped").getAsBoolean());
        }
        // the row after it now acts on its own invoice
        rows.getChildAt(1).findViewById(R.id.re_adp_chkinvoice).performClick();
        idle(0);
        // A-2401, now at row 1, is unticked: 830.40 minus 672.00 leaves 158.40.
        assertEquals("Total : \u20B9 158.40", text(screen, R.id.totalPaymentamount));

        // a search starts the selection afresh, and the total with it
        ((SearchView) screen.findViewById(R.id.search_invoice)).setQuery("alpha", false);
        waitFor("no total", () -> "Total : \u20B9 0.00".equals(text(screen, R.id.totalPaymentamount)));
        assertEquals(View.GONE, screen.findViewById(R.id.Process_to_pay).getVisibility());

        // the bills of the last five days; reopened, the list starts unfiltered
        screen.findViewById(R.id.filter_popup_invoice).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.popup_fromdate).performClick();
        pickDate(5);
        popup.findViewById(R.id.popup_filter_done).performClick();
        // Only A-2401 is dated within the last five days.
        waitFor("the bill of the last five days", () -> rows(rows, R.id.re_adp_txt_billno).equals("#A-2401"));
        dashboard.findViewById(R.id.img_back).performClick();
        idle(0);
        // Back to the payments screen, then the payable list is opened again.
        shown(dashboard).findViewById(R.id.add_payment).performClick();
        idle(0);
        RecyclerView again = shown(dashboard).findViewById(R.id.recyclerview_paymentinvoice);
        waitFor("both bills", () -> rows(again, R.id.re_adp_txt_billno).equals("#A-2388 #A-2401"));
    }

    @Test
    public void skipRefused() throws Exception {
        DashbordActivity dashboard = logIn("RET001", "pass123");
        RecyclerView rows = payable(dashboard);
        synchronized (backend) {
            // The server's first invoice is moved to another retailer before the skip is asked
            // for.
            backend.data.getAsJsonArray("Invoices").get(0).getAsJsonObject().addProperty("Retailer", "RET002");
        }
        rows.getChildAt(2).findViewById(R.id.del_invoice).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the refusal", () -> "Your Invoice can not be deleted for some reason try again".equals(lastToast()));
        // After the refusal, all three bills are still listed.
        assertEquals("#A-2388 #B-7781 #A-2401", rows(rows, R.id.re_adp_txt_billno));
    }

    @Test
    public void paymentSummary() throws Exception {
        DashbordActivity dashboard = logIn("RET001", "pass123");
        RecyclerView rows = payable(dashboard);
        rows.getChildAt(0).findViewById(R.id.re_adp_chkinvoice).performClick();
        amount(rows, 1, "100");
        rows.getChildAt(2).findViewById(R.id.re_adp_chkinvoice).performClick();
        idle(0);
        shown(dashboard).findViewById(R.id.btn_process_to_payment).performClick();
        idle(0);
        View summary = shown(dashboard);
        // 158.40, plus 100 entered, plus 672.00 gives 930.40.
        assertEquals("Total amount is : \u20B9 930.40", text(summary, R.id.total_payable_amount));
        // one row a supplier: both bills of Alpha Distributors in one
        ListView suppliers = summary.findViewById(R.id.list_Paymentsummry);
        assertEquals(2, suppliers.getChildCount());
        assertEquals("Alpha Distributors", text(suppliers.getChildAt(0), R.id.adp_supplierName));
        // Alpha's bills add up as 158.40 plus 672.00, 830.40; the other supplier has 100.00.
        assertEquals("\u20B9830.40", text(suppliers.getChildAt(0), R.id.adp_amount));
        assertEquals("\u20B9100.00", text(suppliers.getChildAt(1), R.id.adp_amount));
        Spinner accounts = summary.findViewById(R.id.bankaccount);
        // The payer accounts come from the server, so the spinner is polled until it shows one.
        waitFor("the payer accounts", () -> accounts.getSelectedView() != null);
        assertEquals("State Bank", text(accounts.getSelectedView(), R.id.bankdetail_auto_name));

        summary.findViewById(R.id.pay_now).performClick();
        idle(3000);
        View status = shown(dashboard);
        assertEquals("Success", text(status, R.id.fg_payment_status));
        JsonArray payments;
        synchronized (backend) {
            payments = backend.data.getAsJsonArray("Payments");
        }
        // The server now holds four payments. The last two are 100.0 and 672.0, and the status
        // shows the last one's URN.
        assertEquals(4, payments.size());
        assertEquals(100.0, payments.get(2).getAsJsonObject().get("Amount").getAsDouble(), 0);
        assertEquals(672.0, payments.get(3).getAsJsonObject().get("Amount").getAsDouble(), 0);
        assertEquals("Your Transaction URN : " + payments.get(3).getAsJsonObject().get("URN").getAsString(), text(status, R.id.fg_payment_urn));
        status.findViewById(R.id.btn_pay_result).performClick();
        // The result button starts a new dashboard.
        next(DashbordActivity.class);
    }

    @Test
    public void payableTotalClearsWhenNoneIsSelected() throws Exception {
        DashbordActivity dashboard = logIn("RET001", "pass123");
        RecyclerView rows = payable(dashboard);
        View screen = shown(dashboard);
        // Each of the first two rows is ticked and then unticked again.
        for (int row : new int[]{0, 1, 0, 1}) {
            rows.getChildAt(row).findViewById(R.id.re_adp_chkinvoice).performClick();
            idle(0);
        }
        assertEquals("Total : \u20B9 0.00", text(screen, R.id.totalPaymentamount));
        assertEquals(View.GONE, screen.findViewById(R.id.Process_to_pay).getVisibility());
    }

    @Test
    public void paymentRefused() throws Exception {
        synchronized (backend) {
            // A per-transaction limit of 100 on the first bank, below the 158.40 to be paid.
            backend.data.getAsJsonArray("Users").get(0).getAsJsonObject().getAsJsonArray("Banks").get(0).getAsJsonObject()
                    .addProperty("MaximumAmountLimitPerTransaction", 100.0);
        }
        DashbordActivity dashboard = logIn("RET001", "pass123");
        RecyclerView rows = payable(dashboard);
        rows.getChildAt(0).findViewById(R.id.re_adp_chkinvoice).performClick();
        idle(0);
        shown(dashboard).findViewById(R.id.btn_process_to_payment).performClick();
        idle(0);
        // the server answers with an error: pay now shows again for another try
        JsonObject user;
        String password;
        synchronized (backend) {
            user = backend.data.getAsJsonArray("Users").get(0).getAsJsonObject();
            password = user.get("Password").getAsString();
            // A changed password makes the server answer pay now with an error. The old one is
            // kept so that it can be put back.
            user.addProperty("Password", "changed");
        }
        View payNow = shown(dashboard).findViewById(R.id.pay_now);
        payNow.performClick();
        idle(3000);
        // After the error, pay now is still shown for another try, with a failure toast.
        assertEquals(View.VISIBLE, payNow.getVisibility());
        assertEquals("Payment failed, please try again", lastToast());
        synchronized (backend) {
            user.addProperty("Password", password);
        }
        payNow.performClick();
        idle(3000);
        View status = shown(dashboard);
        // With the password back, the server refuses the payment over the limit. The status shows
        // Failed in red, with the server's reason.
        assertEquals("Failed", text(status, R.id.fg_payment_status));
        assertEquals(Color.parseColor("#F94546"), ((TextView) status.findViewById(R.id.fg_payment_status)).getCurrentTextColor());
        assertEquals("Reson : Amount is more than the limit per transaction", text(status, R.id.fg_payment_reason));

        // back on the summary (the server holds the payer accounts until it is laid out), its
        // supplier shows once, with the same amount
        synchronized (backend) {
            // The back tap runs under the lock, so the summary has been laid out before the server
            // sends the payer accounts.
            dashboard.findViewById(R.id.img_back).performClick();
            idle(0);
        }
        ListView suppliers = shown(dashboard).findViewById(R.id.list_Paymentsummry);
        // One row for the one supplier, with its 158.40 not doubled.
        assertEquals(1, suppliers.getChildCount());
        assertEquals("\u20B9158.40", text(suppliers.getChildAt(0), R.id.adp_amount));
    }
}
