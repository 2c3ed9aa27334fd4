/*
 * Shows a tip screen about uploading a cover; cancel just closes it, and the upload button opens
 * the cover editor through Router and then closes.
 */
package com.quadario.main.encounter.view.activity;

import android.os.Bundle;
import android.view.View;

import com.quadario.chatlive.router.Router;
import com.quadario.libuikit.BaseActivity;
import com.quadario.main.R;

public class EncounterCoverTipActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zj_libmain_activity_encounter_cover_tip);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.btn_upload_cover).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.btn_upload_cover) {
            // The editor is opened before finish(), so this tip is gone from the back stack when
            // the user leaves the editor.
            Router.openEditCover(false, "");
            finish();
        }
    }
}
