/*
 * Describes a retailer: identity and address, outstanding and pending amounts, a document number,
 * date and amount, ordering limits, and flags that hide schemes, outstanding or prices, allow
 * scheme edits or apply half schemes. Text and id getters replace missing values with "" or 0
 * through Global.IsNotNull. The flag readers turn each stored boolean into a yes/no query.
 * getOutstanding ties the two together: the amount reads as 0 whenever doNotShowOutstanding is
 * true, so display code need not check the flag itself.
 */
package in.alvonia.data;

import in.alvonia.utils.Global;

import java.util.Date;

public class Retailer {

    String SupplierId;
    Integer Id;
    String Name;
    String City;
    String Address1;
    String Address2;
    String Address3;
    /**
     * The DoNotShow flags are negative: true hides the item, and false, the default for these
     * primitives, shows it.
     */
    boolean DoNotShowScheme;
    boolean DoNotShowOutstanding;
    boolean DoNotShowPrice;
    boolean EnableSchemeEdit;
    boolean ShowClosing;
    boolean ShowHalfScheme;
    Date DocumentDate;
    /**
     * Outstanding is a double, but Amount and PendingAmount are floats. Those two keep only float
     * precision even though their getters return double.
     */
    double Outstanding;
    float Amount;
    float PendingAmount;
    String DocumentNumber;
    /**
     * An optional attached product row, null until setProductWiseModel is called.
     */
    private ProductWiseModel productWiseModel;

    /**
     * Three flags are set to false here, and the remaining primitive flags also start false. A new
     * Retailer therefore shows schemes, outstanding and prices, allows no scheme edits and has
     * half schemes off.
     */
    public Retailer() {
        EnableSchemeEdit = false;
        DoNotShowOutstanding = false;
        DoNotShowPrice = false;
    }

    public ProductWiseModel getProductWiseModel() {
        return productWiseModel;
    }

    public void setProductWiseModel(ProductWiseModel productWiseModel) {
        this.productWiseModel = productWiseModel;
    }


    /**
     * These are boxed so that an unset value stays distinct from a real one. See getAllowDelivery
     * and getMinimumOrderAmount for how null is read.
     */
    Double MinimumOrderingAmount;
    Boolean AllowDelivery;

    public String getDocumentNumber() {
        return DocumentNumber;
    }

    public void setDocumentNumber(String documentNumber) {
        DocumentNumber = documentNumber;
    }

    public void setAllowDelivery(Boolean isOrdering) {
        AllowDelivery = isOrdering;
    }

    /**
     * Null means delivery is allowed; only an explicit false blocks it.
     */
    public boolean getAllowDelivery() {
        if (AllowDelivery == null) {
            return true;
        }
        return AllowDelivery;
    }

    /**
     * The float is widened to double, which exposes float rounding: a stored 0.1f reads as
     * 0.10000000149011612. The zero branch yields 0 as well.
     */
    public double getPendingAmount() {
        if (PendingAmount == 0) {
            return 0;
        }
        return PendingAmount;
    }

    public void setMinimumOrderingAmount(Double minimumOrderingAmount) {
        MinimumOrderingAmount = minimumOrderingAmount;
    }

    /**
     * An unset minimum reads as 0; for example, null gives 0 and 500.0 gives 500.0.
     */
    public double getMinimumOrderAmount() {
        if (MinimumOrderingAmount == null) {
            return 0;
        } else {
            return MinimumOrderingAmount;
        }
    }

    public void setPendingAmount(float pendingAmount) {
        PendingAmount = pendingAmount;
    }

    public Date getDocumentDate() {
        return DocumentDate;
    }

    public void setDocumentDate(Date documentDate) {
        DocumentDate = documentDate;
    }

    public void setAmount(float amount) {
        Amount = amount;
    }

    /**
     * Returns the float Amount widened to double, with the same rounding effect shown for
     * getPendingAmount.
     */
    public double getAmount() {
        if (Amount == 0) {
            return 0;
        }
        return Amount;
    }

    /**
     * A hidden amount and a zero amount both read as 0. With Outstanding 1500.0 and
     * DoNotShowOutstanding true this returns 0; with the flag false it returns 1500.0.
     */
    public double getOutstanding() {
        if (Outstanding == 0 || doNotShowOutstanding()) return 0;
        return Outstanding;
    }

    public void setOutstanding(double outstanding) {
        Outstanding = outstanding;
    }

    /**
     * A missing id reads as 0, the same as a real id of 0.
     */
    public Integer getId() {
        if (Global.IsNotNull(Id)) {
            return Id;
        }
        return 0;

    }

    public void setId(Integer id) {
        Id = id;
    }

    public String getName() {
        if (Global.IsNotNull(Name)) {
            return Name;
        }
        return "";

    }

    public void setName(String name) {
        Name = name;
    }

    public String getSupplierId() {
        if (Global.IsNotNull(SupplierId)) {
            return SupplierId;
        }
        return "";
    }

    public void setSupplierId(String supplierId) {
        SupplierId = supplierId;
    }

    public String getCity() {
        if (Global.IsNotNull(City)) {
            return City;
        }
        return "";
    }

    public void setCity(String city) {
        City = city;
    }

    public String getAddress1() {
        if (Global.IsNotNull(Address1)) {
            return Address1;
        }
        return "";
    }

    public void setAddress1(String address1) {
        Address1 = address1;
    }

    public String getAddress2() {
        if (Global.IsNotNull(Address2)) {
            return Address2;
        }
        return "";
    }

    public void setAddress2(String address2) {
        Address2 = address2;
    }

    public String getAddress3() {
        if (Global.IsNotNull(Address3)) {
            return Address3;
        }
        return "";
    }

    public void setAddress3(String address3) {
        Address3 = address3;
    }

    public void setShowClosing(boolean showClosing) {
        ShowClosing = showClosing;
    }

    public void setDoNotShowScheme(boolean doNotShowScheme) {
        DoNotShowScheme = doNotShowScheme;
    }

    public void setShowHalfScheme(boolean showHalfScheme) {
        ShowHalfScheme = showHalfScheme;
    }

    public void setEnableSchemeEdit(boolean enableSchemeEdit) {
        EnableSchemeEdit = enableSchemeEdit;
    }

    public void setDoNotShowOutstanding(boolean doNotShowOutstanding) {
        DoNotShowOutstanding = doNotShowOutstanding;
    }

    public void setDoNotShowPrice(boolean doNotShowPrice) {
        DoNotShowPrice = doNotShowPrice;
    }

    /**
     * There are no plain getters for the other stored flags; the query methods below are the way
     * to read them.
     */
    public boolean isShowClosing() {
        return ShowClosing;
    }

    /**
     * Inverts DoNotShowScheme, so schemes show unless that flag was set to true.
     */
    public boolean shallShowScheme() {
        if (DoNotShowScheme == true)
            return false;
        else
            return true;
    }

    public boolean halfSchemeApplicable() {
        if (ShowHalfScheme) return true;
        else
            return false;
    }

    public boolean enableSchemeEdit() {
        if (EnableSchemeEdit)
            return true;
        else
            return false;
    }

    public boolean doNotShowOutstanding() {
        if (DoNotShowOutstanding)
            return true;
        else
            return false;
    }

    public boolean doNotShowPrice() {
        if (DoNotShowPrice)
            return true;
        else
            return false;
    }


}
