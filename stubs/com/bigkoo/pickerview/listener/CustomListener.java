// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview), not served by any registry: only what this app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Lets the caller wire up its own picker layout (confirm/cancel buttons) once it is inflated. */
public interface CustomListener {

    void customLayout(View v);
}
