/*
 * Walks the room owner through four guide pages, highlighting in turn the avatar in the seat
 * list's second child, the post text, the music icon and the game icon. The constructor looks up
 * these views once from the activity. showGuide waits 300 ms, then builds every page from their
 * measured sizes and shows the guide. Each page pairs a highlight with a tip layout placed below
 * or above its view. Reaching the last page stores a per-user flag.
 */
package com.quadario.chatlive.voiceroom.view.activity;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.hubert.guide.listener.OnHighlightDrewListener;
import com.app.hubert.guide.listener.OnPageChangedListener;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.RelativeGuide;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.UiUtils;
import com.quadario.storage.StorageKey;
import com.quadario.storage.UserStorage;

public final class OwnerVoiceRoomGuide implements IVoiceRoomGuide {

    private VoiceRoomActivity activity;

    private View containerLayout;
    private View postView;
    /**
     * Child index of the seat to highlight: 1 is the second laid-out child, so the recycler needs
     * at least two children when the guide runs, since getChildAt returns null past the end.
     */
    private final int position = 1;
    private View musicIcon;
    private View gameIcon;

    public OwnerVoiceRoomGuide(VoiceRoomActivity activity) {
        this.activity = activity;
        // Views are resolved once here, so the activity's content view must already be set.
        View findViewById = activity.findViewById(R.id.voice_m_container);
        containerLayout = findViewById;
        View findViewById2 = activity.findViewById(R.id.tv_voice_room_post);
        postView = findViewById2;
        View findViewById3 = activity.findViewById(R.id.iv_music);
        musicIcon = findViewById3;
        View findViewById4 = activity.findViewById(R.id.iv_game);
        gameIcon = findViewById4;
    }

    @Override
    public void showGuide() {
        // The offsets below read measured widths, which stay zero until a layout pass has run;
        // posting with a 300 ms delay defers the build past that.
        containerLayout.postDelayed(new Runnable() {

            public final void run() {
                RecyclerView recyclerView = (RecyclerView) containerLayout.findViewById(R.id.recyclerView);
                View childAt = recyclerView.getChildAt(position);
                ImageView imageView = (ImageView) childAt.findViewById(R.id.iv_avatar);
                // The last argument is minus (110 dp in pixels minus half the view's width); at
                // density 3 with a 120 px avatar that is -(330 - 60) = -270, and every page uses
                // the same formula.
                com.app.hubert.guide.model.HighlightOptions build = new com.app.hubert.guide.model.HighlightOptions.Builder().setRelativeGuide(new RelativeGuide(R.layout.layout_voiceroom_guide_owner_step1, Gravity.BOTTOM, 0, -(UiUtils.dp2px(activity, 110.0F) - imageView.getMeasuredWidth() / 2))).build();
                com.app.hubert.guide.model.HighlightOptions build2 = new com.app.hubert.guide.model.HighlightOptions.Builder().setRelativeGuide(new RelativeGuide(R.layout.layout_voiceroom_guide_owner_step2, Gravity.BOTTOM, 0, -(UiUtils.dp2px(activity, 110.0F) - postView.getMeasuredWidth() / 2))).build();
                // Music and game pages draw no shape; their listeners paint the icon bitmap at the
                // highlight's top-left corner instead, decoding the resource on each draw.
                com.app.hubert.guide.model.HighlightOptions build3 = new com.app.hubert.guide.model.HighlightOptions.Builder().setRelativeGuide(new RelativeGuide(R.layout.layout_voiceroom_guide_owner_step3, Gravity.TOP, 0, -(UiUtils.dp2px(activity, 110.0F) - musicIcon.getMeasuredWidth() / 2))).setOnHighlightDrewListener(new OnHighlightDrewListener() {

                    @Override
                    public final void onHighlightDrew(Canvas canvas, RectF rectF) {
                        canvas.drawBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_guide_voice_room_music), rectF.left, rectF.top, null);
                    }
                }).build();
                // Pages show in the order added, indices 0 to 3: avatar as a circle with padding
                // 2, post as a rectangle with 11 dp corners, then music and game. alwaysShow(true)
                // makes the library ignore its own record for this label, so the stored flag below
                // is the only show-once state written here.
                NewbieGuide.with(activity).setLabel("owner_voice_room_step_1").alwaysShow(true).addGuidePage(GuidePage.newInstance().addHighLightWithOptions(imageView, com.app.hubert.guide.model.HighLight.Shape.CIRCLE, 0, 2, build)).addGuidePage(GuidePage.newInstance().addHighLightWithOptions(postView, com.app.hubert.guide.model.HighLight.Shape.ROUND_RECTANGLE, UiUtils.dp2px(activity, 11.0F), 0, build2)).addGuidePage(GuidePage.newInstance().addHighLightWithOptions(musicIcon, com.app.hubert.guide.model.HighLight.Shape.NONE, build3)).addGuidePage(GuidePage.newInstance().addHighLightWithOptions(gameIcon, com.app.hubert.guide.model.HighLight.Shape.NONE, new com.app.hubert.guide.model.HighlightOptions.Builder().setRelativeGuide(new RelativeGuide(R.layout.layout_voiceroom_guide_owner_step4, Gravity.TOP, 0, -(UiUtils.dp2px(activity, 110.0F) - gameIcon.getMeasuredWidth() / 2))).setOnHighlightDrewListener(new OnHighlightDrewListener() {

                    @Override
                    public final void onHighlightDrew(Canvas canvas, RectF rectF) {
                        canvas.drawBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_guide_voice_room_game), rectF.left, rectF.top, null);
                    }
                }).build())).setOnPageChangedListener(new OnPageChangedListener() {

                    @Override
                    public final void onPageChanged(int i) {
                        // Page index 3 is the last of the four guide pages: remember the guide as shown.
                        if (i == 3) {
                            // The flag is keyed to the current user's id, so each account keeps
                            // its own.
                            UserStorage storage = UserStorage.getInstance(activity.getApplicationContext(), DataBus.getInstance().getUid());
                            storage.putBoolean(StorageKey.START_VOICE_ROOM_OWNER_GUIDE, true);
                        }
                    }
                }).build().show();
            }
        }, 300);
    }
}
