/*
 * Carries an invoice as plain strings and numbers. The header holds a business name, file name,
 * invoice number, invoice and receipt dates and a stockist code, plus a list of PrdListBean lines.
 * Each line holds bill, product, batch, quantity, price and tax values. Nothing here parses,
 * validates or computes anything; dates stay strings in whatever form they were set, and each
 * accessor reads or writes its field unchanged. Lines keep their own BillNumber, BillDate and
 * Filename, which nothing forces to match the header.
 */
package in.alvonia.data;

import java.util.List;

public class InvoicePojo {


    /**
     * Accessor names follow the underscored field names exactly, for example
     * getUser_BusinessName_nm. Renaming a field or accessor therefore changes the property name
     * that reflection-based mappers see.
     */
    private String User_BusinessName_nm;
    private String Filename;
    private String Inv_InvoiceNumber_No;
    /**
     * Held as text with no format enforced; callers must parse before comparing, since string
     * order matches date order only for year-first formats.
     */
    private String Invoice_Date;
    private String Receipt_Date;
    private String Stockistcode;
    /**
     * Null until setPrdList is called. The getter returns the stored list itself, so changes made
     * through it show in this object.
     */
    private List<PrdListBean> PrdList;

    public String getUser_BusinessName_nm() {
        return User_BusinessName_nm;
    }

    public void setUser_BusinessName_nm(String user_BusinessName_nm) {
        this.User_BusinessName_nm = user_BusinessName_nm;
    }

    public String getFilename() {
        return Filename;
    }

    public void setFilename(String filename) {
        Filename = filename;
    }

    public String getInv_InvoiceNumber_No() {
        return Inv_InvoiceNumber_No;
    }

    public void setInv_InvoiceNumber_No(String inv_InvoiceNumber_No) {
        Inv_InvoiceNumber_No = inv_InvoiceNumber_No;
    }

    public String getInvoice_Date() {
        return Invoice_Date;
    }

    public void setInvoice_Date(String invoice_Date) {
        Invoice_Date = invoice_Date;
    }

    public String getReceipt_Date() {
        return Receipt_Date;
    }

    public void setReceipt_Date(String receipt_Date) {
        Receipt_Date = receipt_Date;
    }

    public String getStockistcode() {
        return Stockistcode;
    }

    public void setStockistcode(String stockistcode) {
        Stockistcode = stockistcode;
    }

    public List<PrdListBean> getPrdList() {
        return PrdList;
    }

    /**
     * Stores the caller's list without copying, so the caller and this object share it from then
     * on.
     */
    public void setPrdList(List<PrdListBean> PrdList) {
        this.PrdList = PrdList;
    }

    /**
     * Static nested class, so lines can be created without a header instance and hold no reference
     * back to one.
     */
    public static class PrdListBean {
        private String BillNumber;
        private String BillDate;
        private String CompanyName;
        private String SupplierProductCode;
        private String SupplierProductName;
        private String SupplierProductPack;

        private String BuyerId;
        /**
         * Lower-case name unlike its neighbours; its accessors are getSupplierid and
         * setSupplierid.
         */
        private String supplierid;
        private String OrderDate;
        private String Batch;
        private String Expiry;
        /**
         * Primitive doubles default to 0.0, so a line whose quantity or price was never set reads
         * as zero. This differs from Invoice, whose Double columns can be null.
         */
        private double Quantity;
        private double FreeQuantity;
        private double Discount;
        private double Rate;
        private double MRP;
        private boolean MRPLTE;
        private double cess;
        private double taxableamt;
        /**
         * CGST, IGST and SGST and their AMT partners are six independent fields. No member derives
         * any of them from taxableamt or from one another.
         */
        private double CGST;
        private double CGSTAMT;
        private double IGST;
        private double IGSTAMT;
        private double SGST;
        private double SGSTAMT;
        private String PaymentDueDate;
        private String HSN;
        /**
         * Stored as given for this line; nothing sums line amounts into a bill total.
         */
        private double NetInvoiceAmount;
        private double Amount;
        /**
         * Independent of the header's Filename field.
         */
        private String Filename;

        public String getBillNumber() {
            return BillNumber;
        }

        public void setBillNumber(String billNumber) {
            BillNumber = billNumber;
        }

        public String getBillDate() {
            return BillDate;
        }

        public void setBillDate(String billDate) {
            BillDate = billDate;
        }

        public String getBuyerId() {
            return BuyerId;
        }

        public void setBuyerId(String buyerId) {
            BuyerId = buyerId;
        }

        public String getSupplierid() {
            return supplierid;
        }

        public void setSupplierid(String supplierid) {
            this.supplierid = supplierid;
        }

        public String getOrderDate() {
            return OrderDate;
        }

        public void setOrderDate(String orderDate) {
            OrderDate = orderDate;
        }

        public String getPaymentDueDate() {
            return PaymentDueDate;
        }

        public void setPaymentDueDate(String paymentDueDate) {
            PaymentDueDate = paymentDueDate;
        }

        public String getCompanyName() {
            return CompanyName;
        }

        public void setCompanyName(String companyName) {
            CompanyName = companyName;
        }

        public String getSupplierProductCode() {
            return SupplierProductCode;
        }

        public void setSupplierProductCode(String supplierProductCode) {
            SupplierProductCode = supplierProductCode;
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

        public String getBatch() {
            return Batch;
        }

        public void setBatch(String batch) {
            Batch = batch;
        }

        public String getExpiry() {
            return Expiry;
        }

        public void setExpiry(String expiry) {
            Expiry = expiry;
        }

        public double getRate() {
            return Rate;
        }

        public void setRate(double rate) {
            Rate = rate;
        }

        public double getMRP() {
            return MRP;
        }

        public void setMRP(double MRP) {
            this.MRP = MRP;
        }

        /**
         * MRPLTE is a primitive boolean defaulting to false, and its getter uses the is prefix
         * rather than get.
         */
        public boolean isMRPLTE() {
            return MRPLTE;
        }

        public void setMRPLTE(boolean MRPLTE) {
            this.MRPLTE = MRPLTE;
        }

        /**
         * The field is lower-case cess, but the accessors capitalise it as getCess and setCess.
         */
        public double getCess() {
            return cess;
        }

        public void setCess(double cess) {
            this.cess = cess;
        }

        public double getQuantity() {
            return Quantity;
        }

        public void setQuantity(double quantity) {
            Quantity = quantity;
        }

        public double getFreeQuantity() {
            return FreeQuantity;
        }

        public void setFreeQuantity(double freeQuantity) {
            FreeQuantity = freeQuantity;
        }

        public double getDiscount() {
            return Discount;
        }

        public void setDiscount(double discount) {
            Discount = discount;
        }

        public double getTaxableamt() {
            return taxableamt;
        }

        public void setTaxableamt(double taxableamt) {
            this.taxableamt = taxableamt;
        }

        public double getCGST() {
            return CGST;
        }

        public void setCGST(double CGST) {
            this.CGST = CGST;
        }

        public double getCGSTAMT() {
            return CGSTAMT;
        }

        public void setCGSTAMT(double CGSTAMT) {
            this.CGSTAMT = CGSTAMT;
        }

        public double getIGST() {
            return IGST;
        }

        public void setIGST(double IGST) {
            this.IGST = IGST;
        }

        public double getIGSTAMT() {
            return IGSTAMT;
        }

        public void setIGSTAMT(double IGSTAMT) {
            this.IGSTAMT = IGSTAMT;
        }

        public double getSGST() {
            return SGST;
        }

        public void setSGST(double SGST) {
            this.SGST = SGST;
        }

        public double getSGSTAMT() {
            return SGSTAMT;
        }

        public void setSGSTAMT(double SGSTAMT) {
            this.SGSTAMT = SGSTAMT;
        }

        public String getHSN() {
            return HSN;
        }

        public void setHSN(String HSN) {
            this.HSN = HSN;
        }

        /**
         * Returns 0.0 when unset, because the field is a primitive; there is no null to test for.
         */
        public double getNetInvoiceAmount() {
            return NetInvoiceAmount;
        }

        public void setNetInvoiceAmount(double netInvoiceAmount) {
            NetInvoiceAmount = netInvoiceAmount;
        }

        public double getAmount() {
            return Amount;
        }

        public void setAmount(double amount) {
            Amount = amount;
        }

        public String getFilename() {
            return Filename;
        }

        /**
         * Sets only this line's Filename; the header's Filename is unchanged.
         */
        public void setFilename(String filename) {
            this.Filename = filename;
        }
    }
}
