package com.quadario.main.message.view.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.quadario.libuikit.LanguageActivity;
import com.quadario.main.message.view.fragment.SearchContactFragment;

/**
 * Hosts the contact search of the messages tab.
 */
public class SearchContactActivity extends LanguageActivity {

    private static final int CONTAINER_ID = 0x7f0a5c01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(CONTAINER_ID, new SearchContactFragment())
                    .commit();
        }
    }
}
