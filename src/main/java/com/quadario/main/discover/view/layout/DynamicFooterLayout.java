/*
 * Renders the action row under a feed post: like icon, like animation and count, comment count, a
 * share button and a report menu. bindData fills the counts from a DynamicModel and installs click
 * handlers that capture that model, so it has to run again whenever the view shows another post.
 * Like and comment taps go out through ActionListener, and the dislike choice in the report menu
 * goes out through DislikeListener. Share results come back through a DynamicShareViewModel scoped
 * to the host activity and are passed to the CallbackManager that bindData last created.
 */
package com.quadario.main.discover.view.layout;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.CallbackManager;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.AppInfoUtil;
import com.quadario.libuikit.dialog.CommonDialog.AlertDialogBuilder;
import com.quadario.libshare.view.dialog.ShareDialog.ShareDialogBuilder;
import com.quadario.libshare.view.dialog.ShareDialog.ShareDialogBuilder.ShareListener;
import com.quadario.main.R;
import com.quadario.main.discover.result.ActivityResult;
import com.quadario.main.discover.view.activity.DynamicDetailActivity;
import com.quadario.main.discover.viewmodel.DynamicShareViewModel;

public class DynamicFooterLayout extends RelativeLayout {

    private ImageView praiseIcon, shareIcon, commentIcon, reportIcon;
    private LottieAnimationView praiseAnim;
    private RelativeLayout praiseLayout;
    private LinearLayout commentLayout;
    private TextView commentNum, praiseNum;

    /**
     * Obtained from the host activity's ViewModel store, so every footer in the same activity
     * shares this one instance and its shareEvent.
     */
    private DynamicShareViewModel shareViewModel;
    /**
     * Replaced by every bindData call. The shareEvent observer reads this field only when a result
     * arrives, so results always reach the most recently created manager, which is also the one a
     * newly opened share dialog receives.
     */
    private CallbackManager callbackManager;
    /**
     * Per-view flag that stops bindData from adding a second observer to the shared shareEvent
     * when the view is bound again.
     */
    private boolean shareObserved;
    public ActionListener actionListener;
    private DislikeListener dislikeListener;

    public DynamicFooterLayout(Context context) {
        super(context);
        init();
    }

    public DynamicFooterLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicFooterLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DynamicFooterLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs from every constructor. The context must be a FragmentActivity for the ViewModel
     * lookup, and bindData later casts it to LifecycleOwner, so any other context throws
     * ClassCastException.
     */
    private void init() {
        View.inflate(getContext(), R.layout.zj_libmain_layout_dynamic_footer, this);
        shareViewModel = ViewModelProviders.of((FragmentActivity) getContext())
                .get(DynamicShareViewModel.class);
        praiseAnim = findViewById(R.id.lottie_dynamic_praise);
        praiseNum = findViewById(R.id.tv_dynamic_praise_num);
        commentNum = findViewById(R.id.tv_dynamic_comment_num);
        praiseLayout = findViewById(R.id.rl_dynamic_praise);
        praiseIcon = findViewById(R.id.iv_dynamic_praise);
        shareIcon = findViewById(R.id.iv_dynamic_share);
        commentIcon = findViewById(R.id.iv_dynamic_comment);
        commentLayout = findViewById(R.id.ll_dynamic_comment);
        reportIcon = findViewById(R.id.iv_dynamic_report);

        if(AppInfoUtil.isAllowed()){
            shareIcon.setVisibility(View.GONE);
        }else{
            shareIcon.setVisibility(View.GONE);
        }
    }

    public void setDynamicDislikeListener(DislikeListener listener) {
        dislikeListener = listener;
    }

    /**
     * A null model skips the counts and the like, comment and share handlers, so those handlers
     * from an earlier bind stay in place. The report handler is still replaced, and a tap on it
     * then does nothing.
     */
    public void bindData(final DynamicListModel.DataBean.DynamicModel dynamicModel) {
        if (dynamicModel != null) {
            // Resets the like state left by an earlier bind: the static icon is shown and the
            // Lottie view is hidden.
            praiseAnim.setVisibility(View.GONE);
            praiseIcon.setVisibility(View.VISIBLE);
            praiseIcon.setImageResource(dynamicModel.isLike() ? R.drawable.icon_dynamic_praised : R.drawable.icon_dynamic_praise);
            // Counts of zero or below show blank text instead of a number. For example, comnum 3
            // shows "3" and comnum 0 shows nothing.
            if (dynamicModel.comnum > 0)
                commentNum.setText(String.valueOf(dynamicModel.comnum));
            else
                commentNum.setText("");
            if (dynamicModel.likenum > 0)
                praiseNum.setText(String.valueOf(dynamicModel.likenum));
            else
                praiseNum.setText("");
            // Each tap builds a new share dialog. The chosen target name and the post id go to the
            // view model, and the preview image is the first entry's simg, or an empty string when
            // img is null or empty.
            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ShareDialogBuilder(getContext())
                            .setListener(new ShareListener() {
                                @Override
                                public void onShare(String name) {
                                    shareViewModel.shareDynamic(name, dynamicModel.id);
                                }

                                @Override
                                public void onCancel() {

                                }
                            })
                            .setContent((dynamicModel.img != null && dynamicModel.img.size() != 0)
                                            ? dynamicModel.img.get(0).simg : "",
                                    dynamicModel.text, dynamicModel.share_url,"", callbackManager)
                            .show();
                }
            });
            commentLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null)
                        actionListener.onComment();
                }
            });
            // An unliked post hides the icon (INVISIBLE keeps its layout space), plays the Lottie
            // animation in its place and calls onLike. isLike is only read here, never written.
            // Tapping a post that is already liked only hides the animation.
            praiseLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!dynamicModel.isLike()) {
                        praiseIcon.setVisibility(View.INVISIBLE);
                        praiseAnim.setVisibility(View.VISIBLE);
                        praiseAnim.playAnimation();
                        if (actionListener != null)
                            actionListener.onLike();
                    } else {
                        praiseAnim.setVisibility(View.GONE);
                    }
                }
            });
        }
        // A fresh manager is created on every bind, including a bind with a null model.
        callbackManager = CallbackManager.Factory.create();
        if (!shareObserved) {
            shareObserved = true;
            // The observer is tied to the host activity's lifecycle, not this view's. It stays
            // registered until the activity is destroyed and keeps this view reachable until then.
            shareViewModel.shareEvent.observe(((LifecycleOwner) getContext()), new Observer(){
            @Override
            public void onChanged(@Nullable Object value){
                handleResult((ActivityResult) value);
            }
            public void handleResult(ActivityResult result){
                //分享回调
                if (10010 == result.requestCode) {
                    callbackManager.onActivityResult(result.requestCode, result.resultCode, result.data);
                }
            }
            });
        }
        // Installed even when the model is null. In that case a tap does nothing.
        reportIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dynamicModel != null)
                    showReportDialog(dynamicModel.uid, dynamicModel.id);
            }
        });
    }

    public void setOnPerformNextActionListener(ActionListener listener) {
        actionListener = listener;
    }

    /**
     * Callbacks for taps the footer does not finish on its own. onLike fires only on a tap on an
     * unliked post, and onComment fires on every tap on the comment area.
     */
    public interface ActionListener {
        void onLike();

        void onComment();
    }

    /**
     * Offers three actions plus cancel. "Report user" opens the report screen with type "0", and
     * "report content" opens it with type "1", both for the post author's uid. "Dislike" is handed
     * to dislikeListener.
     */
    private void showReportDialog(final String uid, final String dynamicId) {
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.addPositiveButton(getResources().getString(R.string.report_user),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Router.openReport(uid, "0");
                        dialog.dismiss();
                    }
                }, getResources().getColor(R.color.c_fe3303));
        builder.addNeutralButton(getResources().getString(R.string.report_content),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Router.openReport(uid, "1");
                        dialog.dismiss();
                    }
                }, getResources().getColor(R.color.c_fe3303));
        builder.addNegativeButton(getResources().getString(R.string.dislike),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != dislikeListener) {
                            // Inside DynamicDetailActivity the listener receives onDislikeInDetail
                            // without an id. Anywhere else it receives the post id through
                            // onDislike.
                            if(getContext() instanceof DynamicDetailActivity) {
                                dislikeListener.onDislikeInDetail();
                                dialog.dismiss();
                            }else {
                                dislikeListener.onDislike(dynamicId);
                            }
                        }
                        // The dialog closes here whether or not a listener is set.
                        dialog.dismiss();
                    }
                }, getResources().getColor(R.color.c_fe3303));
        builder.setCancelButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.build().show();
    }

    /**
     * Receives the dislike choice from the report menu. Which method is called depends on whether
     * the host is DynamicDetailActivity.
     */
    public interface DislikeListener {
        void onDislikeInDetail();
        void onDislike(String dynamicId);
    }
}
