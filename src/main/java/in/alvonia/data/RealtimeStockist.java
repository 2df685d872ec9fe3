/*
 * Holds one stockist row of a product search together with its closing stock. Every field has a
 * setter, but only closing, the stockist code and the stockist name can be read back.
 */
package in.alvonia.data;

/**
 * A stockist with its live closing stock of one item, from the realtime product search.
 */
public class RealtimeStockist {

    int id;
    /**
     * The closing stock count as set; being an int, it is 0 when it was never set.
     */
    int closing;
    String retailerCode;
    String stockistCode;
    String stockistName;
    String itemCode;
    String productCode;

    public void setId(int id) {
        this.id = id;
    }

    public int getClosing() {
        return closing;
    }

    public void setClosing(int closing) {
        this.closing = closing;
    }

    public void setRetailerCode(String retailerCode) {
        this.retailerCode = retailerCode;
    }

    public String getStockistCode() {
        return stockistCode;
    }

    public void setStockistCode(String stockistCode) {
        this.stockistCode = stockistCode;
    }

    public String getStockistName() {
        return stockistName;
    }

    public void setStockistName(String stockistName) {
        this.stockistName = stockistName;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}
