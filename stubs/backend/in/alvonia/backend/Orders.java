// Stand-in for the app's backend: the user's stockists, the choice of stockist for quick and
// realtime orders, order upload (regular and quick), My Orders with details, and order status.
package in.alvonia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static in.alvonia.backend.Backend.Fail;
import static in.alvonia.backend.Backend.Request;
import static in.alvonia.backend.Backend.d;
import static in.alvonia.backend.Backend.flag;
import static in.alvonia.backend.Backend.has;
import static in.alvonia.backend.Backend.i;
import static in.alvonia.backend.Backend.iso;
import static in.alvonia.backend.Backend.obj;
import static in.alvonia.backend.Backend.page;
import static in.alvonia.backend.Backend.s;

class Orders {

    final Backend b;

    Orders(Backend backend) {
        b = backend;
        b.on("api/Retailer/SyncSmartDistributors", this::Distributors);
        b.on("api/Retailer/SyncRetailersForDropdowan", this::DistributorsByName);
        b.on("api/productsearch/realtime/*/*", this::RealtimeStockists);
        b.on("api/retailers/stkproducts/*/*", this::PreferredStockist);
        b.on("api/retailers/prioritystockist/*/*/*", this::PriorityStockist);
        b.on("api/Order/UpdateSmartOrders", this::Upload);
        b.on("api/retailers/quickorder", this::QuickOrder);
        b.on("api/AWSTP/MyOrders", this::MyOrders);
        b.on("api/Order/GetOrderStatus", this::Status);
    }

    JsonObject Retailer(JsonObject dist, JsonObject user) {
        return obj("Id", i(dist, "Id"), "SupplierId", s(dist, "SupplierId"), "Name", s(dist, "Name"), "City", b.city(dist),
                "Address1", s(dist, "Address1"), "Address2", s(dist, "Address2"), "Address3", s(dist, "Address3"),
                "ShowClosing", flag(dist, "ShowClosing"), "DoNotShowScheme", flag(dist, "DoNotShowScheme"),
                "ShowHalfScheme", flag(dist, "ShowHalfScheme"), "EnableSchemeEdit", flag(dist, "EnableSchemeEdit"),
                "DoNotShowOutstanding", flag(dist, "DoNotShowOutstanding"), "DoNotShowPrice", flag(dist, "DoNotShowPrice"),
                "Outstanding", b.outstanding(user, dist), "MinimumOrderingAmount", d(dist, "MinimumOrderingAmount"),
                "AllowDelivery", flag(dist, "AllowDelivery"));
    }

    List<JsonObject> Linked(JsonObject user, String name) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject dist : b.distributorsOf(user))
            if (has(s(dist, "Name"), name) || s(dist, "SupplierId").equalsIgnoreCase(name))
                found.add(Retailer(dist, user));
        return found;
    }

    /** Read as raw text by Retrofit: "User is not Found" for a wrong user, "null" when the user has no such stockist. */
    Object Distributors(Request r) {
        JsonObject user = b.check(r);
        if (user == null)
            return "User is not Found";
        List<JsonObject> found = Linked(user, r.p("Name"));
        return found.isEmpty() ? "null" : page(found, r);
    }

    Object DistributorsByName(Request r) {
        return page(Linked(b.login(r), r.p("Name")), r);
    }

    /** The user's stockists' stock lines of the item code. */
    List<Object[]> StockOf(String retailer, String item) {
        JsonObject user = b.user(retailer);
        if (user == null)
            throw new Fail(404, "User is not Found");
        List<Object[]> found = new ArrayList<Object[]>();
        for (Object[] line : b.stock(b.distributorsOf(user)))
            if (s((JsonObject) line[1], "Code").equalsIgnoreCase(item))
                found.add(line);
        return found;
    }

    Object RealtimeStockists(Request r) {
        JsonArray found = new JsonArray();
        for (Object[] line : StockOf(r.segments.get(3), r.segments.get(4))) {
            JsonObject dist = (JsonObject) line[0], p = (JsonObject) line[1];
            found.add(obj("id", i(dist, "Id"), "closing", line[2], "stockistCode", s(dist, "SupplierId"), "stockistName", s(dist, "Name"),
                    "retailerCode", r.segments.get(3), "itemCode", s(p, "Code"), "productCode", s(p, "Code")));
        }
        if (found.size() == 0)
            throw new Fail(404, "No stockist found");
        return found;
    }

    /** The first of the user's stockists that keeps the item, as "CODE:closing". */
    Object PreferredStockist(Request r) {
        for (Object[] line : StockOf(r.segments.get(3), r.segments.get(4)))
            return obj("stockistCode", s((JsonObject) line[0], "SupplierId") + ":" + line[2], "stockistName", s((JsonObject) line[0], "Name"));
        throw new Fail(404, "No stockist found");
    }

    /** The first of the user's stockists with at least the ordered quantity. */
    Object PriorityStockist(Request r) {
        int quantity;
        try {
            quantity = Integer.parseInt(r.segments.get(5));
        } catch (NumberFormatException e) {
            throw new Fail(400, "Quantity is not valid");
        }
        for (Object[] line : StockOf(r.segments.get(3), r.segments.get(4)))
            if ((Integer) line[2] >= quantity)
                return obj("stockistCode", s((JsonObject) line[0], "SupplierId"), "stockistName", s((JsonObject) line[0], "Name"));
        throw new Fail(404, "No stockist has the quantity");
    }

    List<JsonObject> OrdersOf(JsonObject user) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject order : b.list("Orders"))
            if (s(order, "Retailer").equalsIgnoreCase(s(user, "Username")))
                found.add(order);
        found.sort((x, y) -> s(y, "Date").compareTo(s(x, "Date")));
        return found;
    }

    /** A new order; a stockist with the app installed takes it at once, any other leaves it pending. */
    JsonObject NewOrder(JsonObject user, JsonObject dist, String number, String source, String deliveryMode) {
        String now = iso(new Date());
        boolean taken = s(dist, "SmartInstalled").equals("1");
        JsonObject order = obj("Retailer", s(user, "Username"), "SupplierId", s(dist, "SupplierId"), "OrderNumber", number,
                "Date", now, "Source", source, "DeliveryMode", deliveryMode, "Status", taken ? "Taken" : "Pending",
                "TakenOn", taken ? now : null, "InvoiceNumber", "", "Lines", new JsonArray());
        b.data.getAsJsonArray("Orders").add(order);
        return order;
    }

    /** The order line already received with this UniqueId: {order, line}, or null. */
    JsonObject[] Held(JsonObject user, String uniqueId) {
        for (JsonObject order : OrdersOf(user))
            for (JsonElement line : order.getAsJsonArray("Lines"))
                if (!uniqueId.isEmpty() && s(line.getAsJsonObject(), "UniqueId").equals(uniqueId))
                    return new JsonObject[]{order, line.getAsJsonObject()};
        return null;
    }

    JsonObject AddLine(JsonObject order, JsonObject row, String code, String name, double price) {
        JsonObject line = obj("Id", ++b.sequence, "UniqueId", s(row, "UniqueId"), "ProductCode", code, "ProductName", name,
                "Quantity", d(row, "Quantity"), "FreeQuantity", d(row, "FreeQuantity"), "Price", price,
                "Remarks", s(row, "Remarks"), "Scheme", s(row, "Scheme"), "Supplied", 0);
        order.getAsJsonArray("Lines").add(line);
        return line;
    }

    /** Body: Order rows. Rows of one app order and stockist make one server order; each row is answered with its line Id and the order number. */
    Object Upload(Request r) {
        JsonObject user = b.login(r);
        JsonArray reply = new JsonArray();
        for (JsonElement e : r.list()) {
            JsonObject row = e.getAsJsonObject();
            JsonObject[] held = Held(user, s(row, "UniqueId"));
            if (held == null) {
                JsonObject dist = b.distributor(s(row, "SupplierId"));
                if (dist == null)
                    throw new Fail(400, "Stockist not found: " + s(row, "SupplierId"));
                JsonObject order = null;
                for (JsonObject o : OrdersOf(user))
                    if (s(o, "SupplierId").equals(s(dist, "SupplierId")) && s(o, "AppOrderNumber").equals(s(row, "OrderNumber")))
                        order = o;
                if (order == null) {
                    order = NewOrder(user, dist, "SO" + (++b.sequence), "App", s(row, "DeliveryMode"));
                    order.addProperty("AppOrderNumber", s(row, "OrderNumber"));
                }
                held = new JsonObject[]{order, AddLine(order, row, s(row, "ProductCode"), s(row, "ProductName"), d(row, "Price"))};
            }
            reply.add(obj("Id", i(held[1], "Id"), "UniqueId", s(held[1], "UniqueId"), "OrderNumber", s(held[0], "OrderNumber")));
        }
        return reply;
    }

    /** Body: QuickOrder rows. One order number for the batch, one order a stockist; the reply is the text "OrderNo: number". */
    Object QuickOrder(Request r) {
        JsonArray rows = r.list();
        if (rows.size() == 0)
            throw new Fail(400, "No items");
        String number = "QO" + (++b.sequence);
        Map<String, JsonObject> orders = new HashMap<String, JsonObject>();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            JsonObject user = b.user(s(row, "RetailerCode")), dist = b.distributor(s(row, "StockistCode"));
            if (user == null)
                throw new Fail(401, "User is not Found");
            if (dist == null)
                throw new Fail(400, "Stockist not found: " + s(row, "StockistCode"));
            if (Held(user, s(row, "UniqueId")) != null)
                continue;
            if (!orders.containsKey(s(dist, "SupplierId")))
                orders.put(s(dist, "SupplierId"), NewOrder(user, dist, number, "Quick", ""));
            JsonObject p = b.product(s(row, "ItemCode"));
            AddLine(orders.get(s(dist, "SupplierId")), row, s(row, "ItemCode"), s(p, "Name"), d(p, "PTR"));
        }
        return "OrderNo: " + number;
    }

    JsonObject Detail(JsonObject order, JsonObject line) {
        String name = s(line, "ProductName");
        return obj("SupplierProductName", name.isEmpty() ? s(b.product(s(line, "ProductCode")), "Name") : name,
                "Quantity", d(line, "Quantity"), "FreeQuantity", d(line, "FreeQuantity"), "Remarks", s(line, "Remarks"),
                "PTR", d(line, "Price"), "SuppliedQuantity", d(line, "Supplied"),
                "IsBounced", s(order, "Status").equals("Invoiced") && d(line, "Supplied") < d(line, "Quantity") ? "1" : "0",
                "DeliveryMode", s(order, "DeliveryMode"));
    }

    /** Filter "start~N~limit~M": a page of orders, newest first. "ordernumber~X" (or the param "Filter=ordernumber~"): that order's lines. */
    Object MyOrders(Request r) {
        JsonObject user = b.login(r);
        Map<String, String> filter = Backend.filter(r.p("Filter"));
        String number = r.p("Filter=ordernumber~").isEmpty() ? filter.getOrDefault("ordernumber", "") : r.p("Filter=ordernumber~");
        JsonArray details = new JsonArray();
        List<JsonObject> infos = new ArrayList<JsonObject>();
        for (JsonObject order : OrdersOf(user)) {
            JsonArray data = new JsonArray();
            for (JsonElement line : order.getAsJsonArray("Lines"))
                data.add(Detail(order, line.getAsJsonObject()));
            if (s(order, "OrderNumber").equalsIgnoreCase(number))
                details.addAll(data);
            infos.add(obj("Supplier", s(b.distributor(s(order, "SupplierId")), "Name"), "SupplierCode", s(order, "SupplierId"),
                    "OrderNumber", s(order, "OrderNumber"), "OrderDate", s(order, "Date"), "ReceivedOn", s(order, "Date"),
                    "ReceivedByStockist", s(order, "TakenOn"), "InvoiceNumber", s(order, "InvoiceNumber"), "Source", s(order, "Source"),
                    "DeliveryMode", s(order, "DeliveryMode"), "Status", s(order, "Status"), "data", data));
        }
        if (!number.isEmpty())
            return details;
        int start = filter.containsKey("start") ? Integer.parseInt(filter.get("start")) : 0;
        int limit = filter.containsKey("limit") ? Integer.parseInt(filter.get("limit")) : Integer.MAX_VALUE;
        return obj("Status", "Success", "StatusCode", "200", "MyOrderInfo", page(infos, start, limit));
    }

    Object Status(Request r) {
        for (JsonObject order : OrdersOf(b.login(r)))
            if (s(order, "OrderNumber").equalsIgnoreCase(r.p("OrderNumber")) && s(order, "SupplierId").equalsIgnoreCase(r.p("SupplierId")))
                return obj("TakenOn", s(order, "TakenOn").isEmpty() ? null : s(order, "TakenOn"), "Status", s(order, "Status"));
        throw new Fail(404, "Order not found");
    }
}
