/*
 * Puts the fragment into the window's content container on first creation only. After recreation,
 * the fragment manager restores the existing fragment, so createFragment is not called again.
 */
package com.quadario.libuikit;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Activity that shows the single fragment {@link #createFragment()} full screen.
 */
public abstract class BaseNewFragmentActivity extends LanguageActivity {

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, createFragment()).commit();
        }
    }
}
