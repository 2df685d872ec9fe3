/*
 * Holds one product's catalogue details: ids, names, brand, strength, pack, MRP and PTR prices,
 * and scheme information. Most getters substitute a default when Global.IsNotNull rejects the
 * field: 0L for ids, "" for text and 0.0 for prices. This lets display code use the values without
 * null checks. getProductName and getProductCode are the exceptions and return the raw field. The
 * scheme fields have no setters in this class, so only code that writes the fields directly fills
 * them.
 */
package in.alvonia.data;

import in.alvonia.utils.Global;

public class Product {

    Long Id;
    Long GenericId;
    Long CompanyId;
    String Name;
    String Fullname;
    String Brand;
    String Formation;
    String Strength;
    String Pack;
    String ProductName;
    String ProductCode;
    String Generic;
    String Company;
    Double MRP;
    Double PTR;
    /**
     * These two quantities have no accessors here. Stockist builds a "buy+free" text from its own
     * fields of the same names, whereas this class exposes only SchemeOffer through getSchems.
     */
    Double SchemeQuantity;
    Double SchemeFreeQuantity;
    String SchemeOffer;
    Boolean Visible_Scheme;

    /**
     * Unlike most getters in this class, this one and getProductCode pass a null field through
     * unchanged.
     */
    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    /**
     * 0L comes back both for a missing id and for a real id of 0, so callers cannot tell the two
     * apart. getGenericId and getCompanyId behave the same way.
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

    public Long getGenericId() {
        if (Global.IsNotNull(GenericId)) {
            return GenericId;
        }
        return 0L;
    }

    public void setGenericId(Long genericId) {
        GenericId = genericId;
    }

    public Long getCompanyId() {
        if (Global.IsNotNull(CompanyId)) {
            return CompanyId;
        }
        return 0L;
    }

    public void setCompanyId(Long companyId) {
        CompanyId = companyId;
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

    public String getFullname() {
        if (Global.IsNotNull(Fullname)) {
            return Fullname;
        }
        return "";
    }

    public void setFullname(String fullname) {
        Fullname = fullname;
    }

    public String getBrand() {
        if (Global.IsNotNull(Brand)) {
            return Brand;
        }
        return "";
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getFormation() {
        if (Global.IsNotNull(Formation)) {
            return Formation;
        }
        return "";
    }

    public void setFormation(String formation) {
        Formation = formation;
    }

    public String getStrength() {
        if (Global.IsNotNull(Strength)) {
            return Strength;
        }
        return "";
    }

    public void setStrength(String strength) {
        Strength = strength;
    }

    public String getPack() {
        if (Global.IsNotNull(Pack)) {
            return Pack;
        }
        return "";
    }

    public void setPack(String pack) {
        Pack = pack;
    }

    public String getGeneric() {
        if (Global.IsNotNull(Generic)) {
            return Generic;
        }
        return "";
    }

    public void setGeneric(String generic) {
        Generic = generic;
    }

    public String getCompany() {
        if (Global.IsNotNull(Company)) {
            return Company;
        }
        return "";
    }

    public void setCompany(String company) {
        Company = company;
    }

    public Double getMRP() {
        if (Global.IsNotNull(MRP)) {
            return MRP;
        }
        return 0.0;
    }

    public void setMRP(Double MRP) {
        this.MRP = MRP;
    }

    public Double getPTR() {
        if (Global.IsNotNull(PTR)) {
            return PTR;
        }
        return 0.0;
    }

    public void setPTR(Double PTR) {
        this.PTR = PTR;
    }

    /**
     * Returns the stored scheme offer text, or "" when it is null. This check is done directly
     * rather than through Global.IsNotNull.
     */
    public String getSchems() {
        if (SchemeOffer == null) {
            return "";
        } else
            return SchemeOffer;
    }

    /**
     * A missing flag counts as hidden: null gives false, so the scheme shows only when
     * Visible_Scheme is explicitly true.
     */
    public Boolean getSchemeVisible() {
        if (Visible_Scheme == null) {
            return false;
        } else
            return Visible_Scheme;
    }

}
