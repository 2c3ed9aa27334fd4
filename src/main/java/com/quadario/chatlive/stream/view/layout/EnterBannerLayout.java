/*
 * Shows a sliding banner for qualifying room entries, one at a time. enterObserver filters entries
 * from the IM room state into pendingQueue, enqueueEnter shows the head at once when the banner is
 * hidden, and hideRunnable hides it and then shows the next waiting entry. The overridden
 * setVisibility drives the animations: becoming visible starts the 600 ms background slide and the
 * delayed content slide, whose end schedules hideRunnable 2000 ms later, while hiding applies the
 * 200 ms exit animation. The observer is registered on attach and removed on detach, together with
 * any pending hide.
 */
package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.im.RoomEnter;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.ScreenUtils;
import com.quadario.libsocket.api.IMSocketBase;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 横幅进入房间提示
 */
public class EnterBannerLayout extends RelativeLayout{
    private View visitorView;
    private View visitorContentView;
    private Animation enterAnim;
    private Animation exitAnim;
    private Animation contentAnim;
    private TextView levelView;
    private TextView nameView;
    //入场信息队列
    private LinkedBlockingQueue<RoomEnter> pendingQueue = new LinkedBlockingQueue<RoomEnter>();

    public EnterBannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public EnterBannerLayout(Context context) {
        this(context,null);
    }

    public EnterBannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    private void initView(Context context) {
        // Kept for onAttachedToWindow and onDetachedFromWindow, which use its user id to find the
        // room state to observe; the cast needs a FragmentActivity context.
        imViewModel = LiveViewModels.getViewModel((FragmentActivity) context, IMViewModel.class);
        inflate(context,R.layout.item_visitor_in_master_room,this);
        // This runs before findViews and initAnimations, so the null checks in cancelAnimations
        // let the overridden setVisibility pass while the child views are still null.
        setVisibility(GONE);
        findViews(context);
        initAnimations(context);
    }

    public void setData(RoomEnter enter){
        levelView.setText(String.valueOf(enter.from.level));
        //名字限长五个字
        nameView.setText(ScreenUtils.ellipsize(enter.from.nick,5));
        // Non-VIP entries get the high-level background and show the level. VIP entries hide the
        // level with INVISIBLE, which keeps its space in the layout.
        if(enter.from.vip != 1){
            visitorView.setBackgroundResource(R.drawable.high_in_room);
            levelView.setVisibility(VISIBLE);
        }else{
            visitorView.setBackgroundResource(R.drawable.vip_in_room);
            levelView.setVisibility(INVISIBLE);
        }
    }

    private void initAnimations(Context context) {
        exitAnim = AnimationUtils.loadAnimation(context, R.anim.layout_ltr_out);
        exitAnim.setDuration(200);
        enterAnim = AnimationUtils.loadAnimation(context, R.anim.layout_ltr_enter);
        enterAnim.setDuration(600);

        // The timing is traced as follows: the content slide starts 600 ms after the background
        // slide and ends at about 1000 ms; with the 2000 ms hold, the banner begins hiding about
        // 3000 ms after it is shown.
        contentAnim = AnimationUtils.loadAnimation(context, R.anim.layout_ltr_enter);
        contentAnim.setStartOffset(600);
        contentAnim.setDuration(400);
        contentAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
            }

            @Override public void onAnimationEnd(Animation animation) {
                // This is the only place a hide is scheduled during normal display, so each banner
                // leaves only after its content slide has finished.
                handler.postDelayed(hideRunnable,2000);
            }

            @Override public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void findViews(Context context){
        visitorView = findViewById(R.id.rl_visitor_in);
        visitorContentView = findViewById(R.id.rl_visitor_content);
        levelView = (TextView) findViewById(R.id.tv_user_level);
        nameView = (TextView) findViewById(R.id.tv_user_name);
    }

    /**
     * Clears the previous entry's text and background before hideRunnable fills in the next entry.
     */
    public void resetViews(){
        levelView.setText("");
        nameView.setText("");
        visitorView.setBackgroundResource(R.color.transparent);
    }

    public void enqueueEnter(RoomEnter enter) {
        if (pendingQueue == null) {
            pendingQueue = new LinkedBlockingQueue<RoomEnter>();
        }
        pendingQueue.offer(enter);

        //如果当前没有在显示,就直接显示本次入场动画，否则留在队列中等待下次显示
        if (getVisibility() == VISIBLE) {
            return;
        }

        // poll takes the head of the queue, which is enter itself unless older entries are still
        // waiting.
        setData(pendingQueue.poll());
        // Drops any leftover hide and animation so the new banner gets its full enter sequence and
        // hold time.
        handler.removeCallbacks(hideRunnable);
        cancelAnimations();
        setVisibility(VISIBLE);
    }

    public void startEnterAnimation(){
        if(visitorView != null && visitorContentView != null){
            visitorView.startAnimation(enterAnim);
            visitorContentView.startAnimation(contentAnim);
        }
    }

    public void cancelAnimations(){
        if(visitorView != null && visitorContentView != null){
            visitorView.clearAnimation();
            visitorContentView.clearAnimation();
            // Also clears the exit animation that startExitAnimation put on the layout itself.
            clearAnimation();
        }
    }

    private void startExitAnimation(){
        setAnimation(exitAnim);
    }

    private Handler handler = new Handler();

    private IMViewModel imViewModel;

    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
            // After hiding, the next waiting entry, if there is one, is shown at once; its enter
            // animation schedules the following hide, so the queue drains one banner per cycle.
            RoomEnter poll = pendingQueue.poll();
            if(poll != null){
                resetViews();
                setData(poll);
                setVisibility(VISIBLE);
            }
        }
    };


    private Observer<RoomEnter> enterObserver = new Observer<RoomEnter>() {
        @Override public void onChanged(RoomEnter roomEnter) {
            onEnter(roomEnter);
        }

        public void onEnter(RoomEnter enter) {
            //针对VIP，VIP,高等级粉丝入场的消息，提供入场消息队列
            if(enter.from.svip != 1 && (enter.from.level >= 30 || enter.from.vip == 1)){
                enqueueEnter(enter);
            }
        }
    };

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).enterEvents.observe(enterObserver);
        // Detaching removed the pending hide, so a banner that is still visible when the view is
        // reattached gets a fresh 2000 ms hold instead of staying on screen.
        if (getVisibility() == VISIBLE) {
            handler.postDelayed(hideRunnable, 2000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimations();
        handler.removeCallbacks(hideRunnable);
        IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).enterEvents.removeObserver(enterObserver);
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        // Calls with the same value return early, so animations restart only on a real change
        // between shown and hidden.
        if (visibility == getVisibility()) {
            return;
        }
        cancelAnimations();

        if (visibility==VISIBLE) {
            // The view is made visible before the enter animations start, while on the hide path
            // the exit animation is set before the view is hidden.
            super.setVisibility(visibility);
            startEnterAnimation();
        }else {
            startExitAnimation();
            super.setVisibility(visibility);
        }
    }
}
