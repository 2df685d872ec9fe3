/*
 * Holds an id, a name and remarks. When Global.IsNotNull rejects a stored field, its getter
 * returns 0L for the id or an empty string for the text fields.
 */
package in.alvonia.data;

import in.alvonia.utils.Global;

public class Generic {
    Long Id;
    String Name;
    String Remarks;

    public Long getId() {
        if(Global.IsNotNull(Id)) return Id;
        return 0L;
    }

    public void setId(Long id) {
        Id = id;
    }

    public String getName() {
        if(Global.IsNotNull(Name)) return Name;
        return "";
    }

    public void setName(String name) {
        Name = name;
    }

    public String getRemarks() {
        if(Global.IsNotNull(Remarks)) return Remarks;
        return "";
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }
}
