/*
 * Badge label built in code: centered 11sp white text with 8dp horizontal padding. The caller sets
 * the background drawable and text; one variant adds wider padding on the leading side, and
 * another adds bold centred text.
 */
package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.UiUtils;

public class LeveInflateView extends AppCompatTextView {

    public LeveInflateView(Context context) {
        super(context);
        initStyle(context);
    }

    private void initStyle(Context context) {
        setGravity(Gravity.CENTER);
        setTextSize(11);
        setTextColor(context.getResources().getColor(R.color.white));
        int padding = UiUtils.dp2px(context,8);
        setPadding(padding,0,padding,0);

    }

    /**
     * Sets only the background and text, leaving the current padding and typeface as they are.
     */
    public void setBadge(@DrawableRes int repeid,String text){
        setBackgroundResource(repeid);
        setText(text);
    }

    /**
     * Doubles the padding on one side, depending on the app language. For "ar" the extra 8dp goes
     * on the right; otherwise it goes on the left. For example, if 8dp is 24px, the left padding
     * is 48 and the right 24.
     */
    public void setBadgeWithPadding(int resid, String text){
        setBadge(resid,text);
        int padding = UiUtils.dp2px(getContext(),8);
        if(DataBus.getInstance().getLocaleManager().getLanguage().getValue().equals("ar")){
            setPadding(padding,0,padding*2,0);
        }else {
            setPadding(padding*2,0,padding,0);
        }
    }

    /**
     * Like setBadge, but it also switches to the default bold typeface and centres the text
     * alignment. The padding is left untouched.
     */
    public void setBoldBadge(@DrawableRes int resid,String text){
        setBackgroundResource(resid);
        setText(text);
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    }
}
