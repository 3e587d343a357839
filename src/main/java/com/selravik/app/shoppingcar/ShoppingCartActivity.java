/*
 * Serves the /pages/cart/page route and shows the cart by putting a new ShoppingCartFragment into
 * its container view.
 */
package com.selravik.app.shoppingcar;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selravik.app.R;
import com.selravik.commonlib.ui.BaseAppCompatActivity;

@Route(path = "/pages/cart/page")
public class ShoppingCartActivity extends BaseAppCompatActivity {

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_shopping_cart);
    }

    @Override
    public boolean shouldUseImmersionBar() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // replace, rather than add, means that a fragment restored after the activity is recreated
        // is swapped for a new one and does not stack beneath it.
        FragmentManager fragmentManager = getSupportFragmentManager();
        ShoppingCartFragment fragment = new ShoppingCartFragment();
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }
}
