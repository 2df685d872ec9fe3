// Stand-in for the app's backend: product, company, generic, scheme and stockist searches, the
// stockists' product lists (mapping), quick-order product search and mapping requests.
package in.alvonia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static in.alvonia.backend.Backend.Fail;
import static in.alvonia.backend.Backend.Request;
import static in.alvonia.backend.Backend.d;
import static in.alvonia.backend.Backend.flag;
import static in.alvonia.backend.Backend.has;
import static in.alvonia.backend.Backend.i;
import static in.alvonia.backend.Backend.obj;
import static in.alvonia.backend.Backend.page;
import static in.alvonia.backend.Backend.round;
import static in.alvonia.backend.Backend.s;
import static in.alvonia.backend.Backend.scheme;

class Catalog {

    final Backend b;

    Catalog(Backend backend) {
        b = backend;
        b.on("api/DrugInfo/ProductByName", r -> Products(r, "", ""));
        b.on("api/DrugInfo/ProductByCompany", r -> Products(r, r.p("CompanyId"), ""));
        b.on("api/Generic/ProductByGenericName", r -> Products(r, "", r.p("GenericName")));
        b.on("api/DrugInfo/StockistByProduct", this::StockistsOfProduct);
        b.on("api/DrugInfo/StockistByCompany", this::StockistsOfCompany);
        b.on("api/DrugInfo/CompanyByName", r -> Named(r, "Companies"));
        b.on("api/Generic/GenericByName", r -> Named(r, "Generics"));
        b.on("api/Company/StokistCompany", this::CompanyNamesOfStockist);
        b.on("api/Stockist/CompanyByStockist", this::CompaniesOfStockist);
        b.on("api/Stockist/MemberByName", this::Members);
        b.on("api/DrugInfo/CompanyListForScheme", this::SchemeCompanies);
        b.on("api/DrugInfo/SchemeByCompany", this::Schemes);
        b.on("api/BulkMapping/SyncProductMapping", r -> Mapping(r, null));
        b.on("api/BulkMapping/SyncProductFromCompany", r -> Mapping(r, r.p("CompanyName")));
        b.on("api/BulkMapping/SyncCompanyMapping", this::MappingCompanies);
        b.on("api/DrugInfo/SmartStkProductByName", r -> ProductWise(r, b.login(r)));
        b.on("api/DrugInfo/SmartStkProductByName_Beta", this::ProductWiseText);
        b.on("api/productsearch/*", this::QuickSearch);
        b.on("api/Smart/StockistListByRetailerCity", this::MappingStockists);
        b.on("api/Smart/RetailerCityListForMappingRequest", this::MappingCities);
        b.on("api/Smart/MappingRequestByRetailer", this::MappingRequest);
    }

    JsonObject Product(JsonObject p) {
        double[] scheme = scheme(p);
        return obj("Id", i(p, "Id"), "GenericId", i(p, "GenericId"), "CompanyId", i(p, "CompanyId"), "Name", s(p, "Name"),
                "Fullname", s(p, "Name") + " " + s(p, "Pack"), "Brand", s(p, "Name"), "Formation", s(p, "Formation"),
                "Strength", s(p, "Strength"), "Pack", s(p, "Pack"), "ProductName", s(p, "Name"), "ProductCode", s(p, "Code"),
                "Generic", b.name("Generics", s(p, "GenericId")), "Company", b.name("Companies", s(p, "CompanyId")),
                "MRP", d(p, "MRP"), "PTR", d(p, "PTR"), "SchemeQuantity", scheme[0], "SchemeFreeQuantity", scheme[1],
                "SchemeOffer", s(p, "Scheme"), "Visible_Scheme", scheme[0] > 0);
    }

    /** Products whose name has Name, of the company (if given) and of the generic (if given). */
    Object Products(Request r, String companyId, String generic) {
        b.login(r);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject p : b.list("Products"))
            if (has(s(p, "Name"), r.p("Name")) && (companyId.isEmpty() || companyId.equals(s(p, "CompanyId")))
                    && (generic.isEmpty() || generic.equalsIgnoreCase(b.name("Generics", s(p, "GenericId")))))
                found.add(Product(p));
        return page(found, r);
    }

    JsonObject Stockist(JsonObject d, JsonObject p, double closing) {
        double[] scheme = scheme(p);
        boolean showScheme = scheme[0] > 0 && !flag(d, "DoNotShowScheme");
        return obj("ProductId", i(p, "Id"), "StockistId", s(d, "SupplierId"), "CompanyId", i(p, "CompanyId"), "AssociationId", i(d, "Id"),
                "Stockist", s(d, "Name"), "Address", s(d, "Address1") + ", " + s(d, "Address2") + ", " + s(d, "Address3"),
                "City", b.city(d), "PhoneNo", s(d, "Phone"), "MobileNo", s(d, "Mobile"), "SchemeOffer", showScheme ? s(p, "Scheme") : "",
                "Supplier_ProductCODE", s(p, "Code"), "StockQty", closing, "PTR", flag(d, "DoNotShowPrice") ? 0.0 : d(p, "PTR"),
                "MRP", d(p, "MRP"), "SchemeQuantity", scheme[0], "SchemeFreeQuantity", scheme[1], "WorkspaceId", i(d, "Id"),
                "Visible_Scheme", showScheme);
    }

    Object StockistsOfProduct(Request r) {
        b.login(r);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (Object[] line : b.stock(b.list("Distributors")))
            if (s((JsonObject) line[1], "Id").equals(r.p("ProductId")) && has(s((JsonObject) line[0], "Name"), r.p("Name")))
                found.add(Stockist((JsonObject) line[0], (JsonObject) line[1], (Integer) line[2]));
        return page(found, r);
    }

    /** One row a stockist that keeps products of the company, with the stock of all of them. */
    Object StockistsOfCompany(Request r) {
        b.login(r);
        Map<JsonObject, Integer> closing = new LinkedHashMap<JsonObject, Integer>();
        for (Object[] line : b.stock(b.list("Distributors")))
            if (s((JsonObject) line[1], "CompanyId").equals(r.p("CompanyId")) && has(s((JsonObject) line[0], "Name"), r.p("Name")))
                closing.merge((JsonObject) line[0], (Integer) line[2], Integer::sum);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (Map.Entry<JsonObject, Integer> e : closing.entrySet()) {
            JsonObject row = Stockist(e.getKey(), null, e.getValue());
            row.addProperty("CompanyId", r.n("CompanyId", 0));
            found.add(row);
        }
        return page(found, r);
    }

    Object Named(Request r, String list) {
        b.login(r);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject o : b.list(list))
            if (has(s(o, "Name"), r.p("Name")))
                found.add(o);
        return page(found, r);
    }

    /** The companies whose products the stockist keeps, by name. */
    List<JsonObject> Companies(JsonObject distributor, String name) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        if (distributor == null)
            return found;
        for (JsonObject company : b.list("Companies"))
            for (Object[] line : b.stock(List.of(distributor)))
                if (s((JsonObject) line[1], "CompanyId").equals(s(company, "Id")) && has(s(company, "Name"), name)) {
                    found.add(company);
                    break;
                }
        return found;
    }

    Object CompanyNamesOfStockist(Request r) {
        b.login(r);
        List<JsonElement> found = new ArrayList<JsonElement>();
        for (JsonObject company : Companies(b.distributor(r.p("Stockist")), r.p("Name")))
            found.add(new JsonPrimitive(s(company, "Name")));
        return page(found, r);
    }

    Object CompaniesOfStockist(Request r) {
        b.login(r);
        JsonObject distributor = b.distributor(r.p("StockistId"));
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject company : Companies(distributor, r.p("Name")))
            found.add(obj("CompanyId", i(company, "Id"), "StockistId", i(distributor, "Id"), "Name", s(company, "Name")));
        return page(found, r);
    }

    Object Members(Request r) {
        b.login(r);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject d : b.list("Distributors"))
            if (has(s(d, "Name"), r.p("Name")))
                found.add(obj("Id", s(d, "Id"), "Name", s(d, "Name"), "Phone", s(d, "Phone"), "Mobile", s(d, "Mobile"),
                        "Address1", s(d, "Address1"), "City", b.city(d)));
        return page(found, r);
    }

    static boolean HasOffer(JsonObject p) {
        return !s(p, "Scheme").isEmpty() || !s(p, "Discount").isEmpty();
    }

    Object SchemeCompanies(Request r) {
        b.login(r);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject company : b.list("Companies"))
            for (JsonObject p : b.list("Products"))
                if (HasOffer(p) && s(p, "CompanyId").equals(s(company, "Id")) && has(s(company, "Name"), r.p("Name"))) {
                    found.add(obj("CompanyCode", s(company, "Id"), "CompanyName", s(company, "Name")));
                    break;
                }
        return page(found, r);
    }

    Object Schemes(Request r) {
        b.login(r);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject p : b.list("Products"))
            if (HasOffer(p) && s(p, "CompanyId").equals(r.p("CompanyId")) && has(s(p, "Name"), r.p("Name")))
                found.add(obj("Id", i(p, "Id"), "CompanyCode", s(p, "CompanyId"), "CompanyName", b.name("Companies", s(p, "CompanyId")),
                        "ProductName", s(p, "Name"), "ProductCode", s(p, "Code"), "Discounts", s(p, "Discount"), "Schemes", s(p, "Scheme")));
        return page(found, r);
    }

    /** The stockist's (UserId) product list, by product name and, if given, company name. */
    Object Mapping(Request r, String company) {
        b.login(r);
        JsonObject distributor = b.distributor(r.p("UserId"));
        if (distributor == null)
            throw new Fail(404, "Stockist not found");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (Object[] line : b.stock(List.of(distributor))) {
            JsonObject p = (JsonObject) line[1];
            double[] scheme = scheme(p);
            String companyName = b.name("Companies", s(p, "CompanyId"));
            if (has(s(p, "Name"), r.p("Name")) && (company == null || company.equalsIgnoreCase(companyName)))
                found.add(obj("ProductCode", s(p, "Code"), "ProductName", s(p, "Name"), "ProductPack", s(p, "Pack"),
                        "CompanyName", companyName, "GenericName", b.name("Generics", s(p, "GenericId")),
                        "PTS", round(d(p, "PTR") * 0.9), "PTR", d(p, "PTR"), "MRP", d(p, "MRP"), "Closing", (double) (Integer) line[2],
                        "Price", d(p, "PTR"), "Schems", scheme[0] > 0 ? s(p, "Scheme") : "0+0", "SchemeQuantity", scheme[0],
                        "SchemeFreeQuantity", scheme[1], "MinQuantity", 1.0,
                        "SchemePercentage", scheme[0] > 0 ? round(scheme[1] * 100 / scheme[0]) : 0.0, "SchemeRemarks", ""));
        }
        return page(found, r);
    }

    Object MappingCompanies(Request r) {
        b.login(r);
        JsonObject distributor = b.distributor(r.p("UserId"));
        if (distributor == null)
            throw new Fail(404, "Stockist not found");
        List<JsonElement> found = new ArrayList<JsonElement>();
        for (JsonObject company : Companies(distributor, r.p("Name")))
            found.add(new JsonPrimitive(s(company, "Name")));
        return page(found, r);
    }

    /** The products by name in stock with the user's stockists, one row a stockist and product. */
    JsonArray ProductWise(Request r, JsonObject user) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (Object[] line : b.stock(b.distributorsOf(user))) {
            JsonObject d = (JsonObject) line[0], p = (JsonObject) line[1];
            double[] scheme = scheme(p);
            if (has(s(p, "Name"), r.p("Name")))
                found.add(obj("CompanyId", i(p, "CompanyId"), "Name", s(d, "Name"), "Address", s(d, "Address1") + ", " + s(d, "Address2"),
                        "City", b.city(d), "Phone", s(d, "Phone"), "Cell", s(d, "Mobile"), "Code", s(d, "SupplierId"),
                        "WorkspaceId", i(d, "Id"), "Supplier_ProductCODE", s(p, "Code"), "SchemeOffer", s(p, "Scheme"),
                        "StockQty", (double) (Integer) line[2], "SupplierProductName", s(p, "Name"), "SupplierProductPack", s(p, "Pack"),
                        "SchemeQuantity", scheme[0], "FreeQuantity", scheme[1], "PTR", d(p, "PTR"), "MRP", d(p, "MRP"),
                        "Amount", Math.round(b.outstanding(user, d)), "UPC", "", "Visible_Stock", flag(d, "ShowClosing"),
                        "Visible_Scheme", !flag(d, "DoNotShowScheme"), "ShowHalfScheme", flag(d, "ShowHalfScheme"),
                        "Enable_SchemeEdit", flag(d, "EnableSchemeEdit"), "BuyerId", s(user, "Username"),
                        "Visible_PTR", !flag(d, "DoNotShowPrice"), "Visible_OutStanding", !flag(d, "DoNotShowOutstanding"),
                        "CompanyName", b.name("Companies", s(p, "CompanyId"))));
        }
        return page(found, r);
    }

    /** Retrofit reads this reply as a String through Gson: a JSON string literal holding the array text. */
    Object ProductWiseText(Request r) {
        JsonObject user = b.check(r);
        return new JsonPrimitive(user == null ? "User is not Found" : ProductWise(r, user).toString());
    }

    Object QuickSearch(Request r) {
        JsonArray found = new JsonArray();
        for (JsonObject p : b.list("Products"))
            if (has(s(p, "Name"), r.segments.get(2)))
                found.add(obj("itemCode", s(p, "Code"), "productName", s(p, "Name"), "company", b.name("Companies", s(p, "CompanyId")),
                        "pack", s(p, "Pack"), "mrp", d(p, "MRP"), "ptr", d(p, "PTR")));
        return found;
    }

    /** Stockists not yet linked to the user, by city code (any when ""), name, "Yes"/"No" app installed and request sent. */
    Object MappingStockists(Request r) {
        JsonObject user = b.login(r);
        String installed = r.p("SmartInstalled").equalsIgnoreCase("Yes") ? "1" : r.p("SmartInstalled").equalsIgnoreCase("No") ? "0" : "";
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject d : b.list("Distributors")) {
            String sent = user.has("Requests") && user.getAsJsonArray("Requests").contains(new JsonPrimitive(s(d, "SupplierId"))) ? "1" : "0";
            if (!b.distributorsOf(user).contains(d) && (r.p("Citycode").isEmpty() || r.p("Citycode").equals(s(d, "CityId")))
                    && has(s(d, "Name"), r.p("Name")) && (installed.isEmpty() || installed.equals(s(d, "SmartInstalled")))
                    && (r.p("Reqsent").isEmpty() || r.p("Reqsent").equals(sent)))
                found.add(obj("ReqSent", sent, "Stockist_code", s(d, "SupplierId"), "Stockist_Name", s(d, "Name"),
                        "City_Name", b.city(d), "SmartInstalled", s(d, "SmartInstalled")));
        }
        return page(found, r);
    }

    Object MappingCities(Request r) {
        b.login(r);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject city : b.list("Cities"))
            if (has(s(city, "Name"), r.p("Name")))
                found.add(obj("City_Name", s(city, "Name"), "City_code", s(city, "Id")));
        return page(found, r);
    }

    Object MappingRequest(Request r) {
        JsonObject user = b.login(r);
        JsonObject distributor = b.distributor(r.p("Stockistcode"));
        if (distributor == null)
            return obj("Status", "Failed", "Message", "Stockist not found");
        if (!user.has("Requests"))
            user.add("Requests", new JsonArray());
        JsonPrimitive code = new JsonPrimitive(s(distributor, "SupplierId"));
        if (!user.getAsJsonArray("Requests").contains(code))
            user.getAsJsonArray("Requests").add(code);
        if (!user.has("CustomerCodes"))
            user.add("CustomerCodes", new JsonObject());
        user.getAsJsonObject("CustomerCodes").addProperty(code.getAsString(), r.p("ReqSentId"));
        return obj("Status", "Success", "Message", "Request sent to " + s(distributor, "Name"));
    }
}
