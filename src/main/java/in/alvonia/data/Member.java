/*
 * Holds a member's id, name, phone, mobile, first address line and city as strings. Every getter
 * returns an empty string whenever IsNotNull rejects the stored value, so results can be
 * concatenated or displayed directly, but a caller cannot tell an unset field from one that was
 * set to an empty string.
 */
package in.alvonia.data;

import static in.alvonia.utils.Global.IsNotNull;

public class Member {
	String Id;
	String Name;
	String Phone;
	String Mobile;
	String Address1;
	String City;
	public String getId()
	{
		if (IsNotNull(Id))
			return Id;
		return "";
	}
	public void setId(String id) {
		Id = id;
	}
	public String getPhone()
	{
		if (IsNotNull(Phone))
			return Phone;
		return "";
	}
	public void setPhone(String phone) {
		Phone = phone;
	}
	public String getName()
	{
		if (IsNotNull(Name))
			return Name;
		return "";
	}
	public void setName(String name) {
		Name = name;
	}
	public String getAddress1()
	{
		if (IsNotNull(Address1))
			return Address1;
		return "";
	}
	public void setAddress1(String address1) {
		Address1 = address1;
	}
	public String getCity()
	{
		if (IsNotNull(City))
			return City;
		return "";
	}
	public void setCity(String city) {
		City = city;
	}
	public String getMobile()
	{
		if (IsNotNull(Mobile))
			return Mobile;
		return "";
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	
}
