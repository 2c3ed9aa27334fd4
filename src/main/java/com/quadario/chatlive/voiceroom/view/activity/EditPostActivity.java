package com.quadario.chatlive.voiceroom.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.stream.R;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libuikit.LanguageActivity;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

@Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = {"\u0000N\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000b\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u0000 \u001c2\u00020\u00012\u00020\u0002:\u0001\u001cB\u0005¢\u0006\u0002\u0010\u0003J\b\u0010\u0011\u001a\u00020\u0012H\u0016J\b\u0010\u0013\u001a\u00020\u0012H\u0002J\b\u0010\u0014\u001a\u00020\u0012H\u0002J\u0012\u0010\u0015\u001a\u00020\u00122\b\u0010\u0016\u001a\u0004\u0018\u00010\u0017H\u0016J\u0012\u0010\u0018\u001a\u00020\u00122\b\u0010\u0019\u001a\u0004\u0018\u00010\u001aH\u0014J\b\u0010\u001b\u001a\u00020\u0012H\u0002R\u0010\u0010\u0004\u001a\u0004\u0018\u00010\u0005X\u0082\u000e¢\u0006\u0002\n\u0000R\u000e\u0010\u0006\u001a\u00020\u0007X\u0082\u000e¢\u0006\u0002\n\u0000R\u0010\u0010\b\u001a\u0004\u0018\u00010\tX\u0082\u000e¢\u0006\u0002\n\u0000R\u0010\u0010\n\u001a\u0004\u0018\u00010\u000bX\u0082\u000e¢\u0006\u0002\n\u0000R\u000e\u0010\f\u001a\u00020\rX\u0082\u000e¢\u0006\u0002\n\u0000R\u0010\u0010\u000e\u001a\u0004\u0018\u00010\u000fX\u0082\u000e¢\u0006\u0002\n\u0000R\u0010\u0010\u0010\u001a\u0004\u0018\u00010\u000fX\u0082\u000e¢\u0006\u0002\n\u0000¨\u0006\u001d"}, d2 = {"Lcom/quadario/chatlive/voiceroom/view/activity/EditPostActivity;", "Lcom/quadario/libuikit/LanguageActivity;", "Landroid/view/View$OnClickListener;", "()V", "btnEditPost", "Landroid/widget/Button;", "isHost", "", "ivClose", "Landroid/widget/ImageView;", "llNoPost", "Landroid/widget/LinearLayout;", "post", "", "tvPost", "Landroid/widget/TextView;", "tvTitle", "finish", "", "initData", "initView", "onClick", "p0", "Landroid/view/View;", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "setWindowLocation", "Companion", "libstream_release"})
public final class EditPostActivity extends LanguageActivity implements View.OnClickListener {
    public static final EditPostActivity.Companion Companion = new EditPostActivity.Companion(null);
    private boolean isHost;
    private String post = "";
    private Button btnEditPost;
    private ImageView ivClose;
    private TextView tvPost;
    private TextView tvTitle;
    private LinearLayout llNoPost;
    private HashMap _$_findViewCache;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_edit_post);
        this.setWindowLocation();
        this.initView();
        this.initData();
    }
    
    private final void initView() {
        this.btnEditPost = (Button)this.findViewById(R.id.btn_edit_post);
        this.ivClose = (ImageView)this.findViewById(R.id.iv_close);
        this.tvPost = (TextView)this.findViewById(R.id.tv_post);
        this.tvTitle = (TextView)this.findViewById(R.id.tv_Title);
        this.llNoPost = (LinearLayout)this.findViewById(R.id.ll_no_post);
        Button editButton = this.btnEditPost;
        if (editButton != null) {
            editButton.setOnClickListener(this);
        }
        ImageView closeView = this.ivClose;
        if (closeView != null) {
            closeView.setOnClickListener(this);
        }
        TextView postView = this.tvPost;
        if (postView != null) {
            postView.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
    }
    
    private final void initData() {
        Intent intent = this.getIntent();
        Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String postText = extras.getString("post");
            if (postText == null) {
                postText = "";
            }
            this.post = postText;
            this.isHost = extras.getBoolean("isHost");
            if (TextUtils.isEmpty(this.post)) {
                if (this.isHost) {
                    LinearLayout noPostLayout = this.llNoPost;
                    if (noPostLayout != null) {
                        noPostLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    TextView postView = this.tvPost;
                    if (postView != null) {
                        postView.setText(this.getResources().getString(R.string.no_notice_tip));
                    }

                    postView = this.tvPost;
                    if (postView != null) {
                        postView.setTextColor(Color.parseColor("#B1B1B1"));
                    }
                }
            } else {
                TextView postView = this.tvPost;
                if (postView != null) {
                    postView.setText(this.post);
                }
            }

            if (!this.isHost) {
                TextView titleView = this.tvTitle;
                if (titleView != null) {
                    titleView.setText(this.getResources().getString(R.string.voice_room_post));
                }

                if (this.btnEditPost != null) {
                    Button editButton = this.btnEditPost;
                    if (editButton != null) {
                        editButton.setVisibility(View.GONE);
                    }
                }
            }

            // Show the post again once it has been edited elsewhere
            EventBus.getInstance().with("reset_post").observe(this, new Observer<Object>() {
                public final void onChanged(Object o) {
                    TextView postView = EditPostActivity.this.tvPost;
                    if (postView != null) {
                        postView.setText(o.toString());
                    }

                    EditPostActivity.this.post = o.toString();
                    LinearLayout noPostLayout = EditPostActivity.this.llNoPost;
                    if (noPostLayout != null) {
                        noPostLayout.setVisibility(View.GONE);
                    }

                }
            });
        }

    }
    
    private final void setWindowLocation() {
        Window win = this.getWindow();
        Intrinsics.checkExpressionValueIsNotNull(win, "win");
        View decorView = win.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
        win.setWindowAnimations(R.style.PKActivityDialogStyleAnimation);
    }
    
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, 0);
    }
    
    public void onClick(View view) {
        Integer viewId = view != null ? view.getId() : null;
        int targetId = R.id.iv_close;
        if (viewId == null || viewId != targetId) {
            targetId = R.id.btn_edit_post;
            if (viewId != null && viewId == targetId) {
                FirebaseStatistics.onEvent("clickEditNotic");
                PostAddActivity.Companion.launch(this, this.post);
            }

        } else {
            this.finish();
            FirebaseStatistics.onEvent("clickEditNoticClose");
        }
    }
    
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }
    
    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }

    // $FF: synthetic method
    public static final TextView access$getTvPost$p(EditPostActivity $this) {
        return $this.tvPost;
    }

    // $FF: synthetic method
    public static final void access$setLlNoPost$p(EditPostActivity $this, LinearLayout llNoPost) {
        $this.llNoPost = llNoPost;
    }

    // $FF: synthetic method
    public static final void access$setTvPost$p(EditPostActivity $this, TextView tvPost) {
        $this.tvPost = tvPost;
    }

    // $FF: synthetic method
    public static final void access$setPost$p(EditPostActivity $this, String post) {
        $this.post = post;
    }

    // $FF: synthetic method
    public static final String access$getPost$p(EditPostActivity $this) {
        return $this.post;
    }

    // $FF: synthetic method
    public static final LinearLayout access$getLlNoPost$p(EditPostActivity $this) {
        return $this.llNoPost;
    }

    @Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = {"\u0000$\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0000\n\u0002\u0010\u000b\n\u0000\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002¢\u0006\u0002\u0010\u0002J\u001e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\n¨\u0006\u000b"},
            d2 = {"Lcom/quadario/chatlive/voiceroom/view/activity/EditPostActivity$Companion;", "", "()V", "intentActitivity", "", "context", "Landroid/content/Context;", "post", "", "isHost", "", "libstream_release"})
    public static final class Companion {
        private Companion() {
        }

        public final void intentActitivity(Context context, String post, boolean isHost) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(post, "post");
            Intent intent = new Intent(context, EditPostActivity.class);
            intent.putExtra("post", post);
            intent.putExtra("isHost", isHost);
            ((Activity)context).startActivity(intent);
        }

        // $FF: synthetic method
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
