package com.quadario.main.message.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.main.message.view.adapter.BuySearchAdapter;
import com.quadario.main.message.viewmodel.SearchContactViewModel;

public class BuySearchFragment extends SearchContactFragment {

    private String faceId;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            Bundle bundle = getArguments();
            faceId = bundle.getString("faceid");
        }

    }

    @Override
    public void initView(View mContentView) {
        super.initView(mContentView);
        adapter.setOnLoadMoreListener(null,recyclerView);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new BuySearchAdapter(faceId);
    }
    public static BuySearchFragment newInstance(String faceId){
        BuySearchFragment buySearchFragment = new BuySearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("faceid",faceId);
        buySearchFragment.setArguments(bundle);
        return buySearchFragment;
    }

    @Override
    public void loadData() {
        ((SearchContactViewModel) viewModel).loadInitialData();
    }
}
