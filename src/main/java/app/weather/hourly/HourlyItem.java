/*
 * Holds one hour's precipitation and wind text plus an icon resource id.
 */
package app.weather.hourly;

public class HourlyItem {

    public String precipitation;
    public String wind;
    public int iconRes;

    public HourlyItem(String precipitation, String wind, int iconRes) {
        this.precipitation = precipitation;
        this.wind = wind;
        this.iconRes = iconRes;
    }

}
