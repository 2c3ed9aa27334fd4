/*
 * Binds each comment row of a post: avatar, nickname, time, an optional translation, a role badge
 * and the text. The text gets the replied-to user's nickname in front when the reply targets
 * someone other than currentUid. Clicks on the avatar and reply icon, and long presses on the
 * text, go to the adapter's child listeners.
 */
package com.quadario.main.discover.view.adapter;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.discover.DynamicCommentListModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.emoji.news.EmojiParser;
import com.quadario.chatlive.image.ImageLoader;
import com.quadario.chatlive.util.SpanBuilder;
import com.quadario.chatlive.util.TimeUtil;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.main.R;

public class DynamicCommentListAdapter extends BaseQuickAdapter<DynamicCommentListModel.DataBean.DynamicCommentModel, BaseViewHolder> {

    /**
     * The uid whose comments get the author badge and whose replies get no prefix. It starts empty
     * so the equals calls in convert work before setCurrentUid runs.
     */
    private String currentUid = "";

    public DynamicCommentListAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Only stores the value; rows already bound keep the badges and prefixes computed from the old
     * value until they are bound again.
     */
    public void setCurrentUid(String currentUid) {
        this.currentUid = currentUid;
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicCommentListModel.DataBean.DynamicCommentModel item) {

        SimpleDraweeView ivAvatar = helper.getView(R.id.iv_comment_user_icon);
        TextView tvNick = helper.getView(R.id.tv_comment_user_name);
        TextView tvTime = helper.getView(R.id.tv_comment_time);
        TextView tvContent = helper.getView(R.id.tv_comment_content);
        TextView tvTransTip = helper.getView(R.id.tv_comment_translate_content);
        TextView tvRoleFlag = helper.getView(R.id.tv_role_flag);

        ImageLoader.getInstance().load(ivAvatar, GenderAvatarRes.getDefaultAvatar(item.unifo.gender), R.dimen.dp_38, R.dimen.dp_38, item.unifo.avatar);
        tvNick.setText(item.unifo.nick);
        tvTime.setText(TimeUtil.formatTime(mContext, item.addtime));
        // The text is cleared, not just hidden, when there is no translation, because the holder
        // is reused for other rows.
        if (item.translate){
            tvTransTip.setText(item.translatetext);
        }else {
            tvTransTip.setText("");
        }

        // A comment by currentUid gets the self badge if that uid is also the logged-in one,
        // otherwise the author badge. A comment by anyone else gets the self badge only when it is
        // the logged-in user's. Otherwise it gets empty text with background 0, which clears a
        // badge left on a recycled view.
        if (currentUid.equals(item.uid)){
            if (currentUid.equals(DataBus.getInstance().getUid())) {
                setRoleFlag(tvRoleFlag, mContext.getString(R.string.comment_role_self_flag), R.drawable.bg_shape_comment_role_self);
            } else {
                setRoleFlag(tvRoleFlag, mContext.getString(R.string.comment_role_author_flag), R.drawable.bg_shape_comment_role_author);
            }
        }else {
            if (item.uid.equals(DataBus.getInstance().getUid())) {
                setRoleFlag(tvRoleFlag, mContext.getString(R.string.comment_role_self_flag), R.drawable.bg_shape_comment_role_self);
            } else {
                setRoleFlag(tvRoleFlag, "", 0);
            }
        }
        tvTransTip.setVisibility(item.translate ? View.VISIBLE : View.GONE);

        SpannableString spannableContent = EmojiParser.parse(mContext, item.text);

        // No prefix when the comment answers currentUid or has empty text. For example, replyid
        // "42" with currentUid "7" builds the reply label, replyUinfo.nick plus ": ", and the
        // parsed text as three 13sp spans, each with its own colour.
        if (currentUid.equals(item.replyid) || TextUtils.isEmpty(item.text)){
            tvContent.setText(spannableContent);
        }else {
            tvContent.setText(SpanBuilder
                    .with(mContext)
                    .append(mContext.getResources().getString(R.string.reply).concat(" "), R.dimen.sp_13, R.color.c_ff838383, false)
                    .append(item.replyUinfo.nick.concat(": "), R.dimen.sp_13, R.color.c_363c5a, false)
                    .append(spannableContent, R.dimen.sp_13, R.color.c_ff333333, false)
                    .build());
        }

        // The avatar and reply icon report item child clicks and the content text reports item
        // child long clicks, all handled by the host through the adapter's listeners.
        helper
                .addOnClickListener(R.id.iv_comment_user_icon)
                .addOnClickListener(R.id.iv_comment_replay)
                .addOnLongClickListener(R.id.tv_comment_content);
    }

    private void setRoleFlag(TextView tvRoleFlag, String s, int bgFlag){
        tvRoleFlag.setText(s);
        tvRoleFlag.setBackgroundResource(bgFlag);
    }
}
