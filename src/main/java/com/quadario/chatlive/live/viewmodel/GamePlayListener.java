package com.quadario.chatlive.live.viewmodel;

import com.quadario.chatlive.biz2.model.BooleanStateModel;
import com.quadario.chatlive.log.AppLog;
import com.quadario.chatlive.net2.ResponseCallback;

import kotlin.Metadata;

@Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\0\u001d\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0005*\u0001\0\b\n\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001J&\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u00062\b\u0010\u0007\u001a\u0004\u0018\u00010\u00062\b\u0010\b\u001a\u0004\u0018\u00010\u0006H\u0016J\u001c\u0010\t\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u00062\b\u0010\n\u001a\u0004\u0018\u00010\u0002H\u0016\u00a8\u0006\u000b", d2 = {"com/quadario/chatlive/live/viewmodel/LiveGameViewModel$gamePlay$1", "Lcom/quadario/chatlive/net2/ResponseCallback;", "Lcom/quadario/chatlive/biz2/model/BooleanStateModel;", "onFailure", "", "reqId", "", "errCode", "msg", "onSuccess", "result", "libstream_release"})
public final class GamePlayListener implements ResponseCallback<BooleanStateModel> {
    GamePlayListener() {
    }

    @Override
    public void onSuccess(String reqId, BooleanStateModel result) {
        AppLog.debug("LiveGameViewModel", "game play success", new Object[0]);
    }

    @Override
    public void onFailure(String reqId, String errCode, String msg) {
        AppLog.debug("LiveGameViewModel", "game play failure", new Object[0]);
    }
}
