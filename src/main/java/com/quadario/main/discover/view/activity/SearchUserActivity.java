/*
 * Searches for users by name, age range, country, gender and a VIP-only switch, and pages through
 * the results. The filter form (searchLayout) and the result list share the screen: a first search
 * with results hides the form, and back restores it. Filter values live in fields set by the
 * form's listeners. search() logs them to analytics and passes them with a LoadEvent to
 * SearchUserViewModel. Results come back through the searchResult LiveData to handleSearchResult,
 * which either replaces or appends the adapter data. The adapter's load-more callback asks for
 * further pages with EVENT_LOAD_MORE.
 */
package com.quadario.main.discover.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.discover.SearchUserListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.libcenter.editinfo.util.CountryUtil;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.KeyboardUtils;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.libuikit.BaseActivity;
import com.quadario.main.R;
import com.quadario.main.discover.view.adapter.SearchUserAdapter;
import com.quadario.main.discover.view.layout.GenderLayout;
import com.quadario.main.discover.view.layout.rangebar.RangeBar;
import com.quadario.main.discover.viewmodel.SearchUserViewModel;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class SearchUserActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Request code that matches the country picker result in onActivityResult.
     */
    public static final int REQUEST_COUNTRY_PICK = 0x1001;
    private EditText nameEdit;
    private TextView minAgeText;
    private TextView maxAgeText;
    private RangeBar ageRangeBar;
    private TextView countryText;
    private Button searchButton;
    private RecyclerView recyclerView;
    private String countryCode;
    private GenderLayout maleLayout;
    private GenderLayout femaleLayout;
    private GenderLayout allLayout;
    private SwitchButton onlyVipSwitch;
    /**
     * Range-bar pin indexes map into this array. Indexes 0 to 37 give ages 18 to 55, and index 38
     * gives "100", which is sent as the filter while the label shows defaultMaxAge.
     */
    private String[] AGE_OPTIONS = {"18", "19", "20", "21", "22", "23", "24", "25", "26",
            "27", "28", "29", "30", "31", "32", "33", "34", "35", "36", "37",
            "38", "39", "40", "41", "42", "43", "44", "45", "46", "47",
            "48", "49", "50", "51", "52", "53", "54", "55", "100"};
    private String minAge;
    private String maxAge;
    /**
     * "0" means all genders, "1" male and "2" female, as set by onClick. onlyVip is "1" only while
     * a VIP or SVIP user has the switch on.
     */
    private String genderFilter = "0";
    private String onlyVip = "0";
    private SearchUserViewModel viewModel;
    private SearchUserAdapter adapter;
    private LinearLayout searchLayout;
    private final String defaultMaxAge = "55";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the country picker replaces the country code and its
        // displayed name.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_COUNTRY_PICK) {
                countryCode = data.getStringExtra("countrycode");
                countryText.setText(CountryUtil.getCountryName(this, countryCode));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zj_libmain_activity_searchuser);


        getTitleView().setText(R.string.search_user_title);

        initViews();
        viewModel = obtainViewModel(this);

        viewModel.searchResult.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onSearchResult((SearchUserListModel) o);
            }

            public void onSearchResult(final SearchUserListModel response) {
                handleSearchResult(response);

            }

        });

    }

    private void handleSearchResult(SearchUserListModel response) {
        switch (response.event) {
            case EVENT_LOAD_INIT_OR_RETRY:
                // A first search with no data leaves the form visible and only shows a toast.
                if (response.data == null || response.getListData().size() == 0) {
                    ToastUtil.show(SearchUserActivity.this, R.string.no_search_result);
                    return;
                } else {
                    // Swaps the form for the result list and replaces any earlier results.
                    searchLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setNewData(response.getListData());
                }
                break;
            case EVENT_LOAD_MORE:
                // Load-more pages append to the list. An empty page marks the end, and a non-zero
                // errCode lets the adapter offer a retry.
                if (response.errCode == 0) {
                    if (response.getListData().size() == 0) {
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.addData((Collection) response.getListData());
                        adapter.loadMoreComplete();
                    }
                } else {
                    adapter.loadMoreFail();
                    return;
                }
                break;
            default:
                break;
        }

        // After a first search or a successful page, the load-more state follows the list size: a
        // non-empty list keeps loading enabled and an empty one ends it. Any other event reaches
        // only this step.
        if (response.getListData().size() > 0) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd(true);
        }
    }

    private void initViews() {
        searchLayout = (LinearLayout) findViewById(R.id.rl_search_layout);
        nameEdit = (EditText) findViewById(R.id.ed_name);
        minAgeText = (TextView) findViewById(R.id.tv_min_age);
        maxAgeText = (TextView) findViewById(R.id.tv_max_age);
        ageRangeBar = (RangeBar) findViewById(R.id.range_bar);
        countryText = (TextView) findViewById(R.id.tv_selected_country);
        searchButton = (Button) findViewById(R.id.btn_search);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        onlyVipSwitch = (SwitchButton) findViewById(R.id.searchUserSwitchButton);

        maleLayout = (GenderLayout) findViewById(R.id.searchUserLayoutMale);
        femaleLayout = (GenderLayout) findViewById(R.id.searchUserLayoutFemale);
        allLayout = (GenderLayout) findViewById(R.id.searchUserLayoutAll);

        // The second argument is 1 only on the layout that matches genderFilter, so the "all"
        // layout starts selected, in line with the default "0".
        maleLayout.updateGender(1, 0);
        femaleLayout.updateGender(2, 0);
        allLayout.updateGender(3, 1);

        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
        allLayout.setOnClickListener(this);
        countryText.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        nameEdit.requestFocus();
        KeyboardUtils.showKeyboard(nameEdit);
        // The initial values come from the bar's starting pins. A pin index above 37 points at the
        // "100" entry, so its label shows 55 instead.
        minAge = AGE_OPTIONS[ageRangeBar.getLeftIndex()];
        maxAge = AGE_OPTIONS[ageRangeBar.getRightIndex()];
        if(ageRangeBar.getLeftIndex() > 37){
            minAgeText.setText(defaultMaxAge);
        }else {
            minAgeText.setText(String.valueOf(minAge));
        }
        if(ageRangeBar.getRightIndex() > 37){
            maxAgeText.setText(defaultMaxAge);
        }else {
            maxAgeText.setText(String.valueOf(maxAge));
        }

        ageRangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onIndexChanged(RangeBar rangeBar, int leftPinIndex,
                          int rightPinIndex) {
                // Reads the indexes back from ageRangeBar and not from the callback arguments,
                // then uses the same label rule as the initial setup.
                minAge = AGE_OPTIONS[ageRangeBar.getLeftIndex()];
                maxAge = AGE_OPTIONS[ageRangeBar.getRightIndex()];
                if(ageRangeBar.getLeftIndex() > 37){
                    minAgeText.setText(defaultMaxAge);
                }else {
                    minAgeText.setText(String.valueOf(minAge));
                }
                if(ageRangeBar.getRightIndex() > 37){
                    maxAgeText.setText(defaultMaxAge);
                }else {
                    maxAgeText.setText(String.valueOf(maxAge));
                }
            }
        });


        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new SearchUserAdapter(R.layout.zj_libmain_layout_item_search_user, 1);
        adapter.setOnLoadMoreListener(this, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SearchUserListModel.DataBean.ItemsBean item =
                        (SearchUserListModel.DataBean.ItemsBean) adapter.getData().get(position);
                // Users who are live open their live room, and all others open their profile.
                if(item.isLive()){
                    Router.openLiveRoom(item.uid,"","6");
                }else {
                    Router.openProfile(item.uid);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the keyboard search action and IME_NULL start a fresh first-page search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    KeyboardUtils.hideKeyboard(SearchUserActivity.this);
                    search(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
                    return true;
                }
                return false;
            }
        });
        onlyVipSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserInfo user = DataBus.getInstance().getUserInfo().getValue();
                if (user != null) {
                    // Only VIP or SVIP users can set the VIP-only filter. Anyone else who turns it
                    // on has the switch reset, is sent to the VIP page and is logged in analytics.
                    // The reset call re-enters this listener with isChecked false, which changes
                    // nothing for such a user.
                    if (GenderAvatarRes.isOn(user.vip) || GenderAvatarRes.isOn(user.svip)) {
                        if (isChecked) {
                            onlyVip = "1";
                        } else {
                            onlyVip = "0";
                        }
                    } else if (isChecked) {
                        onlyVipSwitch.setChecked(false);
                        Router.openVipPage(1, "21");
                        HashMap<String, String> map = new HashMap<String,String>();
                        map.put("uid", DataBus.getInstance().getUid());
                        map.put("fromSource", "21");
                        FirebaseStatistics.onEventWithParams("vipMemberCardClick", map);
                    }
                } else {
                    // With no signed-in user info, the switch is always turned back off.
                    onlyVipSwitch.setChecked(false);
                }
            }
        });

    }

    private void search(LoadEvent event) {
        // An empty trimmed name is sent as "". countryCode stays null until a country is picked.
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        HashMap<String, String> map = new HashMap<String,String>();
        map.put("genderFilter", genderFilter);
        map.put("minAgeFilter", minAge);
        map.put("maxAgeFilter", maxAge);
        map.put("countryFilter", countryCode);
        map.put("onlyVIP", onlyVip);
        FirebaseStatistics.onEventWithParams("filterUsers", map);
        // Load-more requests also read the current field values, so filters changed after the
        // first page apply to the pages that follow.
        viewModel.search(event, name, minAge, maxAge, countryCode, genderFilter, onlyVip);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_selected_country) {
            Router.openCountrySelect(1, getString(R.string.edit_location_select), "", 3, this, REQUEST_COUNTRY_PICK); //跳转到国家设置页面
        } else if (id == R.id.btn_search) {
            KeyboardUtils.hideKeyboard(this);
            search(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
        } else if (id == R.id.searchUserLayoutMale) {
            // Each gender choice sets the filter value and marks only its own layout as selected.
            genderFilter = "1";
            maleLayout.updateGender(1, 1);
            femaleLayout.updateGender(2, 0);
            allLayout.updateGender(3, 0);
        } else if (id == R.id.searchUserLayoutFemale) {
            genderFilter = "2";
            maleLayout.updateGender(1, 0);
            femaleLayout.updateGender(2, 1);
            allLayout.updateGender(3, 0);
        } else if (id == R.id.searchUserLayoutAll) {
            genderFilter = "0";
            maleLayout.updateGender(1, 0);
            femaleLayout.updateGender(2, 0);
            allLayout.updateGender(3, 1);
        }
    }

    public static SearchUserViewModel obtainViewModel(FragmentActivity activity) {
        // Returns the SearchUserViewModel scoped to the given activity, so repeat calls for the
        // same activity share one instance.
        return ViewModelProviders.of(activity).get(SearchUserViewModel.class);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboard(this);
    }

    @Override
    public void onLoadMoreRequested() {
        search(LoadEvent.EVENT_LOAD_MORE);
    }

    @Override
    protected void onDestroy() {
        countryCode = "";
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While results are shown, back clears them and brings the form back instead of leaving
        // the screen.
        if (View.GONE == searchLayout.getVisibility()) {
            adapter.setNewData((List<SearchUserListModel.DataBean.ItemsBean>) null);
            recyclerView.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }
}
