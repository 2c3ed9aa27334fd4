/*
 * Builds the content of a dialog that offers six sound effects in a three-column grid and plays
 * the one tapped. The dialog framework calls render with the inflated root view and the Dialog.
 * render then looks up the activity's VoiceRoomViewModel, keeps the Dialog and hands a hard-coded
 * list of effect models to the inner adapter. Each cell's click handler reads those two stored
 * fields, so taps only have an effect after render has run. A tap logs the 1-based cell index,
 * asks the view model to play that effect's asset path, then dismisses the dialog.
 */
package com.quadario.chatlive.voiceroom.view.layout;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.biz2.model.vocieroom.VoiceRoomAmbientMusicModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.voiceroom.view.activity.VoiceRoomActivity;
import com.quadario.chatlive.voiceroom.viewmodel.VoiceRoomViewModel;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libuikit.dialog.builder.DialogRender;
import com.quadario.libuikit.layout.decoration.GridSpacingItemDecoration;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public final class VoiceRoomAmbientMusicDialogRender implements DialogRender {
    /**
     * Assigned in render and read by every cell's click handler to close the dialog once an effect
     * is chosen; it stays null until render runs.
     */
    private Dialog dialog;
    private VoiceRoomActivity activity;
    /**
     * Resolved in render rather than in the constructor; the click handler skips playback while it
     * is still null.
     */
    private VoiceRoomViewModel voiceRoomViewModel;

    public VoiceRoomAmbientMusicDialogRender(VoiceRoomActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
    }

    /**
     * The three lifecycle callbacks add nothing of their own and defer to the interface's default
     * implementations.
     */
    @Override
    public void onShow() {
        DialogRender.DefaultImpls.onShow(this);
    }

    @Override
    public void onDismiss() {
        DialogRender.DefaultImpls.onDismiss(this);
    }

    @Override
    public void onCancel() {
        DialogRender.DefaultImpls.onCancel(this);
    }

    @Override
    public int getLayoutResId() {
        // This layout must contain a RecyclerView with id recyclerView, because render casts that
        // lookup without any fallback.
        return R.layout.layout_dialog_voiceroom_ambient_music;
    }

    public RecyclerView mRecyclerView;

    /**
     * Lateinit-style accessor: reading it before render assigns the field throws an
     * uninitialized-property exception instead of returning null.
     */
    public final RecyclerView getMRecyclerView() {
        RecyclerView recyclerView = mRecyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
        }
        return recyclerView;
    }

    public final void setMRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "<set-?>");
        mRecyclerView = recyclerView;
    }

    @Override
    public void render(Bundle bundle, View rootView, Dialog dialog) {
        Intrinsics.checkNotNullParameter(rootView, "rootView");
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        voiceRoomViewModel = LiveViewModels.getViewModel(activity, VoiceRoomViewModel.class);
        this.dialog = dialog;

        View findViewById = rootView.findViewById(R.id.recyclerView);
        Intrinsics.checkNotNullExpressionValue(findViewById, "rootView.findViewById<Re\u2026rView>(R.id.recyclerView)");
        mRecyclerView = (RecyclerView) findViewById;
        // The grid has three columns and vertical scrolling is disabled, so the six entries always
        // sit in two fixed rows and the grid never scrolls inside the dialog.
        mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 20, false));

        // The order of this list fixes each entry's position, and that position drives the
        // analytics value; for example, the third entry logs effectType 3. Each model carries a
        // localized label, an icon drawable and an asset path that is passed unchanged to
        // playEffect.
        List<VoiceRoomAmbientMusicModel> datas = new ArrayList<>();
        datas.add(new VoiceRoomAmbientMusicModel(activity.getString(R.string.voiceroom_voice_ganga), R.drawable.icon_voice_room_ganga, "/assets/effect/ganga.mp3"));
        datas.add(new VoiceRoomAmbientMusicModel(activity.getString(R.string.voiceroom_voice_guzhang), R.drawable.icon_voice_room_guzhang, "/assets/effect/guzhang.mp3"));
        datas.add(new VoiceRoomAmbientMusicModel(activity.getString(R.string.voiceroom_voice_daxiao), R.drawable.icon_voice_room_daxiao, "/assets/effect/daxiao.mp3"));
        datas.add(new VoiceRoomAmbientMusicModel(activity.getString(R.string.voiceroom_voice_jianxiao), R.drawable.icon_voice_room_jianxiao, "/assets/effect/jianxiao.mp3"));
        datas.add(new VoiceRoomAmbientMusicModel(activity.getString(R.string.voiceroom_voice_qinwen), R.drawable.icon_voice_room_qinwen, "/assets/effect/qinwen.mp3"));
        datas.add(new VoiceRoomAmbientMusicModel(activity.getString(R.string.voiceroom_voice_wuya), R.drawable.icon_voice_room_wuya, "/assets/effect/wuya.mp3"));

        AmbientMusicAdapter ambientMusicAdapter = new AmbientMusicAdapter(datas);
        mRecyclerView.setAdapter(ambientMusicAdapter);

    }


    /**
     * Adapts a fixed list, so the item count is simply the list size and no notify calls are ever
     * needed.
     */
    public final class AmbientMusicAdapter extends RecyclerView.Adapter<AmbientMusicAdapter.MyViewHolder> {
        private List<VoiceRoomAmbientMusicModel> datas;

        public AmbientMusicAdapter(List<VoiceRoomAmbientMusicModel> datas) {
            super();
            Intrinsics.checkNotNullParameter(datas, "datas");
            this.datas = datas;
        }

        @NotNull
        @Override
        public MyViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            // Inflated with attachToRoot false because RecyclerView attaches the returned view
            // itself; the parent is still passed so the item's layout params are resolved against
            // it.
            View itemView = LayoutInflater.from(activity).inflate(R.layout.layout_item_ambient_music, parent, false);
            Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
            return new MyViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public void onBindViewHolder(@NotNull final MyViewHolder holder, int position) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            final VoiceRoomAmbientMusicModel itemData = datas.get(position);
            holder.tvName.setText(itemData.name);
            holder.ivType.setImageResource(itemData.resId);

            // Every bind replaces the previous listener, so a recycled holder always acts on the
            // item bound at this position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // position is 0-based, so the logged effectType runs from 1 to 6 across the
                    // six entries.
                    FirebaseStatistics.onEventPair("clickSoundEffcets", new Pair<String,String>("effectType",String.valueOf(position + 1)));
                    if (voiceRoomViewModel != null) {
                        voiceRoomViewModel.playEffect(itemData.path);
                    }

                    // Only the request to play is made here; the dialog closes right after, and
                    // the playback itself is left to the view model.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }

        /**
         * Holds the icon and label views of one cell; the lookups happen once in the constructor,
         * so binding only sets text, image and listener.
         */
        public final class MyViewHolder extends RecyclerView.ViewHolder {

            /**
             * Hides the ViewHolder field of the same name. The constructor points both fields at
             * the same view. onBindViewHolder's holder.itemView reads this field, so replacing it
             * through setItemView changes which view receives the click listener.
             */
            private View itemView;
            private TextView tvName;

            public ImageView getIvType() {
                return ivType;
            }

            public void setIvType(ImageView ivType) {
                Intrinsics.checkNotNullParameter(ivType, "<set-?>");
                this.ivType = ivType;
            }

            private ImageView ivType;


            public void setTvName(TextView tvText) {
                Intrinsics.checkNotNullParameter(tvText, "<set-?>");
                this.tvName = tvText;
            }

            public TextView getTvName() {
                return tvName;
            }

            public void setItemView(View itemView) {
                Intrinsics.checkNotNullParameter(itemView, "<set-?>");
                this.itemView = itemView;
            }

            public View getItemView() {
                return itemView;
            }

            public MyViewHolder(View itemView) {
                super(itemView);
                Intrinsics.checkNotNullParameter(itemView, "itemView");
                this.itemView = itemView;
                View findViewById = itemView.findViewById(R.id.iv_type);
                Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById<ImageView>(R.id.iv_type)");
                this.ivType = (ImageView) findViewById;
                View findViewById2 = itemView.findViewById(R.id.tv_name);
                Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById<TextView>(R.id.tv_name)");
                this.tvName = (TextView) findViewById2;
            }
        }


    }

}
