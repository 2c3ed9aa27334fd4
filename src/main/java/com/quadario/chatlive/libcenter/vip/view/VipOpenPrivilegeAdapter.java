/*
 * Fills a two-column privilege comparison list whose items are int arrays, with indexes 0 and 1
 * holding the string resource ids for the left and right text. The type field decides the marks:
 * when it is 1, both columns of every row get the correct icon; otherwise the last row gets the
 * error icon and the rest get the correct icon. changeType replaces the type and rebinds all rows.
 * The last row also hides its bottom divider.
 */
package com.quadario.chatlive.libcenter.vip.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.libcenter.R;

public final class VipOpenPrivilegeAdapter extends BaseQuickAdapter<int[], BaseViewHolder> {
    private Context context;
    private int type;

    public VipOpenPrivilegeAdapter( int type) {
        super(R.layout.pl_libcenter_fragment_vip_open_adapter);
        this.type = type;
    }

    public final void changeType(int type){
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, int[] item) {
        TextView vipOpenAdapterContextTxt = baseViewHolder.getView(R.id.vipOpenAdapterContextTxt);
        ImageView vipOpenAdapterContextImg = baseViewHolder.getView(R.id.vipOpenAdapterContextImg);
        TextView vipOpenAdapterContextTxt1 = baseViewHolder.getView(R.id.vipOpenAdapterContextTxt1);
        ImageView vipOpenAdapterContextImg1 = baseViewHolder.getView(R.id.vipOpenAdapterContextImg1);
        View vipOpenAdapterContextLine = baseViewHolder.getView(R.id.vipOpenAdapterContextLine);
        View vipOpenAdapterContextLine1 = baseViewHolder.getView(R.id.vipOpenAdapterContextLine1);
        View vipOpenAdapterBottomLine = baseViewHolder.getView(R.id.vipOpenAdapterBottomLine);

        // Both inner divider lines are hidden on every bind.
        vipOpenAdapterContextLine.setVisibility(View.GONE);
        vipOpenAdapterContextLine1.setVisibility(View.GONE);

        int layoutPosition = baseViewHolder.getLayoutPosition();
        // On the last row the divider becomes INVISIBLE, which keeps its space in the layout.
        if (getItemCount() - 1 == layoutPosition) {
            vipOpenAdapterBottomLine.setVisibility(View.INVISIBLE);

        } else {
            vipOpenAdapterBottomLine.setVisibility(View.VISIBLE);

        }
        // Each item needs at least two entries, and both are passed to setText(int) as string
        // resource ids.
        Integer txtStr1 = item != null ? item[0] : null;
        vipOpenAdapterContextTxt.setText(txtStr1.intValue());
        Integer txtStr2 = item != null ? item[1] : null;
        vipOpenAdapterContextTxt1.setText(txtStr2.intValue());

        // Both marks are made visible on each bind before the icon is chosen.
        vipOpenAdapterContextImg.setVisibility(View.VISIBLE);
        vipOpenAdapterContextImg1.setVisibility(View.VISIBLE);
        if (1 == type) {
            vipOpenAdapterContextImg.setImageResource(R.drawable.vip_privilege_correct_icon);
            vipOpenAdapterContextImg1.setImageResource(R.drawable.vip_privilege_correct_icon);
        } else {
            // When type is not 1, a list of 5 rows shows error marks only on row 4.
            if (layoutPosition == getItemCount() - 1) {
                vipOpenAdapterContextImg.setImageResource(R.drawable.vip_privilege_error_icon);
                vipOpenAdapterContextImg1.setImageResource(R.drawable.vip_privilege_error_icon);

            } else {
                vipOpenAdapterContextImg.setImageResource(R.drawable.vip_privilege_correct_icon);
                vipOpenAdapterContextImg1.setImageResource(R.drawable.vip_privilege_correct_icon);

            }
        }
    }
}
