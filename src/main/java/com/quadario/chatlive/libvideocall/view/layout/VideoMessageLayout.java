/*
 * Text message input panel for a video call. The panel opens when the shared
 * VideoCallSendMsgViewModel emits showInputEvent, which focuses the input and raises the keyboard;
 * VideoLayout's edit button calls openInput on the same activity-scoped view model. A keyboard
 * listener is registered on attach and unregistered on detach. It closes the input row when the
 * keyboard goes away and adjusts internalLayout's bottom margin. Sent text goes to the peer whose
 * uid is held in VideoCallViewModel.targetUser.
 */
package com.quadario.chatlive.libvideocall.view.layout;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.quadario.chatlive.libvideocall.R;
import com.quadario.chatlive.libvideocall.viewmodel.VideoCallSendMsgViewModel;
import com.quadario.chatlive.libvideocall.viewmodel.VideoCallViewModel;
import com.quadario.chatlive.util.KeyboardUtils;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.chatlive.util.UiUtils;

public class VideoMessageLayout extends RelativeLayout implements View.OnClickListener {

    private View internalLayout;
    private EditText messageInput;
    private Button sendButton;
    private LinearLayout inputContainer;
    private VideoCallSendMsgViewModel sendMsgViewModel;
    private VideoCallViewModel callViewModel;
    /**
     * Handle returned by registerKeyboardListener; it is needed to unregister in
     * onDetachedFromWindow.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private VideoCallDanmakuListLayout danmakuList;

    public VideoMessageLayout(Context context) {
        this(context, null);
    }

    public VideoMessageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoMessageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_video_message, this);
        sendMsgViewModel = obtainSendMsgViewModel();
        callViewModel = obtainCallViewModel();

        inputContainer = findViewById(R.id.ll_call_send_mg);
        findViewById(R.id.ll_eidt_space);

        sendButton = findViewById(R.id.btn_send_message);
        internalLayout = findViewById(R.id.internal_layout);
        messageInput = findViewById(R.id.et_message_input);
        danmakuList = findViewById(R.id.danmulist_layout);

        sendButton.setOnClickListener(this);

        // Returns false so the touch is not consumed and still reaches other handlers. This
        // handler only hides the keyboard when it is showing.
        internalLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //点击背景区域，如果有键盘则隐藏
                if (KeyboardUtils.isKeyboardShown((Activity) getContext())) {
                    KeyboardUtils.hideKeyboard(messageInput);
                }
                return false;
            }
        });

        // Each event makes the whole panel and its input row visible, focuses the field and raises
        // the keyboard.
        sendMsgViewModel.showInputEvent.observeEvent((LifecycleOwner) getContext(), new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                setVisibility(View.VISIBLE);
                inputContainer.setVisibility(VISIBLE);
                messageInput.requestFocus();
                messageInput.setFocusable(true);
                KeyboardUtils.showKeyboard(messageInput);
            }
        });
    }

    /**
     * The bottom margin of internalLayout is 8dp while the keyboard is up and 50dp once it is
     * down.
     */
    private KeyboardUtils.KeyboardListener keyboardListener = new KeyboardUtils.KeyboardListener() {

        @Override
        public void onKeyboardShown(int height) {
            //显示了软键盘
            ((LinearLayout.LayoutParams) internalLayout.getLayoutParams()).bottomMargin = UiUtils.dp2px(
                    getContext(), 8);
        }

        @Override
        public void onKeyboardHidden(int height) {
            // A hidden keyboard also closes the input row, so the row closes together with the
            // keyboard.
            if (inputContainer.getVisibility() != GONE) {
                //说明隐藏输入框
                inputContainer.setVisibility(GONE);
            }

            ((LinearLayout.LayoutParams) internalLayout.getLayoutParams()).bottomMargin = UiUtils.dp2px(
                    getContext(), 50);

        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration happens on each attach and is paired with the unregister in
        // onDetachedFromWindow. The context must be an Activity.
        globalLayoutListener = KeyboardUtils.registerKeyboardListener((Activity) getContext(), keyboardListener);
    }

    public VideoCallSendMsgViewModel obtainSendMsgViewModel() {
        return ViewModelProviders.of((AppCompatActivity) (getContext())).get(VideoCallSendMsgViewModel.class);
    }

    public VideoCallViewModel obtainCallViewModel() {
        return ViewModelProviders.of((AppCompatActivity) (getContext())).get(VideoCallViewModel.class);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_send_message) {
            // Text is trimmed first, so input made only of spaces counts as empty and shows the
            // toast instead of sending.
            String content = messageInput.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                //如果输入的值为空，则提示
                ToastUtil.show(getContext(), R.string.message_room_chat_empty);
                return;
            }
            // VideoCallViewModel.targetUser must already hold a value here. The input is cleared
            // only after the send call.
            sendMsgViewModel.sendMessage(callViewModel.targetUser.getValue().uid, content);
            messageInput.setText("");

        } else if (id == R.id.internal_layout) {
            //点击背景区域，如果有键盘则隐藏
            if (inputContainer.getVisibility() == VISIBLE) {
                //如果当前处于显示输入框的状态，则隐藏
                inputContainer.setVisibility(GONE);
                KeyboardUtils.hideKeyboard(messageInput);
            }

        }
    }

    /**
     * 尝试隐藏输入框
     **/
    public boolean hideInputPanel() {
        //说明隐藏输入框
        if (inputContainer.getVisibility() == VISIBLE) {
            inputContainer.setVisibility(GONE);
            return true;
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters with the same listener objects that were used at attach time.
        KeyboardUtils.unregisterKeyboardListener((Activity) getContext(), globalLayoutListener,
                keyboardListener);
        super.onDetachedFromWindow();
    }
}
