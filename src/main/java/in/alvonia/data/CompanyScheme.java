/*
 * Holds a company code and a company name. Both getters return an empty string in place of a field
 * that Global.IsNotNull rejects, while the setters store values exactly as given.
 */
package in.alvonia.data;

import in.alvonia.utils.Global;

public class CompanyScheme {
    private String CompanyCode;
    private String CompanyName;

    public String getCompanyCode() {
        return Global.IsNotNull(CompanyCode) ? CompanyCode : "";
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public String getCompanyName() {
        return Global.IsNotNull(CompanyName) ? CompanyName : "";
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }
}
