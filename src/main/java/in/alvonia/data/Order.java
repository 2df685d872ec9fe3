/*
 * Persists one ordered product line in the Orders table through ORMLite and can be serialized.
 * Each row holds the supplier, product, quantities, price, scheme and delivery details of one
 * line, together with draft, quick-order, half-scheme and sync flags. The getters for product name
 * and pack, remarks, delivery mode, scheme, quantities, price, minimum ordering amount and the
 * half-scheme flag return an empty string, 0.0 or false in place of null. Ids, numbers, dates,
 * supplier and buyer fields, Sync, Draft, UniqueId and the order type come back exactly as stored.
 * Orders sort by supplier name.
 */
package in.alvonia.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * Column names come from the field names, so renaming a field also renames its column in the
 * schema that ORMLite builds.
 */
@DatabaseTable(tableName = "Orders")
public class Order implements Serializable, Comparable<Order> {
	private static final long serialVersionUID = 219546463376553877L;

	/**
	 * Assigned by the database when the row is created; it is null on an order that has not been
	 * inserted.
	 */
	@DatabaseField(generatedId = true)
	private Integer Id;

	@DatabaseField(canBeNull = true)
	private Integer ContraId;

	@DatabaseField(canBeNull = true)
	private String BuyerId;

	@DatabaseField(canBeNull = true)
	private String ContraOrderNumber;

	/**
	 * Starts at 0 on a newly constructed order rather than null.
	 */
	@DatabaseField(canBeNull = true)
	private Integer SupplierUserId = 0;

	@DatabaseField(canBeNull = true)
	private Long OrderNumber;

	@DatabaseField(canBeNull = true)
	private Date OrderDate;

	@DatabaseField(canBeNull = true)
	private String SupplierId;

	@DatabaseField(canBeNull = true)
	private String SupplierName;

	@DatabaseField(canBeNull = true)
	private String ProductCode;

	@DatabaseField(canBeNull = true)
	private String ProductName;

	@DatabaseField(canBeNull = true)
	private String ProductPack;

	@DatabaseField(canBeNull = true)
	private Double Quantity;

	@DatabaseField(canBeNull = true)
	private Double FreeQuantity;

	@DatabaseField(canBeNull = true)
	private Double Price;

	@DatabaseField(canBeNull = true)
	private Double MinimumOrderingAmount;

	@DatabaseField(canBeNull = true)
	private String Remarks;

	@DatabaseField(canBeNull = true)
	private String DeliveryMode;

	@DatabaseField(canBeNull = true)
	private Boolean IsHalfScheme;

	/**
	 * Indexed for queries that filter on it. getSync applies no fallback, so the value can be null
	 * and unboxing it would throw.
	 */
	@DatabaseField(canBeNull = true, index = true)
	private Boolean Sync;

	@DatabaseField(canBeNull = true)
	private String UniqueId;

	@DatabaseField(canBeNull = true)
	private String Scheme;

	@DatabaseField(canBeNull = true)
	private String orderType;

	/**
	 * The only column declared not-null, and it starts as false; a null passed to setDraft would
	 * be rejected when the row is written.
	 */
	@DatabaseField(canBeNull = false, index=true)
	private Boolean Draft=false;

	/**
	 * Starts as false, but getQuickOrder returns the field as stored, so it is null if
	 * setQuickOrder was given null.
	 */
	@DatabaseField(canBeNull = true)
	private Boolean isQuickOrder=false;

	public Boolean getQuickOrder() {
		return isQuickOrder;
	}

	public void setQuickOrder(Boolean quickOrder) {
		isQuickOrder = quickOrder;
	}

	public Boolean getDraft() {
		return Draft;
	}

	public void setDraft(Boolean draft) {
		Draft = draft;
	}

	public Integer getContraId() {
		return ContraId;
	}
	public void setContraId(Integer contraId) {
		ContraId = contraId;
	}
	public Integer getId() {
		return Id;
	}
	public void setId(Integer id) {
		Id = id;
	}
	public Integer getSupplierUserId() {
		return SupplierUserId;
	}
	public void setSupplierUserId(Integer supplierUserId) {
		SupplierUserId = supplierUserId;
	}
	public String getBuyerId() {
		return BuyerId;
	}
	public void setBuyerId(String buyerId) {
		BuyerId = buyerId;
	}
	public String getContraOrderNumber() {
		return ContraOrderNumber;
	}
	public void setContraOrderNumber(String contraOrderNumber) {
		ContraOrderNumber = contraOrderNumber;
	}
	public Long getOrderNumber() {
		return OrderNumber;
	}
	public void setOrderNumber(Long orderNumber) {
		OrderNumber = orderNumber;
	}
	public Date getOrderDate() {
		return OrderDate;
	}
	public void setOrderDate(Date orderDate) {
		OrderDate = orderDate;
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
	public String getProductCode() {
		return ProductCode;
	}
	public void setProductCode(String productCode) {
		ProductCode = productCode;
	}
	public String getProductName() {
		if(ProductName==null)
			return "";
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public String getProductPack() {
		if(ProductPack==null)
			return "";
		return ProductPack;
	}
	public void setProductPack(String productPack) {
		ProductPack = productPack;
	}
	public Double getQuantity() {
		if(Quantity==null)
			return 0.0;
		return Quantity;
	}
	public void setQuantity(Double quantity) {
		Quantity = quantity;
	}
	public Double getFreeQuantity() {
		if(FreeQuantity==null)
			return 0.0;
		return FreeQuantity;
	}
	public void setFreeQuantity(Double freeQuantity) {
		FreeQuantity = freeQuantity;
	}
	public Double getPrice() {
		if(Price==null)
			return 0.0;
		return Price;
	}
	public void setPrice(Double price) {
		Price = price;
	}
	public String getRemarks() {
		if(Remarks==null)
			return "";
		return Remarks;
	}
	public void setRemarks(String remarks) {
		Remarks = remarks;
	}
	public String getDeliveryMode() {
		if(DeliveryMode==null)
			return "";
		return DeliveryMode;
	}
	public void setDeliveryMode(String deliveryMode) {
		DeliveryMode = deliveryMode;
	}
	public Boolean getIsHalfScheme() {
		if(IsHalfScheme==null)
			return false;
		return IsHalfScheme;
	}
	public void setIsHalfScheme(Boolean isHalfScheme) {
		IsHalfScheme = isHalfScheme;
	}
	public Boolean getSync() {
		return Sync;
	}
	public void setSync(Boolean sync) {
		Sync = sync;
	}
	public String getUniqueId() {
		return UniqueId;
	}
	public void setUniqueId(String uniqueId) {
		UniqueId = uniqueId;
	}
	public String getScheme() {
		if(Scheme==null)
			return "";
		return Scheme;
	}
	public void setScheme(String scheme) {
		Scheme = scheme;
	}
	public Double getMinimumOrderingAmount() {
		if(MinimumOrderingAmount==null)
			return 0.0;
		return MinimumOrderingAmount;
	}
	public void setMinimumOrderingAmount(Double minimumOrderingAmount) {
		MinimumOrderingAmount = minimumOrderingAmount;
	}
	public void setOrderType(String orderType) {
		this.orderType=orderType;
	}
	public String getOrderType() {
		return orderType;
	}

	/**
	 * Compares supplier names with String.compareTo, so sorting is case-sensitive: "Zeta" sorts
	 * before "alpha" because uppercase letters have lower character codes. This order's
	 * SupplierName must be non-null, and the other order's name is read through a getter that
	 * applies no fallback.
	 */
	@Override
	public int compareTo(Order other) {
		return SupplierName.compareTo(other.getSupplierName());
	}
}
