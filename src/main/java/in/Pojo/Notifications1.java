/*
 * Holds a response envelope: a status text, an integer status code and an untyped data payload
 * that callers must cast or convert to its real type.
 */
package in.Pojo;

public class Notifications1 {

    private String Status;
    private int StatusCode;
    private Object data;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public int getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(int StatusCode) {
        this.StatusCode = StatusCode;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object datas) {
        this.data = datas;
    }
}
