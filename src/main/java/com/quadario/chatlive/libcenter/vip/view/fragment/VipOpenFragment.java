/*
 * Shows a vertical list of eight VIP privilege entries. initView puts a LinearLayoutManager and a
 * VipOpenPrivilegeAdapter, built with argument 1, on the layout's RecyclerView. initData then puts
 * the eight pairs of string resource ids into a list and hands it to the adapter through
 * replaceData. Because initData stops with a NullPointerException when mAdapter is unset, initView
 * must run first. A lazily created map caches view lookups by id and is cleared when the view is
 * destroyed.
 */
package com.quadario.chatlive.libcenter.vip.view.fragment;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.libcenter.vip.view.VipOpenPrivilegeAdapter;
import com.quadario.libres.R;
import com.quadario.libuikit.BaseStatusFragment;
import com.quadario.libuikit.layout.StatusView;

import kotlin.NotImplementedError;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 开通VIP的Fragment，展示特权列表
 */
public final class VipOpenFragment extends BaseStatusFragment {
    /**
     * Each array groups two string resource ids, and initData passes the eight arrays in this
     * order as the adapter's data.
     */
    private final int[] PRIVILEGE_NAME1 = {R.string.vip_privilege_msg4, R.string.vip_privilege_msg18};
    private final int[] PRIVILEGE_NAME2 = {R.string.vip_privilege_msg5, R.string.vip_privilege_msg14};
    private final int[] PRIVILEGE_NAME3 = {R.string.vip_privilege_msg19, R.string.vip_privilege_msg9};
    private final int[] PRIVILEGE_NAME4 = {R.string.vip_privilege_msg20, R.string.vip_privilege_msg13};
    private final int[] PRIVILEGE_NAME5 = {R.string.vip_privilege_msg1, R.string.vip_privilege_msg3};
    private final int[] PRIVILEGE_NAME6 = {R.string.vip_privilege_msg2, R.string.vip_privilege_msg17};
    private final int[] PRIVILEGE_NAME7 = {R.string.vip_privilege_msg12, R.string.vip_privilege_msg10};
    private final int[] PRIVILEGE_NAME8 = {R.string.vip_privilege_msg16, R.string.vip_privilege_msg11};
    /**
     * Both constructors start this as an empty ArrayList, so it is non-null before initData
     * replaces it.
     */
    private List<int[]> privilegeNameList;
    /**
     * Set only by the Context constructor; it stays null after the no-argument one.
     */
    private Context mContext;
    private RecyclerView mRecyclerView;
    private VipOpenPrivilegeAdapter mAdapter;
    // 缓存 findViewById 的结果
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return com.quadario.chatlive.libcenter.R.layout.pl_libcenter_fragment_vip_open_fragment;
    }

    @Override
    public void initView(View rootView) {
        // Intrinsics.throwNpe throws a NullPointerException, so a null root or a missing
        // RecyclerView id fails here instead of later.
        if (rootView == null) {
            Intrinsics.throwNpe();
        }
        this.mRecyclerView = (RecyclerView) rootView.findViewById(com.quadario.chatlive.libcenter.R.id.vipOpenFragmentRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        RecyclerView recycler = this.mRecyclerView;
        if (recycler == null) {
            Intrinsics.throwNpe();
        }

        recycler.setLayoutManager(layoutManager);
        // Creating the adapter here is what initData depends on; if the order were reversed, the
        // check in initData would throw.
        this.mAdapter = new VipOpenPrivilegeAdapter(1);
        recycler = this.mRecyclerView;
        if (recycler == null) {
            Intrinsics.throwNpe();
        }

        recycler.setAdapter(this.mAdapter);
    }

    @Override
    protected void initData() {
        // The list keeps the order PRIVILEGE_NAME1 through PRIVILEGE_NAME8, which becomes the row
        // order handed to the adapter.
        this.privilegeNameList = CollectionsKt.listOf(new int[][]{ this.PRIVILEGE_NAME1, this.PRIVILEGE_NAME2, this.PRIVILEGE_NAME3, this.PRIVILEGE_NAME4, this.PRIVILEGE_NAME5, this.PRIVILEGE_NAME6, this.PRIVILEGE_NAME7, this.PRIVILEGE_NAME8 });
        VipOpenPrivilegeAdapter currentAdapter = this.mAdapter;
        if (currentAdapter == null) {
            Intrinsics.throwNpe();
        }

        VipOpenPrivilegeAdapter privilegeAdapter = currentAdapter;
        Collection privileges = this.privilegeNameList;
        privilegeAdapter.replaceData(privileges);
    }

    @Override
    protected StatusView createStatusView() {
        throw new NotImplementedError("An operation is not implemented: " + "Not yet implemented");
    }

    @Override
    protected void onErrorViewClicked() {
        throw new NotImplementedError("An operation is not implemented: " + "Not yet implemented");
    }

    /**
     * The first call for an id searches the current root view and stores the result. Later calls
     * return the stored View, and a stored null triggers a new search. When the fragment has no
     * view, it returns null without caching anything.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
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
        // Clearing after the view is destroyed keeps Views from the old hierarchy from being
        // returned once a new view is created.
        this.clearViewCache();
    }

    public VipOpenFragment() {
        super();
        this.privilegeNameList = new ArrayList();
    }

    public VipOpenFragment(Context context) {
        super();
        // Throws at once if context is null, before anything is stored.
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.privilegeNameList = new ArrayList();
        this.mContext = context;
    }
}
