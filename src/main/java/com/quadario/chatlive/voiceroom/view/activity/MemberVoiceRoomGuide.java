package com.quadario.chatlive.voiceroom.view.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.LiveData;

import com.app.hubert.guide.listener.OnPageChangedListener;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.RelativeGuide;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.locale.LocaleManager;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.UiUtils;
import com.quadario.storage.StorageKey;
import com.quadario.storage.UserStorage;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = {"\u0000&\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\u0000\u0018\u00002\u00020\u0001B\u000f\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003¢\u0006\u0002\u0010\u0004J\b\u0010\u000b\u001a\u00020\fH\u0016R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u000e¢\u0006\u0002\n\u0000R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u000e¢\u0006\u0002\n\u0000R\u000e\u0010\u0007\u001a\u00020\bX\u0082\u000e¢\u0006\u0002\n\u0000R\u000e\u0010\t\u001a\u00020\u0006X\u0082\u000e¢\u0006\u0002\n\u0000R\u000e\u0010\n\u001a\u00020\u0006X\u0082\u000e¢\u0006\u0002\n\u0000¨\u0006\r"}, d2 = {"Lcom/quadario/chatlive/voiceroom/view/activity/MemberVoiceRoomGuide;", "Lcom/quadario/chatlive/voiceroom/view/activity/IVoiceRoomGuide;", "activity", "Lcom/quadario/chatlive/voiceroom/view/activity/VoiceRoomActivity;", "(Lcom/quadario/chatlive/voiceroom/view/activity/VoiceRoomActivity;)V", "mBtnMasterRoomFollow", "Landroid/view/View;", "mIvSendGift", "Landroid/widget/ImageView;", "mOperate", "mTvSendMessage", "showGuide", "", "libstream_release"})
public final class MemberVoiceRoomGuide implements IVoiceRoomGuide {
    private VoiceRoomActivity activity;
    private View mOperate;
    private ImageView mIvSendGift;
    private View mBtnMasterRoomFollow;
    private View mTvSendMessage;
    
    public void showGuide() {
        this.mOperate.postDelayed(new Runnable() {
            public final void run() {
                DataBus dataBus = DataBus.getInstance();
                Intrinsics.checkExpressionValueIsNotNull(dataBus, "DataBus.getInstance()");
                LocaleManager localeManager = dataBus.getLocaleManager();
                Intrinsics.checkExpressionValueIsNotNull(localeManager, "DataBus.getInstance().localeManager");
                LiveData language = localeManager.getLanguage();
                Intrinsics.checkExpressionValueIsNotNull(language, "DataBus.getInstance().localeManager.language");
                // Arabic layouts place the guides with other offsets
                int step1Offset;
                if (Intrinsics.areEqual((String)language.getValue(), "ar")) {
                    step1Offset = 0;
                } else {
                    step1Offset = -(UiUtils.dp2px(MemberVoiceRoomGuide.this.activity, 220.0F) - MemberVoiceRoomGuide.this.mOperate.getMeasuredWidth());
                }

                HighlightOptions.Builder builder = new HighlightOptions.Builder();
                RelativeGuide relativeGuide = new RelativeGuide(R.layout.layout_voiceroom_guide_member_step1, Gravity.TOP, 0, step1Offset);
                com.app.hubert.guide.listener.OnHighlightDrewListener drewListener = (new com.app.hubert.guide.listener.OnHighlightDrewListener() {
                    public final void onHighlightDrew(Canvas canvas, RectF rectF) {
                        Context context = MemberVoiceRoomGuide.this.activity;
                        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_vocieroom_apply_online);
                        canvas.drawBitmap(bmp, rectF.left, rectF.top, null);
                    }
                });
                HighlightOptions step1Guide = builder.setRelativeGuide(relativeGuide).setOnHighlightDrewListener(drewListener).build();
                dataBus = DataBus.getInstance();
                Intrinsics.checkExpressionValueIsNotNull(dataBus, "DataBus.getInstance()");
                localeManager = dataBus.getLocaleManager();
                Intrinsics.checkExpressionValueIsNotNull(localeManager, "DataBus.getInstance().localeManager");
                language = localeManager.getLanguage();
                Intrinsics.checkExpressionValueIsNotNull(language, "DataBus.getInstance().localeManager.language");
                int step2Offset;
                if (Intrinsics.areEqual((String)language.getValue(), "ar")) {
                    step2Offset = -(UiUtils.dp2px(MemberVoiceRoomGuide.this.activity, 110.0F) - MemberVoiceRoomGuide.this.mOperate.getMeasuredWidth() * 2 / 3);
                } else {
                    step2Offset = -(UiUtils.dp2px(MemberVoiceRoomGuide.this.activity, 105.0F) + UiUtils.dp2px(MemberVoiceRoomGuide.this.activity, 10.0F));
                }

                builder = new HighlightOptions.Builder();
                relativeGuide = new RelativeGuide(R.layout.layout_voiceroom_guide_member_step2, Gravity.TOP, 0, step2Offset);
                drewListener = (new com.app.hubert.guide.listener.OnHighlightDrewListener() {
                    public final void onHighlightDrew(Canvas canvas, RectF rectF) {
                        Context context = MemberVoiceRoomGuide.this.activity;
                        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_guide_voice_room_send_gift);
                        canvas.drawBitmap(bmp, rectF.left, rectF.top, null);
                    }
                });
                HighlightOptions step2Guide = builder.setRelativeGuide(relativeGuide).setOnHighlightDrewListener(drewListener).build();
                builder = new HighlightOptions.Builder();
                relativeGuide = new RelativeGuide(R.layout.layout_voiceroom_guide_member_step3, Gravity.BOTTOM, 0, -(UiUtils.dp2px(MemberVoiceRoomGuide.this.activity, 110.0F) - MemberVoiceRoomGuide.this.mBtnMasterRoomFollow.getMeasuredWidth() / 2));
                drewListener = (new com.app.hubert.guide.listener.OnHighlightDrewListener() {
                    public final void onHighlightDrew(Canvas canvas, RectF rectF) {
                        Context context = MemberVoiceRoomGuide.this.activity;
                        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.follow_anchor_normal);
                        canvas.drawBitmap(bmp, rectF.left, rectF.top, null);
                    }
                });
                HighlightOptions step3Guide = builder.setRelativeGuide(relativeGuide).setOnHighlightDrewListener(drewListener).build();
                HighlightOptions step4Guide = (new HighlightOptions.Builder()).setRelativeGuide(new RelativeGuide(R.layout.layout_voiceroom_guide_member_step4, Gravity.TOP, 0, 0)).build();
                com.app.hubert.guide.NewbieGuide.with((Activity)MemberVoiceRoomGuide.this.activity).setLabel("owner_voice_room_member_step").alwaysShow(true).addGuidePage(com.app.hubert.guide.model.GuidePage.newInstance().addHighLightWithOptions(MemberVoiceRoomGuide.this.mOperate, HighLight.Shape.NONE, 0, 0, step1Guide)).addGuidePage(com.app.hubert.guide.model.GuidePage.newInstance().addHighLightWithOptions((View)MemberVoiceRoomGuide.this.mIvSendGift, HighLight.Shape.NONE, step2Guide)).addGuidePage(com.app.hubert.guide.model.GuidePage.newInstance().addHighLightWithOptions(MemberVoiceRoomGuide.this.mBtnMasterRoomFollow, HighLight.Shape.NONE, 0, 0, step3Guide)).addGuidePage(com.app.hubert.guide.model.GuidePage.newInstance().addHighLightWithOptions(MemberVoiceRoomGuide.this.mTvSendMessage, HighLight.Shape.ROUND_RECTANGLE, UiUtils.dp2px((Context)MemberVoiceRoomGuide.this.activity, 21.0F), 2, step4Guide)).setOnPageChangedListener((OnPageChangedListener)(new OnPageChangedListener() {
                    public final void onPageChanged(int page) {
                        // Hide the real view while its guide page is showing
                        switch(page) {
                        case 0:
                            MemberVoiceRoomGuide.this.mOperate.setVisibility(View.INVISIBLE);
                            break;
                        case 1:
                            MemberVoiceRoomGuide.this.mOperate.setVisibility(View.VISIBLE);
                            MemberVoiceRoomGuide.this.mIvSendGift.setVisibility(View.INVISIBLE);
                            break;
                        case 2:
                            MemberVoiceRoomGuide.this.mIvSendGift.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            // Remember that the member guide has been shown
                            Context applicationContext = MemberVoiceRoomGuide.this.activity.getApplicationContext();
                            DataBus dataBus = DataBus.getInstance();
                            Intrinsics.checkExpressionValueIsNotNull(dataBus, "DataBus.getInstance()");
                            UserStorage.getInstance(applicationContext, dataBus.getUid()).put(StorageKey.START_VOICE_ROOM_MEMBER_GUIDE, true);
                        }

                    }
                })).build().show();
            }
        }, 300L);
    }
    
    public MemberVoiceRoomGuide(VoiceRoomActivity activity) {
        super();
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        this.activity = activity;
        View view = this.activity.findViewById(R.id.iv_operate_m);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById<View>(R.id.iv_operate_m)");
        this.mOperate = view;
        view = this.activity.findViewById(R.id.iv_send_gift);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById<ImageView>(R.id.iv_send_gift)");
        this.mIvSendGift = (ImageView)view;
        view = this.activity.findViewById(R.id.btn_master_room_follows);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById<View>(R.id.btn_master_room_follows)");
        this.mBtnMasterRoomFollow = view;
        view = this.activity.findViewById(R.id.tv_send_message);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById<View>(R.id.tv_send_message)");
        this.mTvSendMessage = view;
    }
}
