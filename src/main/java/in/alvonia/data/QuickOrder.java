/*
 * Carries one item's order from a retailer to a stockist. The setters fill the item, retailer and
 * stockist codes and the quantity, and only Id and UniqueId can be read back.
 */
package in.alvonia.data;

/**
 * One order line sent to the quick-order endpoint.
 */
public class QuickOrder {

    /**
     * Id is an Integer, so it stays null until set; Quantity is an int and defaults to 0.
     */
    Integer Id;
    String ItemCode;
    String RetailerCode;
    String StockistCode;
    int Quantity;
    String UniqueId;

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public void setItemCode(String itemCode) {
        ItemCode = itemCode;
    }

    public void setRetailerCode(String retailerCode) {
        RetailerCode = retailerCode;
    }

    public void setStockistCode(String stockistCode) {
        StockistCode = stockistCode;
    }

    public void setQuantity(int quantity) {
        Quantity = quantity;
    }

    public String getUniqueId() {
        return UniqueId;
    }

    public void setUniqueId(String uniqueId) {
        UniqueId = uniqueId;
    }
}
