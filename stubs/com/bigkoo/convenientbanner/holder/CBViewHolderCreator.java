// Stand-in for ConvenientBanner 2.x (com.bigkoo.convenientbanner), not served by any registry: only what this app calls.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

/** Makes the page holders: the banner inflates {@link #getLayoutId()} and wraps it with {@link #createHolder(View)}. */
public interface CBViewHolderCreator {

    Holder createHolder(View itemView);

    int getLayoutId();
}
