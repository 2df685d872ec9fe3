/*
 * Summarises one order for a list view: retailer id and name, product count, order number,
 * supplier user id, a parsed order date, and Sync and Draft flags. The eight-argument constructor
 * converts raw string inputs, turning the flag strings into Booleans and the date string into a
 * Date through Global.dbDateFormat.
 */
package in.alvonia.data;

import in.alvonia.utils.Global;

import java.util.Date;

public class DisplayOrder {
    Integer Id;
    String RetailerId;
    Integer NoOfProducts;
    String RetailerName;
    Date OrderDate;
    Integer OrderNumber;
    Integer SupplierUserId;
    Boolean Sync,Draft;

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public Integer getSupplierUserId() {
        return SupplierUserId;
    }

    public void setSupplierUserId(Integer supplierUserId) {
        SupplierUserId = supplierUserId;
    }

    public Boolean getSync() {
        return Sync;
    }

    public void setSync(Boolean sync) {
        Sync = sync;
    }

    public Boolean getDraft() {
        return Draft;
    }

    public void setDraft(Boolean draft) {
        Draft = draft;
    }

    public String getRetailerId() {
        return RetailerId;
    }

    public void setRetailerId(String retailerId) {
        RetailerId = retailerId;
    }

    public Integer getNoOfProducts() {
        return NoOfProducts;
    }

    public void setNoOfProducts(Integer noOfProducts) {
        NoOfProducts = noOfProducts;
    }

    public String getRetailerName() {
        return RetailerName;
    }

    public void setRetailerName(String retailerName) {
        RetailerName = retailerName;
    }

    public Date getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(Date orderDate) {
        OrderDate = orderDate;
    }

    public Integer getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(Integer orderNumber) {
        OrderNumber = orderNumber;
    }

    public DisplayOrder(){}

    /**
     * Id is not a parameter here and remains null until setId is called.
     */
    public DisplayOrder(String retailerId,Integer noOfProducts,
                        String retailerName,String orderDate,Integer orderNumber,String syncFlag,String draftFlag,
    Integer supplierUserId)
    {
        RetailerId=retailerId;
        NoOfProducts=noOfProducts;
        RetailerName=retailerName;
        OrderNumber=orderNumber;
        SupplierUserId=supplierUserId;
        // Only the exact string "1" counts as true, so "0", "true" or any other text gives false.
        // A null flag throws NullPointerException before the date is parsed.
        if(syncFlag.equals("1")) Sync=true; else Sync=false;
        if(draftFlag.equals("1")) Draft=true; else Draft=false;
        // A failed parse is printed and swallowed, leaving OrderDate null while the other fields
        // keep the values already assigned.
        try {OrderDate=Global.dbDateFormat.parse(orderDate);} catch (Exception err){     err.printStackTrace();    }
    }
}
