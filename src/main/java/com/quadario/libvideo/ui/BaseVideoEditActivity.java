package com.quadario.libvideo.ui;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the video edit screens; holds the composition states reported to statistics. */
public abstract class BaseVideoEditActivity extends AppCompatActivity {

    public static final String STATE_START = "start";
    public static final String STATE_COMPLETED = "completed";
    public static final String STATE_FAILED = "failed";
}
