/*
 * Links a company id to a stockist id and carries a display name. When Global.IsNotNull rejects
 * the stored value, the getters return 0L for either id and an empty string for the name.
 */
package in.alvonia.data;

import in.alvonia.utils.Global;

public class Company_stockistsub {
    Long CompanyId;
    Long StockistId;
    String Name;

    /**
     * A returned 0L cannot be told apart from an unset id.
     */
    public Long getCompanyId() {
        if(Global.IsNotNull(CompanyId)) return CompanyId;
        return 0L;
    }

    public void setCompanyId(Long companyId) {
        CompanyId = companyId;
    }

    public Long getStockistId() {
        if(Global.IsNotNull(StockistId)) return StockistId;
        return 0L;
    }

    public void setStockistId(Long stockistId) {
        StockistId = stockistId;
    }

    public String getName() {
        if(Global.IsNotNull(Name)) return Name;
        return "";
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * Package-private constructor. Only code inside in.alvonia.data can call new on this
     * class directly.
     */
    Company_stockistsub(){}
}
