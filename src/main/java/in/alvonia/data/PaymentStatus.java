/*
 * Holds a payment's status, status code, reason and URN as four strings, with no fallbacks for
 * null. The four-argument constructor takes them in that order, and because all are strings, a
 * call with the arguments misordered still compiles.
 */
package in.alvonia.data;

public class PaymentStatus {
	String Status;
	String StatusCode;
	String Reason;
	String URN;
	public PaymentStatus()
	{}
	public PaymentStatus(String Status,String StatusCode,String Reason,String URN)
	{
		this.Status=Status;
		this.StatusCode=StatusCode;
		this.Reason=Reason;
		this.URN=URN;
	}
	public String getStatus()
	{
		return Status;
	}
	public void setStatus(String status)
	{
		this.Status = status;
	}
	public String getStatusCode() {
		return StatusCode;
	}
	public void setStatusCode(String statusCode) {
		StatusCode = statusCode;
	}
	public String getReason() {
		return Reason;
	}
	public void setReason(String reason) {
		Reason = reason;
	}
	public String getURN() {
		return URN;
	}
	public void setURN(String uRN) {
		URN = uRN;
	}
}
