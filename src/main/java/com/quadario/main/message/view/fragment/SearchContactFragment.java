package com.quadario.main.message.view.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.db.ChatUserModel;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.util.TextViewUtils;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.message.view.adapter.SearchContactAdapter;
import com.quadario.main.message.viewmodel.SearchContactViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 视图绑定,绑定viewModel和adapter
 */

public class SearchContactFragment extends BaseRefreshListFragment implements View.OnClickListener {

    SmartRefreshLayout refreshLayout;
    TextView contactTitle;
    EditText searchInput;
    ImageView inputClear;
    View searchCancel;

    @Override
    public void onListLoaded(BaseListModel baseListModel) {
        onUserListLoaded(((ChatUserModel) baseListModel));
    }

    @Override
    protected BaseListFragmentViewModel provideViewModel() {
        return createSearchViewModel();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_activity_search_contact;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new SearchContactAdapter();
    }




    @Override
    protected RecyclerView getRecyclerView() {
        return rootView.findViewById(R.id.rv_search_result);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    protected StatusView createStatusView() {
        return null;
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return null;
    }

    protected SearchContactViewModel createSearchViewModel() {
        return getViewModel(getActivity(), SearchContactViewModel.class);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initView(View mContentView) {
        super.initView(mContentView);
        bindViews(mContentView);
        initData(mContentView);
    }

    private void bindViews(View mContentView) {
        refreshLayout = mContentView.findViewById(R.id.refreshLayout);
        contactTitle = mContentView.findViewById(R.id.tv_contact_title);
        searchInput = mContentView.findViewById(R.id.et_search_input);
        inputClear = mContentView.findViewById(R.id.input_clear);
        searchCancel = mContentView.findViewById(R.id.search_cancel);
        inputClear.setOnClickListener(this);
        searchCancel.setOnClickListener(this);
        refreshLayout.setEnableAutoLoadMore(false);
    }

    private void initData(View mContentView) {
        initTextWatcher();

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                        ToastUtil.show(getContext(), getString(R.string.input_none));
                    } else {
                        ((SearchContactViewModel) viewModel).search(LoadEvent.EVENT_LOAD_INIT_OR_RETRY, 1,searchInput.getText().toString().trim());
                    }
                }
                return false;
            }
        });
    }


    public void onUserListLoaded(ChatUserModel chatUserModel) {
        super.onListLoaded(chatUserModel);
        if (chatUserModel.getListData() != null && chatUserModel.getListData().size() > 0) {
            refreshLayout.setVisibility(View.VISIBLE);
            contactTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showEmptyView() {
        ToastUtil.show(getContext(), getString(R.string.search_none));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.input_clear) {
            searchInput.setText("");
        } else if (id == R.id.search_cancel) {
            getActivity().finish();
        }
    }

    private void initTextWatcher() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (searchInput.getText().length() >= 1) {
                    TextViewUtils.show(inputClear);
                } else {
                    TextViewUtils.hide(inputClear);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
