/*
 * Renders one party pendant task row: a localized title plus the current step number, a step badge
 * image and the current gold value. setTitle and setData are independent; a null argument to
 * either returns early and leaves the earlier content on screen.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadario.chatlive.biz2.model.party.RoomPartyPendantModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.stream.R;

public class RoomPartyPendantTaskLayout extends LinearLayout {

    private TextView titleText;
    private TextView levelText;
    private ImageView levelImage;
    private TextView goldText;

    public RoomPartyPendantTaskLayout(Context context) {
        this(context, null);
    }

    public RoomPartyPendantTaskLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomPartyPendantTaskLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.pl_live_layout_room_party_pendant, this);
        this.titleText = findViewById(R.id.roomPartyPendantTitleTxt);
        this.levelText = findViewById(R.id.roomPartyPendantLeveTxt);
        this.levelImage = findViewById(R.id.roomPartyPendantLeveImg);
        this.goldText = findViewById(R.id.roomPartyPendantGoldTxt);
    }

    public void setTitle(RoomPartyPendantModel.Title title) {
        if (null == title) {
            return;
        }
        this.titleText.setText(this.getLocalizedTitle(title));
    }

    public void setData(RoomPartyPendantModel.StepInfo stepInfo) {
        if (stepInfo == null) {
            return;
        }

        // The numbers are turned into text by string concatenation, because an int passed straight
        // to setText would be read as a string resource id.
        this.levelText.setText(stepInfo.step + "");
        this.levelImage.setImageResource(getLevelDrawable(stepInfo));
        this.goldText.setText(stepInfo.current + "");
    }

    /**
     * Steps 0 through 5 each map to their own drawable; any other step, negative or above 5, falls
     * back to the level 0 drawable, so step 7 shows "7" in levelText with the level 0 badge.
     */
    private int getLevelDrawable(RoomPartyPendantModel.StepInfo stepInfo) {
        if (stepInfo.step == 0) {
            return R.drawable.party_level_0;
        } else if (1 == stepInfo.step) {
            return R.drawable.party_level_1;
        } else if (2 == stepInfo.step) {
            return R.drawable.party_level_2;
        } else if (3 == stepInfo.step) {
            return R.drawable.party_level_3;
        } else if (4 == stepInfo.step) {
            return R.drawable.party_level_4;
        } else if (5 == stepInfo.step) {
            return R.drawable.party_level_5;
        }

        return R.drawable.party_level_0;
    }

    private String getLocalizedTitle(RoomPartyPendantModel.Title title) {
        // The literal is the receiver of equals, so a null language value selects the English
        // title rather than throwing; only an exact "zh" selects the Chinese title.
        return "zh".equals(DataBus.getInstance().getLocaleManager().getLanguage().getValue()) ? title.zh : title.en;
    }
}
