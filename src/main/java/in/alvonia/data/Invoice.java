/*
 * Maps one row of the ORMLite table Invoices to a Serializable bean, with each annotated field
 * stored as a nullable column and Id assigned by the database when the row is created. A row holds
 * supplier and bill header values alongside one product's code, pack, batch, expiry, quantities
 * and money amounts. The getters for the Double columns return 0.0 in place of null, while every
 * other getter returns the stored value unchanged. As a result, a NULL amount survives a database
 * round trip but reads as zero to callers. SupplierId, SupplierName, BillDate and ContraId are
 * indexed for faster filtering on those columns.
 */
package in.alvonia.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "Invoices")
public class Invoice implements Serializable {
    /**
     * Fixed so that Java serialization accepts streams written by another build of this class, as
     * long as the field changes stay compatible. Changing it makes previously serialized instances
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -6541766229662950847L;

    /**
     * Null on a new instance; ORMLite writes the database-generated key into this field after
     * create.
     */
    @DatabaseField(generatedId = true)
    private Integer Id;

    /**
     * ORMLite builds this index, and the other index=true indexes, when it creates the table.
     */
    @DatabaseField(canBeNull = true, index = true)
    private String SupplierId;

    @DatabaseField(canBeNull = true, index = true)
    private String SupplierName;

    @DatabaseField(canBeNull = true)
    private String BillNumber;

    @DatabaseField(canBeNull = true, index = true)
    private Date BillDate;

    @DatabaseField(canBeNull = true)
    private String ChallanNumber;

    @DatabaseField(canBeNull = true)
    private Date ChallanDate;

    @DatabaseField(canBeNull = true)
    private String ProductCode;

    @DatabaseField(canBeNull = true)
    private String ProductName;

    @DatabaseField(canBeNull = true)
    private String ProductPack;

    @DatabaseField(canBeNull = true)
    private String Batch;

    @DatabaseField(canBeNull = true)
    private Date Expiry;

    /**
     * Boxed Double, so an unset value is stored as NULL rather than 0. The getter still reports it
     * as 0.0.
     */
    @DatabaseField(canBeNull = true)
    private Double Quantity;

    @DatabaseField(canBeNull = true)
    private Double FreeQuantity;

    @DatabaseField(canBeNull = true)
    private Double MRP;

    @DatabaseField(canBeNull = true)
    private Double Rate;

    @DatabaseField(canBeNull = true)
    private Double Amount;

    @DatabaseField(canBeNull = true)
    private Double Discount;

    @DatabaseField(canBeNull = true)
    private Double VAT;
    
    @DatabaseField(canBeNull = true)
    private Double NetInvoiceAmount;

    /**
     * Stays nullable here, unlike Log.ContraId, whose setter replaces null with 0.
     */
    @DatabaseField(canBeNull = true, index = true)
    private Integer ContraId;

    @DatabaseField(canBeNull = true)
    private String SupplierCity;

    @DatabaseField(canBeNull = true)
    private String SupplierPhone;

    /**
     * ORMLite needs this no-argument constructor to build instances from query results, so
     * removing it breaks every read of the table.
     */
    public Invoice() {

    }

    /**
     * No fallback, so this returns null until the row has been created.
     */
    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public String getSupplierId() {
        return SupplierId;
    }

    public void setSupplierId(String supplierId) {
        SupplierId = supplierId;
    }

    public String getSupplierName() {
        return SupplierName;
    }

    public void setSupplierName(String supplierName) {
        SupplierName = supplierName;
    }

    public String getBillNumber() {
        return BillNumber;
    }

    public void setBillNumber(String billNumber) {
        BillNumber = billNumber;
    }

    public Date getBillDate() {
        return BillDate;
    }

    public void setBillDate(Date billDate) {
        BillDate = billDate;
    }

    public String getChallanNumber() {
        return ChallanNumber;
    }

    public void setChallanNumber(String challanNumber) {
        ChallanNumber = challanNumber;
    }

    public Date getChallanDate() {
        return ChallanDate;
    }

    public void setChallanDate(Date challanDate) {
        ChallanDate = challanDate;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getProductPack() {
        return ProductPack;
    }

    public void setProductPack(String productPack) {
        ProductPack = productPack;
    }

    public String getBatch() {
        return Batch;
    }

    public void setBatch(String batch) {
        Batch = batch;
    }

    public Date getExpiry() {
        return Expiry;
    }

    public void setExpiry(Date expiry) {
        Expiry = expiry;
    }

    /**
     * Returns 0.0 for a NULL column. The int literal 0 and the Double field promote to double in
     * the conditional, and the result is reboxed as Double, so callers cannot tell unset from
     * zero. Each Double getter below repeats this pattern.
     */
    public Double getQuantity() {
        return Quantity == null ? 0 : Quantity;
    }

    public void setQuantity(Double quantity) {
        Quantity = quantity;
    }

    public Double getFreeQuantity() {
        return FreeQuantity == null ? 0 : FreeQuantity;
    }

    public void setFreeQuantity(Double freeQuantity) {
        FreeQuantity = freeQuantity;
    }

    public Double getMRP() {
        return MRP == null ? 0 : MRP;
    }

    public void setMRP(Double mrp) {
        MRP = mrp;
    }

    public Double getRate() {
        return Rate == null ? 0 : Rate;
    }

    public void setRate(Double rate) {
        Rate = rate;
    }

    /**
     * Amount, Discount, VAT and NetInvoiceAmount are stored exactly as given. Nothing here
     * computes one from the others, so keeping them consistent is up to whoever sets them.
     */
    public Double getAmount() {
        return Amount == null ? 0 : Amount;
    }

    public void setAmount(Double amount) {
        Amount = amount;
    }

    public Double getDiscount() {
        return Discount == null ? 0 : Discount;
    }

    public void setDiscount(Double discount) {
        Discount = discount;
    }

    public Double getVAT() {
        return VAT == null ? 0 : VAT;
    }

    public void setVAT(Double vat) {
        VAT = vat;
    }

    public Double getNetInvoiceAmount() {
        return NetInvoiceAmount == null ? 0 : NetInvoiceAmount;
    }

    public void setNetInvoiceAmount(Double netInvoiceAmount) {
        NetInvoiceAmount = netInvoiceAmount;
    }

    /**
     * Unlike the amount getters, this applies no zero fallback, so callers must handle null.
     */
    public Integer getContraId() {
        return ContraId;
    }

    public void setContraId(Integer contraId) {
        ContraId = contraId;
    }

    public String getSupplierCity() {
        return SupplierCity;
    }

    public void setSupplierCity(String supplierCity) {
        SupplierCity = supplierCity;
    }

    public String getSupplierPhone() {
        return SupplierPhone;
    }

    public void setSupplierPhone(String supplierPhone) {
        SupplierPhone = supplierPhone;
    }
}
