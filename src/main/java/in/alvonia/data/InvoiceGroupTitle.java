/*
 * Pairs a date with a count, and getCount reports 0 whenever Global.IsNotNull rejects the stored
 * count.
 */
package in.alvonia.data;

import in.alvonia.utils.Global;

import java.util.Date;

public class InvoiceGroupTitle {

    Integer Count;
    Date Date;

    public Date getDate() {
        return Date;
    }

    public void setDate(Date date) {
        Date = date;
    }

    public Integer getCount() {
        return Global.IsNotNull(Count) ? Count : 0;
    }

    public void setCount(Integer count) {
        Count = count;
    }
}
