package com.quadario.main.message.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadario.chatlive.biz2.chat.ChatApi;
import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.chat.ChatSetRemarkModel;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.main.R;
import com.quadario.main.message.view.bean.RemarkEvent;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * The chat's "more" sheet: pin or unpin the conversation, set a note name for the friend, block
 * the friend, open the friend's profile. The note name is saved on the server and posted on
 * "update_remark"; the other actions go to the listener.
 */
public class ChatOptionsDialog extends Dialog {

    public interface ChatOptionsListener {
        void onTopClick(boolean isSticky);

        void onBlacklistClick();

        void onProfileClick();
    }

    private final Context context;
    private final String friendId;
    private final boolean isTop;
    private final String remark;
    private final String nickname;
    private ChatOptionsListener listener;

    public ChatOptionsDialog(Context context, String friendId, boolean isTop, String title, String nickname) {
        super(context);
        this.context = context;
        this.friendId = friendId;
        this.isTop = isTop;
        this.remark = title;
        this.nickname = nickname;
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        list.addView(item(context.getString(isTop ? R.string.chat_unpin : R.string.chat_pin), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onTopClick(!ChatOptionsDialog.this.isTop);
                }
            }
        }));
        list.addView(item(context.getString(R.string.chat_set_remark), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                editRemark();
            }
        }));
        list.addView(item(context.getString(R.string.page_more_black), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onBlacklistClick();
                }
            }
        }));
        list.addView(item(context.getString(R.string.chat_view_profile), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onProfileClick();
                }
            }
        }));
        list.addView(item(context.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        setContentView(list);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setChatOptionsListener(ChatOptionsListener listener) {
        this.listener = listener;
    }

    private TextView item(String text, View.OnClickListener onClick) {
        TextView view = new TextView(context);
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setText(text);
        view.setOnClickListener(onClick);
        return view;
    }

    private void editRemark() {
        final EditText input = new EditText(context);
        if (!TextUtils.equals(remark, nickname)) {
            input.setText(remark);
        }
        new AlertDialog.Builder(context)
                .setView(input)
                .setNegativeButton(R.string.alert_dialog_cancel, null)
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveRemark(input.getText().toString().trim());
                    }
                })
                .show();
    }

    private void saveRemark(final String newRemark) {
        new NetWorks<ChatSetRemarkModel>(null, new ResponseCallback<ChatSetRemarkModel>() {
            @Override
            public void onSuccess(String reqId, ChatSetRemarkModel model) {
                EventBus.getInstance().with("update_remark").setValue(new RemarkEvent(friendId, nickname, newRemark));
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                ToastUtil.show(context, TextUtils.isEmpty(errMsg) ? context.getString(R.string.no_net) : errMsg);
            }
        }) {
            @Override
            public Call<ChatSetRemarkModel> createCall(Retrofit retrofit) {
                return retrofit.create(ChatApi.class).setRemark(friendId, newRemark);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }
        }.execute();
    }
}
