/*
 * A horizontal status chip inflated from a layout holding a dot view, a label and a Lottie
 * animation. setStatus and setStatusList take a code from 0 to 3 and choose the label, its colour
 * and a dot drawable. For code 3 they swap the dot for the animation. setStatus also restyles the
 * chip's own rounded background, while setStatusList leaves it alone and fixes the label at 10sp.
 * Both build their shapes through the two createBackground overloads.
 */
package com.quadario.main.user.view.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.quadario.chatlive.util.UiUtils;
import com.quadario.main.R;

public class PersonalStatusView extends LinearLayout {

    /**
     * The three child views are looked up once in initViews and reused by every status call.
     */
    private View dotView;
    private TextView statusText;
    private LottieAnimationView liveAnimation;

    public PersonalStatusView(Context context) {
        // Each constructor chains to the three-argument one, so initViews runs once whichever
        // constructor is used.
        this(context, null);
    }

    public PersonalStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonalStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }


    private void initViews() {
        // The layout's children are added straight into this view, so the lookups below must come
        // after the inflate.
        inflate(getContext(), R.layout.layout_personal_status, this);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        dotView = findViewById(R.id.view);
        statusText = (TextView) findViewById(R.id.tv_status);
        liveAnimation = (LottieAnimationView) findViewById(R.id.lottieview);
    }

    /**
     * Codes outside 0 to 3 match no case and leave the view unchanged.
     */
    public void setStatus(int status) {
        switch (status) {
            case 0:
                // The dot is a filled rounded rectangle in the label's colour, with corner radius
                // equal to the value UiUtils.dp2px gives for 6.
                Drawable offlineDrawable = createBackground(getContext().getResources().
                                getColor(R.color.c_honey_item_offline_text), UiUtils.dp2px(getContext(), 6f)
                );
                statusText.setText(getResources().getString(R.string.honey_chat_status_offline));
                statusText.setTextColor(getResources().getColor(R.color.c_honey_item_offline_text));
                // The chip gets a shared fill and a border in a per-status colour. The border
                // width is the value UiUtils.dp2px gives for 1, and the corner radius is the value
                // it gives for 20.
                setBackground(createBackground(getContext().getResources().
                                getColor(R.color.c_honey_online_sold), UiUtils.dp2px(getContext(), 1f)
                        , getContext().getResources().
                                getColor(R.color.c_honey_item_offline_text), UiUtils.dp2px(getContext(), 20f)
                ));
                // The animation is hidden in cases 0 to 2, so an earlier Live state does not
                // linger.
                liveAnimation.setVisibility(View.GONE);
                dotView.setVisibility(View.VISIBLE);
                dotView.setBackground(offlineDrawable);
                break;
            case 1:
                Drawable onlineDrawable = createBackground(getContext().getResources().
                                getColor(R.color.white), UiUtils.dp2px(getContext(), 6f)
                );
                statusText.setText(getResources().getString(R.string.on_line));
                statusText.setTextColor(getResources().getColor(R.color.white));
                setBackground(createBackground(getContext().getResources().
                                getColor(R.color.c_honey_online_sold), UiUtils.dp2px(getContext(), 1f)
                        , getContext().getResources().
                                getColor(R.color.c_honey_online_stoke), UiUtils.dp2px(getContext(), 20f)
                ));
                liveAnimation.setVisibility(View.GONE);
                dotView.setVisibility(View.VISIBLE);
                dotView.setBackground(onlineDrawable);
                break;
            case 2:
                Drawable busyDrawable = createBackground(getContext().getResources().
                                getColor(R.color.c_honey_busy_text), UiUtils.dp2px(getContext(), 6f)
                );
                statusText.setText(getResources().getString(R.string.honey_chat_status_busy));
                statusText.setTextColor(getResources().getColor(R.color.c_honey_busy_text));
                setBackground(createBackground(getContext().getResources().
                                getColor(R.color.c_honey_online_sold), UiUtils.dp2px(getContext(), 1f)
                        , getContext().getResources().
                                getColor(R.color.c_honey_busy_stoke), UiUtils.dp2px(getContext(), 20f)
                ));
                liveAnimation.setVisibility(View.GONE);
                dotView.setVisibility(View.VISIBLE);
                dotView.setBackground(busyDrawable);

                break;
            case 3:
                // Live uses a fixed label and changes neither the chip background nor the dot
                // drawable, so both keep whatever the previous call set.
                statusText.setText("Live");
                statusText.setTextColor(getResources().getColor(R.color.c_honey_living_text));
                dotView.setVisibility(View.GONE);
                liveAnimation.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setStatusList(int status) {
        // Applied on every call, whatever the code, including codes with no case.
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        switch (status) {
            case 0:
                Drawable offlineDrawable = createBackground(getContext().getResources().
                                getColor(R.color.c_honey_item_offline_text), UiUtils.dp2px(getContext(), 6f)
                );
                statusText.setText(getResources().getString(R.string.honey_chat_status_offline));
                statusText.setTextColor(getResources().getColor(R.color.c_honey_item_offline_text));
                // Same dots and labels as setStatus, but the chip background is never set here.
                dotView.setBackground(offlineDrawable);
                liveAnimation.setVisibility(View.GONE);
                dotView.setVisibility(View.VISIBLE);
                break;
            case 1:
                Drawable onlineDrawable = createBackground(getContext().getResources().
                                getColor(R.color.white), UiUtils.dp2px(getContext(), 6f)
                );
                statusText.setText(getResources().getString(R.string.on_line));
                statusText.setTextColor(getResources().getColor(R.color.white));
                dotView.setBackground(onlineDrawable);
                liveAnimation.setVisibility(View.GONE);
                dotView.setVisibility(View.VISIBLE);
                break;
            case 2:
                Drawable busyDrawable = createBackground(getContext().getResources().
                                getColor(R.color.c_honey_busy_text), UiUtils.dp2px(getContext(), 6f)
                );
                statusText.setText(getResources().getString(R.string.honey_chat_status_busy));
                statusText.setTextColor(getResources().getColor(R.color.c_honey_busy_text));
                dotView.setBackground(busyDrawable);
                liveAnimation.setVisibility(View.GONE);
                dotView.setVisibility(View.VISIBLE);
                break;
            case 3:
                statusText.setText("Live");
                statusText.setTextColor(getResources().getColor(R.color.c_honey_living_text));
                dotView.setVisibility(View.GONE);
                liveAnimation.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Each call returns a new drawable, and the radius is in pixels, as GradientDrawable uses.
     */
    public Drawable createBackground(int color, int strokeWidth, int strokeColor, float mRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);//设置矩形
        drawable.setColor(color);//内部填充色
        drawable.setStroke(strokeWidth, strokeColor);//设置边框大小、颜色
        drawable.setCornerRadius(mRadius);
        return drawable;
    }

    public Drawable createBackground(int backgroundColor, float radius) {
        // Width 0 with a border colour equal to the fill leaves only the fill visible.
        int backgroundWidth = 0;
        int backgroundColor1 = backgroundColor;
        float backgroundCorner = radius;
        return createBackground(backgroundColor, backgroundWidth, backgroundColor1, backgroundCorner);
    }
}
