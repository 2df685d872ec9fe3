/*
 * Describes one payment with its URN, supplier, bill number, remittance mode, status, reason,
 * dates and amounts. Every field is public, so code can bypass the accessors. Only the two amount
 * getters apply a fallback, returning 0 for null, and reading those fields directly still yields
 * null.
 */
package in.alvonia.data;

import java.util.Date;

public class PaymentDatewise {
	public long Id;
	public String URN;
	public String Supplier;
	public String BillNumber;
	public String RemittanceMode;
	public String Status;
	public String Reason;
	public Date Date;
	public Date BillDate;
	public Double Amount;
	public Double BillAmount;
	
	public long getId() {
		return Id;
	}

	public PaymentDatewise()
	{}

	/**
	 * Arguments come in a different order from the field declarations: BillNumber precedes
	 * Supplier, and since both are strings, swapping them still compiles.
	 */
	public PaymentDatewise(long Id, String URN, String BillNumber,
							 String Supplier, String RemittanceMode, String Status,
							 String Reason, Date Date, Date BillDate, Double Amount, Double BillAmount)
	{
		this.Id = Id;
		this.URN = URN;
		this.BillNumber = BillNumber;
		this.Supplier = Supplier;
		this.RemittanceMode = RemittanceMode;
		this.Status = Status;
		this.Reason = Reason;
		this.Date = Date;
		this.BillDate = BillDate;
		this.Amount = Amount;
		this.BillAmount = BillAmount;
	}

	public void setId(long id) {
		Id = id;
	}


	public String getURN() {
		return URN;
	}


	public void setURN(String uRN) {
		URN = uRN;
	}


	public String getBillNumber() {
		return BillNumber;
	}


	public void setBillNumber(String billNumber) {
		BillNumber = billNumber;
	}


	public String getSupplier() {
		return Supplier;
	}


	public void setSupplier(String supplier) {
		Supplier = supplier;
	}


	/**
	 * The mode accessors read and write the RemittanceMode field.
	 */
	public String getMode() {
		return RemittanceMode;
	}


	public void setMode(String mode) {
		RemittanceMode = mode;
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


	public Date getDate() {
		return Date;
	}


	public void setDate(Date date) {
		Date = date;
	}


	public Date getBillDate() {
		return BillDate;
	}


	public void setBillDate(Date billDate) {
		BillDate = billDate;
	}


	/**
	 * Returns 0 for a missing amount, so a caller cannot tell an unrecorded amount from a zero
	 * one.
	 */
	public Double getAmount() {
		if(Amount==null)
			return 0d;
		return Amount;
	}


	public void setAmount(Double amount) {
		Amount = amount;
	}


	public Double getBillAmount() {
		if(BillAmount==null)
			return 0d;
		return BillAmount;
	}


	public void setBillAmount(Double billAmount) {
		BillAmount = billAmount;
	}
}
