/*
 * Shows recommended honey-chat hosts in a grid whose item view is built entirely in code: a 72dp
 * avatar frame with a 22dp tick in its bottom-end corner, and a one-line name below it. Data
 * arrives as plain objects, and convert casts each one to the recommend feed's MlBean. The avatar
 * is loaded through Glide as a circle, with a gender default image.
 */
package com.quadario.main.main.view.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.live.RecommendMergeListModel;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.main.R;

/**
 * Grid of recommended honey-chat hosts to pick from: round avatar with a tick when picked, and the
 * name. A tap on the avatar is a child click (the fragment toggles the pick).
 */
public class MiChatRecommendAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    /**
     * Used as the Glide request owner, so image loads follow this fragment's lifecycle.
     */
    private final Fragment fragment;

    public MiChatRecommendAdapter(Fragment fragment) {
        // The layout id is 0 because no layout is inflated; onCreateDefViewHolder creates the
        // view.
        super(0);
        this.fragment = fragment;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int avatarSize = dp(context, 72);
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);

        FrameLayout avatarBox = new FrameLayout(context);
        ImageView avatar = new ImageView(context);
        // These view ids match the ones read in convert, so the holder's getView lookups find the
        // code-built views.
        avatar.setId(R.id.iv_avatar);
        avatarBox.addView(avatar, new FrameLayout.LayoutParams(avatarSize, avatarSize));
        ImageView tick = new ImageView(context);
        tick.setId(R.id.iv_selected);
        tick.setImageResource(android.R.drawable.checkbox_on_background);
        // END and BOTTOM gravity inside the FrameLayout place the tick over the avatar's lower
        // corner.
        avatarBox.addView(tick, new FrameLayout.LayoutParams(dp(context, 22), dp(context, 22), Gravity.END | Gravity.BOTTOM));
        item.addView(avatarBox, new LinearLayout.LayoutParams(avatarSize, avatarSize));

        TextView name = new TextView(context);
        name.setId(R.id.tv_name);
        name.setSingleLine();
        name.setGravity(Gravity.CENTER);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        item.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return createBaseViewHolder(item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object data) {
        // Every item must be an MlBean; any other type in the data list throws ClassCastException
        // here.
        RecommendMergeListModel.DataBean.ItemsBean.MlBean item = (RecommendMergeListModel.DataBean.ItemsBean.MlBean) data;
        if (item.uinfo == null) {
            return;
        }
        int placeholder = GenderAvatarRes.getDefaultAvatar(item.uinfo.gender);
        // The gender default image is used both while loading and when the load fails.
        Glide.with(fragment).load(item.uinfo.avatar)
                .apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder))
                .into((ImageView) helper.getView(R.id.iv_avatar));
        helper.setText(R.id.tv_name, item.uinfo.nick);
        // The tick follows the selected flag on the user info, so changing that flag and notifying
        // the item redraws the pick.
        helper.setVisible(R.id.iv_selected, item.uinfo.selected);
        helper.addOnClickListener(R.id.iv_avatar);
    }

    private static int dp(Context context, float value) {
        // Converts dp to pixels and truncates the result; at density 2.0, 72dp becomes 144px and
        // 22dp becomes 44px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
