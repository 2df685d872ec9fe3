/*
 * Describes a city by its id and name, together with the id and name of its state. The fields are
 * filled by the four-argument constructor or by the setters.
 */
package in.alvonia.data;

public class City_auto {
    Integer Id;
    String  Name;
    Integer StateId;

    String State;

    public City_auto(){}

    /**
     * Arguments come in the order id, stateId, name, state, so swapping the two Integers or the
     * two Strings still compiles.
     */
    public City_auto(Integer id, Integer stateId, String name, String state){
        this.Id=id; Name = name; StateId = stateId; this.State=state;
    }

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Integer getStateId() {
        return StateId;
    }

    public void setStateId(Integer stateId) {
        StateId = stateId;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }
}
