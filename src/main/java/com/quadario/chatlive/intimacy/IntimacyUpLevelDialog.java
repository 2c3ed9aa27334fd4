/*
 * Shows a timed popup saying that two users' intimacy reached a new level. The constructor stores
 * both names, both avatar URLs and the level. onCreate inflates the layout, sizes the window,
 * fills the views and starts a 3000 ms auto-dismiss timer. The text is built from resource strings
 * and the two names, and each piece is colored by its own span. onStart and onStop share
 * mDismissTimer, so the countdown is cancelled whenever the dialog stops and restarts from a fresh
 * 3000 ms when it starts again.
 */
package com.quadario.chatlive.intimacy;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quadario.chatlive.stream.R;
import com.quadario.libres.LevelResourceUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Timer;
import java.util.TimerTask;
import com.quadario.chatlive.util.UiUtils;

public class IntimacyUpLevelDialog extends Dialog {

    private Context mContext;

    private String mLeftName;
    private String mLeftAvatar;

    private String mRightName;
    private String mRightAvatar;

    private int level;

    /**
     * Null means no countdown is pending; onStart checks this to decide whether to schedule a new
     * one.
     */
    private Timer mDismissTimer;

    private TextView tvContent;
    private RoundedImageView leftAvatar;
    private RoundedImageView rightAvatar;

    /**
     * Only stores the arguments; nothing is loaded or drawn until onCreate runs on the first show.
     */
    public IntimacyUpLevelDialog(Context context, String leftName, String leftAvatarUrl, String rightName, String rightAvatarUrl, int level) {
        super(context, R.style.PKActivityDialogStyle);
        mContext = context;
        mLeftName = leftName;
        mLeftAvatar = leftAvatarUrl;
        mRightName = rightName;
        mRightAvatar = rightAvatarUrl;
        this.level = level;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.pl_libstream_dialog_intimacy_up_level, null);
        setContentView(rootView);

        setupWindow();
        bindViews(rootView);

        // Because the timer is created here, the onStart that follows on the first show finds it
        // non-null and does not schedule a second one.
        scheduleDismiss();

    }

    /**
     * Sizes the window against the screen: on a 1080 x 2340 px screen it is 756 px wide and 468 px
     * high, centered. The decor padding is removed so the background drawable fills the whole
     * window.
     */
    private void setupWindow() {
        Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (UiUtils.getScreenWidth(mContext) * 0.7);
        lp.height = (int) (UiUtils.getScreenHeight(mContext) * 0.2);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.getDecorView().setBackgroundResource(R.drawable.intimacy_level_dialog_bg);
    }


    private void bindViews(View root) {
        tvContent = root.findViewById(R.id.liveIntimacyDialogTxt);
        leftAvatar = root.findViewById(R.id.liveIntimacyDialogLeftAvatar);
        rightAvatar = root.findViewById(R.id.liveIntimacyDialogRightAvatar);
        fillContent();
    }

    /**
     * Builds one text block in five pieces: the first fixed string in white, the left name plus a
     * line break in c_ffcc00, the second fixed string in white, the right name in c_ffcc00, then
     * the third string formatted with the level's display name, in white.
     */
    private void fillContent() {
        Glide.with(mContext).load(mLeftAvatar).into(leftAvatar);
        Glide.with(mContext).load(mRightAvatar).into(rightAvatar);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        appendColoredText(stringBuilder, mContext.getResources().getString(R.string.intimacy_up_level_txt_1), mContext.getResources().getColor(R.color.white));
        appendColoredText(stringBuilder, mLeftName + "\n", mContext.getResources().getColor(R.color.c_ffcc00));
        appendColoredText(stringBuilder, mContext.getResources().getString(R.string.intimacy_up_level_txt_2), mContext.getResources().getColor(R.color.white));
        appendColoredText(stringBuilder, mRightName, mContext.getResources().getColor(R.color.c_ffcc00));
        appendColoredText(stringBuilder, mContext.getResources().getString(R.string.intimacy_up_level_txt_3, LevelResourceUtil.getIntimacyLevelName(level, mContext)), mContext.getResources().getColor(R.color.white));
        tvContent.setText(stringBuilder);
    }

    private void appendColoredText(SpannableStringBuilder builder, CharSequence text, int color) {
        Spannable clickSpan = new SpannableString(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE stops the color from spreading onto text appended after this
        // piece, so each piece keeps only its own color.
        clickSpan.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(clickSpan);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A timer already exists after onCreate, so this reschedules only after onStop has cleared
        // it.
        if (mDismissTimer == null) {
            scheduleDismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mDismissTimer != null) {
            mDismissTimer.cancel();
            mDismissTimer = null;
        }
    }

    private void scheduleDismiss() {
        // Each call starts its own one-shot Timer, which onStop cancels. No dismiss arrives
        // after the dialog was already closed.
        mDismissTimer = new Timer();
        mDismissTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                IntimacyUpLevelDialog.this.dismiss();
            }
        }, 3000);
    }

}
