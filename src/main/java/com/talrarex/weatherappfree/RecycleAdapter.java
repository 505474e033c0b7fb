/*
 * Binds a list of RecycleModel entries to rows of the row layout, one Holder per visible row, and
 * hands the same OnNoteListener to each holder so taps come back as positions in this list. The
 * adapter keeps the caller's list by reference, so changes to it show once the adapter is
 * notified.
 */
package com.talrarex.weatherappfree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class RecycleAdapter extends RecyclerView.Adapter<Holder> {

    Context context;
    OnNoteListener onNoteListener;

    ArrayList<RecycleModel> models;

    public RecycleAdapter(Context context, ArrayList<RecycleModel> models, OnNoteListener onNoteListener) {
        this.context = context;
        this.models = models;
        this.onNoteListener = onNoteListener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        //inflate layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row, null);

        return new Holder(view, onNoteListener);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        //get data
        try {
            // All bindings run in one try, so a failure partway leaves the later views showing
            // whatever the recycled row held before.
            holder.mTitle.setText(models.get(position).getTitle());
            holder.mSubtitle.setText(models.get(position).getSubTitle());

            // When only one item is left, its delete icon is dimmed; otherwise it is shown in full.
            if (models.size() == 1)
                holder.mImageDelete.setAlpha(0.3f);
            else
                holder.mImageDelete.setAlpha(1f);

            // The icon is found by resource name built from the model's image value, e.g. img 02
            // looks up drawable sm_02 in the app package.
            holder.mImageView.setImageResource(context.getResources().getIdentifier("sm_" + models.get(position).getImg(), "drawable", ProxyClass.DEFAULT_PACKAGE));

            holder.currentTemp.setText(models.get(position).getCurrTemperature());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        //number of items of recycleview
        return models.size();
    }
}
