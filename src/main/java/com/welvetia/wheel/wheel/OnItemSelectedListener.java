package com.welvetia.wheel.wheel;

/**
 * Told the index of the item centred once the wheel has settled.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
