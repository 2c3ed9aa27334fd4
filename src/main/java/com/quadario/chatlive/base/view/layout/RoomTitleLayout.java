/*
 * Shows the room title as a banner that slides in over 4 seconds, then runs as a marquee and
 * leaves with the layout_ltr_out animation. setTitel starts this sequence. When the slide-in ends,
 * the marquee is enabled. If the marquee is not then in state 1 or 2, the exit starts after 2 s;
 * when the marquee later reports state 0, the exit starts at once. Subclasses supply initContent,
 * which runs before the layout is inflated.
 */
package com.quadario.chatlive.base.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.stream.R;
import com.quadario.libuikit.layout.MarqueeTextListenerView;

/**
 *  房间名字视图显示
 */
public abstract class RoomTitleLayout extends RelativeLayout {

    /**
     * Slide-in duration in milliseconds.
     */
    private static final int SCROLL_DURATION = 4000;
    private MarqueeTextListenerView marqueeView;
    private Animation exitAnimation;

    /**
     * Captured once in init and used as the slide-in start offset.
     */
    private int screenWidth;

    public RoomTitleLayout(Context context) {
        this(context, null);
    }

    public RoomTitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomTitleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context){
        screenWidth = getScreenWidth();
        // This runs from the superclass constructor, before the subclass's field initializers and
        // before inflation, so initContent cannot reach this layout's views.
        initContent(context);
        inflate(context, R.layout.pl_live_layout_room_title, this);
        bindMarquee(context);

        exitAnimation = AnimationUtils.loadAnimation(context, R.anim.layout_ltr_out);
        // The exit duration is forced to 200 ms whatever the animation resource says.
        exitAnimation.setDuration(200L);
    }

    public abstract void initContent(Context context);

    /**
     * 绑定滚动视图
     */
    private void bindMarquee(Context context) {
        marqueeView = findViewById(R.id.tv_room_title);
        marqueeView.setFocusable(true);
        // Stays hidden until setTitel receives a non-empty title.
        setVisibility(GONE);
        marqueeView.setOnScrollingStateChangedListener(new MarqueeTextListenerView.OnScrollingStateChangedListener() {
            @Override
            public void onScrollingStateChanged(byte status) {
                // State 0 starts the exit immediately, with no offset.
                if (status == 0) {
                    exitAnimation.setStartOffset(0);
                    setVisibility(View.INVISIBLE);
                    startAnimation(exitAnimation);

                }
            }
        });
    }

    public TranslateAnimation scrollAnimation;

    /**
     * 设置内容 外部调用的方法
     */
    public void setTitel(String title) {
        // scrollAnimation is never cleared once created, so only the first non-empty title is ever
        // shown; every later call returns here.
        if(scrollAnimation !=null)return;
        if (!TextUtils.isEmpty(title)) {
            marqueeView.setText(String.format(getContext().getString(R.string.room_title), title));
            setVisibility(View.VISIBLE);
            startScroll();
        } else {
            marqueeView.setText("");
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取屏幕宽度
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 开始滚动
     */
    private void startScroll() {
        if (DataBus.getInstance().getLocaleManager().getLanguage().getValue().equals("ar")){
            // Arabic slides in from the left and other languages from the right; both end at the
            // view's own position.
            scrollAnimation = new TranslateAnimation(-screenWidth, 0, 0, 0);
        }else{
            scrollAnimation = new TranslateAnimation(screenWidth, 0, 0, 0);
        }

        scrollAnimation.setDuration(SCROLL_DURATION);
        scrollAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scrollAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // 打开跑马灯开关
                marqueeView.setMarqueeEnable(true);
                // 退出动画判断
                byte state = marqueeView.getState();
                // Unless the marquee reports state 1 or 2, the banner leaves 2 s after sliding in.
                // In those states the exit waits for the listener set in bindMarquee to see state
                // 0.
                if (state != 1 && state != 2) {
                    exitAnimation.setStartOffset(2000);
                    setVisibility(View.INVISIBLE);
                    startAnimation(exitAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        startAnimation(scrollAnimation);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops any running slide-in or exit animation when the view leaves the window.
        clearAnimation();
        super.onDetachedFromWindow();
    }
}
