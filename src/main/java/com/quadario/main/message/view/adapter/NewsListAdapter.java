package com.quadario.main.message.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.db.User;
import com.quadario.chatlive.biz2.model.im.ChatListModel;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;

/**
 * The conversation list: one row per chat friend (avatar, name, online state). A tap asks the
 * listener to open the chat.
 */
public class NewsListAdapter extends BaseQuickAdapter<ChatListModel.DataBean.ItemsBean, BaseViewHolder> {

    public interface NewsItemListener {
        void onNewsItemClick(String fid, int position);

        void onUserItemClick(User user);
    }

    private final NewsItemListener listener;

    public NewsListAdapter(NewsItemListener listener) {
        super(null);
        this.listener = listener;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(Rows.create(parent.getContext()));
    }

    @Override
    protected void convert(BaseViewHolder helper, final ChatListModel.DataBean.ItemsBean item) {
        final ZjUnifoBean info = item.uinfo;
        if (info == null) {
            return;
        }
        helper.setText(Rows.NAME, info.nick);
        helper.setText(Rows.LINE, info.online == 0 ? com.quadario.main.R.string.chat_offline : com.quadario.main.R.string.chat_online);
        Rows.avatar((ImageView) helper.getView(Rows.AVATAR), info.avatar);
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserItemClick(toUser(info));
                }
            }
        });
    }

    static User toUser(ZjUnifoBean info) {
        User user = new User();
        user.uid = info.uid;
        user.name = info.nick;
        user.icon = info.avatar;
        user.gender = info.gender;
        user.ml = info.ml;
        user.online = String.valueOf(info.online);
        return user;
    }
}
