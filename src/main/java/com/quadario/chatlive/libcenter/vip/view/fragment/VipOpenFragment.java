package com.quadario.chatlive.libcenter.vip.view.fragment;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.libcenter.vip.view.VipOpenPrivilegeAdapter;
import com.quadario.libres.R;
import com.quadario.libuikit.BaseStatusFragment;
import com.quadario.libuikit.layout.IStatusView;

import d.aa;
import d.b.w;
import d.l.b.ai;
import d.y;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 开通VIP的Fragment，展示特权列表
 */
@y(a = 1, b = {1, 1, 15}, c = {1, 0, 3}, d = "\0H\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0015\n\u0002\b\b\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010 \n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u00002\u00020\u0001B\u000f\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\b\u0010\u0015\u001a\u00020\u0016H\u0014J\b\u0010\u0017\u001a\u00020\u0018H\u0014J\u0012\u0010\u0019\u001a\u00020\u001a2\b\u0010\u001b\u001a\u0004\u0018\u00010\u001cH\u0016J\b\u0010\u001d\u001a\u00020\u001aH\u0014J\b\u0010\u001e\u001a\u00020\u001aH\u0014R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\r\u001a\u00020\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0010\u0010\u000e\u001a\u0004\u0018\u00010\u000fX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0010\u001a\u0004\u0018\u00010\u0003X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0011\u001a\u0004\u0018\u00010\u0012X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0014\u0010\u0013\u001a\b\u0012\u0004\u0012\u00020\u00060\u0014X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u001f", e = {"Lcom/quadario/chatlive/libcenter/vip/view/fragment/VipOpenFragment;", "Lcom/quadario/libuikit/BaseStatusFragment;", "context", "Landroid/content/Context;", "(Landroid/content/Context;)V", "PRIVILEGE_NAME1", "", "PRIVILEGE_NAME2", "PRIVILEGE_NAME3", "PRIVILEGE_NAME4", "PRIVILEGE_NAME5", "PRIVILEGE_NAME6", "PRIVILEGE_NAME7", "PRIVILEGE_NAME8", "mAdapter", "Lcom/quadario/chatlive/libcenter/vip/view/VipOpenPrivilegeAdapter;", "mContext", "mRecyclerView", "Landroidx/recyclerview/widget/RecyclerView;", "privilegeNameList", "", "createStatusView", "Lcom/quadario/libuikit/layout/IStatusView;", "getLayoutRes", "", "initViews", "", "rootView", "Landroid/view/View;", "initdata", "onErrorViewClicked", "libcenter_release"})
public final class VipOpenFragment extends BaseStatusFragment {
    private final int[] PRIVILEGE_NAME1 = {R.string.vip_privilege_msg4, R.string.vip_privilege_msg18};
    private final int[] PRIVILEGE_NAME2 = {R.string.vip_privilege_msg5, R.string.vip_privilege_msg14};
    private final int[] PRIVILEGE_NAME3 = {R.string.vip_privilege_msg19, R.string.vip_privilege_msg9};
    private final int[] PRIVILEGE_NAME4 = {R.string.vip_privilege_msg20, R.string.vip_privilege_msg13};
    private final int[] PRIVILEGE_NAME5 = {R.string.vip_privilege_msg1, R.string.vip_privilege_msg3};
    private final int[] PRIVILEGE_NAME6 = {R.string.vip_privilege_msg2, R.string.vip_privilege_msg17};
    private final int[] PRIVILEGE_NAME7 = {R.string.vip_privilege_msg12, R.string.vip_privilege_msg10};
    private final int[] PRIVILEGE_NAME8 = {R.string.vip_privilege_msg16, R.string.vip_privilege_msg11};
    private List<int[]> privilegeNameList;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private VipOpenPrivilegeAdapter mAdapter;
    // 缓存 findViewById 的结果
    private HashMap viewCache;

    @Override
    protected int getLayoutRes() {
        return com.quadario.chatlive.libcenter.R.layout.pl_libcenter_fragment_vip_open_fragment;
    }

    @Override
    public void initViews(View rootView) {
        if (rootView == null) {
            ai.a();
        }
        this.mRecyclerView = (RecyclerView) rootView.findViewById(com.quadario.chatlive.libcenter.R.id.vipOpenFragmentRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        RecyclerView recycler = this.mRecyclerView;
        if (recycler == null) {
            ai.a();
        }

        recycler.setLayoutManager((RecyclerView.LayoutManager) layoutManager);
        this.mAdapter = new VipOpenPrivilegeAdapter(1);
        recycler = this.mRecyclerView;
        if (recycler == null) {
            ai.a();
        }

        recycler.setAdapter((RecyclerView.Adapter) this.mAdapter);
    }

    @Override
    protected void initdata() {
        this.privilegeNameList = w.b(new int[][]{ this.PRIVILEGE_NAME1, this.PRIVILEGE_NAME2, this.PRIVILEGE_NAME3, this.PRIVILEGE_NAME4, this.PRIVILEGE_NAME5, this.PRIVILEGE_NAME6, this.PRIVILEGE_NAME7, this.PRIVILEGE_NAME8 });
        VipOpenPrivilegeAdapter currentAdapter = this.mAdapter;
        if (currentAdapter == null) {
            ai.a();
        }

        VipOpenPrivilegeAdapter privilegeAdapter = currentAdapter;
        Collection privileges = (Collection) this.privilegeNameList;
        privilegeAdapter.setData(privileges);
    }

    @Override
    protected IStatusView createStatusView() {
        throw new aa("An operation is not implemented: " + "Not yet implemented");
    }

    @Override
    protected void onErrorViewClicked() {
        throw new aa("An operation is not implemented: " + "Not yet implemented");
    }

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return (View) null;
            }

            view = rootView.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    public VipOpenFragment(Context context) {
        super();
        ai.f(context, "context");
        this.privilegeNameList = (List) (new ArrayList());
        this.mContext = context;
    }
}
