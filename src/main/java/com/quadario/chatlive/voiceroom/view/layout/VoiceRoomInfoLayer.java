/*
 * Shows the voice room's chat id and money figure inside a fixed-size layout, filled from two view
 * models of the hosting activity. Once inflation finishes, it resolves the view models, binds the
 * child views, then registers LiveData observers for room info and room score. That order matters
 * because the observers write into views bound just before. Both observers write the same money
 * text view, so whichever update arrives last is what shows. The observers follow the activity's
 * lifecycle, not this view's attachment.
 */
package com.quadario.chatlive.voiceroom.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.biz2.model.stream.VoiceRoomInfoModel;
import com.quadario.chatlive.biz2.model.voiceroom.VoiceRoomScoreModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.voiceroom.viewmodel.VoiceRoomControlViewModel;
import com.quadario.chatlive.voiceroom.viewmodel.VoiceRoomViewModel;
import com.quadario.libuikit.layout.FixWidthAndHeightLayout;

public class VoiceRoomInfoLayer extends FixWidthAndHeightLayout{
    /**
     * Kept from the constructor and later cast to FragmentActivity and to LifecycleOwner.
     * Inflating this layout with any other kind of context fails with a ClassCastException.
     */
    private Context context;
    private TextView showMoneyText;
    private TextView chatIdText;
    private LinearLayout showMoneyLayout;
    private VoiceRoomViewModel viewModel;
    private VoiceRoomControlViewModel controlViewModel;

    public VoiceRoomInfoLayer(Context context) {
        super(context);
        this.context = context;
    }

    public VoiceRoomInfoLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public VoiceRoomInfoLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }




    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Setup runs here because child views are only guaranteed to exist once inflation has
        // finished.
        matchMeasuredHeight();
    }

    /**
     * Nothing is registered or removed on attach or detach; observer cleanup relies on the
     * activity's lifecycle.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void matchMeasuredHeight() {
        initViewModels(context);

        bindViews(context);

        observeRoomInfo(context);

        // Writes roomScore as plain decimal text, for example 1500 becomes "1500", replacing any
        // receive value the room-info observer set earlier.
        viewModel.getVoiceRoomScore().observe((LifecycleOwner) context,new Observer<VoiceRoomScoreModel>(){
            @Override
            public void onChanged(VoiceRoomScoreModel voiceRoomScoreModel) {
                showRoomScore(voiceRoomScoreModel);
            }
            public void showRoomScore(VoiceRoomScoreModel voiceRoomScoreModel) {
                showMoneyText.setText(String.valueOf(voiceRoomScoreModel.roomScore));
            }
        });

    }
    private void bindViews(Context context) {
        showMoneyText = (TextView) findViewById(R.id.tv_master_room_show_money);
        chatIdText = (TextView) findViewById(R.id.tv_master_room_chat_id);
        showMoneyLayout=(LinearLayout)findViewById(R.id.ll_master_room_show_money);
        // The listener body is empty, so taps on the money row are consumed without any action.
        showMoneyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }
    private void initViewModels(Context context) {
        FragmentActivity activity = (FragmentActivity) context;
        controlViewModel = LiveViewModels.getViewModel(activity, VoiceRoomControlViewModel.class);
        viewModel = LiveViewModels.getViewModel(activity, VoiceRoomViewModel.class);

    }
    private void observeRoomInfo(Context context){
        controlViewModel.getRoomInfo().observe((LifecycleOwner)context,new Observer<VoiceRoomInfoModel>(){
            @Override
            public void onChanged(VoiceRoomInfoModel voiceRoomInfoModel) {
                showRoomInfo(voiceRoomInfoModel);
            }
            public void showRoomInfo(VoiceRoomInfoModel voiceRoomInfoModel) {
                // Responses with a non-zero errCode leave both texts as they were.
                if (voiceRoomInfoModel.errCode!= 0){
                    return;
                }
                // The uid fills the localized master_room_chat_id format string, and the receive
                // value then overwrites the money text.
                chatIdText.setText(String.format(getResources().getString(R.string.master_room_chat_id),voiceRoomInfoModel.getData().getUid()));
                showMoneyText.setText(String.valueOf(voiceRoomInfoModel.getData().getReceive()));
            }
        });
    }


}
