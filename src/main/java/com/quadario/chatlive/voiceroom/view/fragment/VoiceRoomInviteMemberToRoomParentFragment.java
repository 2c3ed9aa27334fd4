package com.quadario.chatlive.voiceroom.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.voiceroom.view.adapter.VoiceRoomPageAdapter;
import com.quadario.libuikit.BaseFragment;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 *  邀请成员进语音房的父fragment，包含VoiceRoomOutsideOfStationFragment, InviteMiFriendFragment, InviteFansToVoiceRoomFragment, InviteRecentlyChatToVoiceRoomFragment
 */
@Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\0D\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010!\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0011\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\0 \u00162\u00020\u0001:\u0001\u0016B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u000e\u001a\u00020\u000fH\u0014J\b\u0010\u0010\u001a\u00020\u0011H\u0014J\b\u0010\u0012\u001a\u00020\u0011H\u0002J\u0012\u0010\u0013\u001a\u00020\u00112\b\u0010\u0014\u001a\u0004\u0018\u00010\u0015H\u0014R\u0014\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00050\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0006\u001a\u0004\u0018\u00010\u0007X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0018\u0010\b\u001a\n\u0012\u0004\u0012\u00020\n\u0018\u00010\tX\u0082\u000e\u00a2\u0006\u0004\n\u0002\u0010\u000bR\u0010\u0010\f\u001a\u0004\u0018\u00010\rX\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u0017", d2 = {"Lcom/quadario/chatlive/voiceroom/view/fragment/VoiceRoomInviteMemberToRoomParentFragment;", "Lcom/quadario/libuikit/BaseFragment;", "()V", "fragments", "", "Landroidx/fragment/app/Fragment;", "magicIndicator", "Lnet/lucode/hackware/magicindicator/MagicIndicator;", "titles", "", "", "[Ljava/lang/String;", "viewPager", "Landroidx/viewpager/widget/ViewPager;", "getLayoutRes", "", "initData", "", "initMagicIndicator", "initViews", "rootView", "Landroid/view/View;", "Companion", "libstream_release"})
public final class VoiceRoomInviteMemberToRoomParentFragment extends BaseFragment {
    public static final VoiceRoomInviteMemberToRoomParentFragment.Companion Companion = new VoiceRoomInviteMemberToRoomParentFragment.Companion(null);
    private List<Fragment> fragments;
    private String[] titles;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private HashMap viewCache;
    
    public static final List getFragments(VoiceRoomInviteMemberToRoomParentFragment fragment) {
        return fragment.fragments;
    }
    
    public static final void setViewPager(VoiceRoomInviteMemberToRoomParentFragment fragment, ViewPager viewPager) {
        fragment.viewPager = viewPager;
    }
    
    public static final void setFragments(VoiceRoomInviteMemberToRoomParentFragment fragment, List fragments) {
        fragment.fragments = fragments;
    }
    
    public static final void setTitles(VoiceRoomInviteMemberToRoomParentFragment fragment, String[] titles) {
        fragment.titles = titles;
    }
    
    public static final String[] getTitles(VoiceRoomInviteMemberToRoomParentFragment fragment) {
        return fragment.titles;
    }
    
    public static final ViewPager getViewPager(VoiceRoomInviteMemberToRoomParentFragment fragment) {
        return fragment.viewPager;
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_voiceroom_invite_member;
    }
    
    @Override
    protected void initView(View rootView) {
        this.titles = new String[]{
                this.getString(R.string.outside_station_title),
                this.getString(R.string.close_friend_desc),
                this.getString(R.string.center_fans),
                this.getString(R.string.select_contacts_recent)};
        if (rootView != null) {
            this.magicIndicator = (MagicIndicator)rootView.findViewById(R.id.magic_indicator);
            this.viewPager = (ViewPager)rootView.findViewById(R.id.viewpager);
        }

    }
    
    @Override
    protected void initData() {
        this.fragments.add(VoiceRoomOutsideOfStationFragment.factory.newInstance());
        this.fragments.add(InviteMiFriendFragment.newInstance());
        this.fragments.add(InviteFansToVoiceRoomFragment.newInstance());
        this.fragments.add(InviteRecentlyChatToVoiceRoomFragment.newInstance());
        this.initMagicIndicator();
        ViewPager viewPager = this.viewPager;
        if (viewPager != null) {
            List<Fragment> fragments = this.fragments;
            FragmentManager childFragmentManager = this.getChildFragmentManager();
            VoiceRoomPageAdapter adapter = new VoiceRoomPageAdapter(fragments, childFragmentManager);
            viewPager.setAdapter(adapter);
        }

    }
    
    private final void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this.getActivity());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setScrollPivotX(0.65F);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return getFragments(VoiceRoomInviteMemberToRoomParentFragment.this).size();
            }
            
            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                String[] titles;
                String title;
                if ((titles = getTitles(VoiceRoomInviteMemberToRoomParentFragment.this)) != null) {
                    title = titles[position];
                } else {
                    title = null;
                }

                titleView.setText(title);
                titleView.setTextSize(14.0F);
                titleView.setNormalColor(context.getResources().getColor(R.color.c_8c8c8c));
                titleView.setSelectedColor(context.getResources().getColor(R.color.c_333333));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        ViewPager viewPager = getViewPager(VoiceRoomInviteMemberToRoomParentFragment.this);
                        if (viewPager != null) {
                            viewPager.setCurrentItem(position);
                        }
                    }
                });
                return titleView;
            }
            
            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator;
                (indicator = new LinePagerIndicator(context)).setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, (double)2.0F));
                indicator.setLineWidth(UIUtil.dip2px(context, (double)16.0F));
                indicator.setRoundRadius((float)UIUtil.dip2px(context, (double)2.0F));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0F));
                indicator.setColors(Color.parseColor("#fc612b"));
                return indicator;
            }
        });
        MagicIndicator magicIndicator = this.magicIndicator;
        if (magicIndicator != null) {
            magicIndicator.setNavigator(commonNavigator);
        }

        ViewPagerHelper.bind(this.magicIndicator, this.viewPager);
    }
    
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        HashMap cache = this.viewCache;
        View view;
        if ((view = (View)cache.get(id)) == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            cache.put(id, view);
        }
        return view;
    }
    
    public void clearViewCache() {
        HashMap cache;
        if ((cache = this.viewCache) != null) {
            cache.clear();
        }

    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }
    
    public VoiceRoomInviteMemberToRoomParentFragment() {
        this.fragments = new ArrayList();
    }
    
    @Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010\u0003\u001a\u00020\u0004\u00a8\u0006\u0005", d2 = {"Lcom/quadario/chatlive/voiceroom/view/fragment/VoiceRoomInviteMemberToRoomParentFragment$Companion;", "", "()V", "newInstance", "Landroidx/fragment/app/Fragment;", "libstream_release"})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
        
        public static Fragment newInstance() {
            Bundle arguments = new Bundle();
            Fragment fragment = new VoiceRoomInviteMemberToRoomParentFragment();
            fragment.setArguments(arguments);
            return fragment;
        }
    }
}
