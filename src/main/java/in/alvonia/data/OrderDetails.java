/*
 * Holds one line of an order: the supplier's product name, the ordered, free and supplied
 * quantities, remarks, PTR, a bounce marker and a delivery mode. Getters return values as stored,
 * so the boxed Double quantities are null until set, and unboxing one into a double then throws
 * NullPointerException.
 */
package in.alvonia.data;

public class OrderDetails {

	private String SupplierProductName;
	private Double Quantity;
	private Double FreeQuantity;
	private String Remarks;
	private Double PTR;
	private Double SuppliedQuantity;
	/**
	 * Kept as a string, not a Boolean, so callers compare its text rather than testing it as a
	 * condition.
	 */
	private String IsBounced;
	private String DeliveryMode;

	public String getSupplierProductName() {
		return SupplierProductName;
	}

	public void setSupplierProductName(String supplierProductName) {
		SupplierProductName = supplierProductName;
	}

	public Double getQuantity() {
		return Quantity;
	}

	public void setQuantity(Double quantity) {
		Quantity = quantity;
	}

	public Double getFreeQuantity() {
		return FreeQuantity;
	}

	public void setFreeQuantity(Double freeQuantity) {
		FreeQuantity = freeQuantity;
	}

	public String getRemarks() {
		return Remarks;
	}

	public void setRemarks(String remarks) {
		Remarks = remarks;
	}

	public Double getPTR() {
		return PTR;
	}

	public void setPTR(Double pTR) {
		PTR = pTR;
	}

	public Double getSuppliedQuantity() {
		return SuppliedQuantity;
	}

	public void setSuppliedQuantity(Double suppliedQuantity) {
		SuppliedQuantity = suppliedQuantity;
	}

	public String getIsBounced() {
		return IsBounced;
	}

	public void setIsBounced(String isBounced) {
		IsBounced = isBounced;
	}

	public String getDeliveryMode() {
		return DeliveryMode;
	}

	public void setDeliveryMode(String deliveryMode) {
	}

}
