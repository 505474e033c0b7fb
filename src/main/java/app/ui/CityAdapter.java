/*
 * RecyclerView adapter that shows one row per CityItem. It keeps a reference to the caller's list
 * rather than a copy, so changes to that list appear after a notify call. Each row gets its name,
 * condition, temperature and an icon looked up by code, and every holder receives the same
 * OnNoteListener. When a row is dragged, onRowMoved reorders this list together with two lists
 * held by the listener, which must be the CitiesRecyclerList screen.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talrarex.weatherappfree.CitiesRecyclerList;
import com.talrarex.weatherappfree.OnNoteListener;
import com.talrarex.weatherappfree.R;

import java.util.ArrayList;

public class CityAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<CityItem> items;
    public OnNoteListener listener;

    public CityAdapter(Context context, ArrayList<CityItem> items,OnNoteListener listener) {
        this.context = context;
        this.items = items;
        this.listener=listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row, null);
        return new CityViewHolder(v,listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder itemViewHolder, final int position) {
        CityViewHolder vh = (CityViewHolder) itemViewHolder;

        try
        {
            // Any exception while binding, for example an index past the list end, is printed and
            // leaves the row partly filled.
            vh.title.setText(items.get(position).name);
            vh.Subtitle.setText(items.get(position).condition);
            // Dims delete when only one city remains; otherwise it is shown in full.
            if (items.size()==1)
            {
                vh.deleteButton.setAlpha(.3f);

            }
            else
            {
                // Holders are recycled, so full alpha must be set again here. Otherwise a row
                // reused after a single-city list would stay dimmed.
                vh.deleteButton.setAlpha(1f);
            }

            // The icon name is "sm_" plus the code, so "02" gives sm_02. getIdentifier returns 0
            // when no such drawable exists.
            int resourceID = context.getResources().getIdentifier("sm_" + items.get(position).iconCode, "drawable", "com.talrarex.weatherappfree");

            vh.thumbnail.setImageResource(resourceID);
            vh.currentTemp.setText(items.get(position).temperature);


        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    /**
     * Moves a dragged row, and the screen's routes and stored rows with it, so the new order is
     * saved on leaving.
     */
    public void onRowMoved(int from, int to) {
        // Throws ClassCastException if the adapter was built with any other kind of listener.
        CitiesRecyclerList cities = (CitiesRecyclerList) listener;
        // Removes the item, then inserts it at the target index: moving 0 to 2 in [A,B,C,D] gives
        // [B,C,A,D]. The same move is applied to routes and rows, so index i names the same city
        // in all three lists.
        items.add(to, items.remove(from));
        cities.routes.add(to, cities.routes.remove(from));
        cities.rows.add(to, cities.rows.remove(from));
        notifyItemMoved(from, to);
    }

}
