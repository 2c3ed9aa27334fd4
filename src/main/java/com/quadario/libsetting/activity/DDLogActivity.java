/*
 * Shows this process's recent log in a selectable, scrollable text view. The log is read by
 * running logcat on a background thread, and the text is set back on the UI thread.
 */
package com.quadario.libsetting.activity;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quadario.libsetting.R;
import com.quadario.libuikit.BaseActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Debug log viewer: the last lines of this process's log.
 */
public class DDLogActivity extends BaseActivity {

    private TextView logText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(this);
        logText = new TextView(this);
        logText.setTextIsSelectable(true);
        scroll.addView(logText);
        setContentView(scroll);
        setTitleText(getString(R.string.log_title));
        // Reading waits on the logcat process, so it runs off the main thread; the text view may
        // only be changed on the UI thread, hence runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String log = readLog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        logText.setText(log);
                    }
                });
            }
        }).start();
    }

    private static String readLog() {
        StringBuilder out = new StringBuilder();
        try {
            // -d dumps the log and exits instead of following it, -t 500 keeps the last 500 lines,
            // and --pid limits output to this process.
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-t", "500", "--pid=" + android.os.Process.myPid()});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    out.append(line).append('\n');
                }
            } finally {
                process.destroy();
                reader.close();
            }
        } catch (Exception e) {
            // On any failure, the exception message is appended after whatever lines were already
            // read.
            out.append(e.getMessage());
        }
        return out.toString();
    }
}
