/*
 * Maps one payment record between a supplier and a buyer onto the ORMLite table "Payments". Each
 * record carries the bill it settles, the amount paid, a status with reason and reference, and the
 * workspace it belongs to. ORMLite works on the annotated fields, while callers build records
 * through the all-fields constructor and read them through the getters. Only the two amount
 * getters change what they return: they turn a missing value into 0.0, and every other getter
 * hands back the stored value as is. Implementing Serializable lets a whole record be passed
 * around as one serialized object.
 */
package in.alvonia.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "Payments")
public class Payments implements Serializable {
    /**
     * The database generates this surrogate key. It stays null on a freshly built object until
     * ORMLite creates the row and writes the generated value back.
     */
    @DatabaseField(generatedId = true)
    private Integer AId;
    /**
     * This column is indexed so that queries filtering on it are fast. It is a separate identifier
     * from the generated AId.
     */
    @DatabaseField(index = true, canBeNull = true)
    private long Id;
    /**
     * As a primitive long, this field (and Id) holds 0 when never set, whatever the column itself
     * allows.
     */
    @DatabaseField(canBeNull = true)
    private long URNSeq;
    @DatabaseField(canBeNull = true)
    private String SupplierId;
    @DatabaseField(canBeNull = true)
    private String SupplierName;
    @DatabaseField(canBeNull = true)
    private String BuyerId;
    @DatabaseField(canBeNull = true)
    private String BuyerName;
    @DatabaseField(canBeNull = true)
    private String RemittanceMode;
    @DatabaseField(canBeNull = true)
    private String BillNumber;
    /**
     * The date setters and the constructor store the caller's Date reference. Changing that Date
     * object later therefore also changes this record.
     */
    @DatabaseField(canBeNull = true)
    private Date BillDate;
    @DatabaseField(canBeNull = true)
    private Double BillAmount;
    @DatabaseField(canBeNull = true)
    private Double PaymentAmount;
    @DatabaseField(canBeNull = true)
    private Date PaymetDate;
    @DatabaseField(canBeNull = true)
    private String Status;
    @DatabaseField(canBeNull = true)
    private String Reason;
    @DatabaseField(canBeNull = true)
    private String Reference;
    @DatabaseField(canBeNull = true)
    private String WorkspaceId;

    public Integer getAId() {
        return AId;
    }

    public void setAId(Integer AId) {
        this.AId = AId;
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public long getURNSeq() {
        return URNSeq;
    }

    public void setURNSeq(long URNSeq) {
        this.URNSeq = URNSeq;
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

    public String getBuyerId() {
        return BuyerId;
    }

    public void setBuyerId(String buyerId) {
        BuyerId = buyerId;
    }

    public String getBuyerName() {
        return BuyerName;
    }

    public void setBuyerName(String buyerName) {
        BuyerName = buyerName;
    }

    public String getRemittanceMode() {
        return RemittanceMode;
    }

    public void setRemittanceMode(String remittanceMode) {
        RemittanceMode = remittanceMode;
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

    /**
     * A missing bill amount comes back as 0.0, so callers can add or compare it without a null
     * check. As a result, a real 0.0 and no amount at all look the same here.
     */
    public Double getBillAmount() {
        if (BillAmount == null) {
            return 0.0;
        }
        return BillAmount;
    }

    public void setBillAmount(Double billAmount) {
        BillAmount = billAmount;
    }


    /**
     * This follows the same rule as getBillAmount: a null PaymentAmount reads as 0.0, and a stored
     * value such as 250.0 is returned unchanged.
     */
    public Double getPaymentAmount() {
        if (PaymentAmount == null) {
            return 0.0;
        }
        return PaymentAmount;
    }

    public void setPaymentAmount(Double paymentAmount) {
        PaymentAmount = paymentAmount;
    }

    /**
     * The getter and setter follow the field's PaymetDate spelling.
     */
    public Date getPaymetDate() {
        return PaymetDate;
    }

    public void setPaymetDate(Date paymetDate) {
        PaymetDate = paymetDate;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public String getReference() {
        return Reference;
    }

    public void setReference(String reference) {
        Reference = reference;
    }

    public String getWorkspaceId() {
        return WorkspaceId;
    }

    public void setWorkspaceId(String workspaceId) {
        WorkspaceId = workspaceId;
    }

    /**
     * Every argument is copied straight into its field with no checks or defaults. Null amounts
     * therefore stay null in the fields, and only the two amount getters hide them.
     */
    public Payments(Integer AId, long id, long URNSeq, String supplierId, String supplierName, String buyerId, String buyerName, String remittanceMode, String billNumber, Date billDate, Double billAmount, Double paymentAmount, Date paymetDate, String status, String reason, String reference, String workspaceId) {
        this.AId = AId;
        Id = id;
        this.URNSeq = URNSeq;
        SupplierId = supplierId;
        SupplierName = supplierName;
        BuyerId = buyerId;
        BuyerName = buyerName;
        RemittanceMode = remittanceMode;
        BillNumber = billNumber;
        BillDate = billDate;
        BillAmount = billAmount;
        PaymentAmount = paymentAmount;
        PaymetDate = paymetDate;
        Status = status;
        Reason = reason;
        Reference = reference;
        WorkspaceId = workspaceId;
    }
}
