/*
 * Shows live speech-to-text status and recognized text as a panel during a call. On construction
 * it inflates its layout and gets a view model shared through the host activity. It then observes
 * three live values with the context as lifecycle owner: recognized text, the view model's visible
 * flag and the connection state. State changes rewrite the icon, status line and speech line
 * through updateStatus or showConnecting. Every switch to visible resets the panel to the
 * connecting display. The context must be an AppCompatActivity, since it is cast both to
 * LifecycleOwner and to AppCompatActivity.
 */
package com.quadario.chatlive.libvideocall.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.quadario.chatlive.libvideocall.R;
import com.quadario.chatlive.libvideocall.viewmodel.SpeechToTextViewModel;
import com.quadario.libspeech.SpeechToTextManager;

public class SpeechToTextLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Scoped to the host activity, so any view in the same activity that asks for this class gets
     * the same instance and the same visible flag.
     */
    private SpeechToTextViewModel viewModel;
    private ImageView speakerStatusIcon;
    private TextView connectStatusText;
    private TextView speechText;
    private ImageView closeButton;

    public SpeechToTextLayout(Context context) {
        this(context, null);
    }

    public SpeechToTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeechToTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three constructors chain here, so initialization runs exactly once per instance.
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_speech_to_text, this);
        // Obtained before the visible observer below subscribes to it.
        viewModel = obtainViewModel();

        findViewById(R.id.ll_connect_status);
        speakerStatusIcon = findViewById(R.id.iv_speaker_status);
        connectStatusText = findViewById(R.id.tv_connect_status);
        speechText = findViewById(R.id.tv_speech_to_text);
        closeButton = findViewById(R.id.iv_close);

        closeButton.setOnClickListener(this);

        // The observer is tied to the host's lifecycle, so LiveData stops delivering once that
        // owner is destroyed.
        SpeechToTextManager.getInstance().resultText.observe((LifecycleOwner) getContext(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String text) {
                showSpeechText(text);
            }

            public void showSpeechText(String text) {
                // Text that arrives while the panel is hidden is dropped, not stored.
                if (getVisibility() == VISIBLE) {
                    speechText.setText(text);
                }
            }
        });

        viewModel.visible.observe((LifecycleOwner) getContext(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean show) {
                applyVisibility(show);
            }

            public void applyVisibility(Boolean show) {
                // This goes through the setVisibility override, so showing the panel from the view
                // model also resets it to connecting.
                setVisibility(show ? VISIBLE : GONE);
            }
        });

        // Sets the connecting display before any state value arrives.
        showConnecting();

        SpeechToTextManager.getInstance().connectState.observe((LifecycleOwner) getContext(), new Observer<SpeechToTextManager.SpeechState>() {
            @Override
            public void onChanged(@Nullable SpeechToTextManager.SpeechState state) {
                handleSpeechState(state);
            }

            // 0: connecting, 1: connected, 2: speaking, 3: connection failed
            public void handleSpeechState(SpeechToTextManager.SpeechState state) {
                // Status values other than the four handled leave the panel unchanged.
                switch (state.status) {
                    case 0:
                        showConnecting();
                        break;
                    case 1:
                        // Connected shows the translate icon, sets the success status text and
                        // clears the speech line.
                        updateStatus(VISIBLE,
                                getContext().getResources().getString(R.string.speech_to_text_connect_success),
                                R.color.c_speech_to_text_connect_success, "", R.color.c_speech_to_text_connect_success);
                        break;
                    case 2:
                        // Speaking only swaps the icon and leaves both text lines as they are.
                        speakerStatusIcon.setVisibility(VISIBLE);
                        speakerStatusIcon.setImageResource(R.drawable.icon_speakerphone_speaking);
                        break;
                    case 3:
                        // Failure hides the icon and puts the detailed failure description in the
                        // speech line.
                        updateStatus(GONE,
                                getContext().getResources().getString(R.string.speech_to_text_connect_fail),
                                R.color.c_speech_to_text_desc_connect_fail,
                                getContext().getResources().getString(R.string.speech_to_text_connect_fail_detail_desc),
                                R.color.c_speech_to_text_connect_fail);
                        break;
                }
            }
        });
    }

    /**
     * statusIcon is a View visibility constant, not a drawable id.
     */
    private void updateStatus(int statusIcon, String text, int color, String speech, int speechColor) {
        speakerStatusIcon.setVisibility(statusIcon);
        // Every call resets the icon to the translate image, replacing any speaking image.
        speakerStatusIcon.setImageResource(R.drawable.icon_speakerphone_translate);
        connectStatusText.setText(text);
        connectStatusText.setTextColor(getResources().getColor(color));
        speechText.setText(speech);
        speechText.setTextColor(getResources().getColor(speechColor));
    }

    private void showConnecting() {
        speakerStatusIcon.setVisibility(GONE);
        connectStatusText.setText(getContext().getResources().getString(R.string.speech_to_text_connecting));
        connectStatusText.setTextColor(getResources().getColor(R.color.c_speech_to_text_desc_connecting));
        // Clears any text left from the previous session.
        speechText.setText("");
    }

    @Override
    public void setVisibility(int visibility) {
        // The superclass runs first. Then each show resets the status to connecting until the next
        // state value arrives.
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            showConnecting();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            // 点击关闭按钮
            setVisibility(GONE);
            // Updating the view model lets every observer of the shared flag, this panel included,
            // see the hidden state.
            viewModel.setVisible(false);
        }
    }

    public SpeechToTextViewModel obtainViewModel() {
        // The cast needs an AppCompatActivity host, and the instance lives in that activity's
        // ViewModel store.
        return ViewModelProviders.of((AppCompatActivity) getContext()).get(SpeechToTextViewModel.class);
    }
}
