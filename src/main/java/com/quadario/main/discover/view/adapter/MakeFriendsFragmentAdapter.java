/*
 * Feeds a ViewPager with one FriendListFragment per configured friend tab, handing each page its
 * tab config plus the banner shared by all pages. Page titles come from each tab's multi-language
 * name, resolved against the language the DataBus LocaleManager holds at the moment the title is
 * requested. The tab list and the banner are fixed at construction.
 */
package com.quadario.main.discover.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.LiveData;

import com.quadario.chatlive.biz2.model.MultiLanguageModel;
import com.quadario.chatlive.biz2.model.config.ClientConfModel;
import com.quadario.chatlive.biz2.model.discover.FriendUserListModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.locale.LocaleManager;
import com.quadario.main.discover.view.fragment.FriendListFragment;

import java.util.List;

public final class MakeFriendsFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Indexed by page position: page n uses tabs.get(n).
     */
    private List<? extends ClientConfModel.FriendTabBean.ItemsBean> tabs;
    private FriendUserListModel.Banner banner;

    @Override // androidx.fragment.app.FragmentPagerAdapter
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a new fragment only when none exists yet for the position,
        // so this runs once per page while the manager keeps it.
        FriendListFragment newInstance = FriendListFragment.newInstance(this.tabs != null ? this.tabs.get(position) : (ClientConfModel.FriendTabBean.ItemsBean) null, this.banner);
        return newInstance;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public int getCount() {
        List<? extends ClientConfModel.FriendTabBean.ItemsBean> list = this.tabs;
        Integer valueOf = list != null ? Integer.valueOf(list.size()) : null;
        return valueOf.intValue();
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public CharSequence getPageTitle(int position) {
        List<? extends ClientConfModel.FriendTabBean.ItemsBean> list = this.tabs;
        // A null list, item or name yields a null title.
        if (list == null) {
            return null;
        }
        ClientConfModel.FriendTabBean.ItemsBean itemsBean = list.get(position);
        if (itemsBean == null) {
            return null;
        }
        MultiLanguageModel name = itemsBean.getName();
        if (name == null) {
            return null;
        }
        DataBus dataBus = DataBus.getInstance();
        LocaleManager localeManager = dataBus.getLocaleManager();
        LiveData<String> language = localeManager.getLanguage();
        // The language is read synchronously with getValue, so the title follows the language that
        // is current when the pager asks for it.
        return name.getText(language.getValue());
    }

    public MakeFriendsFragmentAdapter(FragmentManager fragmentManager, List<? extends ClientConfModel.FriendTabBean.ItemsBean> list, FriendUserListModel.Banner banner) {
        // Behavior 1 is FragmentPagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT: only the
        // selected page's fragment is resumed.
        super(fragmentManager, 1);
        this.tabs = list;
        this.banner = banner;
    }
}
