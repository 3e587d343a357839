// Stand-in for ConvenientBanner 2.x (com.bigkoo.convenientbanner), not served by any registry: only what this app calls.
package com.bigkoo.convenientbanner.listener;

/** Click on a banner page; position is the index in the data list. */
public interface OnItemClickListener {

    void onItemClick(int position);
}
