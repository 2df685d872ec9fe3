/*
 * Holds one invoice in memory with its supplier, bill number, bill and payment dates, net, pending
 * and adjusted amounts, and a selection flag; none of it is mapped to ORMLite. The constructors
 * fill the fields in one call, clone copies every field into a fresh instance, and the three
 * amount getters turn null into 0.0.
 */
package in.alvonia.data;

import java.util.Date;

public class InvoiceData {
    /**
     * Fields are package-private, so classes in in.alvonia.data can read them directly and bypass
     * the getters' null-to-0.0 fallback.
     */
    long Id;
    String Supplier;
    String BillNo;
    Date BillDate;
    Date PaymentDate;
    Double NetInvoiceAmount;
    Double PendingAmount;
    Double AdjustedAmount;
    /**
     * A primitive boolean, so it defaults to false when a constructor does not set it.
     */
    boolean IsSelected;

    public InvoiceData() {

    }

    /**
     * Leaves IsSelected false; use the nine-argument constructor to set it.
     */
    public InvoiceData(long id, String Supplier, String billNo, Date billDate, Date paymentDate, Double netInvoiceAmount, Double pendingAmount, Double adjustedAmount) {
        this.Id = id;
        this.Supplier = Supplier;
        this.BillNo = billNo;
        this.BillDate = billDate;
        this.PaymentDate = paymentDate;
        this.NetInvoiceAmount = netInvoiceAmount;
        this.PendingAmount = pendingAmount;
        this.AdjustedAmount = adjustedAmount;

    }


    public InvoiceData(long id, String Supplier, String billNo, Date billDate, Date paymentDate, Double netInvoiceAmount, Double pendingAmount, Double adjustedAmount, boolean isSelected) {
        this.Id = id;
        this.Supplier = Supplier;
        this.BillNo = billNo;
        this.BillDate = billDate;
        this.PaymentDate = paymentDate;
        this.NetInvoiceAmount = netInvoiceAmount;
        this.PendingAmount = pendingAmount;
        this.AdjustedAmount = adjustedAmount;
        this.IsSelected = isSelected;
    }


    @Override
    public InvoiceData clone() {
        InvoiceData cloned = new InvoiceData();
        cloned.setId(this.Id);
        cloned.setSupplier(this.Supplier);
        cloned.setBillNo(this.BillNo);
        cloned.setBillDate(this.BillDate);
        cloned.setPaymentDate(this.PaymentDate);
        cloned.setNetInvoiceAmount(this.NetInvoiceAmount);
        cloned.setPendingAmount(this.PendingAmount);
        cloned.setAdjustedAmount(this.AdjustedAmount);
        cloned.setIsSelected(this.IsSelected);
        return cloned;
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getSupplier() {
        return Supplier;
    }

    public void setSupplier(String supplier) {
        Supplier = supplier;
    }

    public String getBillNo() {
        return BillNo;
    }

    public void setBillNo(String billNo) {
        BillNo = billNo;
    }

    public Date getBillDate() {
        return BillDate;
    }

    public void setBillDate(Date billDate) {
        BillDate = billDate;
    }

    public Date getPaymentDate() {
        return PaymentDate;
    }

    public void setPaymentDate(Date paymentDate) {
        PaymentDate = paymentDate;
    }

    public Double getNetInvoiceAmount() {
        return NetInvoiceAmount == null ? 0 : NetInvoiceAmount;
    }

    public void setNetInvoiceAmount(Double netInvoiceAmount) {
        NetInvoiceAmount = netInvoiceAmount;
    }

    /**
     * Returns 0.0 when unset, by the same int-to-double promotion as the other amount getters.
     */
    public Double getPendingAmount() {
        return PendingAmount == null ? 0 : PendingAmount;
    }

    public void setPendingAmount(Double pendingAmount) {
        PendingAmount = pendingAmount;
    }

    public Double getAdjustedAmount() {
        return AdjustedAmount == null ? 0 : AdjustedAmount;
    }

    public void setAdjustedAmount(Double adjustedAmount) {
        AdjustedAmount = adjustedAmount;
    }

    public boolean getIsSelected() {
        return IsSelected;
    }

    public void setIsSelected(boolean isSelected) {
        IsSelected = isSelected;
    }

}
