// Stand-in for the app's backend: log in, sign-up with OTP, passwords, find me, update mobile,
// cities, image upload, push key, detach, version check, logs and notifications.
package in.alvonia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static in.alvonia.backend.Backend.Fail;
import static in.alvonia.backend.Backend.Request;
import static in.alvonia.backend.Backend.flag;
import static in.alvonia.backend.Backend.has;
import static in.alvonia.backend.Backend.i;
import static in.alvonia.backend.Backend.obj;
import static in.alvonia.backend.Backend.s;

class Accounts {

    final Backend b;

    Accounts(Backend backend) {
        b = backend;
        b.on("api/Users/GetUsersCO", this::LogIn);
        b.on("api/Users/Signup", this::SignUp);
        b.on("api/Users/SendOTP", this::SendOtp);
        b.on("api/Users/ChangePassword", this::ChangePassword);
        b.on("api/UserControl/ForgetPassword", this::ForgetPassword);
        b.on("api/Users/SearchUser", this::SearchUser);
        b.on("api/Users/FindUser", this::FindUser);
        b.on("api/City/GetAllCity", this::Cities);
        b.on("api/Users/GetImage", this::Image);
        b.on("api/Users/UpdateGCMKey", this::PushKey);
        b.on("api/Users/Detach", this::Detach);
        b.on("api/AppUpdate/IsNewVersion", this::NewVersion);
        b.on("api/Log/UpdateLog", this::Logs);
        b.on("api/Smart/SmartRetailerAppNotification", this::Notifications);
        b.on("api/Smart/SmartRetailerAppNotifyConfirmation", this::Confirmations);
    }

    Object LogIn(Request r) {
        if (b.blocked(r.p("DeviceId")))
            throw new Fail(403, "Access Denied!");
        JsonObject user = b.check(r);
        if (user == null)
            throw new Fail(404, obj("ExceptionMessage", "User is not Found").toString());
        if (!s(user, "Denied").isEmpty())
            throw new Fail(403, s(user, "Denied"));
        return obj("Id", i(user, "Id"), "UniqueId", s(user, "UniqueId"), "Name", s(user, "Name"), "Username", s(user, "Username"),
                "Password", s(user, "Password"), "Mobile", s(user, "Mobile"), "StateId", i(user, "StateId"), "CityId", i(user, "CityId"),
                "Retry", 0, "ChangePasswordOnLogon", flag(user, "ChangePasswordOnLogon"));
    }

    /** First call (no VerificationCode): issues an OTP for the mobile. Second call with that OTP: creates the user. */
    Object SignUp(Request r) {
        String mobile = r.p("Mobile");
        if (b.blocked(r.p("DeviceId")))
            throw new Fail(403, "Device is blocked for Sign Up!");
        if (!mobile.matches("\\d{10}"))
            throw new Fail(400, "Mobile number is not valid!");
        for (JsonObject other : b.list("Users"))
            if (s(other, "Mobile").equals(mobile))
                throw new Fail(409, "Mobile number is already registered!");
        JsonObject user = obj("Id", b.list("Users").size() + 1, "Name", r.p("NameofStore"), "Address", r.p("Address"),
                "CityId", r.n("CityId", 0), "StateId", r.n("StateId", 0), "Email", r.p("Email"), "Mobile", mobile,
                "Dlno1", r.p("Dlno1"), "Dlno2", r.p("Dlno2"), "GSTIN", r.p("GSTIN"), "PAN", r.p("PAN"), "DeviceId", r.p("DeviceId"),
                "SignSource", r.p("SignSource"), "SignDetail", r.p("SignDetail"), "ChangePasswordOnLogon", false,
                "Distributors", new JsonArray(), "Banks", new JsonArray());
        String code = r.p("VerificationCode");
        if (code.isEmpty()) {
            JsonObject reply = Customer(user);
            reply.addProperty("VerificationCode", b.otp("signup:" + mobile));
            return reply;
        }
        if (!code.equals(b.otps.get("signup:" + mobile)))
            throw new Fail(400, "Verification code does not match!");
        b.otps.remove("signup:" + mobile);
        String username;
        for (int n = i(user, "Id"); ; n++)
            if (b.user(username = String.format("RET%03d", n)) == null)
                break;
        user.addProperty("Username", username);
        user.addProperty("UniqueId", "user-" + username.toLowerCase());
        b.data.getAsJsonArray("Users").add(user);
        return Customer(user);
    }

    JsonObject Customer(JsonObject user) {
        JsonObject city = b.find("Cities", "Id", s(user, "CityId"));
        return obj("Id", i(user, "Id"), "UserId", user.has("Username") ? s(user, "Username") : null, "Name", s(user, "Name"),
                "Address", s(user, "Address"), "CityId", i(user, "CityId"), "StateId", i(user, "StateId"), "City", s(city, "Name"),
                "State", s(city, "State"), "Email", s(user, "Email"), "Mobile", s(user, "Mobile"), "Dlno1", s(user, "Dlno1"),
                "Dlno2", s(user, "Dlno2"), "GSTIN", s(user, "GSTIN"), "PAN", s(user, "PAN"), "Status", "Success");
    }

    /** Otp "0000" asks for a new OTP for the mobile; any other Otp confirms it and updates the user's mobile. */
    Object SendOtp(Request r) {
        JsonObject user = b.user(r.p("UserName"));
        String mobile = r.p("Mobile"), key = "mobile:" + r.p("UserName").toUpperCase() + ":" + mobile;
        if (user == null)
            throw new Fail(401, "User is not Found");
        if (r.p("Otp").equals("0000"))
            return new JsonPrimitive(b.otp(key));
        if (!r.p("Otp").equals(b.otps.get(key)))
            return new JsonPrimitive("Otp does not match");
        b.otps.remove(key);
        user.addProperty("Mobile", mobile);
        return new JsonPrimitive("Mobile Number Is Update");
    }

    Object ChangePassword(Request r) {
        JsonObject user = b.user(r.p("Username"));
        if (user == null)
            return obj("Status", false, "Message", "User is not Found");
        if (r.p("NewPassword").isEmpty())
            return obj("Status", false, "Message", "New password is required");
        user.addProperty("Password", r.p("NewPassword"));
        user.addProperty("ChangePasswordOnLogon", false);
        return obj("Status", true, "Message", "Password changed successfully");
    }

    /** UserAction "M": UserOption is a mobile number; otherwise it is a user name. */
    Object ForgetPassword(Request r) {
        String option = r.p("UserOption");
        for (JsonObject user : b.list("Users"))
            if (r.p("UserAction").equalsIgnoreCase("M") ? s(user, "Mobile").equals(option) : s(user, "Username").equalsIgnoreCase(option)) {
                String mobile = s(user, "Mobile");
                return obj("Status", "Password reset details are sent to the mobile number ending in "
                        + mobile.substring(Math.max(0, mobile.length() - 4))).toString();
            }
        return obj("error", obj("message", "User is not Found")).toString();
    }

    Object SearchUser(Request r) {
        JsonArray found = new JsonArray();
        for (JsonObject user : b.list("Users")) {
            String city = r.p("City");
            if (has(s(user, "Name"), r.p("Name")) && (city.isEmpty() || city.equalsIgnoreCase(b.city(user)) || city.equals(s(user, "CityId")))) {
                JsonObject customer = Customer(user);
                for (String hidden : new String[]{"Email", "Mobile", "Dlno1", "Dlno2", "GSTIN", "PAN"})
                    customer.remove(hidden);
                found.add(customer);
            }
        }
        return found;
    }

    /** The user of the city that matches the picked UserId and every detail given (at least one of them); else no body. */
    Object FindUser(Request r) {
        for (JsonObject user : b.list("Users")) {
            if (!s(user, "CityId").equals(r.p("CityId")) || !(r.p("UserId").isEmpty() || r.p("UserId").equalsIgnoreCase(s(user, "Username"))))
                continue;
            boolean given = !r.p("UserId").isEmpty(), differs = false;
            for (String[] detail : new String[][]{{"Email", "Email"}, {"Mobile", "Mobile"}, {"GSTIN", "GSTIN"}, {"PAN", "PAN"}, {"Dlic", "Dlno1"}}) {
                String value = r.p(detail[0]);
                if (value.isEmpty())
                    continue;
                given = true;
                differs |= !value.equalsIgnoreCase(s(user, detail[1])) && !(detail[0].equals("Dlic") && value.equalsIgnoreCase(s(user, "Dlno2")));
            }
            if (given && !differs)
                return Customer(user);
        }
        return null;
    }

    Object Cities(Request r) {
        JsonArray found = new JsonArray();
        for (JsonObject city : b.list("Cities"))
            if (has(s(city, "Name"), r.p("Term")))
                found.add(city);
        return found;
    }

    /** Keeps the count of images sent for the user; the reply has no body. */
    Object Image(Request r) {
        JsonObject user = b.user(r.p("Username"));
        if (user == null)
            throw new Fail(401, "User is not Found");
        if (r.body.length == 0)
            throw new Fail(400, "No image");
        user.addProperty("Images", i(user, "Images") + 1);
        return null;
    }

    Object PushKey(Request r) {
        b.login(r).addProperty("Gcmkey", r.p("Gcmkey"));
        return new JsonPrimitive("Success");
    }

    /** Drops the device's push key; false when the user does not match. */
    Object Detach(Request r) {
        JsonObject user = b.check(r);
        if (user != null)
            user.remove("Gcmkey");
        return user != null;
    }

    Object NewVersion(Request r) {
        String version = r.p("Version");
        JsonElement latest = b.data.getAsJsonObject("Versions").get(r.p("AppName"));
        boolean newer = false;
        if (latest != null) {
            String[] have = version.split("\\."), top = latest.getAsString().split("\\.");
            for (int k = 0; k < Math.max(have.length, top.length); k++) {
                int x = k < have.length && have[k].matches("\\d+") ? Integer.parseInt(have[k]) : 0;
                int y = k < top.length && top[k].matches("\\d+") ? Integer.parseInt(top[k]) : 0;
                if (x != y) {
                    newer = y > x;
                    break;
                }
            }
        }
        return obj("NewVersion", newer ? latest.getAsString() : version, "IsNewVersion", newer);
    }

    /** Acknowledges each log entry with a server Id and its UniqueId. */
    Object Logs(Request r) {
        JsonObject user = b.login(r);
        JsonArray reply = new JsonArray();
        for (JsonElement e : r.list())
            reply.add(obj("Id", ++b.sequence, "UniqueId", s(e.getAsJsonObject(), "UniqueId")));
        user.addProperty("Logs", i(user, "Logs") + reply.size());
        return reply;
    }

    Object Notifications(Request r) {
        JsonArray found = new JsonArray();
        for (JsonObject n : b.list("Notifications"))
            if (s(n, "Retailer").equalsIgnoreCase(r.p("Username")))
                found.add(obj("NotifyWorkspace", s(n, "Workspace"), "NotifyUsername", s(n, "Retailer"), "Subject", s(n, "Subject"),
                        "Message", s(n, "Message"), "CreatedDate", s(n, "Date"), "IsReceived", i(n, "IsReceived"),
                        "IsRead", i(n, "IsRead"), "TransId", i(n, "TransId")));
        return found;
    }

    /** Body: [{RetailerCode, TransMode "Received"|"Read", TransId}]. */
    Object Confirmations(Request r) {
        int count = 0;
        for (JsonElement e : r.list()) {
            JsonObject confirmation = e.getAsJsonObject();
            for (JsonObject n : b.list("Notifications"))
                if (s(n, "TransId").equals(s(confirmation, "TransId")) && s(n, "Retailer").equalsIgnoreCase(s(confirmation, "RetailerCode"))) {
                    n.addProperty("IsReceived", 1);
                    if (s(confirmation, "TransMode").equalsIgnoreCase("Read"))
                        n.addProperty("IsRead", 1);
                    count++;
                }
        }
        return "Updated " + count;
    }
}
