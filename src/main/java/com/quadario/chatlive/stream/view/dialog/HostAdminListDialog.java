/*
 * Bottom dialog that lists a host's room admins and lets the host remove one. The builder creates
 * the dialog and configures its window before it is shown. onCreate inflates the layout, fetches
 * IMViewModel from the activity and hands the admin items to a list adapter. Each row's remove
 * button asks IMViewModel to remove that user as manager and closes the dialog.
 */
package com.quadario.chatlive.stream.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.im.AdminListModel;
import com.quadario.chatlive.stream.R;
import com.quadario.libres.LevelBackgrounds;
import com.makeramen.roundedimageview.RoundedImageView;
import com.quadario.libres.GenderAvatarRes;

public class HostAdminListDialog extends Dialog {

    private Context context;
    private IMViewModel imViewModel;
    private AdminListModel adminList;

    RecyclerView recyclerView;
    private AdminListAdapter adminAdapter;


    /**
     * Private so instances come only from the builder, which also sets up the window.
     */
    private HostAdminListDialog(Context context, AdminListModel adminList) {
        super(context, R.style.pl_libshare_TransparentBottomDialog);
        this.context = context;
        this.adminList = adminList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pl_stream_dialog_host_admin_list, null);
        // Width matches the parent and height wraps the list, so the sheet is only as tall as its
        // rows.
        setContentView(view,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
        initViewModel();
        initViews(view);
    }

    private void initViewModel() {
        // The context must be a FragmentActivity, otherwise this cast throws ClassCastException;
        // the view model is shared with the activity.
        imViewModel = LiveViewModels.getViewModel((FragmentActivity) context, IMViewModel.class);
    }

    private void initViews(View view) {
        // A tap on the layout background closes the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_admin_list);
        adminAdapter = new AdminListAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adminAdapter);

        // adminList and its data must be non-null here, or this line throws NullPointerException.
        adminAdapter.setNewData(adminList.data.items);
    }

    public static class HostAdminListDialogBuilder {

        private Context context;
        private HostAdminListDialog dialog;

        public HostAdminListDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * Window settings are applied here, before show, so they are in place when the dialog
         * first appears.
         */
        public HostAdminListDialog create(AdminListModel adminList) {
            dialog = new HostAdminListDialog(context, adminList);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            Display d = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = window.getAttributes();
            // Full display width, with gravity placing the dialog at the bottom centre.
            p.width = d.getWidth();
            window.setAttributes(p);
            return dialog;
        }
    }

    private class AdminListAdapter extends BaseQuickAdapter<AdminListModel.DataBean.ItemsBean, BaseViewHolder> {

        public AdminListAdapter() {
            super(R.layout.pl_stream_adapter_item_host_admin_info);
        }

        @Override
        protected void convert(BaseViewHolder helper, final AdminListModel.DataBean.ItemsBean item) {
            RoundedImageView avatarView = helper.getView(R.id.civ_user_avatar);
            TextView nameView = helper.getView(R.id.tv_username);
            TextView levelView = helper.getView(R.id.tv_ulevel);
            RelativeLayout levelBackground = helper.getView(R.id.rl_ulevel_bg);
            // The avatar uses the placeholder for gender "0" in both slots; item.uinfo must be
            // non-null for this row.
            Glide.with(mContext)
                    .load(item.uinfo.avatar)
                    .apply(new RequestOptions().error(GenderAvatarRes.getDefaultAvatar("0")).placeholder(GenderAvatarRes.getDefaultAvatar("0")).centerCrop())
                    .into(avatarView);
            nameView.setText(item.uinfo.nick);
            // The level number is shown as text, and its background comes from the same level.
            levelView.setText(String.valueOf(item.uinfo.level));
            levelBackground.setBackgroundResource(LevelBackgrounds.getUserLevelBg(item.uinfo.level));
            helper.setOnClickListener(R.id.rb_remove_admin, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The uid is sent as a string; the dialog closes right after, without waiting
                    // for a result.
                    imViewModel.removeManager(String.valueOf(item.uid));
                    dismiss();
                }
            });
        }
    }
}
