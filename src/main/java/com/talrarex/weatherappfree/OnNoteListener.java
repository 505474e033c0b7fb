/*
 * Callbacks a row holder uses to report which adapter position was tapped.
 */
package com.talrarex.weatherappfree;

public interface OnNoteListener {
    void onNoteClick(int position);
    void onImageDeleteClick(int position);
    void onImageEditClick(int position);
}
