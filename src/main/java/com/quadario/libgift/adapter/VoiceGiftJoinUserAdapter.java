/*
 * Adapter for the row of voice-room users who can receive a gift, showing each user's avatar, a
 * badge and either a dimmed or a full-opacity state. The uid-to-Boolean map set by updateView
 * decides opacity, and the user's sort value picks the stroke and badge drawables. A tap on a row
 * reports its adapter position and uid to the registered listener. updateView and setJoinUsers
 * both redraw the list: the first swaps the map and the second replaces the data.
 */
package com.quadario.libgift.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.voiceroom.VoiceRoomMBean;
import com.quadario.chatlive.image.glide.GlideImageLoader;
import com.quadario.libgift.R;
import com.makeramen.roundedimageview.RoundedImageView;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

public final class VoiceGiftJoinUserAdapter extends BaseQuickAdapter<VoiceRoomMBean, BaseViewHolder> {
    private VoiceGiftJoinUserAdapter.VoiceGiftJoinUserListener voiceGiftJoinUserListener;
    /**
     * Maps a user's uid to whether the row shows at full opacity. Uids absent from the map are
     * treated like false.
     */
    private HashMap<String, Boolean> joinUserHaspMap = new HashMap<String, Boolean>();

    public VoiceGiftJoinUserAdapter(List<? extends VoiceRoomMBean> data) {
            // The wildcard list is cast to List<VoiceRoomMBean> so it can be handed to the
            // superclass; it is passed by reference.
            super(R.layout.pl_libgift_voice_room_gift_user_item_layout, (List<VoiceRoomMBean>)data);
                        }

    @Override protected void convert(final BaseViewHolder helper, final VoiceRoomMBean item) {
               RelativeLayout layout = (RelativeLayout) helper.getView(R.id.voiceGiftUserLayout);
                     RoundedImageView avatar = (RoundedImageView) helper.getView(R.id.voiceGiftUserAvatar);
                           ImageView avatarStroke = (ImageView) helper.getView(R.id.voiceGiftUserAvatarStroke);
                             TextView tipView = (TextView) helper.getView(R.id.voiceGiftUserTip);
                                  // Only a stored value of true gives alpha 1.0; a null map, a
                                  // missing uid or false all give 0.4. For example, with the map
                                  // {"a": true, "b": false}, user a is opaque while users b and c
                                  // are dimmed.
                                  if ((HashMap) this.joinUserHaspMap != null) {
                           if (((HashMap) this.joinUserHaspMap).get((item != null) ? item.uid : null) != null) {
                          if (Intrinsics.areEqual(((HashMap) this.joinUserHaspMap).get((item != null) ? item.uid : null),
                        (Boolean) true)) {
                          layout.setAlpha(1.0F);
                            }
                       else {
                                       layout.setAlpha(0.4F);
                          }
                        }
                       else {
                             layout.setAlpha(0.4F);
                               }

                    }
                   else {
                      layout.setAlpha(0.4F);
                        }

                       // Sort 1 gets the host stroke and an empty badge. Sort 2 gets the
                       // first-place drawables with "2" as its text. Any other sort shows its
                       // number on the plain drawables.
                       if ((item != null) && (1 == item.sort)) {
                                   avatarStroke.setBackgroundResource(R.drawable.pl_libgift_voice_gift_stroke_host_bg);
                                         tipView.setText("");
                                            tipView.setBackgroundResource(R.drawable.pl_libgift_voice_gift_tip_host_bg);
                                               }

                          else if ((item != null) && (2 == item.sort)) {
                                           tipView.setText(String.valueOf(item.sort));
                                                  avatarStroke.setBackgroundResource(R.drawable.pl_libgift_voice_gift_stroke_first_bg);
                                                        tipView.setBackgroundResource(R.drawable.pl_libgift_voice_gift_tip_first_bg);
                                                            }
                             else {
                                      // With a null item, String.valueOf receives a null Integer
                                      // and prints the text "null".
                                      tipView.setText(String.valueOf(item != null ? Integer.valueOf(item.sort) : null));
                                         avatarStroke.setBackgroundResource(R.drawable.pl_libgift_voice_gift_stroke_bg);
                                            tipView.setBackgroundResource(R.drawable.pl_libgift_voice_gift_tip_bg);
                                               }

                       // Glide loads the avatar, using the default avatar shape as both
                       // placeholder and error image.
                       GlideImageLoader.with(this.mContext).load((item != null) ? item.avatar : null).placeholder(R.drawable.bg_shape_default_avatar).
                            error(R.drawable.bg_shape_default_avatar).into((ImageView)avatar);
                               layout.setOnClickListener(new View.OnClickListener() {
                                       public final void onClick(View view) {
                                               // Clicks are ignored when no listener is set or when
                                               // the item or its uid is null.
                                               if ((VoiceGiftJoinUserAdapter.this.voiceGiftJoinUserListener != null)  && (item != null)) {
                                                           String uid = item.uid;
                                                              if (uid != null) {
                                                                          VoiceGiftJoinUserAdapter.VoiceGiftJoinUserListener listener = VoiceGiftJoinUserAdapter
                                          .this.voiceGiftJoinUserListener;
                                                                                                  // getAdapterPosition is read at click time, so the
                                                                                                  // reported index follows later inserts and removals.
                                                                                                  listener
                                      .onClickListener(helper.getAdapterPosition(), uid);
                                                                                                          }
                                                                      }
                                           }
                                     });
                                        }

    public final void updateView(HashMap<String, Boolean> joinUserHaspMap) {
                   // The map is kept by reference, so the caller's later edits show on the next
                   // rebind. notifyDataSetChanged redraws every row now.
                   this.joinUserHaspMap = joinUserHaspMap;
                          notifyDataSetChanged();
                             }

    /** Shows these users (the dialog's receiver list). */
    public final void setJoinUsers(List<VoiceRoomMBean> joinUsers) {
        setNewData(joinUsers);
    }

    public final void setVoiceGiftJoinUserListener(VoiceGiftJoinUserAdapter.VoiceGiftJoinUserListener voiceGiftJoinUserListener) {
                   // Replaces any previous listener; passing null turns click reporting off.
                   this.voiceGiftJoinUserListener = voiceGiftJoinUserListener;
                        }

    public static interface VoiceGiftJoinUserListener {
        public void onClickListener(int position, String uid);
    }
}
