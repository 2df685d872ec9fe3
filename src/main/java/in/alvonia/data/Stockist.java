/*
 * Describes one stockist offering a product: who and where the stockist is, the stock held, prices
 * and the scheme on offer. Getters default missing values to "", 0 or 0L via Global.IsNotNull.
 * getCity is the exception and returns a single space. getSchems builds the scheme text from the
 * quantity pair when both are positive, and getSchemeVisible decides whether the scheme is shown
 * at all.
 */
package in.alvonia.data;

import in.alvonia.utils.Global;

public class Stockist {

    Long ProductId;
    String StockistId;
    Long CompanyId;
    Long AssociationId;
    String Stockist;
    String Address;
    String City;
    String PhoneNo;
    String MobileNo;
    String SchemeOffer;
    String Supplier_ProductCODE;
    /**
     * Because this is a primitive, stock reads 0 when it was never set.
     */
    double StockQty;
    Double PTR;
    Double MRP;
    Double  SchemeQuantity;
    Double SchemeFreeQuantity;
    /**
     * This is an int here, while ProductWiseModel uses Long and Payments a String for the
     * workspace id.
     */
    int WorkspaceId;
    Boolean Visible_Scheme;

    public int getWorkspaceId() {
        return WorkspaceId;
    }

    public void setWorkspaceId(int workspaceId) {
        WorkspaceId = workspaceId;
    }

    /**
     * Returns a primitive long, unlike getCompanyId and getAssociationId, which return a boxed
     * Long; all three give 0 for a missing value.
     */
    public long getProductId() {
        if (Global.IsNotNull(ProductId)) {
            return ProductId;
        } else
            return 0;
    }

    public void setProductId(Long productId) {
        ProductId = productId;
    }

    public String getStockistId() {
        if (Global.IsNotNull(StockistId)) {
            return StockistId;
        } else
            return "";
    }

    public void setStockistId(String stockistId) {
        StockistId = stockistId;
    }

    public Long getCompanyId() {
        if (Global.IsNotNull(CompanyId)) {
            return CompanyId;
        } else
            return 0L;
    }

    public void setCompanyId(Long companyId) {
        CompanyId = companyId;
    }

    public Long getAssociationId() {
        if (Global.IsNotNull(AssociationId)) {
            return AssociationId;
        } else
            return 0L;
    }

    public void setAssociationId(Long associationId) {
        AssociationId = associationId;
    }

    public String getStockist() {
        if (Global.IsNotNull(Stockist)) {
            return Stockist;
        } else
            return "";
    }

    public void setStockist(String stockist) {
        Stockist = stockist;
    }

    public String getAddress() {
        if (Global.IsNotNull(Address)) {
            return Address;
        } else
            return "";
    }

    public void setAddress(String address) {
        Address = address;
    }

    /**
     * Returns one space rather than "" when the city is missing. Text joined around it keeps a
     * gap, and a caller testing isEmpty() gets false.
     */
    public String getCity() {
        if (Global.IsNotNull(City)) {
            return City;
        } else
            return  " ";
    }

    public void setCity(String city) {
        City = city;
    }

    public String getPhoneNo() {
        if (Global.IsNotNull(PhoneNo)) {
            return PhoneNo;
        } else
            return "";
    }

    public void setPhoneNo(String phoneNo) {
        PhoneNo = phoneNo;
    }

    public String getMobileNo() {
        if (Global.IsNotNull(MobileNo)) {
            return MobileNo;
        } else
            return "";
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getSchemeOffer() {
        if (Global.IsNotNull(SchemeOffer)) {
            return SchemeOffer;
        } else
            return "";
    }

    public void setSchemeOffer(String schemeOffer) {
        SchemeOffer = schemeOffer;
    }

    public String getSupplier_ProductCODE() {
        if (Global.IsNotNull(Supplier_ProductCODE)) {
            return Supplier_ProductCODE;
        } else
            return "";
    }

    public void setSupplier_ProductCODE(String supplier_ProductCODE) {
        Supplier_ProductCODE = supplier_ProductCODE;
    }

    public double getStockQty() {
        if (Global.IsNotNull(StockQty)) {
            return StockQty;
        } else
            return 0;
    }

    public void setStockQty(double stockQty) {
        StockQty = stockQty;
    }

    /**
     * The checks run in order. If either quantity is null or exactly 0, the result is "". If both
     * are positive, the numbers are truncated to whole units and joined by "+": 10.0 and 2.0 give
     * "10+2", and 10.9 and 1.5 give "10+1".
     */
    public String getSchems()
    {

        if(SchemeQuantity==null || SchemeFreeQuantity==null ) return "";

        if(SchemeQuantity==0 || SchemeFreeQuantity==0) return "";

        if(SchemeQuantity>0 && SchemeFreeQuantity>0)
        {
            return String.valueOf(SchemeQuantity.intValue()) + "+" + String.valueOf(SchemeFreeQuantity.intValue());
        }


        // This point is reached only when a quantity is negative or NaN, for example
        // SchemeQuantity -1.0 with free quantity 2.0. It then returns SchemeOffer, or "" if that
        // is null.
        if(SchemeOffer ==null) return "";
        else
            return SchemeOffer;
    }

    /**
     * A null flag counts as hidden, so the scheme shows only when Visible_Scheme is explicitly
     * true.
     */
    public Boolean getSchemeVisible()
    {
        if(Visible_Scheme==null) return false;
        else
            return  Visible_Scheme;
    }
}
