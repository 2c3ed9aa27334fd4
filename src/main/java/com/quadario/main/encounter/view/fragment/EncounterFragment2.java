/*
 * Runs a swipe-card matching screen. A search animation plays while the view model loads a batch
 * of candidate profiles; the search view then fades out and the list goes to the cards layout.
 * Right-swipe likes and super-likes from the shared guide view model both go through
 * EncounterViewModel.sendLike, and one likeResult observer decides whether more right swipes are
 * allowed, opens the match screen, or shows a dialog or toast. isLoading hides the go-back button
 * and gates rewinds, and swipeOutBlocked carries a like result over to the next like. The screen
 * also runs first-run guides, the like red dot and the exposure badge.
 */
package com.quadario.main.encounter.view.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.RelativeGuide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.encounter.DoLikeResponse;
import com.quadario.chatlive.biz2.model.encounter.EncounterModel;
import com.quadario.chatlive.biz2.model.encounter.EncounterModel.EncounterBean;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.image.ImageLoader;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.libuikit.BaseFragment;
import com.quadario.main.R;
import com.quadario.main.encounter.view.activity.EncounterCoverTipActivity;
import com.quadario.main.encounter.view.activity.EncounterMatchActivity;
import com.quadario.main.encounter.view.dialog.ExposureDialog;
import com.quadario.main.encounter.view.dialog.SuperLikeDialog;
import com.quadario.main.encounter.view.layout.EncounterCardsLayout2;
import com.quadario.main.encounter.view.layout.SwipeCardsView2;
import com.quadario.main.encounter.viewmodel.EncounterGuideViewModel;
import com.quadario.main.encounter.viewmodel.EncounterViewModel;
import com.quadario.main.exposure.ExposureManager;
import com.quadario.main.main.view.activity.ZJMainActivity;
import com.quadario.storage.StorageKey;
import com.quadario.storage.StorageManager;
import com.quadario.storage.UserStorage;

import common.VoidResult;

import java.util.HashMap;
import java.util.List;

/**
 * Card screen that handles its own button clicks and keeps the loading and swipe-block state that
 * its observers, listeners and click handler share.
 */
public class EncounterFragment2 extends BaseFragment implements View.OnClickListener {


    private TextView titleView;
    private SimpleDraweeView searchGifView;
    private TextView rightButtonView;
    private ImageView goBackView;
    private EncounterCardsLayout2 cardsLayout;
    private View searchView,exposureIconView;
    private View exposureContainerView;
    private TextView exposureValueView;
    private View emptyView, refreshView;
    private SimpleDraweeView encounterIconImage;
    private View encounterIconView;
    private TextView likeRedDotView;
    private ImageView editInfoView;
    private ScaleAnimation iconScaleAnimation;
    private TranslateAnimation iconTranslateAnimation;
    private ObjectAnimator searchFadeAnimator;

    private EncounterViewModel encounterViewModel;
    private EncounterGuideViewModel guideViewModel;

    /**
     * Set by a like result with errCode 1001001 and cleared by any other non-super-like result;
     * while it is true, the next ordinary right swipe opens the VIP page instead of sending a
     * like, unless the user has svip.
     */
    private boolean swipeOutBlocked = false;

    /**
     * Only one super-like dialog is kept here, so a new one is not shown while this one is still
     * open.
     */
    private Dialog matchDialog;
    private ViewGroup contentView;
    private View guideView;
    /**
     * True from the start of a load until the card entrance animation ends; while true, the
     * go-back button is hidden and taps on it do not rewind.
     */
    private boolean isLoading = false;

    /**
     * Kept as a field so the highlight's click listener, built before the controller exists, can
     * call remove() on it later.
     */
    Controller guideController;
    /**
     * Tracks whether the first-install overlay is still attached, so the tab listener removes it
     * at most once.
     */
    private boolean guideShowing = false;

    /**
     * Scoped to this fragment, so the instance lasts as long as the fragment and is not shared
     * with other fragments.
     */
    public static EncounterViewModel obtainViewModel(Fragment fragment) {
        return ViewModelProviders.of(fragment).get(EncounterViewModel.class);
    }

    /**
     * Scoped to the hosting activity, so every fragment of that activity that asks for it gets the
     * same instance; this fragment listens to its selectedBean and guideState events.
     */
    public EncounterGuideViewModel obtainGuideViewModel(Fragment fragment) {
        return ViewModelProviders.of(getActivity()).get(EncounterGuideViewModel.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_encounter2;
    }

    @Override
    protected void initView(android.view.View view) {

       // Until MARK_INSTALL_FIRST is stored, an overlay is added to the activity's content root so
       // it covers the whole activity, not just this fragment.
       if(!StorageManager.getInstance().getBoolean(StorageKey.MARK_INSTALL_FIRST)){
           //第一次安装首页引导
           contentView  =  getActivity().findViewById(android.R.id.content);
           guideView = View.inflate(getContext(), R.layout.zj_libmain_layout_guide,null);
           // Tapping the overlay marks it as seen and detaches it, so it appears once per install.
           guideView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   StorageManager.getInstance().putBoolean(StorageKey.MARK_INSTALL_FIRST,true);
                   contentView.removeView(guideView);
                   guideShowing = false;
               }
           });
           contentView.addView(guideView);
           guideShowing = true;
       }
        titleView = view.findViewById(R.id.tv_bar_title);
        searchGifView = view.findViewById(R.id.iv_encounter_search_gif);
        rightButtonView = view.findViewById(R.id.btn_right);
        goBackView = view.findViewById(R.id.iv_goback);
        exposureIconView = rootView.findViewById(R.id.iv_exposure);
        exposureContainerView = rootView.findViewById(R.id.fl_exposure);
        exposureValueView = rootView.findViewById(R.id.tv_exposure_value);
        editInfoView = view.findViewById(R.id.iv_edit_info);
        likeRedDotView = view.findViewById(R.id.tv_like_red);
        encounterIconView = rootView.findViewById(R.id.rl_encounter_icon);
        encounterIconImage = rootView.findViewById(R.id.iv_encounter_icon);
        searchView = rootView.findViewById(R.id.rl_encounter_search);
        cardsLayout = rootView.findViewById(R.id.rl_encounter);
        emptyView = rootView.findViewById(R.id.ll_empty);
        // The refresh button is looked up inside the empty view, so it can only be tapped while
        // the empty state is shown.
        refreshView = emptyView.findViewById(R.id.tv_refresh);
        emptyView.setVisibility(View.GONE);

        rightButtonView.setVisibility(View.VISIBLE);
        rightButtonView.setBackgroundResource(R.drawable.encounter_match);
        rightButtonView.setOnClickListener(this);
        editInfoView.setOnClickListener(this);
        goBackView.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        exposureContainerView.setOnClickListener(this);

        titleView.setText(R.string.app_name);
        ImageLoader.getInstance().loadResource(searchGifView,R.drawable.encounter_search_gif);
        // The avatar loads only when user info is already available; otherwise the icon keeps
        // whatever the layout gives it.
        LiveData<UserInfo> data = DataBus.getInstance().getUserInfo();
        if (data != null && data.getValue() != null) {
            UserInfo user = data.getValue();
            int icon = R.drawable.default_icon_man;
            // Gender "1" keeps the man placeholder; any other value, including null, picks the
            // woman placeholder as both placeholder and error image.
            if (!"1".equals(user.gender)) {
                icon = R.drawable.default_icon_woman;
            }
            ImageLoader.getInstance().display(encounterIconImage, user.avatar, icon, icon, 0, 0);
        }
        initIconAnimation();

        LiveData<Integer> dbLikeCount = DataBus.getInstance().getLikeCount();
        // The dot is set from the current count before observing, and every later change to the
        // count updates it again.
        updateLikeRedDot(dbLikeCount.getValue());
        dbLikeCount.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                updateLikeRedDot(integer);
            }
        });
        updateExposureView();
        ((ZJMainActivity) getActivity()).setTabChangeListener(new ZJMainActivity.TabChangeListener() {
            @Override
            public void onTabChanged2(String tag) {
                // The overlay is dismissed when the user switches to a tab whose tag differs,
                // ignoring case, from this class's simple name. It is then marked as seen, so it
                // does not stay on top of another tab.
                if (!EncounterFragment2.this.getClass().getSimpleName().equalsIgnoreCase(tag) && contentView != null && guideView != null) {
                    if (guideShowing) {
                        StorageManager.getInstance().putBoolean(StorageKey.MARK_INSTALL_FIRST, true);
                        contentView.removeView(guideView);
                        guideShowing = false;
                    }
                }
            }
        });
    }
    /**
     * Picks one of three exposure displays. VIP or svip users see the live multiplier text.
     * Non-VIP users in a trial see the multiplier until the trial-end event, plus a dialog after
     * one second. Everyone else sees only the icon.
     */
    private void updateExposureView() {
        UserInfo user = DataBus.getInstance().getUserInfo().getValue();
        if (GenderAvatarRes.isOn(user.svip) || GenderAvatarRes.isOn(user.vip)) {
            exposureIconView.setVisibility(View.GONE);
            exposureValueView.setVisibility(View.VISIBLE);
            // The observer is bound to the activity's lifecycle, so it is only registered while
            // the activity is alive and not finishing.
            if(getActivity()!=null&&(!getActivity().isDestroyed())&&(!getActivity().isFinishing())) {
                ExposureManager.getExposureValue().observe(getActivity(), new Observer<String>() {
                    @Override
                    public void onChanged(String exposureValue) {
                        // The value gets an "x" suffix, so "2" shows as "2x".
                        exposureValueView.setText(exposureValue + "x");
                    }
                });
            }
        } else {
            if (ExposureManager.isInTrial()) {
                ExposureManager.getExposureValue().observe(getActivity(), new Observer<String>() {
                    @Override
                    public void onChanged(String exposureValue) {
                        exposureValueView.setText(exposureValue + "x");
                    }
                });
                // When the trial ends, the badge goes back to the plain icon and the multiplier
                // text is cleared and hidden.
                ExposureManager.getTrialEndEvent().observeEvent(this, new Observer<VoidResult>() {
                    @Override
                    public void onChanged(VoidResult unused) {
                        exposureIconView.setVisibility(View.VISIBLE);
                        exposureValueView.setText("");
                        exposureValueView.setVisibility(View.GONE);
                    }
                });
                // goBackView is only the handler host here; after 1000 ms the exposure dialog
                // opens in its non-VIP form.
                goBackView.postDelayed(() -> showExposureDialogDelayed(), 1000);
            } else {
                exposureIconView.setVisibility(View.VISIBLE);
                exposureValueView.setText("");
            }
        }
    }
    private void showExposureDialogDelayed() {
        showExposureTrial(false);
    }
    private void updateLikeRedDot(Integer likeCount) {
        // Any count above zero shows the dot; zero or a negative count hides it.
        likeRedDotView.setVisibility(likeCount > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {
        // Both view models must exist before the observers below subscribe to them and before the
        // first load starts.
        encounterViewModel = obtainViewModel(this);
        guideViewModel = obtainGuideViewModel(this);
        observeGetBackFlag();
        observeCardSwipes();
        loadEncounters();
        cardsLayout.setOnHandleEventListener(new EncounterCardsLayout2.OnHandleEventListener() {
            @Override
            public void onCardsEmpty() {
                searchView.setVisibility(View.VISIBLE);
                searchView.setAlpha(1f);
                cardsLayout.setVisibility(View.GONE);
                loadEncounters();
            }

            @Override
            public void onLike(EncounterBean encounter) {
                UserInfo currUser = DataBus.getInstance().getUserInfo().getValue();
                boolean isFullCover = GenderAvatarRes.isOn(currUser.coverck);
                if (!isFullCover) {
                    cardsLayout.setCanSwipeOutRight(false);
                    startActivity(new Intent(getActivity(), EncounterCoverTipActivity.class));
                } else {
                    if (GenderAvatarRes.isOn(currUser.svip)) {
                        swipeOutBlocked = false;
                        cardsLayout.setCanSwipeOutRight(true);
                    }
                    if (swipeOutBlocked) {
                        cardsLayout.setCanSwipeOutRight(false);
                        Router.openVipPage(4,"13");
                    } else {
                        encounterViewModel.sendLike(encounter.uid, 0);
                    }
                }
            }
        });
    }

    private void loadEncounters() {
        // Setting isLoading before the request makes rewind taps ignored until startCardsEntrance
        // finishes.
        isLoading = true;
        setGoBackVisible(true);
        encounterViewModel.loadEncounters();
    }

    private void setGoBackVisible(boolean isLoading) {
        // The parameter means "loading": true hides the go-back button and false shows it.
        goBackView.setVisibility(isLoading? View.GONE:View.VISIBLE);
    }

    private void observeCardSwipes() {
        // Super-likes arrive through the shared guide view model. They need a full cover like
        // ordinary likes, but either vip or svip lets the like of type 1 through. Other users are
        // logged as a VIP card click with source "13" and sent to the VIP page.
        guideViewModel.selectedBean.observeEvent(this, new Observer<EncounterBean>() {
            @Override
            public void onChanged(EncounterBean encounter) {
                UserInfo currUser = DataBus.getInstance().getUserInfo().getValue();
                boolean isFullCover = GenderAvatarRes.isOn(currUser.coverck);
                if (!isFullCover) {
                    startActivity(new Intent(getActivity(), EncounterCoverTipActivity.class));
                } else {
                    if (GenderAvatarRes.isOn(currUser.svip) || GenderAvatarRes.isOn(currUser.vip)) {
                        encounterViewModel.sendLike(encounter.uid, 1);
                    } else {
                        HashMap<String,String> event = new HashMap<>();
                        event.put("uid", DataBus.getInstance().getUid());
                        event.put("fromSource","13");
                        FirebaseStatistics.onEventWithParams("vipMemberCardClick",event);
                        Router.openVipPage(4,"13");
                    }
                }
            }
        });
    }

    private void observeGetBackFlag() {
        // Each guideState event shows the go-back guide once, in its non-swiped form, unless the
        // user has already dismissed it.
        guideViewModel.guideState.observeEvent(this,new Observer(){
            @Override
            public void onChanged(Object o) {
                UserStorage storage = UserStorage.getInstance(getContext(), DataBus.getInstance().getUid());
                if(!storage.getBoolean(StorageKey.MARK_GETBACK_FLAG)) {
                    showGetBackGuide(false);
                }
            }
        });
    }

    /**
     * The swiped argument is true only when the guide is opened by tapping go-back; then the card
     * is rewound after the guide is removed, so that first tap still does its job.
     */
    private void showGetBackGuide(boolean swiped) {
        UserStorage storage = UserStorage.getInstance(getContext(), DataBus.getInstance().getUid());
        if (!storage.getBoolean(StorageKey.MARK_GETBACK_FLAG)) {
            String curlang = DataBus.getInstance().getLocaleManager().getLanguage().getValue();
            HighlightOptions controller;
            // When the current language is "ar" the tip sits to the left of the button, otherwise
            // to the right, with the same offset of 20.
            if(curlang.equals("ar")){
                controller = new HighlightOptions.Builder()
                        .setRelativeGuide(new RelativeGuide(R.layout.zj_libmain_layout_guide_getback, Gravity.LEFT, 20))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                guideController.remove();
                            }
                        })
                        .build();
            }else {
                controller = new HighlightOptions.Builder()
                        .setRelativeGuide(new RelativeGuide(R.layout.zj_libmain_layout_guide_getback, Gravity.RIGHT, 20))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                guideController.remove();
                            }
                        })
                        .build();
            }



             // alwaysShow(true) disables the library's own once-only tracking; showing it only
             // once relies on the MARK_GETBACK_FLAG check above, which onRemoved sets.
             guideController = com.app.hubert.guide.NewbieGuide.with(this)
                    .setLabel("getback")
                    .alwaysShow(true)
                    .setOnGuideChangedListener(new com.app.hubert.guide.listener.OnGuideChangedListener() {
                        @Override
                        public void onShowed(Controller controller) {

                        }

                        @Override
                        public void onRemoved(Controller controller) {
                            // The flag is saved on every removal, whether by the tip's click or by
                            // the cancel-anywhere tap.
                            UserStorage.getInstance(getContext(), DataBus.getInstance().getUid()).putBoolean(StorageKey.MARK_GETBACK_FLAG, true);
                            if (cardsLayout != null && swiped) {
                                cardsLayout.goBack(true);
                            }
                        }
                    })
                    .addGuidePage(com.app.hubert.guide.model.GuidePage.newInstance()
                            .setEverywhereCancelable(true)
                            .addHighLightWithOptions(goBackView, com.app.hubert.guide.model.HighLight.Shape.NONE, controller))
                    .build();
            guideController.show();
        }
    }

    @Override
    protected void initObserver() {
        // A missing model, data or item list is treated as a failed load and retried after three
        // seconds. An empty list shows the empty view with its refresh button. Any other list
        // starts the card entrance.
        encounterViewModel.encounterList.observe(this, new Observer<EncounterModel>() {
            @Override
            public void onChanged(EncounterModel encounterModel) {
                if (encounterModel == null || encounterModel.data == null || encounterModel.data.items == null) {
                    retryLoadEncounters();
                    return;
                }
                List<EncounterBean> encounters = encounterModel.data.items;
                if(encounters.size()==0){   //没有匹配用户
                    searchView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }
                if (encounters.size() > 0) {
                    startCardsEntrance(encounters);
                }
            }
        });

        //监听喜欢回调服务器，处理根据错误码处理逻辑
        encounterViewModel.likeResult.observeSticky(this, new Observer<DoLikeResponse>() {
            @Override
            public void onChanged(DoLikeResponse response) {
                // Super-like responses are all handled in handleSuperLike, whatever their error
                // code. For ordinary likes, errCode 1001001 blocks right swipes; any other code
                // unblocks them, then 0 checks for a mutual like and other codes show errMsg when
                // it is not empty.
                if(response.data.isSuperLoveAction()){
                    handleSuperLike(response);
                }else {
                    if(response.errCode==1001001){
                        swipeOutBlocked = true;
                        cardsLayout.setCanSwipeOutRight(false);
                    } else {
                        swipeOutBlocked = false;
                        cardsLayout.setCanSwipeOutRight(true);
                        if (response.errCode == 0) {
                            handleBothLike(response);
                        } else if(!TextUtils.isEmpty(response.errMsg)) {
                            ToastUtil.show(getActivity(), response.errMsg);
                        }
                    }
                }
            }
        });
    }

    /**
     * A mutual like opens the match screen for the first loaded card whose uid equals the response
     * uid. If no loaded card matches, nothing happens.
     */
    private void handleBothLike(DoLikeResponse response) {

        if (response.data.isBothLike()) { // 双方喜欢
            List<EncounterBean> encounters = cardsLayout.getEncounters();
            int size = encounters.size();
            for (int i=0;i<size;i++) {
                EncounterBean encounter = encounters.get(i);
                if(response.data.uid.equals(encounter.uid)) {
                    EncounterMatchActivity.start(getActivity(), encounter.uid, encounter.avatar, encounter.nick, encounter.gender);
                    return;
                }
            }
        }


    }

    /**
     * On success the top card is swiped out with RIGHTUNCALLBACK before the result is looked at. A
     * failure only shows errMsg, when it is not empty.
     */
    private void handleSuperLike(DoLikeResponse response) {
        if(response.errCode == 0){
            cardsLayout.swipeOut(SwipeCardsView2.SwipeAction.RIGHTUNCALLBACK);
            if(response.data.isBothLike()){
                // An open one-way super-like dialog is dismissed before the match screen opens;
                // its dismiss listener swipes out one more card.
                if (matchDialog != null && matchDialog.isShowing()) {
                    matchDialog.dismiss();
                    matchDialog = null;
                }
                //跳转匹配页面
                List<EncounterBean> encounters = cardsLayout.getEncounters();
                int size = encounters.size();
                for (int i=0;i<size;i++) {
                    EncounterBean encounter = encounters.get(i);
                    if(response.data.uid.equals(encounter.uid)) {
                        EncounterMatchActivity.start(getActivity(), encounter.uid, encounter.avatar, encounter.nick, encounter.gender);
                        // After the match screen starts, a second swipe-out runs, so a mutual
                        // super-like removes two cards in total when the uid is found.
                        cardsLayout.swipeOut(SwipeCardsView2.SwipeAction.RIGHTUNCALLBACK);
                        return;
                    }
                }
            }else {
                //单向喜欢
                if (matchDialog != null && matchDialog.isShowing()) {
                    // A second one-way result while the dialog is open shows no new dialog; the
                    // card was already swiped out above.
                    return;
                }
                SuperLikeDialog.Builder builder = new SuperLikeDialog.Builder(getContext());
                matchDialog = builder.build();
                // Closing the dialog swipes out one more card with RIGHTUNCALLBACK.
                matchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        cardsLayout.swipeOut(SwipeCardsView2.SwipeAction.RIGHTUNCALLBACK);
                    }
                });
                matchDialog.show();
            }
        }else {
            if(!TextUtils.isEmpty(response.errMsg))
                ToastUtil.show(getActivity(), response.errMsg);
        }

    }

    private void retryLoadEncounters() {
        // The cards layout is only used to post the retry; a failed response therefore loads again
        // every three seconds until a list arrives.
        cardsLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadEncounters();
            }
        }, 3000);
    }

    private void initIconAnimation() {
        // Scales from nothing to full size around the horizontal center and bottom edge, so the
        // icon grows upward from its base over 500 ms; fillAfter keeps it at full size.
        iconScaleAnimation = new ScaleAnimation(0, 1.0f, 0, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1);
        iconScaleAnimation.setDuration(500);
        iconScaleAnimation.setFillAfter(true);
        encounterIconView.startAnimation(iconScaleAnimation);
        iconScaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The bob animation starts only if the activity is still alive. It then moves the
                // icon up 40 pixels and back, 700 ms each way, with no end.
                if (getActivity() != null && !getActivity().isDestroyed()) {
                    iconTranslateAnimation = new TranslateAnimation(0f, 0f, 0f, -40f);
                    iconTranslateAnimation.setRepeatCount(Animation.INFINITE);
                    iconTranslateAnimation.setRepeatMode(Animation.REVERSE);
                    iconTranslateAnimation.setDuration(700);
                    encounterIconView.startAnimation(iconTranslateAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void startCardsEntrance(final List<EncounterBean> encounters) {
        // The search view fades from opaque to clear over 1000 ms after a 500 ms delay, while the
        // cards appear under it.
        searchFadeAnimator = ObjectAnimator.ofFloat(searchView, "alpha",1f,0f);
        searchFadeAnimator.setStartDelay(500);
        searchFadeAnimator.setDuration(1000);
        searchFadeAnimator.start();
        searchFadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }
                // The cards are shown and filled when the fade starts, so they show through as the
                // search view fades out.
                emptyView.setVisibility(View.GONE);
                cardsLayout.setVisibility(View.VISIBLE);
                cardsLayout.setEncounters(encounters);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }
                // Only when the fade ends does loading count as finished: the go-back button comes
                // back, the search view is removed, and cancelAnimations also stops the endless
                // icon bob.
                isLoading = false;
                setGoBackVisible(isLoading);
                searchView.setVisibility(View.GONE);
                cancelAnimations();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops the endless icon animation and the fade, so neither keeps running
        // on a view that has been torn down.
        cancelAnimations();
    }

    private void cancelAnimations() {
        if (iconScaleAnimation != null) {
            iconScaleAnimation.cancel();
        }
        if (iconTranslateAnimation != null) {
            iconTranslateAnimation.cancel();
        }
        if (searchFadeAnimator != null) {
            searchFadeAnimator.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles each clickable view set up in initView: my matches, edit cover, go back, refresh
        // and exposure.
        int id = v.getId();
        if (id == R.id.btn_right) {
            Router.openMyMatch();
            // Opening the match list is logged with source "2".
            HashMap<String,String> event = new HashMap<>();
            event.put("fromSource","2");
            FirebaseStatistics.onEventWithParams("enterMyMatchPage", event);
        }else if (id == R.id.iv_edit_info) {
            FirebaseStatistics.onEvent("enterMyPhoto");
            Router.openEditCover(false, "");
        }else if(id == R.id.iv_goback) {
            UserStorage storage = UserStorage.getInstance(getContext(), DataBus.getInstance().getUid());
            // The first go-back tap shows the guide and defers the rewind to its removal; later
            // taps rewind right away unless a batch is still loading.
            if (!storage.getBoolean(StorageKey.MARK_GETBACK_FLAG)) {
                showGetBackGuide(true);
            } else {
                if(!isLoading) {
                    if (cardsLayout != null) {
                        cardsLayout.goBack(false);
                    }
                }
            }
        } else if(id == R.id.tv_refresh) {
            // Refresh brings back the search animation and hides both the cards and the empty
            // state, then loads again after two seconds.
            searchView.setVisibility(View.VISIBLE);
            searchView.setAlpha(1f);
            cardsLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            emptyView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadEncounters();
                }
            },2000);
        } else if (id == R.id.fl_exposure) {
            UserInfo userInfo = DataBus.getInstance().getUserInfo().getValue();
            // Exposure taps follow the same grouping as updateExposureView: VIP or svip users get
            // the VIP dialog, non-VIP users in a trial get the trial dialog, and the rest are
            // logged with source "19" and sent to the VIP page.
            boolean isVip = GenderAvatarRes.isOn(userInfo.svip) || GenderAvatarRes.isOn(userInfo.vip);
            if (isVip) {
                showExposureTrial(true);
            } else {
                if (ExposureManager.isInTrial()) {
                    showExposureTrial(false);
                } else {
                    trackExposureVipClick();
                    Router.openVipPage(5, "19");
                }
            }
        }
    }
    private void showExposureTrial(boolean isVip) {
        // The delayed call from updateExposureView can arrive after the activity has gone, so the
        // dialog is skipped unless the activity is alive and not finishing.
        if (getActivity() == null||getActivity().isFinishing()||getActivity().isDestroyed()) {
            return;
        }
        new ExposureDialog.Builder(getActivity(), isVip).build().show();
        FirebaseStatistics.onEvent("showExposureTrialEnd");
    }
    private void trackExposureVipClick() {
        // The same event name as the super-like path is used, told apart only by the fromSource
        // value "19".
        HashMap<String,String> event = new HashMap<>();
        event.put("uid", DataBus.getInstance().getUid());
        event.put("fromSource","19");
        FirebaseStatistics.onEventWithParams("vipMemberCardClick",event);
    }
}
