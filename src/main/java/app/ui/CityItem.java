/*
 * Plain holder for the four strings that one city row displays.
 */
package app.ui;

public class CityItem {
    public String name;
    public String condition;
    public String temperature;
    public String iconCode;

}
