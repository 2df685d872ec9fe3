/*
 * Groups payments under one payment date, with a total amount and a list of PaymentDatewise
 * entries. The package-private constructor starts with an empty list, while the public one keeps
 * the list it is given.
 */
package in.alvonia.data;

import in.alvonia.utils.Global;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PaymentsummryData {

    public Date PaymentDate;

    public Double Amount;

    public List<PaymentDatewise> PaymentDatewise;

    PaymentsummryData() {
        PaymentDatewise = new ArrayList<>();
    }

    public PaymentsummryData(Date paymentDate, Double amount, List<PaymentDatewise> paymentDatewise) {
        PaymentDate = paymentDate;
        Amount = amount;
        PaymentDatewise = paymentDatewise;
    }

    public Date getPaymentDate() {
        return PaymentDate;
    }

    public void setDate(Date date) {
        this.PaymentDate = date;
    }

    /**
     * Amount reads as 0.0 whenever Global.IsNotNull rejects it.
     */
    public Double getAmmount() {
        if (Global.IsNotNull(Amount)) {
            return Amount;
        } else {
            return 0.0;
        }
    }

    public void setCount(Double count) {
        this.Amount = count;
    }

    public List<PaymentDatewise> getPaymentDatewise() {
        return PaymentDatewise;
    }

    /**
     * This appends rather than replaces. Two calls with 2 and 3 entries leave 5, and a list handed
     * to the public constructor is itself extended.
     */
    public void setPaymentDatewise(List<PaymentDatewise> paymentDatewise) {
        this.PaymentDatewise.addAll(paymentDatewise);
    }

}
