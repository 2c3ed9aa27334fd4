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

import d.l.b.ai;
import d.y;

import java.util.HashMap;
import java.util.List;

@y(a = 1, b = {1, 1, 15}, c = {1, 0, 3}, d = "\u00006\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010 \n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0006\u0018\u00002\u000e\u0012\u0004\u0012\u00020\u0002\u0012\u0004\u0012\u00020\u00030\u0001:\u0001\u0013B\u0015\b\u0016\u0012\f\u0010\u0004\u001a\b\u0012\u0004\u0012\u00020\u00020\u0005\u00a2\u0006\u0002\u0010\u0006J\u001c\u0010\r\u001a\u00020\u000e2\b\u0010\u000f\u001a\u0004\u0018\u00010\u00032\b\u0010\u0010\u001a\u0004\u0018\u00010\u0002H\u0014J\u000e\u0010\u0011\u001a\u00020\u000e2\u0006\u0010\u000b\u001a\u00020\fJ\u001a\u0010\u0012\u001a\u00020\u000e2\u0012\u0010\u0007\u001a\u000e\u0012\u0004\u0012\u00020\t\u0012\u0004\u0012\u00020\n0\bR\u001c\u0010\u0007\u001a\u0010\u0012\u0004\u0012\u00020\t\u0012\u0004\u0012\u00020\n\u0018\u00010\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u000b\u001a\u0004\u0018\u00010\fX\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u0014", e = {"Lcom/quadario/libgift/adapter/VoiceGiftJoinUserAdapter;", "Lcom/chad/library/adapter/base/BaseQuickAdapter;", "Lcom/quadario/chatlive/biz2/model/voiceroom/VoiceRoomMBean;", "Lcom/chad/library/adapter/base/BaseViewHolder;", "data", "", "(Ljava/util/List;)V", "joinUserHaspMap", "Ljava/util/HashMap;", "", "", "voiceGiftJoinUserListener", "Lcom/quadario/libgift/adapter/VoiceGiftJoinUserAdapter$VoiceGiftJoinUserListener;", "convert", "", "helper", "item", "setVoiceGiftJoinUserListener", "updateView", "VoiceGiftJoinUserListener", "libgift_release"})
public final class VoiceGiftJoinUserAdapter extends BaseQuickAdapter<VoiceRoomMBean, BaseViewHolder> {
    private VoiceGiftJoinUserAdapter.VoiceGiftJoinUserListener voiceGiftJoinUserListener;
    private HashMap<String, Boolean> joinUserHaspMap = new HashMap<String, Boolean>();

    public VoiceGiftJoinUserAdapter(List<? extends VoiceRoomMBean> data) {
            super(R.layout.pl_libgift_voice_room_gift_user_item_layout, (List<VoiceRoomMBean>)data);
                        }

    @Override protected void convert(final BaseViewHolder helper, final VoiceRoomMBean item) {
               RelativeLayout layout = (RelativeLayout) helper.b(R.id.voiceGiftUserLayout);
                     RoundedImageView avatar = (RoundedImageView) helper.b(R.id.voiceGiftUserAvatar);
                           ImageView avatarStroke = (ImageView) helper.b(R.id.voiceGiftUserAvatarStroke);
                             TextView tipView = (TextView) helper.b(R.id.voiceGiftUserTip);
                                  if ((HashMap) this.joinUserHaspMap != null) {
                           if (((HashMap) this.joinUserHaspMap).get((item != null) ? item.uid : null) != null) {
                          if (ai.a(((HashMap) this.joinUserHaspMap).get((item != null) ? item.uid : null),
                        (Boolean) (Boolean) true)) {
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

                       if ((item != null) && (1 == item.sort)) {
                                   avatarStroke.setBackgroundResource(R.drawable.pl_libgift_voice_gift_stroke_host_bg);
                                         tipView.setText((CharSequence) "");
                                            tipView.setBackgroundResource(R.drawable.pl_libgift_voice_gift_tip_host_bg);
                                               }

                          else if ((item != null) && (2 == item.sort)) {
                                           tipView.setText((CharSequence) String.valueOf(item.sort));
                                                  avatarStroke.setBackgroundResource(R.drawable.pl_libgift_voice_gift_stroke_first_bg);
                                                        tipView.setBackgroundResource(R.drawable.pl_libgift_voice_gift_tip_first_bg);
                                                            }
                             else {
                                      tipView.setText((CharSequence) String.valueOf(item != null ? Integer.valueOf(item.sort) : null));
                                         avatarStroke.setBackgroundResource(R.drawable.pl_libgift_voice_gift_stroke_bg);
                                            tipView.setBackgroundResource(R.drawable.pl_libgift_voice_gift_tip_bg);
                                               }

                       GlideImageLoader.with(this.mContext).load((item != null) ? item.avatar : null).placeholder(R.drawable.bg_shape_default_avatar).
                            error(R.drawable.bg_shape_default_avatar).a((ImageView)avatar);
                               layout.setOnClickListener(new View.OnClickListener() {
                                       public final void onClick(View view) {
                                               if ((VoiceGiftJoinUserAdapter.this.voiceGiftJoinUserListener != null)  && (item != null)) {
                                                           String uid = item.uid;
                                                              if (uid != null) {
                                                                          VoiceGiftJoinUserAdapter.VoiceGiftJoinUserListener listener = VoiceGiftJoinUserAdapter
                                          .this.voiceGiftJoinUserListener;
                                                                                                  listener
                                      .onClickListener(helper.getAdapterPosition(), uid);
                                                                                                          }
                                                                      }
                                           }
                                     });
                                        }

    public final void updateView(HashMap<String, Boolean> joinUserHaspMap) {
                   this.joinUserHaspMap = joinUserHaspMap;
                          notifyDataSetChanged();
                             }

    public final void setVoiceGiftJoinUserListener(VoiceGiftJoinUserAdapter.VoiceGiftJoinUserListener voiceGiftJoinUserListener) {
                   this.voiceGiftJoinUserListener = voiceGiftJoinUserListener;
                        }

    @y(a = 1, b = {1, 1, 15}, c = {1, 0, 3}, d = "\0\u001c\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\0\bf\u0018\u00002\u00020\u0001J\u0018\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u0007H&\u00a8\u0006\b", e = {"Lcom/quadario/libgift/adapter/VoiceGiftJoinUserAdapter$VoiceGiftJoinUserListener;", "", "onClickListener", "", "position", "", "uid", "", "libgift_release"})
    public static interface VoiceGiftJoinUserListener {
        public void onClickListener(int position, String uid);
    }
}
