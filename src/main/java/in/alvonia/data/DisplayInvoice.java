/*
 * Summarises one invoice for display: stockist id, name, city and phone, the invoice number, the
 * product count and a parsed invoice date. The seven-argument constructor takes the date as a
 * string and converts it with Global.dbDateFormat, so callers pass in raw text and read back a
 * Date.
 */
package in.alvonia.data;

import in.alvonia.utils.Global;

import java.util.Date;

public class DisplayInvoice {
    Integer Id;
    String StockistId;
    Integer NoOfProducts;
    String StockistName;
    String StockistCity;
    String StockistPhone;
    String InvoiceNumber;

    Date InvoiceDate;

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public String getStockistId() {
        return StockistId;
    }

    public void setStockistId(String stockistId) {
        StockistId = stockistId;
    }

    public Integer getNoOfProducts() {
        return NoOfProducts;
    }

    public void setNoOfProducts(Integer noOfProducts) {
        NoOfProducts = noOfProducts;
    }

    public String getStockistName() {
        return StockistName;
    }

    public void setStockistName(String stockistName) {
        StockistName = stockistName;
    }

    public Date getInvoiceDate() {
        return InvoiceDate;
    }

    public void setInvoiceDate(Date invoiceDate) {
        InvoiceDate = invoiceDate;
    }

    public String getInvoiceNumber() {
        return InvoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        InvoiceNumber = invoiceNumber;
    }

    public String getStockistCity() {
        return StockistCity;
    }

    public void setStockistCity(String stockistCity) {
        StockistCity = stockistCity;
    }

    public String getStockistPhone() {
        return StockistPhone;
    }

    public void setStockistPhone(String stockistPhone) {
        StockistPhone = stockistPhone;
    }

    public DisplayInvoice(){}

    /**
     * Id is not a parameter, so it stays null until setId is called.
     */
    public DisplayInvoice(String stockistId,Integer noOfProducts,
                          String stockistName, String invoiceDate, String invoiceNumber, String stockistCity,
                          String stockistPhone)
    {
        StockistId=stockistId; NoOfProducts=noOfProducts;
        InvoiceNumber=invoiceNumber; StockistName=stockistName; StockistCity=stockistCity;
        StockistPhone=stockistPhone;
        // Any parse failure is caught, including NullPointerException from a null string. The
        // stack trace is printed and InvoiceDate is left null, while the other fields are already
        // assigned.
        try {InvoiceDate=Global.dbDateFormat.parse(invoiceDate);} catch (Exception err){     err.printStackTrace();    }
    }
}
