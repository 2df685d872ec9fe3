/*
 * Carries one supplier-and-product row. It holds the supplier's contact details and code, the
 * supplier's own code, name and pack for a product, stock, scheme quantities, PTR and MRP. It also
 * holds the boolean flags that decide whether stock, scheme, PTR and outstanding values are shown,
 * and whether the scheme is editable. Every getter returns its field unchanged, so boxed Long,
 * Double and String fields come back null when unset, booleans false and Amount 0.0f. Retailer can
 * hold a reference to one of these objects.
 */
package in.alvonia.data;

public class ProductWiseModel {

    private Long CompanyId;
    private String Name;
    private String Address;
    private String City;
    private String Phone;
    private String Cell;
    private String Code;
    /**
     * WorkspaceId is a Long here, while Stockist holds an int and Payments a String. Converting
     * between them is left to whoever moves the value.
     */
    private Long WorkspaceId;
    private String Supplier_ProductCODE;
    private String SchemeOffer;
    private Double StockQty;
    private String SupplierProductName;
    private String SupplierProductPack;
    private Double SchemeQuantity;
    private Double FreeQuantity;
    private Double PTR;
    private Double MRP;
    /**
     * This is a float, so it keeps only about seven significant digits. For example, 1234567.89 is
     * stored as 1234567.875.
     */
    private float Amount;
    private String UPC;
    /**
     * The visibility and edit flags are primitives, so an object that is never given a value reads
     * false, meaning hidden or disabled, rather than undecided.
     */
    private boolean Visible_Stock;
    private boolean Visible_Scheme;
    private boolean Show_SchemeColumn;
    private boolean Enable_SchemeEdit;
    private String BuyerId;
    private boolean Visible_PTR;
    private boolean Visible_OutStanding;
    private String CompanyName;
    private  boolean ShowHalfScheme;

    /**
     * Returns null for an unset id, and unboxing that into a long throws NullPointerException.
     * Product.getCompanyId yields 0L in the same situation.
     */
    public Long getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(Long companyId) {
        CompanyId = companyId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getCell() {
        return Cell;
    }

    public void setCell(String cell) {
        Cell = cell;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public Long getWorkspaceId() {
        return WorkspaceId;
    }

    public void setWorkspaceId(Long workspaceId) {
        WorkspaceId = workspaceId;
    }

    public String getSupplier_ProductCODE() {
        return Supplier_ProductCODE;
    }

    public void setSupplier_ProductCODE(String supplier_ProductCODE) {
        Supplier_ProductCODE = supplier_ProductCODE;
    }

    public String getSchemeOffer() {
        return SchemeOffer;
    }

    public void setSchemeOffer(String schemeOffer) {
        SchemeOffer = schemeOffer;
    }

    /**
     * Stays null when stock was never set, unlike Stockist.getStockQty, which works on a primitive
     * double that starts at 0.
     */
    public Double getStockQty() {
        return StockQty;
    }

    public void setStockQty(Double stockQty) {
        StockQty = stockQty;
    }

    public String getSupplierProductName() {
        return SupplierProductName;
    }

    public void setSupplierProductName(String supplierProductName) {
        SupplierProductName = supplierProductName;
    }

    public String getSupplierProductPack() {
        return SupplierProductPack;
    }

    public void setSupplierProductPack(String supplierProductPack) {
        SupplierProductPack = supplierProductPack;
    }

    /**
     * SchemeQuantity and FreeQuantity are kept as separate numbers. Nothing here combines them
     * into "buy+free" text the way Stockist.getSchems does.
     */
    public Double getSchemeQuantity() {
        return SchemeQuantity;
    }

    public void setSchemeQuantity(Double schemeQuantity) {
        SchemeQuantity = schemeQuantity;
    }

    public Double getFreeQuantity() {
        return FreeQuantity;
    }

    public void setFreeQuantity(Double freeQuantity) {
        FreeQuantity = freeQuantity;
    }

    public Double getPTR() {
        return PTR;
    }

    public void setPTR(Double PTR) {
        this.PTR = PTR;
    }

    public Double getMRP() {
        return MRP;
    }

    public void setMRP(Double MRP) {
        this.MRP = MRP;
    }

    /**
     * Returns the float as stored, so any rounding from setAmount is already in the value.
     */
    public float getAmount() {
        return Amount;
    }

    public void setAmount(float amount) {
        Amount = amount;
    }

    public String getUPC() {
        return UPC;
    }

    public void setUPC(String UPC) {
        this.UPC = UPC;
    }

    public boolean getVisible_Stock() {
        return Visible_Stock;
    }

    public void setVisible_Stock(boolean visible_Stock) {
        Visible_Stock = visible_Stock;
    }

    public boolean getVisible_Scheme() {
        return Visible_Scheme;
    }

    public void setVisible_Scheme(boolean visible_Scheme) {
        Visible_Scheme = visible_Scheme;
    }

    public boolean getShow_SchemeColumn() {
        return Show_SchemeColumn;
    }

    public void setShow_SchemeColumn(boolean show_SchemeColumn) {
        Show_SchemeColumn = show_SchemeColumn;
    }

    public boolean getEnable_SchemeEdit() {
        return Enable_SchemeEdit;
    }

    public void setEnable_SchemeEdit(boolean enable_SchemeEdit) {
        Enable_SchemeEdit = enable_SchemeEdit;
    }

    public String getBuyerId() {
        return BuyerId;
    }

    public void setBuyerId(String buyerId) {
        BuyerId = buyerId;
    }

    public boolean getVisible_PTR() {
        return Visible_PTR;
    }

    public void setVisible_PTR(boolean visible_PTR) {
        Visible_PTR = visible_PTR;
    }

    public boolean getVisible_OutStanding() {
        return Visible_OutStanding;
    }

    public void setVisible_OutStanding(boolean visible_OutStanding) {
        Visible_OutStanding = visible_OutStanding;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public void setShowHalfScheme(boolean showHalfScheme) {
        ShowHalfScheme = showHalfScheme;
    }

    public boolean getShowHalfScheme() {
        return ShowHalfScheme;
    }

}
