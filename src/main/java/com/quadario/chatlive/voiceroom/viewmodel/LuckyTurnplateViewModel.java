package com.quadario.chatlive.voiceroom.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.model.turnplate.RoomFunStatusModel;
import com.quadario.chatlive.biz2.model.turnplate.TurnPlateCloseModel;
import com.quadario.chatlive.biz2.model.turnplate.TurnPlateEliminateModel;
import com.quadario.chatlive.biz2.model.turnplate.TurnPlateInitModel;
import com.quadario.chatlive.biz2.model.turnplate.TurnPlateJoinModel;
import com.quadario.chatlive.biz2.model.turnplate.TurnPlateStartModel;
import com.quadario.chatlive.biz2.turnplate.VoiceTurnPlateBiz;
import com.quadario.chatlive.net2.ResponseCallback;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\0T\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\f\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u001e\u0010 \u001a\u00020!2\u0006\u0010\"\u001a\u00020#2\u0006\u0010$\u001a\u00020#2\u0006\u0010%\u001a\u00020#J\u001e\u0010&\u001a\u00020!2\u0006\u0010\"\u001a\u00020#2\u0006\u0010$\u001a\u00020#2\u0006\u0010%\u001a\u00020#J\u0016\u0010'\u001a\u00020!2\u0006\u0010(\u001a\u00020#2\u0006\u0010)\u001a\u00020#J\u0006\u0010*\u001a\u00020!J\u001e\u0010+\u001a\u00020!2\u0006\u0010$\u001a\u00020#2\u0006\u0010%\u001a\u00020#2\u0006\u0010)\u001a\u00020#J\u001e\u0010,\u001a\u00020!2\u0006\u0010\"\u001a\u00020#2\u0006\u0010$\u001a\u00020#2\u0006\u0010%\u001a\u00020#J\u001e\u0010-\u001a\u00020!2\u0006\u0010$\u001a\u00020#2\u0006\u0010%\u001a\u00020#2\u0006\u0010.\u001a\u00020#R \u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00070\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\b\u0010\t\"\u0004\b\n\u0010\u000bR \u0010\f\u001a\b\u0012\u0004\u0012\u00020\r0\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000e\u0010\t\"\u0004\b\u000f\u0010\u000bR \u0010\u0010\u001a\b\u0012\u0004\u0012\u00020\u00110\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0012\u0010\t\"\u0004\b\u0013\u0010\u000bR \u0010\u0014\u001a\b\u0012\u0004\u0012\u00020\u00150\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0016\u0010\t\"\u0004\b\u0017\u0010\u000bR \u0010\u0018\u001a\b\u0012\u0004\u0012\u00020\u00190\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001a\u0010\t\"\u0004\b\u001b\u0010\u000bR \u0010\u001c\u001a\b\u0012\u0004\u0012\u00020\u001d0\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001e\u0010\t\"\u0004\b\u001f\u0010\u000b\u00a8\u0006/", d2 = {"Lcom/quadario/chatlive/voiceroom/viewmodel/LuckyTurnplateViewModel;",
        "Landroidx/lifecycle/AndroidViewModel;", "application", "Landroid/app/Application;",
        "(Landroid/app/Application;)V", "roomFunStatusLiveData", "Landroidx/lifecycle/MutableLiveData;",
        "Lcom/quadario/chatlive/biz2/model/turnplate/RoomFunStatusModel;", "getRoomFunStatusLiveData",
        "()Landroidx/lifecycle/MutableLiveData;", "setRoomFunStatusLiveData", "(Landroidx/lifecycle/MutableLiveData;)V",
        "turnPlateCloseModelLiveData", "Lcom/quadario/chatlive/biz2/model/turnplate/TurnPlateCloseModel;",
        "getTurnPlateCloseModelLiveData", "setTurnPlateCloseModelLiveData", "turnPlateEliminateModelLiveData",
        "Lcom/quadario/chatlive/biz2/model/turnplate/TurnPlateEliminateModel;",
        "getTurnPlateEliminateModelLiveData", "setTurnPlateEliminateModelLiveData", "turnPlateInitModelLiveData",
        "Lcom/quadario/chatlive/biz2/model/turnplate/TurnPlateInitModel;", "getTurnPlateInitModelLiveData",
        "setTurnPlateInitModelLiveData", "turnPlateJoinModelLiveData",
        "Lcom/quadario/chatlive/biz2/model/turnplate/TurnPlateJoinModel;", "getTurnPlateJoinModelLiveData",
        "setTurnPlateJoinModelLiveData", "turnPlateStartLiveData",
        "Lcom/quadario/chatlive/biz2/model/turnplate/TurnPlateStartModel;", "getTurnPlateStartLiveData",
        "setTurnPlateStartLiveData", "closeLuckyTurnplate", "", "id", "", "roomid", "channelid",
        "eliminateLuckyTurnplate", "getRoomFunStatus", "hostId", "type", "initLiveData", "initLuckyTurnplate",
        "joinLuckyTurnplate", "startLuckyTurnplate", "join", "libstream_release"})
public final class LuckyTurnplateViewModel extends AndroidViewModel {

    private MutableLiveData<TurnPlateStartModel> turnPlateStartLiveData = new MutableLiveData<>();
    private MutableLiveData<TurnPlateInitModel> turnPlateInitModelLiveData = new MutableLiveData<>();
    private MutableLiveData<TurnPlateJoinModel> turnPlateJoinModelLiveData = new MutableLiveData<>();
    private MutableLiveData<TurnPlateEliminateModel> turnPlateEliminateModelLiveData = new MutableLiveData<>();
    private MutableLiveData<TurnPlateCloseModel> turnPlateCloseModelLiveData = new MutableLiveData<>();
    private MutableLiveData<RoomFunStatusModel> roomFunStatusLiveData = new MutableLiveData<>();

    public LuckyTurnplateViewModel(Application application){
        super(application);
        Intrinsics.checkParameterIsNotNull(application, "application");
    }

    public final MutableLiveData<TurnPlateStartModel> getTurnPlateStartLiveData(){
        return this.turnPlateStartLiveData;
    }

    public final void setTurnPlateStartLiveData(MutableLiveData<TurnPlateStartModel> mutableLiveData) {
        Intrinsics.checkParameterIsNotNull(mutableLiveData, "<set-?>");
        this.turnPlateStartLiveData = mutableLiveData;
    }

    public final MutableLiveData<TurnPlateInitModel> getTurnPlateInitModelLiveData(){
        return this.turnPlateInitModelLiveData;
    }

    public final void setTurnPlateInitModelLiveData(MutableLiveData<TurnPlateInitModel> mutableLiveData) {
        Intrinsics.checkParameterIsNotNull(mutableLiveData, "<set-?>");
        this.turnPlateInitModelLiveData = mutableLiveData;
    }

    public final MutableLiveData<TurnPlateJoinModel> getTurnPlateJoinModelLiveData(){
        return this.turnPlateJoinModelLiveData;
    }

    public final void setTurnPlateJoinModelLiveData(MutableLiveData<TurnPlateJoinModel> mutableLiveData) {
        Intrinsics.checkParameterIsNotNull(mutableLiveData, "<set-?>");
        this.turnPlateJoinModelLiveData = mutableLiveData;
    }

    public final MutableLiveData<TurnPlateEliminateModel> getTurnPlateEliminateModelLiveData() {
        return this.turnPlateEliminateModelLiveData;
    }

    public final void setTurnPlateEliminateModelLiveData(MutableLiveData<TurnPlateEliminateModel> turnPlateEliminateLiveData) {
        Intrinsics.checkParameterIsNotNull(turnPlateEliminateLiveData, "<set-?>");
        this.turnPlateEliminateModelLiveData = turnPlateEliminateLiveData;
    }

    public final MutableLiveData<TurnPlateCloseModel> getTurnPlateCloseModelLiveData(){
        return this.turnPlateCloseModelLiveData;
    }

    public final void setTurnPlateCloseModelLiveData(MutableLiveData<TurnPlateCloseModel> mutableLiveData) {
        Intrinsics.checkParameterIsNotNull(mutableLiveData, "<set-?>");
        this.turnPlateCloseModelLiveData = mutableLiveData;
    }

    public final MutableLiveData<RoomFunStatusModel> getRoomFunStatusLiveData(){
        return this.roomFunStatusLiveData;
    }

    public final void setRoomFunStatusLiveData(MutableLiveData<RoomFunStatusModel> mutableLiveData) {
        Intrinsics.checkParameterIsNotNull(mutableLiveData, "<set-?>");
        this.roomFunStatusLiveData = mutableLiveData;
    }

    public final void initLiveData() {
        this.turnPlateStartLiveData = new MutableLiveData<>();
        this.roomFunStatusLiveData = new MutableLiveData<>();
    }

    public final void startLuckyTurnplate(String roomid, String channelid, String join){
        Intrinsics.checkParameterIsNotNull(roomid, "roomid");
        Intrinsics.checkParameterIsNotNull(channelid, "channelid");
        Intrinsics.checkParameterIsNotNull(join,"join");
        VoiceTurnPlateBiz.Companion.startTurnPlate(null, roomid, channelid, join, new ResponseCallback<TurnPlateStartModel>() {
            @Override
            public void onSuccess(String reqid, TurnPlateStartModel result){
                getTurnPlateStartLiveData().setValue(result);
            }

            @Override
            public void onFailure(String reqid, String errcode, String errmsg){
                try{
                    TurnPlateStartModel turnPlateStartModel = new TurnPlateStartModel();
                    turnPlateStartModel.errMsg = errmsg;
                    Integer code;
                    if(errcode!=null){
                        code = Integer.parseInt(errcode);
                    }else {
                        code = null;
                    }

                    if (code == null)
                        Intrinsics.throwNpe();
                    turnPlateStartModel.errCode = code;
                    getTurnPlateStartLiveData().setValue(turnPlateStartModel);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    public final void initLuckyTurnplate(String roomid, String channelid, String type){
        Intrinsics.checkParameterIsNotNull(roomid,"roomid");
        Intrinsics.checkParameterIsNotNull(channelid,"channelid");
        Intrinsics.checkParameterIsNotNull(type,"type");
        VoiceTurnPlateBiz.Companion.initTurnPlate(null, roomid, channelid, new ResponseCallback<TurnPlateInitModel>() {
            @Override
            public void onSuccess(String reqId, TurnPlateInitModel result) {
                if (result != null){
                    TurnPlateInitModel.DataBean data = result.getData();
                    if (data != null) {
                        data.setInitType(type);
                    }
                }
                getTurnPlateInitModelLiveData().setValue(result);
            }

            @Override
            public void onFailure(String reqid, String errcode, String errmsg){
                try {
                    TurnPlateInitModel turnPlateInitModel = new TurnPlateInitModel();
                    turnPlateInitModel.errMsg = errmsg;
                    Integer code;
                    if (errcode != null) {
                        code = Integer.parseInt(errcode);
                    }else {
                        code = null;
                    }

                    if (code == null)
                        Intrinsics.throwNpe();
                    turnPlateInitModel.errCode = code;
                    getTurnPlateInitModelLiveData().setValue(turnPlateInitModel);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    public final void joinLuckyTurnplate(String id, String roomid, String channelid){
        Intrinsics.checkParameterIsNotNull(id,"id");
        Intrinsics.checkParameterIsNotNull(roomid,"roomid");
        Intrinsics.checkParameterIsNotNull(channelid,"channelid");
        VoiceTurnPlateBiz.Companion.joinTurnPlate(null, id, roomid, channelid, new ResponseCallback<TurnPlateJoinModel>() {
            @Override
            public void onSuccess(String reqId, TurnPlateJoinModel result) {
                getTurnPlateJoinModelLiveData().setValue(result);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg){
                try{
                    TurnPlateJoinModel turnPlateJoinModel = new TurnPlateJoinModel();
                    turnPlateJoinModel.errMsg = errMsg;
                    Integer code;
                    if (errCode != null) {
                        code = Integer.parseInt(errCode);
                    } else {
                        code = null;
                    }

                    if (code == null)
                        Intrinsics.throwNpe();
                    turnPlateJoinModel.errCode = code;
                    getTurnPlateJoinModelLiveData().setValue(turnPlateJoinModel);
                }catch (Exception e){e.printStackTrace();}
            }
        });
    }

    public final void eliminateLuckyTurnplate(String id, String roomid, String channelid) {
        Intrinsics.checkParameterIsNotNull(id,"id");
        Intrinsics.checkParameterIsNotNull(roomid,"roomid");
        Intrinsics.checkParameterIsNotNull(channelid,"channelid");
        VoiceTurnPlateBiz.Companion.
                eliminateTurnPlate(null, id, roomid, channelid, new ResponseCallback<TurnPlateEliminateModel>() {
                    @Override
                    public void onSuccess(String reqId, TurnPlateEliminateModel result) {
                        getTurnPlateEliminateModelLiveData().setValue(result);
                    }

                    @Override
                    public void onFailure(String reqId, String errCode, String errMsg){
                        try{
                            TurnPlateEliminateModel turnPlateEliminateModel = new TurnPlateEliminateModel();
                            turnPlateEliminateModel.errMsg = errMsg;
                            Integer code;
                            if (errCode != null) {
                                code = Integer.parseInt(errCode);
                            } else {
                                code = null;
                            }

                            if (code == null)
                                Intrinsics.throwNpe();
                            turnPlateEliminateModel.errCode = code;
                            getTurnPlateEliminateModelLiveData().setValue(turnPlateEliminateModel);
                        }catch (Exception e){e.printStackTrace();}
                    }
                });
    }

    public final void closeLuckyTurnplate(String id, String roomid, String channelid) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(roomid, "roomid");
        Intrinsics.checkParameterIsNotNull(channelid, "channelid");
        VoiceTurnPlateBiz.Companion.closeTurnPlate(null, id, roomid, channelid, new ResponseCallback<TurnPlateCloseModel>(){
            @Override
            public void onSuccess(String reqId, TurnPlateCloseModel result) {
                getTurnPlateCloseModelLiveData().setValue(result);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg){
                try{
                    TurnPlateCloseModel turnPlateCloseModel = new TurnPlateCloseModel();
                    turnPlateCloseModel.errMsg = errMsg;
                    Integer code;
                    if(errCode!=null){
                        code = Integer.parseInt(errCode);
                    }else {
                        code = null;
                    }

                    if (code==null)
                        Intrinsics.throwNpe();
                    turnPlateCloseModel.errCode = code;
                    getTurnPlateCloseModelLiveData().setValue(turnPlateCloseModel);
                }catch (Exception e)
                {e.printStackTrace();}
            }
        });
    }

    public final void getRoomFunStatus(String hostId, String type){
        Intrinsics.checkParameterIsNotNull(hostId, "hostId");
        Intrinsics.checkParameterIsNotNull(type, "type");
        VoiceTurnPlateBiz.Companion.getRoomFunStatus(null, hostId, type, new ResponseCallback<RoomFunStatusModel>() {
            @Override
            public void onSuccess(String reqId, RoomFunStatusModel result){
                getRoomFunStatusLiveData().setValue(result);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg){
                try{
                    RoomFunStatusModel roomFunStatusModel = new RoomFunStatusModel();
                    roomFunStatusModel.errMsg = errMsg;
                    Integer code;
                    if (errCode != null) {
                        code = Integer.parseInt(errCode);
                    } else {
                        code = null;
                    }

                    if (code == null)
                        Intrinsics.throwNpe();
                    roomFunStatusModel.errCode = code;
                    getRoomFunStatusLiveData().setValue(roomFunStatusModel);
                }catch (Exception e){e.printStackTrace();}
            }
        });
    }
}
