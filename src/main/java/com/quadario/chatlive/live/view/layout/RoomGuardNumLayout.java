/*
 * Shows the room's guard count as a single formatted line of text, delegating setup, window attach
 * and detach, and clicks to a GuardPresenter built with this view as its RoomGuardView. The
 * RoomGuardView callbacks each write the count into R.string.room_guard_num_desc, and setUserInfo
 * leaves the text unchanged.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.quadario.chatlive.biz2.model.guard.GuardStarModel;
import com.quadario.chatlive.biz2.model.im.Guard;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import com.quadario.chatlive.stream.R;

public class RoomGuardNumLayout extends AppCompatTextView implements View.OnClickListener, RoomGuardView {

    private GuardPresenter guardPresenter;

    public RoomGuardNumLayout(@NonNull Context context) {
        this(context, null);
    }

    public RoomGuardNumLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors chain here, so initView and the presenter setup run
     * exactly once per instance.
     */
    public RoomGuardNumLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void initView(Context context) {
        this.setOnClickListener(this);
        guardPresenter = new GuardPresenter(this);
        guardPresenter.init(context);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        guardPresenter.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        guardPresenter.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        guardPresenter.onClick(v);
    }

    @Override
    public void setGuardStar(GuardStarModel guardStarModel) {
        // A null model and a zero number take the same path; for example number 12 formats the
        // string with 12, and number 0 formats it with 0 from the else branch.
        if (guardStarModel != null && guardStarModel.data.number != 0) {
            this.setText(this.getResources().getString(R.string.room_guard_num_desc, guardStarModel.data.number));
        } else {
            this.setText(this.getResources().getString(R.string.room_guard_num_desc, 0));
        }
    }

    @Override
    public void setGuard(Guard guard) {
        // Formats the count from getNewnum() on the incoming Guard without checking the previous
        // text.
        this.setText(this.getResources().getString(R.string.room_guard_num_desc, guard.getNewnum()));
    }

    @Override
    public void setUserInfo(ZjUnifoBean bean) {

    }
}
