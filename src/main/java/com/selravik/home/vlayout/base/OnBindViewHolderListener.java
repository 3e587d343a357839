package com.selravik.home.vlayout.base;

/**
 * Told each time a {@link VBaseAdapter} has bound a holder at a position.
 */
public interface OnBindViewHolderListener {
    void onBindViewHolder(VBaseHolder<?> holder, int position);
}
