/*
 * Small centered white text badge for level labels: the constructor fixes gravity, 11sp text and
 * 8dp side padding, and the setters swap in a background drawable and text.
 */
package com.quadario.chatlive.libvideocall.view.layout;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.libvideocall.R;
import com.quadario.chatlive.util.UiUtils;

public class VideoLevelInflateView extends AppCompatTextView {
    public VideoLevelInflateView(Context context) {
        super(context);
        initStyle(context);
    }

    private void initStyle(Context context) {
        setGravity(Gravity.CENTER);
        setTextSize(11);
        setTextColor(context.getResources().getColor(R.color.white));
        int dp8 = UiUtils.dp2px(context, 8);
        setPadding(dp8,0,dp8,0);
    }

    public void setLevelContent(int bgResId, String content) {
        setBackgroundResource(bgResId);
        setText(content);
    }

    /**
     * 为本地化时的适配方法
     */
    public void setLevelContentForLocale(int bgResId, String content) {
        setLevelContent(bgResId,content);
        // Widens one side to 16dp and keeps 8dp on the other: the right side when the app language
        // is "ar" (Arabic), the left side otherwise. This replaces the padding set in initStyle.
        int dp8 = UiUtils.dp2px(getContext(), 8);
        if (DataBus.getInstance().getLocaleManager().getLanguage().getValue().equals("ar")) {
            setPadding(dp8,0,dp8*2,0);
        } else {
            setPadding(dp8*2,0,dp8,0);
        }
    }
}
