/*
 * Row holder for a recycler list of cities. It looks up the thumbnail, title, subtitle,
 * temperature and edit/delete views from one row layout. It then routes clicks on the row, the
 * delete icon and the edit icon to the matching OnNoteListener callback with the row's adapter
 * position. Each route skips the call when there is no listener or the position is unknown.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrarex.weatherappfree.OnNoteListener;
import com.talrarex.weatherappfree.R;

public class CityViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {
    public ImageView thumbnail;
    public TextView title;
    public TextView Subtitle;
    public ImageView deleteButton;
    public ImageView editButton;
    public TextView currentTemp;

    /**
     * Every view id must exist in the row layout, otherwise the field stays null and setting
     * listeners on the edit or delete views fails.
     */
    public CityViewHolder(View view, OnNoteListener recyclerList) {
        super(view);
        thumbnail = (ImageView) view.findViewById(R.id.imageIv);
        deleteButton = (ImageView) view.findViewById(R.id.image_delete);
        editButton = (ImageView) view.findViewById(R.id.image_edit);
        title = (TextView) view.findViewById(R.id.titleView);
        currentTemp = (TextView) view.findViewById(R.id.currentTemp);
        Subtitle = (TextView) view.findViewById(R.id.Subtitle);
        view.setOnClickListener((View v) -> {
            // A null listener turns all three clicks into no-ops instead of failing.
            if (recyclerList != null) {
                int position = getAdapterPosition();
                // getAdapterPosition() returns -1 (RecyclerView.NO_POSITION) while the holder is
                // detached or its position is pending, so stale clicks are dropped.
                if (position != -1) {
                    recyclerList.onNoteClick(position);
                }
            }
        });
        deleteButton.setOnClickListener((View v) -> {
            if (recyclerList != null) {
                int position = getAdapterPosition();
                if (position != -1) {
                    recyclerList.onImageDeleteClick(position);
                }
            }
        });

        editButton.setOnClickListener((View v) -> {
            if (recyclerList != null) {
                int position = getAdapterPosition();
                if (position != -1) {
                    recyclerList.onImageEditClick(position);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        getAdapterPosition();
        throw null;
    }
}
