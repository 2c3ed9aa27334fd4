/*
 * ARouter interceptor that blocks navigation to the live room route while FloatWindowsService
 * reports a call as running, and lets every other navigation continue. A blocked navigation is
 * interrupted with an exception whose message is the video or voice busy hint, and the same hint
 * is shown as a toast.
 */
package com.quadario.chatlive.libvideocall.floatwindow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.libvideocall.R;
import com.quadario.chatlive.util.ToastUtil;

public class LiveRouterInterceptor implements IInterceptor {
    private String tag = "LiveRouterInterceptor";
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void init(Context context) {
    }

    @Override
    public void process(final Postcard postcard, InterceptorCallback callback) {
        if ("/both_live_steam/live_room_activity".equals(postcard.getPath())) {
            if(FloatWindowsService.Companion.getIS_RUN()){
                String type = FloatWindowsService.Companion.getCURRENT_TYPE();
                final int resid;
                // Any type other than "video", null included, gets the voice hint.
                if("video".equals(type)){
                    resid = R.string.video_tasking_hint;
                }else{
                    resid = R.string.voice_tasking_hint;
                }
                // onInterrupt ends navigation for this postcard, so the return below keeps
                // onContinue from also being called.
                callback.onInterrupt(new RuntimeException(DataBus.getInstance().getAppContext().getResources().getString(resid)));
                // Posted to the main looper because process may run off the UI thread, and the
                // toast is shown on the UI thread.
                mainHandler.post(new Runnable () {
                    @Override
                    public void run() {
                        showToast(resid);
                    }
                });
                return;
            }
        }
        callback.onContinue(postcard);
    }

    private static void  showToast(int resId){
        ToastUtil.show(DataBus.getInstance().getAppContext(), resId);
    }


}
