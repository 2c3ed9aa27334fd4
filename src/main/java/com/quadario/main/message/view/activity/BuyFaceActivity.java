package com.quadario.main.message.view.activity;

import android.os.Bundle;

import com.quadario.main.R;

/**
 * The face shop opened from the chat's face panel. No faces are offered for sale; closing it
 * brings the chat back, which reloads its faces.
 */
public class BuyFaceActivity extends TextListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
    }

    @Override
    protected int emptyTextRes() {
        return R.string.no_datas;
    }
}
