// Stand-in for the app's backend: invoices (sync by ContraId, by retailer and dates), outstanding,
// payable invoices, skip, payer accounts, payment against invoices and the payments summary.
package in.alvonia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static in.alvonia.backend.Backend.DAY;
import static in.alvonia.backend.Backend.Request;
import static in.alvonia.backend.Backend.amount;
import static in.alvonia.backend.Backend.d;
import static in.alvonia.backend.Backend.date;
import static in.alvonia.backend.Backend.day;
import static in.alvonia.backend.Backend.flag;
import static in.alvonia.backend.Backend.has;
import static in.alvonia.backend.Backend.i;
import static in.alvonia.backend.Backend.iso;
import static in.alvonia.backend.Backend.obj;
import static in.alvonia.backend.Backend.page;
import static in.alvonia.backend.Backend.parse;
import static in.alvonia.backend.Backend.round;
import static in.alvonia.backend.Backend.s;
import static in.alvonia.backend.Backend.within;

class Billing {

    final Backend b;

    Billing(Backend backend) {
        b = backend;
        b.on("api/Invoice/SyncSmartInvoices", this::Sync);
        b.on("api/Smart/GetRetailerInvoice", this::RetailerInvoices);
        b.on("api/Retailer/SyncOutstanding", this::Outstanding);
        b.on("api/Payment/GetAllInvoices", this::Payable);
        b.on("api/Payment/SkipPayment", this::Skip);
        b.on("api/Masters/GetAllPayersAccount", r -> b.login(r).getAsJsonArray("Banks"));
        b.on("api/Payment/PaymentAgainstInvoices", this::Pay);
        b.on("api/Payment/GetAllPaymentsSummary", this::Summary);
        b.on("api/Payment/GetAllPayments", this::Payments);
    }

    List<JsonObject> InvoicesOf(JsonObject user) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject invoice : b.list("Invoices"))
            if (s(invoice, "Retailer").equalsIgnoreCase(s(user, "Username")))
                found.add(invoice);
        found.sort((x, y) -> s(x, "Date").compareTo(s(y, "Date")));
        return found;
    }

    JsonObject Invoice(JsonObject user, String id) {
        for (JsonObject invoice : InvoicesOf(user))
            if (s(invoice, "Id").equals(id))
                return invoice;
        return null;
    }

    String Supplier(JsonObject invoice) {
        return s(b.distributor(s(invoice, "SupplierId")), "Name");
    }

    /** The user's invoice lines with a ContraId above the one given, in ContraId order; [] once the app has them all. */
    Object Sync(Request r) {
        JsonObject user = b.login(r);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject invoice : InvoicesOf(user)) {
            JsonObject dist = b.distributor(s(invoice, "SupplierId"));
            String billDate = s(invoice, "Date");
            for (JsonElement e : invoice.getAsJsonArray("Lines")) {
                JsonObject line = e.getAsJsonObject(), p = b.product(s(line, "ProductCode"));
                if (i(line, "ContraId") > r.n("ContraId", 0))
                    rows.add(obj("SupplierId", s(dist, "SupplierId"), "SupplierName", s(dist, "Name"), "BillNumber", s(invoice, "BillNumber"),
                            "BillDate", billDate, "ChallanNumber", "", "ProductCode", s(p, "Code"), "ProductName", s(p, "Name"),
                            "ProductPack", s(p, "Pack"), "Batch", s(line, "Batch"), "Expiry", iso(new Date(date(billDate).getTime() + 730 * DAY)),
                            "Quantity", d(line, "Quantity"), "FreeQuantity", d(line, "FreeQuantity"), "MRP", d(p, "MRP"), "Rate", d(line, "Rate"),
                            "Amount", amount(line), "Discount", d(line, "Discount"), "VAT", d(line, "VAT"), "NetInvoiceAmount", b.net(invoice),
                            "ContraId", i(line, "ContraId"), "SupplierCity", b.city(dist), "SupplierPhone", s(dist, "Phone")));
            }
        }
        rows.sort((x, y) -> i(x, "ContraId") - i(y, "ContraId"));
        return rows;
    }

    /** Retrofit reads this reply as a String through Gson: a JSON string literal holding the array text. Dates are dd-MMM-yyyy. */
    Object RetailerInvoices(Request r) {
        JsonObject user = b.user(r.p("RetailerCode"));
        Date from = parse(r.p("FromDate"), "dd-MMM-yyyy"), to = parse(r.p("ToDate"), "dd-MMM-yyyy");
        JsonArray found = new JsonArray();
        for (JsonObject invoice : user == null ? Collections.<JsonObject>emptyList() : InvoicesOf(user)) {
            Date billDate = date(s(invoice, "Date"));
            if (!within(billDate, from, to))
                continue;
            JsonArray lines = new JsonArray();
            for (JsonElement e : invoice.getAsJsonArray("Lines")) {
                JsonObject line = e.getAsJsonObject();
                lines.add(obj("SupplierProductName", s(b.product(s(line, "ProductCode")), "Name"), "Rate", d(line, "Rate"),
                        "Quantity", d(line, "Quantity"), "Amount", amount(line)));
            }
            found.add(obj("SupplierName", Supplier(invoice), "InvoiceNumber_No", s(invoice, "BillNumber"),
                    "Invoice_Date", new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(billDate),
                    "SupplierCode", s(invoice, "SupplierId"), "PrdList", lines));
        }
        return new JsonPrimitive(found.toString());
    }

    Object Outstanding(Request r) {
        JsonObject user = b.login(r);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject invoice : InvoicesOf(user))
            if (s(invoice, "SupplierId").equalsIgnoreCase(r.p("SupplierId")) && b.pending(invoice) > 0)
                found.add(obj("SupplierId", s(invoice, "SupplierId"), "Name", Supplier(invoice), "DocumentNumber", s(invoice, "BillNumber"),
                        "DocumentDate", s(invoice, "Date"), "Amount", b.net(invoice), "PendingAmount", b.pending(invoice)));
        return page(found, r);
    }

    static int Start(Map<String, String> filter) {
        return filter.containsKey("start") ? Integer.parseInt(filter.get("start")) : 0;
    }

    static int Limit(Map<String, String> filter) {
        return filter.containsKey("limit") ? Integer.parseInt(filter.get("limit")) : Integer.MAX_VALUE;
    }

    /** Filter: [supplier~text~][fromdate~d-M-yyyy~todate~d-M-yyyy~]start~N~limit~M. Unpaid, not skipped invoices, oldest first. */
    Object Payable(Request r) {
        JsonObject user = b.login(r);
        Map<String, String> filter = Backend.filter(r.p("Filter"));
        Date from = parse(filter.getOrDefault("fromdate", ""), "d-M-yyyy"), to = parse(filter.getOrDefault("todate", ""), "d-M-yyyy");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject invoice : InvoicesOf(user))
            if (b.pending(invoice) > 0 && !flag(invoice, "Skipped") && has(Supplier(invoice), filter.getOrDefault("supplier", ""))
                    && within(date(s(invoice, "Date")), from, to))
                found.add(obj("Id", i(invoice, "Id"), "Supplier", Supplier(invoice), "BillNo", s(invoice, "BillNumber"),
                        "BillDate", s(invoice, "Date"), "PaymentDate", "0001-01-01T00:00:00", "NetInvoiceAmount", b.net(invoice),
                        "PendingAmount", b.pending(invoice), "AdjustedAmount", 0.0, "IsSelected", false));
        return page(found, Start(filter), Limit(filter));
    }

    Object Skip(Request r) {
        JsonObject invoice = Invoice(b.login(r), r.p("Id"));
        if (invoice != null)
            invoice.addProperty("Skipped", true);
        return invoice != null;
    }

    static JsonObject Status(String status, String code, String reason, String urn) {
        return obj("Status", status, "StatusCode", code, "Reason", reason, "URN", urn);
    }

    /** Body: the chosen InvoiceData rows. Pays AdjustedAmount (else the pending amount) of each on its PaymentDate from the user's payer account. */
    Object Pay(Request r) {
        JsonObject user = b.login(r);
        JsonArray rows = r.list(), banks = user.getAsJsonArray("Banks");
        if (rows.size() == 0)
            return Status("Failed", "400", "No invoice is selected", "");
        if (banks == null || banks.size() == 0)
            return Status("Failed", "400", "No payer account", "");
        double total = 0;
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject(), invoice = Invoice(user, s(row, "Id"));
            if (invoice == null)
                return Status("Failed", "404", "Invoice not found: " + s(row, "Id"), "");
            double amount = d(row, "AdjustedAmount") > 0 ? d(row, "AdjustedAmount") : b.pending(invoice);
            if (amount > b.pending(invoice) + 0.005)
                return Status("Failed", "400", "Amount is more than the pending amount of bill " + s(invoice, "BillNumber"), "");
            total += amount;
        }
        double limit = d(banks.get(0).getAsJsonObject(), "MaximumAmountLimitPerTransaction");
        if (limit > 0 && total > limit)
            return Status("Failed", "400", "Amount is more than the limit per transaction", "");
        String urn = "URN" + (++b.sequence);
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject(), invoice = Invoice(user, s(row, "Id"));
            double amount = d(row, "AdjustedAmount") > 0 ? d(row, "AdjustedAmount") : b.pending(invoice);
            Date when = date(s(row, "PaymentDate"));
            if (when == null || day(when).compareTo(day(new Date())) < 0)
                when = new Date();
            b.data.getAsJsonArray("Payments").add(obj("Id", ++b.sequence, "InvoiceId", i(invoice, "Id"), "Amount", round(amount),
                    "Date", iso(when), "Mode", "NEFT", "Status", day(when).compareTo(day(new Date())) > 0 ? "Scheduled" : "Success",
                    "Reason", "", "URN", urn));
        }
        return Status("Success", "200", "", urn);
    }

    /** Filter as Payable's, on the payment date. One row a payment, as the app's Payments. */
    Object Payments(Request r) {
        JsonObject user = b.login(r);
        Map<String, String> filter = Backend.filter(r.p("Filter"));
        Date from = parse(filter.getOrDefault("fromdate", ""), "d-M-yyyy"), to = parse(filter.getOrDefault("todate", ""), "d-M-yyyy");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject payment : b.list("Payments")) {
            JsonObject invoice = Invoice(user, s(payment, "InvoiceId"));
            if (invoice != null && has(Supplier(invoice), filter.getOrDefault("supplier", "")) && within(date(s(payment, "Date")), from, to))
                found.add(obj("Id", i(payment, "Id"), "SupplierId", s(invoice, "SupplierId"), "SupplierName", Supplier(invoice),
                        "BillNumber", s(invoice, "BillNumber"), "BillDate", s(invoice, "Date"), "BillAmount", b.net(invoice),
                        "PaymentAmount", d(payment, "Amount"), "PaymetDate", s(payment, "Date"), "RemittanceMode", s(payment, "Mode"),
                        "Status", s(payment, "Status"), "Reason", s(payment, "Reason")));
        }
        return page(found, Start(filter), Limit(filter));
    }

    /** Filter as Payable's, on the payment date. One group a payment day, newest first; Start/Limit count groups. */
    Object Summary(Request r) {
        JsonObject user = b.login(r);
        Map<String, String> filter = Backend.filter(r.p("Filter"));
        Date from = parse(filter.getOrDefault("fromdate", ""), "d-M-yyyy"), to = parse(filter.getOrDefault("todate", ""), "d-M-yyyy");
        Map<String, JsonObject> groups = new TreeMap<String, JsonObject>(Collections.reverseOrder());
        for (JsonObject payment : b.list("Payments")) {
            JsonObject invoice = Invoice(user, s(payment, "InvoiceId"));
            Date when = date(s(payment, "Date"));
            if (invoice == null || !has(Supplier(invoice), filter.getOrDefault("supplier", "")) || !within(when, from, to))
                continue;
            String day = s(payment, "Date").substring(0, 10);
            if (!groups.containsKey(day))
                groups.put(day, obj("PaymentDate", day + "T00:00:00", "Amount", 0.0, "PaymentDatewise", new JsonArray()));
            JsonObject group = groups.get(day);
            group.addProperty("Amount", round(d(group, "Amount") + d(payment, "Amount")));
            group.getAsJsonArray("PaymentDatewise").add(obj("Id", i(payment, "Id"), "URN", s(payment, "URN"), "Supplier", Supplier(invoice),
                    "BillNumber", s(invoice, "BillNumber"), "RemittanceMode", s(payment, "Mode"), "Status", s(payment, "Status"),
                    "Reason", s(payment, "Reason"), "Date", s(payment, "Date"), "BillDate", s(invoice, "Date"),
                    "Amount", d(payment, "Amount"), "BillAmount", b.net(invoice)));
        }
        return page(new ArrayList<JsonObject>(groups.values()), Start(filter), Limit(filter));
    }
}
