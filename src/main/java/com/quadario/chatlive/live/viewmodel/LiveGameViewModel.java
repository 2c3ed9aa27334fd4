package com.quadario.chatlive.live.viewmodel;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.base.utils.LiveStreamParams;
import com.quadario.chatlive.base.viewmodel.BaseViewModel;
import com.quadario.chatlive.biz2.api.GameMessageSender;
import com.quadario.chatlive.biz2.model.im.RoomGameMessage;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.random.Random;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

@Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\u00002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0006\u0018\0 \u00132\u00020\u0001:\u0001\u0013B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0016\u0010\u0005\u001a\u00020\u00062\f\u0010\u0007\u001a\b\u0012\u0004\u0012\u00020\t0\bH\u0002J(\u0010\n\u001a\u00020\t2\b\u0010\u000b\u001a\u0004\u0018\u00010\f2\u0006\u0010\r\u001a\u00020\u000e2\u0006\u0010\u000f\u001a\u00020\u000e2\u0006\u0010\u0010\u001a\u00020\u000eJ\u0018\u0010\u0011\u001a\u00020\u00062\b\u0010\u000b\u001a\u0004\u0018\u00010\f2\u0006\u0010\r\u001a\u00020\u000eJ\u0018\u0010\u0012\u001a\u00020\u00062\b\u0010\u000b\u001a\u0004\u0018\u00010\f2\u0006\u0010\r\u001a\u00020\u000e\u00a8\u0006\u0014", d2 = {"Lcom/quadario/chatlive/live/viewmodel/LiveGameViewModel;", "Lcom/quadario/chatlive/base/viewmodel/BaseViewModel;", "liveStreamInfo", "Lcom/quadario/chatlive/base/utils/LiveStreamInfo;", "(Lcom/quadario/chatlive/base/utils/LiveStreamInfo;)V", "checkFrequency", "", "task", "Lkotlin/Function0;", "", "gamePlay", "lifecycleOwner", "Landroidx/lifecycle/LifecycleOwner;", "hostId", "", "gameId", "value", "gamePlayFinger", "gamePlayLudo", "Companion", "libstream_release"})
public final class LiveGameViewModel extends BaseViewModel {
    public static final long GAME_TIME_INTERVAL = 3000L;
    private static long lastSendGameTime;
    public static final Companion Companion = new Companion(null);

    public final boolean gamePlayFinger(final LifecycleOwner lifecycleOwner, final String hostId) {
        Intrinsics.checkParameterIsNotNull(hostId, "hostId");

        @Metadata(k = 3, mv = {1, 1, 15}, bv = {1, 0, 3},
                d1 = "\0\b\n\0\n\u0002\u0010\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002",
                d2 = {"<anonymous>", "", "invoke"})
        final class CaiquanTask extends Lambda implements Function0 {
            CaiquanTask() {
                super(0);
            }

            @Override // kotlin.jvm.functions.Function0
            public Object invoke() {
                sendCaiquanMessage();
                return Unit.INSTANCE;
            }

            public final void sendCaiquanMessage() {
                String gameType = RoomGameMessage.GAME_TYPE_CAIQUAN;
                Intrinsics.checkExpressionValueIsNotNull(gameType, "RoomGameMessage.GAME_TYPE_CAIQUAN");
                gamePlay(lifecycleOwner, hostId, gameType, String.valueOf(RangesKt.random(new IntRange(1, 3), Random.Default)));
            }
        }

        return checkFrequency(new CaiquanTask());
    }

    public final boolean gamePlayLudo(final LifecycleOwner lifecycleOwner, final String hostId) {
        Intrinsics.checkParameterIsNotNull(hostId, "hostId");

        @Metadata(k = 3, mv = {1, 1, 15}, bv = {1, 0, 3},
                d1 = "\0\b\n\0\n\u0002\u0010\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002",
                d2 = {"<anonymous>", "", "invoke"})
        final class ShaiziTask extends Lambda implements Function0 {
            ShaiziTask() {
                super(0);
            }

            @Override // kotlin.jvm.functions.Function0
            public Object invoke() {
                sendShaiziMessage();
                return Unit.INSTANCE;
            }

            public final void sendShaiziMessage() {
                String gameType = RoomGameMessage.GAME_TYPE_SHAIZI;
                Intrinsics.checkExpressionValueIsNotNull(gameType, "RoomGameMessage.GAME_TYPE_SHAIZI");
                gamePlay(lifecycleOwner, hostId, gameType, String.valueOf(RangesKt.random(new IntRange(1, 6), Random.Default)));
            }
        }

        return checkFrequency(new ShaiziTask());
    }

    private final boolean checkFrequency(Function0<Unit> task) {
        if (System.currentTimeMillis() - lastSendGameTime <= GAME_TIME_INTERVAL) {
            return false;
        }
        task.invoke();
        lastSendGameTime = System.currentTimeMillis();
        return true;
    }

    public final void gamePlay(LifecycleOwner lifecycleOwner, String hostId, String gameId, String value) {
        Intrinsics.checkParameterIsNotNull(hostId, "hostId");
        Intrinsics.checkParameterIsNotNull(gameId, "gameId");
        Intrinsics.checkParameterIsNotNull(value, "value");
        GameMessageSender.INSTANCE.sendGamePlay(lifecycleOwner, hostId, gameId, value, new GamePlayListener());
    }

    public LiveGameViewModel(LiveStreamParams liveStreamInfo) {
        super(liveStreamInfo);
        Intrinsics.checkParameterIsNotNull(liveStreamInfo, "liveStreamInfo");
    }

    @Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3},
            d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\t\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u0006",
            d2 = {"Lcom/quadario/chatlive/live/viewmodel/LiveGameViewModel$Companion;", "", "()V", "GAME_TIME_INTERVAL", "", "lastSendGameTime", "libstream_release"})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
