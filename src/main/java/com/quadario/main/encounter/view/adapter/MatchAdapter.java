/*
 * Binds matched users into rows with avatar, nickname, sign, an age badge and a VIP marker, plus a
 * delete button and a whole-row click. The chat icon goes through the base adapter's child-click
 * mechanism. Delete and row taps go to the ItemActionListener given at construction.
 */
package com.quadario.main.encounter.view.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.encounter.UserListModel;
import com.quadario.chatlive.image.ImageLoader;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.main.R;

public class MatchAdapter extends BaseQuickAdapter<UserListModel.UserInListModel, BaseViewHolder> {
    public MatchAdapter(int layoutResId, ItemActionListener listener) {
        super(layoutResId);
        this.listener = listener;
    }

    /**
     * Set once by the constructor. Both click handlers call it without a null check, so it must be
     * non-null.
     */
    private ItemActionListener listener;

    @Override
    protected void convert(BaseViewHolder helper, UserListModel.UserInListModel item) {

        SimpleDraweeView avatar = helper.getView(R.id.iv_avatar);
        TextView name = helper.getView(R.id.tv_name);
        ImageView vip = helper.getView(R.id.iv_vip);
        TextView sign = helper.getView(R.id.tv_match_mood);
        TextView age = helper.getView(R.id.tv_age);
        ImageView gender = helper.getView(R.id.iv_match_gender);
        Button btnDelete = helper.getView(R.id.matchBtnDelete);
        RelativeLayout outerLayout = helper.getView(R.id.matchLayout);
        // Chat clicks are child clicks on the base adapter and are separate from the
        // ItemActionListener callbacks.
        helper.addOnClickListener(R.id.iv_chat);
        if (item != null) {
            ImageLoader.getInstance().display(avatar, item.avatar, GenderAvatarRes.getDefaultAvatar(item.gender), GenderAvatarRes.getDefaultAvatar(item.gender), 0, 0);
            name.setText(item.nick);
            sign.setText(item.sign);
            // Gender "1" picks the list_male background and anything else picks list_female.
            age.setBackgroundResource(item.gender.equals("1") ? R.drawable.list_male : R.drawable.list_female);
            age.setText(String.valueOf(item.age));

            // SVIP wins over VIP, and a user with neither has the marker hidden.
            if (item.isSvip()) {
                vip.setVisibility(item.isSvip() ? View.VISIBLE : View.GONE);
                vip.setImageResource(R.drawable.page_svip_icon);
            } else if (item.isVip()) {
                vip.setVisibility(item.isVip() ? View.VISIBLE : View.GONE);
                vip.setImageResource(R.drawable.page_vip_icon);
            } else {
                vip.setVisibility(View.GONE);
            }
        }
        // New listeners are set on each bind so they capture this row's item. The position passed
        // is one less than the holder's adapter position at click time; for example, adapter
        // position 3 reports 2.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(item.uid, helper.getAdapterPosition() - 1);
            }
        });
        outerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUserClick(item, helper.getAdapterPosition() - 1);
            }
        });
    }

    /**
     * Callbacks for the delete button, which passes the user's uid, and for a tap on the row,
     * which passes the whole item. Both receive the offset position.
     */
    public interface ItemActionListener {
        void onDeleteClick(String uid, int position);

        void onUserClick(UserListModel.UserInListModel item, int position);
    }
}
