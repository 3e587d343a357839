/*
 * Shows the guide layout. A tap on its button reports the click to VdsAgent, synchronously stores
 * isFirstLaunch as false in the private "firstLaunch" preferences, then finishes the activity.
 */
package com.selravik.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class GuideActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.button).setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            (getSharedPreferences("firstLaunch", MODE_PRIVATE)).edit().putBoolean("isFirstLaunch", false).commit();
            finish();
        });
    }
}
