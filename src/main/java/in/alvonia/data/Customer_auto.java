/*
 * Gathers a customer profile: ids for the customer, city and state, name, address, email and
 * mobile, Dlno1 and Dlno2, GSTIN and PAN strings, a signature source and detail, an image byte
 * array, and device, verification and status strings. The seventeen-argument constructor fills
 * every field except DeviceId, VerificationCode and Status, which only their setters assign.
 * Getters return fields as stored, except that the verification code and the status read as empty
 * strings when null.
 */
package in.alvonia.data;

public class Customer_auto {
    Integer Id;
    Integer CityId;
    Integer StateId;
    String UserId;
    String Name;
    String Address;
    String State;
    String City;
    String Email;
    String Mobile;
    String Dlno1;
    String Dlno2;
    String GSTIN;
    String PAN;
    String SignSource;
    String SignDetail;
    /**
     * The constructor, getter and setter all keep and hand out the same array reference, so a
     * change made through any holder of that reference shows up here too.
     */
    byte[] Image;
    String DeviceId;
    String VerificationCode;
    String Status;

    public Customer_auto() { }

    /**
     * The ids come first (id, cityId, stateId), then the strings, with the image last. The state
     * name comes before the city name, so neighbouring arguments of the same type can be swapped
     * without a compile error.
     */
    public Customer_auto(Integer id,  Integer cityId,  Integer stateId,
                         String userId, String name, String address, String state, String city,
                         String email, String mobile, String dlno1, String dlno2,
                         String gstin, String pan, String signSource, String signDetail, byte[] image){
       Id=id; CityId=cityId; StateId=stateId; UserId=userId; Name=name; Address=address;State=state;
        City=city; Email=email; Mobile=mobile;     Dlno1=dlno1; Dlno2=dlno2; GSTIN=gstin;
        PAN=pan; SignSource=signSource; SignDetail=signDetail; Image=image;
    }

    public byte[] getImage() {
        return Image;
    }

    public void setImage(byte[] image) {
        Image = image;
    }

    public String getSignSource() {
        return SignSource;
    }

    public void setSignSource(String signSource) {
        SignSource = signSource;
    }

    public String getSignDetail() {
        return SignDetail;
    }

    public void setSignDetail(String signDetail) {
        SignDetail = signDetail;
    }

    public String getGSTIN() {
        return GSTIN;
    }

    public void setGSTIN(String GSTIN) {
        this.GSTIN = GSTIN;
    }

    public String getPAN() {
        return PAN;
    }

    public void setPAN(String PAN) {
        this.PAN = PAN;
    }

    public Integer getCityId() {
        return CityId;
    }

    public void setCityId(Integer cityId) {
        CityId = cityId;
    }

    public Integer getStateId() {
        return StateId;
    }

    public void setStateId(Integer stateId) {
        StateId = stateId;
    }

    public String getDlno1() {
        return Dlno1;
    }

    public void setDlno1(String dlno1) {
        Dlno1 = dlno1;
    }

    public String getDlno2() {
        return Dlno2;
    }

    public void setDlno2(String dlno2) {
        Dlno2 = dlno2;
    }

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getVerificationCode() {
        // A null code reads as an empty string, so comparing it with equals gives false instead of
        // throwing NullPointerException.
        return VerificationCode==null?"":VerificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        VerificationCode = verificationCode;
    }

    public String getStatus() {
        // This follows the same null-to-empty rule as the verification code, while the other
        // string getters in this class return null when unset.
        return Status==null?"":Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
