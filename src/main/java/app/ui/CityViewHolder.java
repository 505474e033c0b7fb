package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrarex.weatherappfree.CitiesRecyclerList;
import com.talrarex.weatherappfree.R;

public class CityViewHolder extends RecyclerView.d0
        implements View.OnClickListener {
    public ImageView thumbnail;
    public TextView title;
    public TextView Subtitle;
    public ImageView deleteButton;
    public ImageView editButton;
    public TextView currentTemp;

    public CityViewHolder(View view, CityClickListener recyclerList) {
        super(view);
        thumbnail = (ImageView) view.findViewById(R.id.imageIv);
        deleteButton = (ImageView) view.findViewById(R.id.image_delete);
        editButton = (ImageView) view.findViewById(R.id.image_edit);
        title = (TextView) view.findViewById(R.id.titleView);
        currentTemp = (TextView) view.findViewById(R.id.currentTemp);
        Subtitle = (TextView) view.findViewById(R.id.Subtitle);
        view.setOnClickListener((View v) -> {
            if (recyclerList != null) {
                // A position of -1 means the holder is no longer bound to an adapter position, so
                // clicks are ignored.
                int position = e();
                if (position != -1) {
                    ((CitiesRecyclerList) recyclerList).openCity(position);
                }
            }
        });
        deleteButton.setOnClickListener((View v) -> {
            if (recyclerList != null) {
                int position = e();
                if (position != -1) {
                    CitiesRecyclerList cities = ((CitiesRecyclerList) recyclerList);
                    // The last remaining city is never deleted.
                    if(cities.cityList.size()!=1){
                        // The row id is taken as position + 1, which assumes database ids follow
                        // list order starting from 1.
                        cities.getContentResolver().delete(Constants.WEATHER_URI, "_id= ?", new String[]{position + 1 + ""});
                        // The three parallel lists are trimmed at the same index so they stay
                        // aligned.
                        cities.cityDataList.remove(position);
                        cities.cityInfoList.remove(position);
                        cities.cityList.remove(position);
                        cities.updateCities();
                        cities.adapter.a.b();
                        cities.refreshList();
                    }
                }
            }
        });

        editButton.setOnClickListener((View v) -> {
            if (recyclerList != null) {
                int position = e();
                if (position != -1) {
                    ((CitiesRecyclerList) recyclerList).editCity(position);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        e();
        throw null;
    }
}
