/*
 * Persistent user record, mapped to a database table through ORMLite annotations and serializable
 * as a whole. Its getters fill in defaults for unset values: 0 for the numeric ids and an empty
 * string for name and mobile. Username, password and unique id are returned as stored, so they may
 * be null.
 */
package in.alvonia.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class User implements Serializable{
    private static final long serialVersionUID = -3011493567386539482L;
    /**
     * The database assigns this key on insert, so it stays null on a new object until the record
     * is saved.
     */
    @DatabaseField(generatedId = true)
    private Integer Id;
    @DatabaseField(canBeNull = true)
    private String UniqueId;
    @DatabaseField(canBeNull = true)
    private String Name;
    @DatabaseField(canBeNull = true)
    private String Username;
    @DatabaseField(canBeNull = true)
    private String Password;
    @DatabaseField(canBeNull = true)
    private String Mobile;
    @DatabaseField(canBeNull = true)
    private Integer StateId;
    @DatabaseField(canBeNull = true)
    private Integer CityId;
    @DatabaseField(canBeNull = true)
    private Integer Retry;
    /**
     * This is a primitive boolean, so it defaults to false and can never be null, which matches
     * the non-null column; it is also indexed.
     */
    @DatabaseField(canBeNull = false, index = true)
    private boolean ChangePasswordOnLogon;

    /**
     * Returns 0 instead of null, so a user that has not been saved reads as id 0.
     */
    public Integer getId() {
        return this.Id == null ? 0 : this.Id;
    }

    public void setId(Integer seed) {
        this.Id = seed;
    }

    public String getUniqueId() {
        return this.UniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.UniqueId = uniqueId;
    }

    public String getName() {
        return this.Name == null ? "" : this.Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getUsername() {
        return this.Username;
    }

    public void setUsername(String username) {
        this.Username = username;
    }

    public String getPassword() {
        return this.Password;
    }

    public void setPassword(String password) {
        this.Password = password;
    }

    public String getMobile() {
        return this.Mobile == null ? "" : this.Mobile;
    }

    public void setMobile(String mobile){
        this.Mobile = mobile;
    }

    /**
     * An unset state or city id reads as 0, the same way getId treats an unset id.
     */
    public Integer getStateId() {
        return this.StateId == null ? 0 : this.StateId;
    }

    public void setStateId(Integer stateId) {
        this.StateId = stateId;
    }

    public Integer getCityId() {
        return this.CityId == null ? 0 : this.CityId;
    }

    public void setCityId(Integer cityId) {
        this.CityId = cityId;
    }

    public boolean getChangePasswordOnLogon() {
        return this.ChangePasswordOnLogon;
    }

    public void setChangePasswordOnLogon(boolean changePasswordOnLogon) {
        this.ChangePasswordOnLogon = changePasswordOnLogon;
    }
}
