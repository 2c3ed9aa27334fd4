package com.quadario.chatlive.voiceroom.view.activity;

import com.alibaba.android.arouter.facade.template.ISyringe;
import com.google.gson.Gson;
import com.quadario.chatlive.biz2.model.stream.StartVoiceRoomModel;

/**
 * The injector ARouter's inject(this) looks up for VoiceRoomActivity (the annotation processor's
 * output in the original build): fills the screen's fields from the extras it was opened with.
 */
public class VoiceRoomActivity$$ARouter$$Autowired implements ISyringe {

    @Override
    public void inject(Object target) {
        VoiceRoomActivity activity = (VoiceRoomActivity) target;
        android.content.Intent intent = activity.getIntent();
        String hostId = intent.getStringExtra("mHostId");
        activity.mHostId = hostId == null ? activity.mHostId : hostId;
        String fromSource = intent.getStringExtra("fromSource");
        activity.fromSource = fromSource == null ? activity.fromSource : fromSource;
        String data = intent.getStringExtra("startVoiceRoomData");
        if (data != null) {
            activity.startVoiceRoomData = new Gson().fromJson(data, StartVoiceRoomModel.DataBean.class);
        }
    }
}
