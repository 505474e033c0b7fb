/*
 * Fills each row of an hourly weather list from a HourlyItem: it inflates the row layout, caches
 * its three views in a ViewHolder stored as the row's tag, then sets wind, precipitation and icon.
 * Two preferences are read on every call: the weather provider number and the hourly wind switch.
 * The precipitation icon and divider changes happen only when a row is first inflated. A recycled
 * row therefore keeps the layout it was built with.
 */
package app.weather.hourly;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrarex.weatherappfree.R;

import java.util.List;

public class HourlyAdapter extends ArrayAdapter<HourlyItem> {

    public Context context;

    public HourlyAdapter(Context context, int resourceId,
            List<HourlyItem> items) {
        super(context, resourceId, items);
        this.context = context;
    }

    /**
     * Caches the row's views so a recycled row needs no findViewById lookups.
     */
    private class ViewHolder {
        TextView precipView;
        TextView windView;
        ImageView iconView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HourlyItem item = getItem(position);
        ViewHolder viewHolder;

        // Falls back to 3 when the preference is unset. Provider 1 swaps the precipitation icon,
        // and provider 6 shows the top divider and hides that icon.
        int weatherProvider = this.getContext()
            .getSharedPreferences("weatheProvider", Context.MODE_PRIVATE)
            .getInt("weatheProvider", 3);
        boolean hourlyWindSwitch = this.getContext()
            .getSharedPreferences("hourlyWindSwitch", Context.MODE_PRIVATE)
            .getBoolean("hourlyWindSwitch", false);

        LayoutInflater mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(
                    R.layout.hourly_weather_icons_drawer_item, null);


            ImageView precipIcon = (ImageView) convertView.findViewById(R.id.iv_icon_precip);

            // Change the precipitation icon depending on the weather provider

            if (weatherProvider == 1) {
                precipIcon.setImageDrawable(this.context.getDrawable(R.drawable.water_drop));
            }

            else if (weatherProvider == 6) {
                LinearLayout dividerTopLayout = (LinearLayout) convertView.findViewById(R.id.dividerTopLayout);
                dividerTopLayout.setVisibility(View.VISIBLE);
                precipIcon.setVisibility(View.GONE);
            }


            LinearLayout dividerLayout = (LinearLayout) convertView.findViewById(R.id.dividerLayout);

            // With provider 3 and the switch on, the divider is hidden; with provider 6 it stays
            // visible whatever the switch says.
            if (hourlyWindSwitch && (weatherProvider != 6)) {
                dividerLayout.setVisibility(View.GONE);
            }



            viewHolder = new ViewHolder();

            viewHolder.precipView = (TextView) convertView.findViewById(R.id.hourlyPrecip);
            viewHolder.windView = (TextView) convertView.findViewById(R.id.hourlyWind);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.hourlyIcon);

            convertView.setTag(viewHolder);
        } else {
            // A reused row already carries its holder from the inflation branch.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (item != null) {
            // For provider 6 the text views are never set, so only the icon changes.
            if (weatherProvider != 6) {
                viewHolder.windView.setText(item.wind);
                viewHolder.precipView.setText(item.precipitation);
            }
            viewHolder.iconView.setImageResource(item.iconRes);
        }

        return convertView;
    }
}
