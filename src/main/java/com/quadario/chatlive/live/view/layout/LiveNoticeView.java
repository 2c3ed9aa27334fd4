/*
 * Shows a host broadcast notice as a banner that starts hidden, appears whenever the socket room
 * state pushes a RoomHostNotice, and hides itself 15 seconds after the latest notice. The notice
 * observer is registered only while the view is attached to a window, and attach and detach look
 * up the room state by the same IMViewModel user id.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.im.RoomHostNotice;
import com.quadario.chatlive.stream.R;
import com.quadario.libsocket.api.IMSocketBase;

public class LiveNoticeView extends RelativeLayout {
  private IMViewModel imViewModel;
  /**
   * Built with no looper argument, so it posts to the looper of the thread that constructs the
   * view.
   */
  Handler handler = new Handler();
  private TextView noticeTextView;

  public LiveNoticeView(Context context) {
    this(context, null);
  }

  public LiveNoticeView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LiveNoticeView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView(context);
  }

  Runnable hideRunnable = new Runnable() {
    @Override
    public void run() {
      setVisibility(GONE);
    }
  };

  private void initView(Context context) {
    imViewModel = LiveViewModels.getViewModel((FragmentActivity) context, IMViewModel.class);

    // Hidden until the first notice arrives.
    setVisibility(View.GONE);
    inflate(context, R.layout.pl_live_layout_notice, this);

    findViews(context);
  }

  private void findViews(Context context) {
    noticeTextView = (TextView) findViewById(R.id.tv_anchor_post);
  }

  Observer<RoomHostNotice> noticeObserver = new Observer<RoomHostNotice>() {
    @Override
    public void onChanged(RoomHostNotice response) {
      showNotice(response);
    }

    // Shows the notice and hides it again after 15 seconds
    public void showNotice(RoomHostNotice hostNotice) {
      if (getVisibility() != View.VISIBLE)
        setVisibility(View.VISIBLE);

      // The text is the broadcast_info string followed directly by the notice content.
      noticeTextView.setText(getContext().getString(R.string.broadcast_info) + hostNotice.content);

      // Cancelling the pending hide restarts the timer: a second notice 10 s after the first stays
      // visible for a full 15 s from its own arrival instead of 5.
      handler.removeCallbacks(hideRunnable);
      handler.postDelayed(hideRunnable, 15 * 1000);
    }
  };

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).hostNoticeEvent.addObserver(noticeObserver);
  }

  @Override
  protected void onDetachedFromWindow() {
    IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).hostNoticeEvent.removeObserver(noticeObserver);
    super.onDetachedFromWindow();
  }
}
