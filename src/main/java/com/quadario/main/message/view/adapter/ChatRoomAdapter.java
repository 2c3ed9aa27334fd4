package com.quadario.main.message.view.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quadario.chatlive.biz2.model.db.Message;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.libgift.view.GiftDataHelper;
import com.quadario.libsocket.api.IMSocketBase;
import com.quadario.main.message.view.activity.ChatActivity;
import com.quadario.main.message.viewmodel.MessageViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages of one chat, newest at position 0 (the list is laid out in reverse). My messages sit
 * on the right, the friend's on the left with the friend's avatar (a tap on it goes to the header
 * listener). Text shows its translation once asked for (long press); a gift replays its animation
 * on tap; a failed message of mine is sent again on tap (not while blocked); a message refused for
 * VIP (status 4 with a VIP code) opens the VIP card.
 */
public class ChatRoomAdapter extends RecyclerView.Adapter<ChatRoomAdapter.Holder> {

    public interface OnHeaderClickListener {
        void onHeaderClick();
    }

    public interface OnMessageActionListener {
        void onGiftMessageClick(Message message);

        void onVipCardClick();

        void sendReply(Message message, MessageViewModel.SendCallback callback);
    }

    private final ChatActivity activity;
    private final MessageViewModel viewModel;
    private UserInfo friend;
    private List<Message> messages = new ArrayList<>();
    private final java.util.Map<String, String> translations = new java.util.HashMap<>();
    private boolean blocked;
    private boolean editMode;
    private String videoUrl = "";
    private OnHeaderClickListener headerClickListener;
    private OnMessageActionListener actionListener;

    public ChatRoomAdapter(ChatActivity activity, MessageViewModel viewModel, UserInfo friend) {
        this.activity = activity;
        this.viewModel = viewModel;
        this.friend = friend;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages == null ? new ArrayList<Message>() : messages;
        notifyDataSetChanged();
    }

    public void setFriend(UserInfo friend) {
        this.friend = friend;
        notifyDataSetChanged();
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /** The friend's video greeting URL (empty until the friend's detail has loaded). */
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl == null ? "" : videoUrl;
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        headerClickListener = listener;
    }

    public void setOnMessageActionListener(OnMessageActionListener listener) {
        actionListener = listener;
    }

    public void notifyAllChanged() {
        notifyDataSetChanged();
    }

    public void notifyMessageChanged(Integer position) {
        notifyItemChanged(position);
    }

    public void notifyMessagesChanged(Integer position, Integer count) {
        notifyItemRangeChanged(position, count);
    }

    public void notifyMessageInserted(Integer position) {
        notifyItemInserted(position);
    }

    public void notifyMessageRemoved(Integer position) {
        notifyItemRemoved(position);
    }

    /** Older messages were appended from startPosition on. */
    public void notifyMessagesLoaded(Integer startPosition) {
        notifyItemRangeInserted(startPosition, messages.size() - startPosition);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final Message message = messages.get(position);
        boolean mine = DataBus.getInstance().getUid().equals(message.fid);
        holder.row.setGravity(mine ? Gravity.END : Gravity.START);
        holder.avatar.setVisibility(mine ? View.GONE : View.VISIBLE);
        if (!mine && friend != null) {
            Rows.avatar(holder.avatar, friend.avatar);
        }
        holder.image.setVisibility(View.GONE);
        holder.text.setVisibility(View.VISIBLE);
        String type = message.getType();
        if ("img".equals(type) || "video".equals(type)) {
            String url = "img".equals(type) ? first(message.imgurl, message.getImgPath()) : first(message.imgurl, message.getVideoPath());
            holder.image.setVisibility(View.VISIBLE);
            holder.text.setVisibility("video".equals(type) ? View.VISIBLE : View.GONE);
            holder.text.setText("video".equals(type) ? "▶" : "");
            Glide.with(holder.image.getContext()).load(url).into(holder.image);
        } else if ("gift".equals(type)) {
            holder.text.setText(GiftDataHelper.getGiftName(message.getGiftid()) + " x" + Math.max(1, message.getGiftnum()));
            String icon = DataBus.getInstance().getConfigManager().getIconUrl(message.getGiftid());
            if (!TextUtils.isEmpty(icon)) {
                holder.image.setVisibility(View.VISIBLE);
                Glide.with(holder.image.getContext()).load(icon).into(holder.image);
            }
        } else if ("emoji".equals(type)) {
            holder.text.setText(message.getEmoji());
        } else {
            String translated = translations.get(message.getMsgid());
            holder.text.setText(translated == null ? message.getText() : message.getText() + "\n" + translated);
        }
        boolean failed = mine && (message.status == 4 || message.status == 5);
        holder.status.setVisibility(failed || (mine && message.status < 4) ? View.VISIBLE : View.GONE);
        holder.status.setText(failed ? "!" : "…");
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerClickListener != null) {
                    headerClickListener.onHeaderClick();
                }
            }
        });
        holder.bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMessageClick(message);
            }
        });
        holder.bubble.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                translate(message);
                return true;
            }
        });
    }

    private void onMessageClick(Message message) {
        if (editMode) {
            return;
        }
        boolean mine = DataBus.getInstance().getUid().equals(message.fid);
        if (mine && (message.status == 4 || message.status == 5)) {
            if (viewModel.isVipRefused(message)) {
                if (actionListener != null) {
                    actionListener.onVipCardClick();
                }
            } else if (!blocked && friend != null) {
                IMSocketBase.getInstance().resendMessage(friend, message, message.isHello, viewModel.translateLanguage.getValue());
            }
        } else if ("gift".equals(message.getType()) && actionListener != null) {
            actionListener.onGiftMessageClick(message);
        }
    }

    private void translate(final Message message) {
        if (!"text".equals(message.getType()) || actionListener == null || TextUtils.isEmpty(message.getText())) {
            return;
        }
        actionListener.sendReply(message, new MessageViewModel.SendCallback() {
            @Override
            public void onSuccess(String text) {
                translations.put(message.getMsgid(), text);
                int position = messages.indexOf(message);
                if (position >= 0) {
                    notifyItemChanged(position);
                }
            }

            @Override
            public void onFailure(String error) {
                com.quadario.chatlive.util.ToastUtil.show(activity, error);
            }
        });
    }

    private static String first(String a, String b) {
        return TextUtils.isEmpty(a) ? b : a;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final LinearLayout row;
        final ImageView avatar;
        final LinearLayout bubble;
        final TextView text;
        final ImageView image;
        final TextView status;

        Holder(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            float density = parent.getResources().getDisplayMetrics().density;
            int pad = (int) (8 * density);
            row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setPadding(pad, pad, pad, pad);
            avatar = new ImageView(parent.getContext());
            int size = (int) (40 * density);
            row.addView(avatar, new LinearLayout.LayoutParams(size, size));
            status = new TextView(parent.getContext());
            status.setTextColor(Color.RED);
            status.setPadding(pad, 0, pad, 0);
            row.addView(status);
            bubble = new LinearLayout(parent.getContext());
            bubble.setOrientation(LinearLayout.VERTICAL);
            bubble.setPadding(pad, pad, pad, pad);
            bubble.setBackgroundColor(Color.parseColor("#F2F2F2"));
            text = new TextView(parent.getContext());
            text.setTextColor(Color.BLACK);
            image = new ImageView(parent.getContext());
            image.setAdjustViewBounds(true);
            image.setMaxWidth((int) (160 * density));
            image.setMaxHeight((int) (160 * density));
            bubble.addView(text);
            bubble.addView(image);
            row.addView(bubble, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
