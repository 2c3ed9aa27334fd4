package com.quadario.main.message.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.db.User;
import com.quadario.chatlive.router.Router;

/**
 * Contacts found by the contact search; a tap opens the chat with the contact.
 */
public class SearchContactAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    public SearchContactAdapter() {
        super(null);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(Rows.create(parent.getContext()));
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        final User user = (User) item;
        helper.setText(Rows.NAME, user.getName());
        helper.setText(Rows.LINE, "ID " + user.getUid());
        Rows.avatar((ImageView) helper.getView(Rows.AVATAR), user.getIcon());
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContactClick(user);
            }
        });
    }

    protected void onContactClick(User user) {
        Router.openChat(user.getUid(), user.getName(), user.getIcon(), user.getGender(), user.getML(), false);
    }
}
