/*
 * Sends a balance request through `BalanceApi` to a local `ApiServer` and checks what reaches the
 * typed callback. On success it checks the request id and parsed data; on failure it checks the
 * server's error code. Delivery is awaited by idling the main looper, so callbacks posted there
 * run within the test thread.
 */
package com.quadario.chatlive.net2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quadario.chatlive.biz2.balance.BalanceApi;
import com.quadario.chatlive.biz2.model.balance.BalanceModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;

/** A request through NetWorks to the local server: the parsed model, or the server's error code. */
@RunWith(RobolectricTestRunner.class)
public class NetWorksTest {

    private final ApiServer server = new ApiServer();
    /**
     * Slot 0 holds the request id, slot 1 the model data on success, slot 2 the code on failure.
     * Both callbacks set slot 0, so `await` stops on either outcome.
     */
    private final String[] answer = new String[3];

    @Before
    public void start() throws Exception {
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private final ResponseCallback<BalanceModel> callback = new ResponseCallback<BalanceModel>() {
        @Override
        public void onSuccess(String reqId, BalanceModel model) {
            answer[0] = reqId;
            answer[1] = model.getData();
        }

        @Override
        public void onFailure(String reqId, String code, String msg) {
            answer[0] = reqId;
            answer[2] = code;
        }
    };

    private void await() throws InterruptedException {
        // Up to 200 rounds of idle plus a 10 ms sleep, about 2 s. Idling the main looper runs any
        // callback already posted there.
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void deliversTheParsedAnswerOnTheMainThread() throws Exception {
        // The user must exist, hold a balance and be signed in before the request, or the server
        // answers with an error instead.
        server.setBalance(server.addUser("3001", "Bo"), 250);
        server.signIn("3001");
        BalanceApi.getInstance().getBalance(null, callback);
        await();
        assertEquals("11014", answer[0]);
        assertEquals("250", answer[1]);
    }

    @Test
    public void deliversTheServerErrorCodeAsAFailure() throws Exception {
        // No `signIn` happens in this test, so the server refuses the request and `onFailure`
        // receives its error code as a string.
        BalanceApi.getInstance().getBalance(null, callback); // nobody signed in
        await();
        assertEquals(String.valueOf(ApiServer.ERR_NOT_SIGNED_IN), answer[2]);
    }
}
