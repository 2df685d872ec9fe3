/*
 * Holds five string values for a stockist mapping request: a stockist code, name and city, plus
 * two further strings named ReqSent and SmartInstalled. Getters return the stored values
 * unchanged, so any field that was never set comes back as null and callers must check for it.
 */
package in.alvonia.data;

public class MappingRequest {
	private String ReqSent;
	private String Stockist_code;
	private String Stockist_Name;
	private String City_Name;
	private String SmartInstalled;

	public String getReqSent() {
		return ReqSent;
	}

	public void setReqSent(String reqSent) {
		ReqSent = reqSent;
	}

	public String getStockist_code() {
		return Stockist_code;
	}

	public void setStockist_code(String stockist_code) {
		this.Stockist_code = stockist_code;
	}

	public String getStockist_Name() {
		return Stockist_Name;
	}

	public void setStockist_Name(String stockist_Name) {
		this.Stockist_Name = stockist_Name;
	}

	public String getCity_Name() {
		return City_Name;
	}

	public void setCity_Name(String city_Name) {
		this.City_Name = city_Name;
	}

	public String getSmartInstalled() {
		return SmartInstalled;
	}

	public void setSmartInstalled(String smartInstalled) {
		SmartInstalled = smartInstalled;
	}

}
