/*
 * Holds the result of a version check, the newest version string and whether it is newer, and its
 * getters return an empty string and false when these are unset.
 */
package in.alvonia.data;

import in.alvonia.utils.Global;

public class VersionAlert {

    String NewVersion;

    Boolean IsNewVersion;


    public String getNewVersion() {
        return Global.IsNotNull(NewVersion) ? NewVersion : "";
    }

    public void setNewVersion(String newVersion) {
        NewVersion = newVersion;
    }

    public Boolean getIsNewVersion() {
        return Global.IsNotNull(IsNewVersion) ? IsNewVersion : false;
    }

    public void setIsNewVersion(Boolean isNewVersion) {
        IsNewVersion = isNewVersion;
    }
}
