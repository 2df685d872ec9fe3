/*
 * Holds an orders result as three nested levels of plain values: a top-level status and status
 * code, a list of per-order records, and under each order a list of product lines. Every value is
 * kept as a String, including dates, codes and quantities, so any parsing or arithmetic falls to
 * the caller. The classes have only getters and setters, and an unset field reads back as null.
 */
package in.Pojo;

import java.util.List;

public class MyOrders {

    private String Status;
    private String StatusCode;
    /**
     * Orders in the result; stays null until setMyOrderInfo is called, so callers iterating it
     * must handle null as well as an empty list.
     */
    private List<MyOrderInfoBean> MyOrderInfo;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String StatusCode) {
        this.StatusCode = StatusCode;
    }

    public List<MyOrderInfoBean> getMyOrderInfo() {
        return MyOrderInfo;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getMyOrderInfo.
     */
    public void setMyOrderInfo(List<MyOrderInfoBean> MyOrderInfo) {
        this.MyOrderInfo = MyOrderInfo;
    }

    /**
     * One order: its supplier, order and invoice identifiers, dates as text, a source label and
     * the product lines it contains. Being static, it can be built without a MyOrders instance.
     */
    public static class MyOrderInfoBean {

        private String Supplier;
        private String SupplierCode;
        private String OrderNumber;
        /**
         * OrderDate and ReceivedOn are raw text with no format enforced here; comparing or sorting
         * them needs parsing by the caller.
         */
        private String OrderDate;
        private String ReceivedOn;
        private String ReceivedByStockist;
        private String InvoiceNumber;
        private String Source;
        private List<DataBean> data;

        public String getSupplier() {
            return Supplier;
        }

        public void setSupplier(String Supplier) {
            this.Supplier = Supplier;
        }

        public String getSupplierCode() {
            return SupplierCode;
        }

        public void setSupplierCode(String SupplierCode) {
            this.SupplierCode = SupplierCode;
        }

        public String getOrderNumber() {
            return OrderNumber;
        }

        public void setOrderNumber(String OrderNumber) {
            this.OrderNumber = OrderNumber;
        }

        public String getOrderDate() {
            return OrderDate;
        }

        public void setOrderDate(String OrderDate) {
            this.OrderDate = OrderDate;
        }

        public String getReceivedOn() {
            return ReceivedOn;
        }

        public void setReceivedOn(String ReceivedOn) {
            this.ReceivedOn = ReceivedOn;
        }

        public String getReceivedByStockist() {
            return ReceivedByStockist;
        }

        public void setReceivedByStockist(String ReceivedByStockist) {
            this.ReceivedByStockist = ReceivedByStockist;
        }

        public String getInvoiceNumber() {
            return InvoiceNumber;
        }

        public void setInvoiceNumber(String InvoiceNumber) {
            this.InvoiceNumber = InvoiceNumber;
        }

        public String getSource() {
            return Source;
        }

        public void setSource(String Source) {
            this.Source = Source;
        }

        public List<DataBean> getData() {
            return data;
        }

        /**
         * Keeps the given list reference without copying it, so the order and the caller share the
         * same list.
         */
        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One product line within an order; static nested, so instances stand alone from the
         * enclosing order.
         */
        public static class DataBean {

            private String SupplierProductName;
            /**
             * Quantity, FreeQuantity and SuppliedQuantity are strings; Integer.parseInt throws
             * NumberFormatException on null, empty or non-numeric text, so callers converting them
             * must guard.
             */
            private String Quantity;
            private String FreeQuantity;
            private String Remarks;
            private String PTR;
            private String SuppliedQuantity;
            /**
             * Bounce flag kept as text rather than a boolean; this class does not define which
             * values mean true.
             */
            private String IsBounced;

            public String getSupplierProductName() {
                return SupplierProductName;
            }

            public void setSupplierProductName(String SupplierProductName) {
                this.SupplierProductName = SupplierProductName;
            }

            public String getQuantity() {
                return Quantity;
            }

            public void setQuantity(String Quantity) {
                this.Quantity = Quantity;
            }

            public String getFreeQuantity() {
                return FreeQuantity;
            }

            public void setFreeQuantity(String FreeQuantity) {
                this.FreeQuantity = FreeQuantity;
            }

            public String getRemarks() {
                return Remarks;
            }

            public void setRemarks(String Remarks) {
                this.Remarks = Remarks;
            }

            public String getPTR() {
                return PTR;
            }

            public void setPTR(String PTR) {
                this.PTR = PTR;
            }

            public String getSuppliedQuantity() {
                return SuppliedQuantity;
            }

            public void setSuppliedQuantity(String SuppliedQuantity) {
                this.SuppliedQuantity = SuppliedQuantity;
            }

            public String getIsBounced() {
                return IsBounced;
            }

            public void setIsBounced(String IsBounced) {
                this.IsBounced = IsBounced;
            }
        }
    }
}
