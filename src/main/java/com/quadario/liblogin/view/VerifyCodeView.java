/*
 * Sms code input built from one numeric EditText capped at CODE_LENGTH characters. It compares the
 * text length before and after each edit to tell the listener about a deletion or a full code.
 * getEditContent reads the entry, reset clears it, and focus requests are passed on to the inner
 * field.
 */
package com.quadario.liblogin.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/** Sms code input: reports when all CODE_LENGTH digits are in and when a digit is deleted. */
public class VerifyCodeView extends LinearLayout {

    public static final int CODE_LENGTH = 6;

    public interface InputCompleteListener {
        void onInputComplete();

        void onInputDelete();
    }

    private final EditText input;
    private InputCompleteListener listener;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter blocks typing or pasting past 6 digits, so the complete check only
        // ever meets a length of exactly 6.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        input.addTextChangedListener(new TextWatcher() {
            // Length before the current edit: captured in beforeTextChanged and compared in
            // afterTextChanged.
            private int before;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.length();
            }

            public void onTextChanged(CharSequence s, int start, int b, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (listener == null) return;
                // Any shrink counts as one delete, even several digits at once; reset on a full
                // code reports onInputDelete, not complete.
                if (s.length() < before) {
                    listener.onInputDelete();
                } else if (s.length() == CODE_LENGTH) {
                    listener.onInputComplete();
                }
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }

    public String getEditContent() {
        return input.getText().toString();
    }

    public void reset() {
        input.setText("");
    }

    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        return input.requestFocus(direction, previouslyFocusedRect);
    }
}
