/*
 * Holds a status string and a taken-on date; getStatus returns an empty string in place of null.
 */
package in.alvonia.data;

import java.util.Date;

public class OrderStatus {
	Date TakenOn;
	String Status;
	public String getStatus()
	{
		if(Status==null)
			return "";
		return Status;
	}
	public void setStatus(String status)
	{
		Status = status;
	}
	public Date getTakenOn() {
		return TakenOn;
	}
}
