/*
 * Pairs a success flag with a message about a password change. The no-argument constructor leaves
 * the flag false and the message null.
 */
package in.alvonia.data;

public class ChangePasswordStatus {
    boolean Status;
    String Message;

    public boolean isStatus() {
        return Status;
    }

    public void setStatus(boolean status) {
        Status = status;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public ChangePasswordStatus(boolean status,String message){Status=status; Message=message;}

    public ChangePasswordStatus(){}
}
