package com.quadario.chatlive.videocall;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import kotlin.Pair;

/**
 * Counts the seconds of the running call. The free time the server grants is spent first; the
 * state posted every second is (elapsed seconds, still in free time).
 */
public class CallBalanceManager {

    public static final Balance balance = new Balance();

    /**
     * @param freeTime free seconds the server granted for this call
     */
    public static void setFreeTime(int freeTime) {
        balance.start(freeTime);
    }

    public static void reset() {
        balance.stop();
    }

    public static class Balance {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final MutableLiveData<Pair<Integer, Boolean>> state = new MutableLiveData<>();
        private int freeSeconds;
        private int elapsed;
        private boolean running;

        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (!running) {
                    return;
                }
                elapsed++;
                state.setValue(new Pair<>(elapsed, elapsed < freeSeconds));
                handler.postDelayed(this, 1000);
            }
        };

        void start(int freeSeconds) {
            stop();
            this.freeSeconds = Math.max(freeSeconds, 0);
            running = true;
            state.setValue(new Pair<>(0, this.freeSeconds > 0));
            handler.postDelayed(tick, 1000);
        }

        void stop() {
            running = false;
            handler.removeCallbacks(tick);
            elapsed = 0;
            freeSeconds = 0;
        }

        public LiveData<Pair<Integer, Boolean>> observeBalanceState() {
            return state;
        }

        /**
         * Free seconds still left.
         */
        public int getBalance() {
            return Math.max(freeSeconds - elapsed, 0);
        }

        /**
         * Free time still left, in milliseconds.
         */
        public long getRemaining() {
            return getBalance() * 1000L;
        }
    }
}
