/*
 * Holds one bank account record as plain mutable fields: bank, branch, IFSC, holder, account
 * number, a validity window, a per-transaction amount limit and a payer code. Each getter returns
 * its field unchanged and each setter overwrites it. No value is checked or given a default, so
 * unset String and Double fields read back as null and the int id reads back as 0.
 */
package in.alvonia.data;

public class Bankdetail {
    int Id;
    String Bank;
    String Baranch;
    String IFSC;
    String AccountHolder;
    String AccountNumber;
    /**
     * ValidFrom and ValidThrow are kept as raw strings, with no date parsing or check that one
     * comes before the other.
     */
    String ValidFrom;
    String ValidThrow;
    /**
     * This is a boxed Double, so the limit can be absent (null) rather than zero. Unboxing an
     * unset getter result into a double throws NullPointerException.
     */
    Double MaximumAmountLimitPerTransaction;
    String PayerCode;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getPayerCode() {
        return PayerCode;
    }

    public void setPayerCode(String payerCode) {
        PayerCode = payerCode;
    }

    public String getAccountHolder() {
        return AccountHolder;
    }

    public void setAccountHolder(String accountHolder) {
        AccountHolder = accountHolder;
    }

    public String getBank() {
        return Bank;
    }

    public void setBank(String bank) {
        Bank = bank;
    }

    public String getBaranch() {
        return Baranch;
    }

    public void setBaranch(String baranch) {
        Baranch = baranch;
    }

    public String getAccountNumber() {
        return AccountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        AccountNumber = accountNumber;
    }

    public String getIFSC() {
        return IFSC;
    }

    public void setIFSC(String IFSC) {
        this.IFSC = IFSC;
    }

    public String getValidFrom() {
        return ValidFrom;
    }

    public void setValidFrom(String validFrom) {
        ValidFrom = validFrom;
    }

    public String getValidThrow() {
        return ValidThrow;
    }

    public void setValidThrow(String validThrow) {
        ValidThrow = validThrow;
    }

    public Double getMaximumAmountLimitPerTransaction() {
        return MaximumAmountLimitPerTransaction;
    }

    public void setMaximumAmountLimitPerTransaction(Double maximumAmountLimitPerTransaction) {
        MaximumAmountLimitPerTransaction = maximumAmountLimitPerTransaction;
    }
}
