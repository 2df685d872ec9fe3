/*
 * Carries an Integer id and a unique-id string, set either through the two-argument constructor or
 * through the setters, plus an order number set only by its setter.
 */
package in.alvonia.data;

public class BaseEntity {
    Integer Id; String UniqueId;

    public BaseEntity(){}

    public BaseEntity(Integer id, String uniqueId){
        Id=id; UniqueId=uniqueId;
    }

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public String getUniqueId() {
        return UniqueId;
    }

    public void setUniqueId(String uniqueId) {
        UniqueId = uniqueId;
    }

    String OrderNumber;

    public String getOrderNumber() {
        // An unset order number reads back as an empty string, so callers can concatenate or
        // compare it without a null check.
        if(OrderNumber==null) return "";
        return OrderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        OrderNumber = orderNumber;
    }
}
