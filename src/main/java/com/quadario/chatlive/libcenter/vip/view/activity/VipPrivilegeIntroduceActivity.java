/*
 * Shows the six VIP privileges as a grid built in code, each cell pairing an icon with its
 * description text.
 */
package com.quadario.chatlive.libcenter.vip.view.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.model.VipPrivilegeItem;
import com.quadario.chatlive.libcenter.vip.adapter.VipPrivilegeIconAdapter;
import com.quadario.libuikit.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists what VIP members get.
 */
public class VipPrivilegeIntroduceActivity extends BaseActivity {

    /**
     * ICONS and TEXTS are parallel: index i of one belongs with index i of the other, so both must
     * keep the same length and order.
     */
    private static final int[] ICONS = {R.drawable.vip_icon_1, R.drawable.vip_icon_2, R.drawable.vip_icon_3,
            R.drawable.vip_icon_4, R.drawable.vip_icon_5, R.drawable.vip_icon_6};
    private static final int[] TEXTS = {R.string.vip_privilege_msg1, R.string.vip_privilege_msg2, R.string.vip_privilege_msg3,
            R.string.vip_privilege_msg4, R.string.vip_privilege_msg5, R.string.vip_privilege_msg6};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        // Three columns, so the six items fill two rows.
        list.setLayoutManager(new GridLayoutManager(this, 3));
        List<VipPrivilegeItem> items = new ArrayList<>();
        // The loop runs over TEXTS, so a longer ICONS array would leave icons unused and a shorter
        // one would throw.
        for (int i = 0; i < TEXTS.length; i++) {
            items.add(new VipPrivilegeItem(ICONS[i], TEXTS[i]));
        }
        list.setAdapter(new VipPrivilegeIconAdapter(this, R.layout.pl_libcenter_fragment_vip_open_adapter, items));
        setContentView(list);
    }
}
