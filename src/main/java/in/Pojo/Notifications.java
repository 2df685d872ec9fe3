/*
 * Carries one notification (target workspace and username, subject, message, creation date as text
 * and three integer fields) and implements Parcelable so it can travel between Android components
 * in an Intent or Bundle. writeToParcel flattens the fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package in.Pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class Notifications implements Parcelable {

    /**
     * Factory the Android framework uses to rebuild instances from a Parcel and to allocate typed
     * arrays; it must be public, static and named CREATOR to be found.
     */
    public static final Creator<Notifications> CREATOR = new Creator<Notifications>() {
        @Override
        public Notifications createFromParcel(Parcel source) {
            return new Notifications(source);
        }

        @Override
        public Notifications[] newArray(int size) {
            return new Notifications[size];
        }
    };
    private String NotifyWorkspace;
    private String NotifyUsername;
    private String Subject;
    private String Message;
    private String CreatedDate;
    private int IsReceived;
    private int IsRead;
    private int TransId;

    public String getNotifyWorkspace() {
        return NotifyWorkspace;
    }

    public void setNotifyWorkspace(String NotifyWorkspace) {
        this.NotifyWorkspace = NotifyWorkspace;
    }

    public String getNotifyUsername() {
        return NotifyUsername;
    }

    public void setNotifyUsername(String NotifyUsername) {
        this.NotifyUsername = NotifyUsername;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String Subject) {
        this.Subject = Subject;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public int getIsReceived() {
        return IsReceived;
    }

    public void setIsReceived(int IsReceived) {
        this.IsReceived = IsReceived;
    }

    public int getIsRead() {
        return IsRead;
    }

    public void setIsRead(int IsRead) {
        this.IsRead = IsRead;
    }

    public int getTransId() {
        return TransId;
    }

    public void setTransId(int TransId) {
        this.TransId = TransId;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is a contract with the Parcel constructor: five strings, then
        // IsReceived, IsRead and TransId. Reordering or adding a field on one side only shifts
        // every later value.
        dest.writeString(this.NotifyWorkspace);
        dest.writeString(this.NotifyUsername);
        dest.writeString(this.Subject);
        dest.writeString(this.Message);
        dest.writeString(this.CreatedDate);
        dest.writeInt(this.IsReceived);
        dest.writeInt(this.IsRead);
        dest.writeInt(this.TransId);
    }

    /**
     * Empty constructor for building an instance field by field through the setters.
     */
    public Notifications() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote; a null string written by writeString comes
     * back as null.
     */
    protected Notifications(Parcel in) {
        this.NotifyWorkspace = in.readString();
        this.NotifyUsername = in.readString();
        this.Subject = in.readString();
        this.Message = in.readString();
        this.CreatedDate = in.readString();
        this.IsReceived = in.readInt();
        this.IsRead = in.readInt();
        this.TransId = in.readInt();
    }
}
