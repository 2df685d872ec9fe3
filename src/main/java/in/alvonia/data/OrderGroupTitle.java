/*
 * Pairs a date with a count. getCount returns 0 whenever IsNotNull rejects the stored count, while
 * the date may be null.
 */
package in.alvonia.data;

import static in.alvonia.utils.Global.IsNotNull;

import java.util.Date;

public class OrderGroupTitle {
	Date Date;
	Integer Count;
	public Date getDate() {
		return Date;
	}
	public void setDate(Date date) {
		Date = date;
	}
	public Integer getCount() {
		if(IsNotNull(Count))
			return Count;
		else
			return 0;
	}
	public void setCount(Integer count) {
		Count = count;
	}
}
