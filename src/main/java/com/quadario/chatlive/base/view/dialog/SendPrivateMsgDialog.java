/*
 * Shows a dialog with an anchor avatar, a horizontal strip of contact avatars and a message box,
 * and hands the typed text with the contact list to a listener the caller supplies. The
 * constructor only stores its arguments. onCreate looks up and fills the views through bindViews,
 * then bindListeners wires both buttons to onClick. A listener must be set with setListener before
 * the user presses OK; without one, the OK press is ignored and the dialog stays open.
 */
package com.quadario.chatlive.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.live.SelectContactsModel;
import com.quadario.chatlive.image.ImageLoader;
import com.quadario.chatlive.stream.R;

import java.util.List;
import com.quadario.libres.GenderAvatarRes;

public class SendPrivateMsgDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private SimpleDraweeView anchorPic;
    private EditText messageEdit;
    private TextView cancelButton, okButton;
    private RecyclerView recyclerView;

    private ContactsAdapter contactsAdapter;
    private OnSendListener listener;

    private String userId, avatarUrl;
    private List<SelectContactsModel.Item> contacts;

    /**
     * Keeps the contacts list by reference: the same list is shown in the avatar strip and passed
     * back unchanged to onSend.
     */
    public SendPrivateMsgDialog(Context context, String id, String anchorAvatar, List<SelectContactsModel.Item> contacts) {
        super(context, R.style.commenDialogStyle);
        this.context = context;
        userId = id;
        avatarUrl = anchorAvatar;
        this.contacts = contacts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libstream_dialog_send_private_msg);

        bindViews();
        bindListeners();
    }

    private void bindViews() {
        anchorPic = findViewById(R.id.sendPrivateMsgDialogAnchorPic);
        messageEdit = findViewById(R.id.sendPrivateMsgDialogEdit);
        cancelButton = findViewById(R.id.sendPrivateMsgDialogCancel);
        okButton = findViewById(R.id.sendPrivateMsgDialogOK);
        recyclerView = findViewById(R.id.sendPrivateMsgDialogRecyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // ContactsAdapter.convert binds each contact through the avatar item layout, and
        // replaceData then feeds it the list held since construction.
        contactsAdapter = new ContactsAdapter(R.layout.pl_libstream_select_contacts_avatar);
        recyclerView.setAdapter(contactsAdapter);
        contactsAdapter.replaceData(contacts);


        ImageLoader.getInstance().load(anchorPic, 0, 0, avatarUrl);
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.sendPrivateMsgDialogCancel == id) {
            dismiss();
        } else if (R.id.sendPrivateMsgDialogOK == id) {
            // OK acts only when a listener is set. The dialog is dismissed first and the text is
            // read from the EditText afterwards, so an empty box gives an empty string, not null.
            if (null != listener) {
                dismiss();
                String message = messageEdit.getText().toString();
                listener.onSend(message, contacts);
            }
        }
    }

    public interface OnSendListener {
        void onSend(String message, List<SelectContactsModel.Item> contacts);
    }

    public void setListener(OnSendListener listener) {
        this.listener = listener;
    }

    private class ContactsAdapter extends BaseQuickAdapter<SelectContactsModel.Item, BaseViewHolder> {

        public ContactsAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, SelectContactsModel.Item item) {
            ImageView imageView = helper.getView(R.id.selectContactsImgAvatar);
            // Glide loads the contact's avatar centre-cropped and uses the gender-based default
            // avatar both while loading and when the load fails.
            com.bumptech.glide.Glide.with(mContext).load(item.avatar)
                    .apply(new RequestOptions().error(GenderAvatarRes.getDefaultAvatar(item.gender)).placeholder(GenderAvatarRes.getDefaultAvatar(item.gender)).centerCrop())
                    .into(imageView);
        }
    }
}
