/*
 * Holds one order as shown to the user: supplier, order and invoice numbers, a source, a delivery
 * mode and several dates kept as strings, plus the list of OrderDetails lines. No getter applies a
 * fallback, so every value, including the list, is null until it is set.
 */
package in.alvonia.data;

import java.util.List;

public class MyOrderModel {

	private String Supplier;
	private String SupplierCode;
	private String OrderNumber;
	/**
	 * Dates here are plain strings, with no parsing or format check in this class.
	 */
	private String OrderDate;
	private String ReceivedOn;
	private String ReceivedByStockist;
	private String InvoiceNumber;
	private String Source;
	private String DeliveryMode;
	/**
	 * Stored and returned by reference, so a caller that changes the list obtained from
	 * getOrderDetailsList also changes this model's lines.
	 */
	private List<OrderDetails> orderDetailsList;

	public List<OrderDetails> getOrderDetailsList() {
		return orderDetailsList;
	}

	public void setOrderDetailsList(List<OrderDetails> orderDetailsList) {
		this.orderDetailsList = orderDetailsList;
	}

	public String getSupplier() {
		return Supplier;
	}

	public void setSupplier(String supplier) {
		this.Supplier = supplier;
	}

	public String getSupplierCode() {
		return SupplierCode;
	}

	public void setSupplierCode(String supplierCode) {
		SupplierCode = supplierCode;
	}

	public String getOrderNumber() {
		return OrderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.OrderNumber = orderNumber;
	}

	public String getOrderDate() {
		return OrderDate;
	}

	public void setOrderDate(String orderDate) {
		OrderDate = orderDate;
	}

	public String getReceivedOn() {
		return ReceivedOn;
	}

	public void setReceivedOn(String receivedOn) {
		ReceivedOn = receivedOn;
	}

	public String getReceivedByStockist() {
		return ReceivedByStockist;
	}

	public void setReceivedByStockist(String receivedByStockist) {
		ReceivedByStockist = receivedByStockist;
	}

	public String getInvoiceNumber() {
		return InvoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		InvoiceNumber = invoiceNumber;
	}

	public String getSource() {
		return Source;
	}

	public void setSource(String source) {
		Source = source;
	}

	public String getDeliveryMode() {
		return DeliveryMode;
	}

	public void setDeliveryMode(String deliveryMode) {
	}

}
