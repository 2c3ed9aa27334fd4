/*
 * A single-line input with an OK button that sends text to a room over the IM socket. The
 * constructor builds the views and hides the layout. It then runs init, which calls initViewModel
 * so a subclass can set a view model, and then observe. observe subscribes to that model's
 * userCardEvent and, for a ControllerViewModel, to its sendEvent; either event shows the input
 * with the event's text and raises the keyboard. send trims the text and sends it to the room
 * whose id is the model's user id. On success it clears and hides the input; on failure it shows a
 * toast.
 */
package com.quadario.chatlive.base.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.view.tab.SendEvent;
import com.quadario.chatlive.base.viewmodel.BaseControllerViewModel;
import com.quadario.chatlive.stream.viewmodel.ControllerViewModel;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libsocket.api.IMCallback;
import com.quadario.libsocket.api.IMSocketBase;

/**
 * The room's text input. A send event (type 1 from the tools bar, type 4 "@nick" from a user
 * card) opens it with the event's text; send posts the text to the room's IM channel. Subclasses
 * set the room's view model in init or initViewModel; its user id is the room.
 */
public abstract class BaseSendMessageLayout extends LinearLayout {

    protected BaseControllerViewModel controllerViewModel;
    protected BaseControllerViewModel viewModel;
    protected EditText inputView;

    public BaseSendMessageLayout(Context context) {
        this(context, null);
    }

    public BaseSendMessageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseSendMessageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        inputView = new EditText(context);
        inputView.setSingleLine(true);
        addView(inputView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        Button sendButton = new Button(context);
        sendButton.setText(android.R.string.ok);
        sendButton.setOnClickListener(v -> send());
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
        // init and observe run last, so the input view already exists when a subclass hook or an
        // event touches it.
        init(context);
        observe(context);
    }

    public void init(Context context) {
        initViewModel(context);
    }

    public void initViewModel(Context context) {
    }

    /**
     * viewModel wins when both are set.
     */
    protected BaseControllerViewModel roomViewModel() {
        return viewModel != null ? viewModel : controllerViewModel;
    }

    private void observe(Context context) {
        BaseControllerViewModel model = roomViewModel();
        // observe runs only once, from the constructor. If no view model was set by then, or the
        // context is not a LifecycleOwner, no event will ever open the input.
        if (model == null || !(context instanceof LifecycleOwner)) {
            return;
        }
        Observer<SendEvent> open = event -> {
            if (event != null) {
                showInput(event.content);
            }
        };
        model.userCardEvent.observe((LifecycleOwner) context, open);
        if (model instanceof ControllerViewModel) {
            ((ControllerViewModel) model).sendEvent.observe((LifecycleOwner) context, open);
        }
    }

    public void showInput(String text) {
        setVisibility(VISIBLE);
        inputView.setText(text == null ? "" : text);
        // The cursor goes after the last character, so typing continues the given text.
        inputView.setSelection(inputView.getText().length());
        inputView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(inputView, 0);
        }
    }

    public boolean isInputShowing() {
        // Visibility stands for the input state; in this class only showInput and hideInput change
        // it after construction.
        return getVisibility() == VISIBLE;
    }

    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }
        setVisibility(GONE);
    }

    private void send() {
        final String text = inputView.getText().toString().trim();
        BaseControllerViewModel model = roomViewModel();
        // Blank or whitespace-only text, or no view model, sends nothing and leaves the input open
        // with its text.
        if (TextUtils.isEmpty(text) || model == null) {
            return;
        }
        IMSocketBase.getInstance().sendMessage(model.getUserId(), text, new IMCallback() {
            @Override
            public void onSuccess() {
                // The UI changes are posted through the view so they run on the UI thread,
                // whatever thread calls back.
                post(() -> {
                    inputView.setText("");
                    hideInput();
                });
            }

            @Override
            public void onFailure(String code, String msg) {
                // The error code is shown when the message is empty.
                post(() -> ToastUtil.show(getContext(), TextUtils.isEmpty(msg) ? code : msg));
            }
        });
    }
}
