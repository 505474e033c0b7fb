/*
 * Holds the views of one list row and turns taps on the row, its delete icon and its edit icon
 * into position-based calls on an OnNoteListener. The adapter creates it with that listener and
 * fills its text and image views. Each handler asks for the adapter position at tap time, so a
 * recycled row reports the position it shows now.
 */
package com.talrarex.weatherappfree;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Looked up once in the constructor from the row layout; the delete and edit icons also get
     * their own click handlers below.
     */
    ImageView mImageView, mImageDelete, mImageEdit;
    TextView mTitle, mSubtitle, mDes, minMaxTemp, currentTemp;
    Context context;
    OnNoteListener onNoteListener;

    public Holder(@NonNull View itemView, OnNoteListener onNoteListener) {
        super(itemView);

        //views
        mImageView = itemView.findViewById(R.id.imageIv);
        mImageDelete = itemView.findViewById(R.id.image_delete);
        mImageEdit = itemView.findViewById(R.id.image_edit);
        mTitle = itemView.findViewById(R.id.titleView);
        currentTemp = itemView.findViewById(R.id.currentTemp);
        mSubtitle = itemView.findViewById(R.id.Subtitle);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes every tap do nothing, and NO_POSITION is skipped because
                // it is -1 while the item is removed or a layout update is pending.
                if (onNoteListener != null) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        onNoteListener.onNoteClick(position);
                    }
                }
            }
        });

        // Same guard as the row tap, but routed to onImageDeleteClick; the icon's own listener
        // takes the tap, so the row handler does not also fire.
        mImageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNoteListener != null) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        onNoteListener.onImageDeleteClick(position);
                    }
                }
            }
        });

        mImageEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNoteListener != null) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        onNoteListener.onImageEditClick(position);
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        onNoteListener.onNoteClick(getAdapterPosition());
    }
}
