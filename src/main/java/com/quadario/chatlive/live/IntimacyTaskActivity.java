/*
 * Shows a bottom-anchored page of intimacy tasks between the current user and a host, with the
 * pair's level labels and experience progress. The host id and entry source come from intent
 * extras. onCreate sizes the window, binds views, builds the task adapter and then wires the view
 * model, in that order, because the adapter step reads the host id that the view model loads use.
 * Three loads fill five LiveData streams. Their observers share the hostId, fromType, taskItems
 * and userCard fields, and the follow-related observers patch the first row of the task list in
 * place.
 */
package com.quadario.chatlive.live;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.event.GiftEventModel;
import com.quadario.chatlive.biz2.event.QmdUpdateEvent;
import com.quadario.chatlive.biz2.model.im.IntimacyInfoModel;
import com.quadario.chatlive.biz2.model.im.IntimacyTaskModel;
import com.quadario.chatlive.biz2.model.live.FollowResponseModel;
import com.quadario.chatlive.biz2.model.live.UserCardModel;
import com.quadario.chatlive.biz2.model.user.CheckFollowResponse;
import com.quadario.chatlive.databus.livedata.LiveDataBus;
import com.quadario.chatlive.videocall.CallManager;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.libres.LevelResourceUtil;
import com.quadario.libuikit.LanguageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.quadario.chatlive.util.UiUtils;

/**
 * 主播与用户亲密度任务页面
 */
public class IntimacyTaskActivity extends LanguageActivity implements View.OnClickListener {

    /**
     * View references are bound once in bindViews and are used by the observers and the
     * level-update helpers.
     */
    private TextView titleTextView;
    private ImageView markImageView;
    private TextView levelLeftTextView;
    private TextView levelRightTextView;
    private IndicateProgressView progressBar;
    private TextView progressCurTextView;
    private TextView progressMaxTextView;
    private RecyclerView recyclerView;
    private RelativeLayout progressLayout;
    private ImageView leftIconView;
    private ImageView rightIconView;
    /**
     * The adapter shows taskItems and reports task clicks back by the type string that
     * updateTaskList stamps on each item.
     */
    private IntimacyTaskAdapter adapter;
    private String hostId;//主播的ID
    /**
     * This list is replaced by a new one on every task response, even when that response carries
     * an error.
     */
    private List<IntimacyTaskModel.ItemData> taskItems; //任务列表数据

    /**
     * 入口来源 0 直播间内 1 聊天界面 2异性详情页
     */
    private int fromType = 0;

    /**
     * Assigned in observeViewModel; the task click listener uses it for followUser, so it is set
     * before any row can be tapped.
     */
    private IntimacyTaskViewModel viewModel;
    /**
     * Stays null until the user-card stream emits. The call dialog returns early while it is null,
     * and the profile branch of sendGift does nothing while it is null.
     */
    private UserCardModel userCard;

    /**
     * The order matters: initAdapter reads hostId and fromType, which observeViewModel passes to
     * every load and uses in the observers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libstream_intimacy_activity);
        setupWindow();
        bindViews();
        bindClickListeners();
        initAdapter();
        observeViewModel();
    }

    /**
     * 设置窗口从底部弹出，高度为屏幕的70%
     */
    private void setupWindow() {
        // Any failure while changing window attributes is only printed, and the activity keeps its
        // default window layout.
        try {
            Window window = this.getWindow();
            View decorView = window.getDecorView();
            // Clearing the decor padding lets the MATCH_PARENT width reach the screen edges.
            decorView.setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The window takes 70 percent of the screen height, so a 2000 px screen gives a 1400
            // px tall panel pinned to the bottom.
            lp.height = (int) (UiUtils.getScreenHeight(this) * 0.7);
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.PKActivityDialogStyleAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {
        titleTextView = (TextView) findViewById(R.id.intimacyTitleTxt);
        markImageView = (ImageView) findViewById(R.id.intimacyMarkImg);
        levelLeftTextView = (TextView) findViewById(R.id.intimacyLevelLeftTxt);
        levelRightTextView = (TextView) findViewById(R.id.intimacyLevelRightTxt);
        progressBar = (IndicateProgressView) findViewById(R.id.intimacyProgressBar);
        progressCurTextView = (TextView) findViewById(R.id.intimacyProgressBarCurTxt);
        progressMaxTextView = (TextView) findViewById(R.id.intimacyProgressBarMaxTxt);
        recyclerView = (RecyclerView) findViewById(R.id.intimacyRecyclerView);
        progressLayout = (RelativeLayout) findViewById(R.id.intimacyProgressBarLayout);
        leftIconView = (ImageView) findViewById(R.id.iv_intimacy_left);
        rightIconView = (ImageView) findViewById(R.id.iv_intimacy_right);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // A default LinearLayoutManager lays the task rows out in a vertical list.
        recyclerView.setLayoutManager(layoutManager);
    }

    private void bindClickListeners() {
        // The level mark is the only view registered with this activity's onClick.
        markImageView.setOnClickListener(this);
    }

    private void initAdapter() {
        // This stays null if the caller supplied no extra, and that null then goes to every view
        // model call.
        hostId = getIntent().getStringExtra("hostId");
        fromType = getIntent().getIntExtra("fromType", 0);//用户来源
        adapter = new IntimacyTaskAdapter(this);
        recyclerView.setAdapter(adapter);
        // Dispatches on the type tag set in updateTaskList. An unknown type does nothing.
        adapter.setListener(new IntimacyTaskAdapter.OnTaskClickListener() {
            @Override
            public void onTaskClick(String type) {
                if ("follow".equals(type)) {
                    HashMap<String, String> params = new HashMap<>();
                    // Logs the follow click with source "11" before the request. The result is
                    // handled by the followResult observer, which closes the page on success.
                    params.put("fromSource", "11");
                    params.put("targetUserID", hostId);
                    FirebaseStatistics.onEventWithParams("follow", params);//点击关注
                    viewModel.followUser(hostId);
                } else if ("roommsg".equals(type)) {
                    // Posts the room chat event and then closes this page, so the chat dialog can
                    // open in the room underneath.
                    openRoomChat();
                    finish();
                } else if ("watchroom".equals(type)) {
                    // The watch-room task only closes the page and returns the user to the room.
                    finish();
                } else if ("sendgift".equals(type)) {
                    // Gift handling depends on the entry source, and the page closes after it in
                    // every case.
                    sendGift();
                    finish();
                } else if ("michat".equals(type)) {
                    // The page stays open here, because the confirmation dialog is shown on top of
                    // it.
                    showSendPhoneDialog();
                }
            }
        });

    }

    private void observeViewModel() {
        // The view model must exist before the three loads below, which then fill the LiveData
        // streams observed afterwards.
        viewModel = LiveViewModels.getViewModel(this, IntimacyTaskViewModel.class);
        viewModel.loadIntimacyInfo(hostId); //获取主播亲密度
        viewModel.loadIntimacyTask(hostId);//获取我的亲密度任务列表
        viewModel.loadUserCard(hostId);//获取主播用户卡片信息
        //获取主播亲密度等级及经验
        viewModel.intimacyInfo.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                // Casts the raw LiveData value. A null value is ignored, errCode 0 updates the
                // level area, and any other code shows the server message as a toast.
                handleInfo((IntimacyInfoModel) o);
            }

            public void handleInfo(IntimacyInfoModel data) {
                if (data == null) {
                    return;
                }
                if (data.errCode == 0) {
                    updateIntimacyInfo(data);
                } else {
                    ToastUtil.show(IntimacyTaskActivity.this, data.errMsg);
                }
            }
        });

        //获取任务列表
        viewModel.intimacyTask.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                // The list is rebuilt only for a non-null response, and an error response leaves
                // an empty list.
                handleTasks((IntimacyTaskModel) o);
            }

            private void handleTasks(IntimacyTaskModel data) {
                if (data == null) {
                    return;
                }
                // Resetting before the error check means that after a failed response the follow
                // observers find no rows and change nothing.
                taskItems = new ArrayList<>();
                if (data.errCode == 0) {
                    updateTaskList(data);
                } else {
                    ToastUtil.show(IntimacyTaskActivity.this, data.errMsg);
                }
            }
        });

        viewModel.followResult.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleFollow((FollowResponseModel) o);
            }

            private void handleFollow(FollowResponseModel data) {
                if (data == null) {
                    return;
                }
                if (data.errCode == 0) {
                    // The first row is treated as the follow task, because updateTaskList adds
                    // follow first whenever it is present.
                    if (taskItems != null && taskItems.size() > 0) {
                        IntimacyTaskModel.ItemData item = taskItems.get(0);
                        item.finish = 1;
                        // Passing the item as payload lets the adapter refresh just that row.
                        adapter.notifyItemChanged(0, item);
                        // Broadcasts a QmdUpdateEvent(true) on the "update_personal_qmd" channel
                        // so other screens can refresh intimacy data.
                        LiveDataBus.getInstance().with("update_personal_qmd").setValue(new QmdUpdateEvent(true));
                    }
                    // RESULT_OK is returned to the caller only when the page was opened from a
                    // live room (fromType 0). The page closes after every successful follow.
                    if (fromType == 0) {
                        setResult(RESULT_OK);
                    }
                    finish();
                } else {
                    ToastUtil.show(IntimacyTaskActivity.this, data.errMsg);
                }
            }
        });

        viewModel.userCard.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleUserCard((UserCardModel) o);
            }

            private void handleUserCard(UserCardModel data) {
                // Stores the card for the call dialog and the gift profile path, then builds the
                // title from the host's nickname.
                userCard = data;
                setClickableNick(data.getData().getUinfo().getNick());
            }
        });

        viewModel.checkFollow.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleCheckFollow((CheckFollowResponse) o);
            }

            private void handleCheckFollow(CheckFollowResponse data) {
                // A null or error response leaves the follow row as it is.
                if (data == null || data.errCode != 0) {
                    return;
                }
                // The response data is a map keyed by user id, so a missing entry for this host
                // also leaves the row unchanged.
                Boolean isFollow = data.data.get(hostId);
                if (isFollow == null) return;
                // Syncs the follow row's finish flag with the server: false sets it to 0 and true
                // sets it to 1, redrawing only index 0.
                if (!isFollow) {
                    if (taskItems != null && taskItems.size() > 0) {
                        IntimacyTaskModel.ItemData item = taskItems.get(0);
                        item.finish = 0;
                        adapter.notifyItemChanged(0, item);
                    }
                } else {
                    if (taskItems != null && taskItems.size() > 0) {
                        IntimacyTaskModel.ItemData item = taskItems.get(0);
                        item.finish = 1;
                        adapter.notifyItemChanged(0, item);
                    }
                }
            }
        });
    }


    private void updateIntimacyInfo(IntimacyInfoModel data) {
        //经验值 1-700 Lv1
        if (data.data.current >= 1 && data.data.current <= 700) {
            updateLevelOne(data);
            //经验值 701-7500 LV2
        } else if (data.data.current > 700 && data.data.current <= 7500) {
            updateLevelTwo(data);
            //经验值 7501-37500 LV3
        } else if (data.data.current > 7500 && data.data.current <= 37500) {
            updateLevelThree(data);
            //Lv4
        } else if (data.data.current > 37500) {
            updateLevelFour(data);
            //经验值 0 显示 Lv0->Lv1
        } else {
            updateLevelZero(data);
        }

        //经验值满了 247500
        if (data.data.current >= 247500) {
            progressBar.setMax(247500);
            progressBar.updateProgress(247500, 247500);
            progressMaxTextView.setText("247500");
        } else {
            // The bar shows progress within the current band. For example, min 700, max 1500 and
            // current 1000 give a max of 800 and progress 300, and the label reads 1500.
            int total = data.data.max - data.data.min;
            progressBar.setMax(total);
            int finish = data.data.current - data.data.min;
            progressBar.updateProgress(finish, data.data.current);
            progressMaxTextView.setText(data.data.max + "");
        }
    }

    private void updateTaskList(IntimacyTaskModel data) {
        // Follow is added first, so it occupies index 0, which the follow observers depend on. The
        // follow state check is requested only when a follow task exists.
        if (data.data.follow != null) {
            data.data.follow.type = "follow";
            taskItems.add(data.data.follow);
            viewModel.checkFollowState(hostId);   // 去检查关注状态
        }
        // The room message and watch room tasks apply only inside a live room.
        if (fromType == 0) { //直播间内
            if (data.data.roommsg != null) {
                data.data.roommsg.type = "roommsg";
                taskItems.add(data.data.roommsg);
            }
            if (data.data.watchroom != null) {
                data.data.watchroom.type = "watchroom";
                taskItems.add(data.data.watchroom);
            }
        }

        // The gift task is listed for every entry source.
        if (data.data.sendgift != null) {
            data.data.sendgift.type = "sendgift";
            taskItems.add(data.data.sendgift);
        }
        // The video chat task is listed only from the chat window (1) or the profile page (2).
        if ((1 == fromType || 2 == fromType) && data.data.michat != null) { //聊天窗或异性详情页

            data.data.michat.type = "michat";
            taskItems.add(data.data.michat);
        }
        // The adapter receives the freshly built list, replacing any earlier rows.
        adapter.setNewData(taskItems);
    }


    /**
     * The left and right labels show the current and next sub-level, and the icons come from the
     * LevelResourceUtil.getLevelIcons() array indexed by main level.
     */
    private void updateLevelZero(IntimacyInfoModel data) {
        if (data.data.current == 0) {
            levelLeftTextView.setText(getResources().getString(R.string.intimacy_level_0));
            levelRightTextView.setText(getResources().getString(R.string.intimacy_level_1, "1"));
            leftIconView.setImageResource(LevelResourceUtil.getLevelIcons()[0]);
            rightIconView.setImageResource(LevelResourceUtil.getLevelIcons()[1]);
        }
    }

    private void updateLevelOne(IntimacyInfoModel data) {
        //经验值 1-100 Lv1->Lv1
        if (data.data.current <= 100) {
            levelLeftTextView.setText(getResources().getString(R.string.intimacy_level_1, "1"));
            levelRightTextView.setText(getResources().getString(R.string.intimacy_level_1, "2"));
            leftIconView.setImageResource(LevelResourceUtil.getLevelIcons()[1]);
            rightIconView.setImageResource(LevelResourceUtil.getLevelIcons()[1]);
            //经验值 101-300 Lv1->Lv1
        } else if (data.data.current > 100 && data.data.current <= 300) {
            levelLeftTextView.setText(getResources().getString(R.string.intimacy_level_1, "2"));
            levelRightTextView.setText(getResources().getString(R.string.intimacy_level_1, "3"));
            leftIconView.setImageResource(LevelResourceUtil.getLevelIcons()[1]);
            rightIconView.setImageResource(LevelResourceUtil.getLevelIcons()[1]);
            //经验值 301-700 Lv1->Lv2
        } else if (data.data.current > 300 && data.data.current <= 700) {
            levelLeftTextView.setText(getResources().getString(R.string.intimacy_level_1, "3"));
            levelRightTextView.setText(getResources().getString(R.string.intimacy_level_2, "1"));
            leftIconView.setImageResource(LevelResourceUtil.getLevelIcons()[1]);
            rightIconView.setImageResource(LevelResourceUtil.getLevelIcons()[2]);
        }
    }

    private void updateLevelTwo(IntimacyInfoModel data) {
        //经验值 701-1500 Lv2->Lv2
        if (data.data.current > 700 && data.data.current <= 1500) {
            levelLeftTextView.setText(getResources().getString(R.string.intimacy_level_2, "1"));
            levelRightTextView.setText(getResources().getString(R.string.intimacy_level_2, "2"));
            leftIconView.setImageResource(LevelResourceUtil.getLevelIcons()[2]);
            rightIconView.setImageResource(LevelResourceUtil.getLevelIcons()[2]);
            //经验值 1501-2500 Lv2->Lv2
        } else if (data.data.current > 1500 && data.data.current <= 2500) {
            levelLeftTextView.setText(getResources().getString(R.string.intimacy_level_2, "2"));
            levelRightTextView.setText(getResources().getString(R.string.intimacy_level_2, "3"));
            leftIconView.setImageResource(LevelResourceUtil.getLevelIcons()[2]);
            rightIconView.setImageResource(LevelResourceUtil.getLevelIcons()[2]);
            //经验值 2501-4500 Lv2->Lv2
        } else if (data.data.current > 2500 && data.data.current <= 4500) {
            levelLeftTextView.setText(getResources().getString(R.string.intimacy_level_2, "3"));
            levelRightTextView.setText(getResources().getString(R.string.intimacy_level_2, "4"));
            leftIconView.setImageResource(LevelResourceUtil.getLevelIcons()[2]);
            rightIconView.setImageResource(LevelResourceUtil.getLevelIcons()[2]);
            //经验值 4501-7500 Lv2->Lv3
        } else if (data.data.current > 4500 && data.data.current <= 7500) {
            levelLeftTextView.setText(getResources().getString(R.string.intimacy_level_2, "4"));
            levelRightTextView.setText(getResources().getString(R.string.intimacy_level_3, "1"));
            leftIconView.setImageResource(LevelResourceUtil.getLevelIcons()[2]);
            rightIconView.setImageResource(LevelResourceUtil.getLevelIcons()[3]);
        }
    }

    private void updateLevelThree(IntimacyInfoModel data) {
        //经验值 7501-11500 Lv3->Lv3
        if (data.data.current > 7500 && data.data.current <= 11500) {
            levelLeftTextView.setText(getResources().getString(R.string.intimacy_level_3, "1"));
            levelRightTextView.setText(getResources().getString(R.string.intimacy_level_3, "2"));
            leftIconView.setImageResource(LevelResourceUtil.getLevelIcons()[3]);
            rightIconView.setImageResource(LevelResourceUtil.getLevelIcons()[3]);
            //经验值 11501-16500 Lv3->Lv3
        } else if (data.data.current > 11500 && data.data.current <= 16500) {
            levelLeftTextView.setText(getResources().getString(R.string.intimacy_level_3, "2"));
            levelRightTextView.setText(getResources().getString(R.string.intimacy_level_3, "3"));
            leftIconView.setImageResource(LevelResourceUtil.getLevelIcons()[3]);
            rightIconView.setImageResource(LevelResourceUtil.getLevelIcons()[3]);
            //经验值 16501-22500 Lv3->Lv3
        } else if (data.data.current > 16500 && data.data.current <= 22500) {
            levelLeftTextView.setText(getResources().getString(R.string.intimacy_level_3, "3"));
            levelRightTextView.setText(getResources().getString(R.string.intimacy_level_3, "4"));
            leftIconView.setImageResource(LevelResourceUtil.getLevelIcons()[3]);
            rightIconView.setImageResource(LevelResourceUtil.getLevelIcons()[3]);
            //经验值 22501-29500 Lv3->Lv3
        } else if (data.data.current > 22500 && data.data.current <= 29500) {
            levelLeftTextView.setText(getResources().getString(R.string.intimacy_level_3, "4"));
            levelRightTextView.setText(getResources().getString(R.string.intimacy_level_3, "5"));
            leftIconView.setImageResource(LevelResourceUtil.getLevelIcons()[3]);
            rightIconView.setImageResource(LevelResourceUtil.getLevelIcons()[3]);
            //经验值 29501-37500 Lv3->Lv4
        } else if (data.data.current > 29500 && data.data.current <= 37500) {
            levelLeftTextView.setText(getResources().getString(R.string.intimacy_level_3, "5"));
            levelRightTextView.setText(getResources().getString(R.string.intimacy_level_4, "1"));
            leftIconView.setImageResource(LevelResourceUtil.getLevelIcons()[3]);
            rightIconView.setImageResource(LevelResourceUtil.getLevelIcons()[4]);
        }

    }

    private void updateLevelFour(IntimacyInfoModel data) {
        //经验值 37501-47500 Lv4->Lv4
        if (data.data.current > 37500 && data.data.current <= 47500) {
            levelLeftTextView.setText(getResources().getString(R.string.intimacy_level_4, "1"));
            levelRightTextView.setText(getResources().getString(R.string.intimacy_level_4, "2"));
            //经验值 47501-67500 Lv4->Lv4
        } else if (data.data.current > 47500 && data.data.current <= 67500) {
            levelLeftTextView.setText(getResources().getString(R.string.intimacy_level_4, "2"));
            levelRightTextView.setText(getResources().getString(R.string.intimacy_level_4, "3"));
            //经验值 67501-97500 Lv4->Lv4
        } else if (data.data.current > 67500 && data.data.current <= 97500) {
            levelLeftTextView.setText(getResources().getString(R.string.intimacy_level_4, "3"));
            levelRightTextView.setText(getResources().getString(R.string.intimacy_level_4, "4"));
            //经验值 97501-137500  Lv4->Lv4
        } else if (data.data.current > 97500 && data.data.current <= 137500) {
            levelLeftTextView.setText(getResources().getString(R.string.intimacy_level_4, "4"));
            levelRightTextView.setText(getResources().getString(R.string.intimacy_level_4, "5"));
            //经验值 137501-187500 Lv4->Lv4
        } else if (data.data.current > 137500 && data.data.current <= 187500) {
            levelLeftTextView.setText(getResources().getString(R.string.intimacy_level_4, "5"));
            levelRightTextView.setText(getResources().getString(R.string.intimacy_level_4, "6"));
            //经验值 187501-247500 Lv4->Lv4
        } else if (data.data.current > 187500 && data.data.current <= 247500) {
            levelLeftTextView.setText(getResources().getString(R.string.intimacy_level_4, "6"));
            levelRightTextView.setText(getResources().getString(R.string.intimacy_level_4, "6"));
            //经验值超过 247500
        } else {
            levelLeftTextView.setText(getResources().getString(R.string.intimacy_level_4, "6"));
            levelRightTextView.setText(getResources().getString(R.string.intimacy_level_4, "6"));
        }
        // Both icons use the Lv4 entry for every Lv4 band, so they are set once after the branch.
        leftIconView.setImageResource(LevelResourceUtil.getLevelIcons()[4]);
        rightIconView.setImageResource(LevelResourceUtil.getLevelIcons()[4]);
    }


    @Override
    public void onClick(View v) {
        // Handles the back view and the level mark by id. The mark opens the level description
        // page from UrlConstants.
        if (R.id.openGuardBack == v.getId()) {
            finish();
        } else if (R.id.intimacyMarkImg == v.getId()) { //点击了等级标签
            Router.openWebPage(UrlConstants.INTIMACY_LEVEL_URL, true);
        }
    }

    /**
     * 显示向主播发起视频通话的提示框
     */
    private void showSendPhoneDialog() {
        // The dialog needs the host card and its media info, because the message shows the host's
        // video price.
        if (userCard == null || userCard.getData().minfo == null) {
            return;
        }
        com.zhihu.matisse.AppAlertDialog.Builder builder = new com.zhihu.matisse.AppAlertDialog.Builder(this);
        // The price is formatted into the intimacy_task_send_phone string; the negative button
        // only dismisses the dialog.
        builder.setMessage(getResources().getString(R.string.intimacy_task_send_phone, userCard.getData().minfo.videoprice + ""));
        builder.setNegativeButton(R.string.pl_libpay_open3rdpay_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The source code depends on where the page was opened: the chat window sends "7",
                // the profile page sends "6", and any other entry sends "-1". It is then passed to
                // CallManager together with the host's nick, avatar, gender and video field from
                // the card.
                String fromSource = "-1";
                if (1 == fromType) {
                    fromSource = "7";
                } else if (2 == fromType) {
                    fromSource = "6";
                }
                // 跳转到视频通话页面 对主播发起的
                CallManager.getInstance().routeIncomingCall(2, hostId, userCard.getData().getUinfo().getNick(), userCard.getData().getUinfo().getAvatar(), String.valueOf(userCard.getData().getUinfo().getGender()), GenderAvatarRes.isOn(userCard.getData().minfo.ml), fromSource, userCard.getData().getUinfo().getVideo());
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 打开赠送礼物
     */
    private void sendGift() {
        // Each entry source opens gifting differently. Inside a room, source "6" is logged and the
        // room gift dialog event is posted. From chat, source "8" is logged and the chat gift
        // dialog event is posted.
        if (fromType == 0) { //直播间内
            HashMap<String, String> params = new HashMap<>();
            params.put("targetUserID", hostId);
            params.put("fromSource", "6");
            FirebaseStatistics.onEventWithParams("sendGifts", params);//点击送礼
            LiveDataBus.getInstance().with("room_gift_dialog", GiftEventModel.class).setValue(new GiftEventModel());
        } else if (1 == fromType) {  //聊天窗
            HashMap<String, String> params = new HashMap<>();
            params.put("targetUserID", hostId);
            params.put("fromSource", "8");
            FirebaseStatistics.onEventWithParams("sendGifts", params);//点击从聊天窗送礼
            LiveDataBus.getInstance().with("chat_gift_dialog", GiftEventModel.class).setValue(new GiftEventModel());
        } else if (2 == fromType) { //异性详情页
            // From the profile page, the host's profile opens instead, and only once the user card
            // has loaded.
            if (userCard != null) {
                Router.openProfile(hostId);
            }
        }
    }

    /**
     * 打开直播间聊天框
     */
    private void openRoomChat() {
        // Posts an empty GiftEventModel on the "room_chat_dialog" channel, and the room's listener
        // is expected to open its chat box.
        LiveDataBus.getInstance().with("room_chat_dialog", GiftEventModel.class).setValue(new GiftEventModel());
    }

    /**
     * 使用Clickable :设置文本的可点击
     *
     * @param nickName 昵称
     */
    private void setClickableNick(String nickName) {
        // The title is prefix + nickname + suffix. For example, a 5-character prefix and the nick
        // "Amy" give a styled span from 5 to 8.
        String title1 = getResources().getString(R.string.intimacy_task_title_1);
        String title2 = getResources().getString(R.string.intimacy_task_title_2);
        String fullTitle = title1 + nickName + title2;
        int start = title1.length();
        int end = title1.length() + nickName.length();

        SpannableStringBuilder style = new SpannableStringBuilder(fullTitle);
        // The span has an empty click handler, so it only recolours the nickname without an
        // underline.
        style.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.c_f4512e));
            }

            @Override
            public void onClick(View widget) {
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        titleTextView.setText(style);
        titleTextView.setMovementMethod(LinkMovementMethod.getInstance()); //不设置点击时点击效果不会有

    }


    @Override
    public void finish() {
        super.finish();
        // Passing 0 and 0 requests no activity transition when the page closes, and this applies
        // to every finish call in this class.
        overridePendingTransition(0, 0);
    }
}
