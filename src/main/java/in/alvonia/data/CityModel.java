/*
 * Holds a city name and a city code as two private strings with plain accessors. Neither has a
 * default, so unset values read as null.
 */
package in.alvonia.data;

public class CityModel
{
    private String City_Name;
    private String City_code;

    public String getCity_code() {
        return City_code;
    }
    public void setCity_code(String city_code) {
        this.City_code = city_code;
    }
    public String getCity_Name() {
        return City_Name;
    }
    public void setCity_Name(String city_Name) {
        this.City_Name = city_Name;
    }
}
