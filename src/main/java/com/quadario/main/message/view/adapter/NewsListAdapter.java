package com.quadario.main.message.view.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.db.Message;
import com.quadario.chatlive.biz2.model.db.User;
import com.quadario.chatlive.biz2.model.im.ChatListModel;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import com.quadario.chatlive.util.TimeUtil;
import com.quadario.main.R;

/**
 * The conversation list: one row per chat friend (avatar, name, the last message, its time and the
 * unread count; the online state when there is no message). A tap marks the conversation read and
 * asks the listener to open the chat.
 */
public class NewsListAdapter extends BaseQuickAdapter<ChatListModel.DataBean.ItemsBean, BaseViewHolder> {

    private static final int TIME = 4;
    private static final int UNREAD = 5;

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
        LinearLayout row = Rows.create(parent.getContext());
        LinearLayout side = new LinearLayout(parent.getContext());
        side.setOrientation(LinearLayout.VERTICAL);
        TextView time = new TextView(parent.getContext());
        time.setId(TIME);
        time.setTextColor(Color.GRAY);
        TextView unread = new TextView(parent.getContext());
        unread.setId(UNREAD);
        unread.setTextColor(Color.WHITE);
        unread.setBackgroundColor(Color.RED);
        side.addView(time);
        side.addView(unread);
        row.addView(side);
        return createBaseViewHolder(row);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ChatListModel.DataBean.ItemsBean item) {
        final ZjUnifoBean info = item.uinfo;
        if (info == null) {
            return;
        }
        helper.setText(Rows.NAME, info.nick);
        if (item.msg == null) {
            helper.setText(Rows.LINE, info.online == 0 ? R.string.chat_offline : R.string.chat_online);
        } else {
            helper.setText(Rows.LINE, preview(item.msg));
        }
        helper.setText(TIME, item.time > 0 ? TimeUtil.formatTime(mContext, item.time) : "");
        helper.setText(UNREAD, String.valueOf(item.unread));
        helper.setGone(UNREAD, item.unread > 0);
        Rows.avatar((ImageView) helper.getView(Rows.AVATAR), info.avatar);
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNewsItemClick(info.uid, helper.getAdapterPosition());
                    listener.onUserItemClick(toUser(info));
                }
            }
        });
    }

    /** The message as the row shows it: its text, or what kind of message it is. */
    private String preview(Message message) {
        switch (String.valueOf(message.type)) {
            case "img":
                return mContext.getString(R.string.chat_last_img);
            case "video":
                return mContext.getString(R.string.chat_last_video);
            case "gift":
                return mContext.getString(R.string.chat_last_gift);
            case "emoji":
                return mContext.getString(R.string.chat_last_emoji);
            default:
                return message.text;
        }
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
