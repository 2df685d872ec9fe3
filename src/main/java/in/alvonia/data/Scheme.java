/*
 * Holds one scheme or discount entry for a company's product: codes and names plus Discounts and
 * Schemes kept as text. Every getter passes its field through Global.IsNotNull and substitutes ""
 * for text or 0L for the id, so callers can format the values without null checks.
 */
package in.alvonia.data;

import in.alvonia.utils.Global;

public class Scheme {

    Long Id;
    String CompanyCode;
    String CompanyName;
    String ProductName;
    String ProductCode;
    String Discounts;
    String Schemes;

    /**
     * 0L comes back both when the id is missing and when it really is 0.
     */
    public Long getId() {
        if (Global.IsNotNull(Id)) {
            return Id;
        }
        return 0L;
    }

    public void setId(Long id) {
        Id = id;
    }

    public String getCompanyCode() {
        if (Global.IsNotNull(CompanyCode)) {
            return CompanyCode;
        }
        return "";
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public String getCompanyName() {
        if (Global.IsNotNull(CompanyName)) {
            return CompanyName;
        }
        return "";
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getProductName() {
        if (Global.IsNotNull(ProductName)) {
            return ProductName;
        }
        return "";
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getProductCode() {
        if (Global.IsNotNull(ProductCode)) {
            return ProductCode;
        }
        return "";
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    /**
     * Discounts and Schemes are returned as the stored text; nothing here parses them into
     * numbers.
     */
    public String getDiscounts() {
        if (Global.IsNotNull(Discounts)) {
            return Discounts;
        }
        return "";
    }

    public void setDiscounts(String discounts) {
        Discounts = discounts;
    }

    public String getSchemes() {
        if (Global.IsNotNull(Schemes)) {
            return Schemes;
        }
        return "";
    }

    public void setSchemes(String schemes) {
        Schemes = schemes;
    }


}
