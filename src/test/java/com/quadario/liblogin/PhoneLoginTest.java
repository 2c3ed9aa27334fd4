/*
 * Drives the phone sign-in, registration and password-reset flows under Robolectric against a
 * server started once for the class. Each test builds the phone screen through phoneScreen and
 * moves on by opening whatever intent next() returns. It reads the SMS code the server issued for
 * the typed number and types it into the code screen. Results are checked on both sides: the
 * server's account for the phone and the token DataBus holds must agree. Every test uses its own
 * number, so accounts on the shared server don't carry over between tests.
 */
package com.quadario.liblogin;

import static com.quadario.liblogin.LoginScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadario.chatlive.databus.DataBus;
import com.quadario.liblogin.activity.CurrentPhoneActivity;
import com.quadario.liblogin.activity.ForgetPswActivity;
import com.quadario.liblogin.activity.LoginActivity;
import com.quadario.liblogin.activity.RegisterAuthEditActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7 and 8: phone login with the SMS code the server sent (a wrong code is refused); registering. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    /**
     * The server is started once and kept for every test in the class, so the accounts it records
     * persist until down() stops it.
     */
    @BeforeClass
    public static void up() throws Exception {
        startServer();
    }

    @AfterClass
    public static void down() throws Exception {
        stopServer();
    }

    @Test
    public void smsLoginWithTheIssuedCodeOpensMain() throws Exception {
        click(button(phoneScreen("5550100"), "Get code"));
        Intent codeScreen = next();
        assertEquals(ForgetPswActivity.class.getName(), screenOf(codeScreen));
        Activity code = open(codeScreen);
        String issued = server.smsCode("1", "5550100");
        assertNotNull(issued);

        // Whatever code the server issued, this types a different six-digit code: an issued
        // "000000" gets "111111", and any other gets "000000".
        type(code.findViewById(R.id.verify_code), issued.equals("000000") ? "111111" : "000000");
        // A refused code opens no screen, shows a toast and creates no account for the phone.
        assertNull(next());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertNull(server.accountOfPhone("1", "5550100"));

        // Retyping the issued code in the same field is what signs in and creates the account.
        type(code.findViewById(R.id.verify_code), issued);
        assertEquals("com.quadario.main.main.view.activity.ZJMainActivity", screenOf(next()));
        String uid = server.accountOfPhone("1", "5550100");
        assertEquals(server.tokenOf(uid), DataBus.getInstance().getToken());
    }

    /** The phone of a phone login is the one the change-phone screens show. */
    @Test
    public void changePhoneAfterSmsLoginShowsTheLoginPhone() throws Exception {
        click(button(phoneScreen("5550400"), "Get code"));
        Activity code = open(next());
        type(code.findViewById(R.id.verify_code), server.smsCode("1", "5550400"));
        assertEquals("com.quadario.main.main.view.activity.ZJMainActivity", screenOf(next()));

        Activity current = open(tapAccountSafetyPhone());
        assertEquals(CurrentPhoneActivity.class, current.getClass());
        // The country code "1" and the number typed on the phone screen come back joined as "+",
        // the code, a space and the number.
        assertEquals("+1 5550400", ((TextView) current.findViewById(R.id.tv_bind_phone)).getText().toString());
    }

    @Test
    public void registerWithPasswordThenCompleteProfile() throws Exception {
        Activity phone = phoneScreen("5550200");
        click(button(phone, "Register"));
        Activity code = open(next());
        type(code.findViewById(R.id.verify_code), server.smsCode("1", "5550200"));
        Activity psw = open(next());
        // The password is typed at the screen's content root, not at a named field id.
        type(psw.findViewById(android.R.id.content), "secret1");
        click(button(psw, "OK"));

        Intent profile = next();
        assertEquals(RegisterAuthEditActivity.class.getName(), screenOf(profile));
        Activity edit = open(profile);
        ((TextView) edit.findViewById(R.id.nickname_input)).setText("Dan");
        click(edit.findViewById(R.id.registerMaleTxt));
        click(edit.findViewById(R.id.btn_finish));
        assertEquals("com.quadario.main.main.view.activity.ZJMainActivity", screenOf(next()));
        String uid = server.accountOfPhone("1", "5550200");
        assertEquals("Dan", server.user(uid).get("nick"));
        assertEquals(server.tokenOf(uid), DataBus.getInstance().getToken());
    }

    @Test
    public void resetPasswordThenLogInWithIt() throws Exception {
        Activity psw = passwordScreen("5550300");
        click(button(psw, "Forgot password"));
        Activity code = open(next());
        type(code.findViewById(R.id.verify_code), server.smsCode("1", "5550300"));
        Activity reset = open(next());
        type(reset.findViewById(android.R.id.content), "newpass");
        click(button(reset, "OK"));
        assertEquals("com.quadario.main.main.view.activity.ZJMainActivity", screenOf(next()));

        // A fresh login flow for the same number shows that the reset password is the one now
        // accepted.
        Activity login = passwordScreen("5550300");
        type(login.findViewById(android.R.id.content), "newpass");
        click(button(login, "OK"));
        assertEquals("com.quadario.main.main.view.activity.ZJMainActivity", screenOf(next()));
        assertEquals(server.tokenOf(server.accountOfPhone("1", "5550300")), DataBus.getInstance().getToken());
    }

    /**
     * Takes the phone screen for the number, presses its "Password login" button and opens the
     * screen that button starts.
     */
    private static Activity passwordScreen(String number) throws Exception {
        click(button(phoneScreen(number), "Password login"));
        return open(next());
    }

    /** The phone screen the login screen opens (terms ticked), with the number typed in. */
    private static Activity phoneScreen(String number) throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        // The terms box is ticked before the phone button is pressed.
        click(login.findViewById(R.id.iv_login_bottom_select));
        click(login.findViewById(R.id.ll_login_phone_button));
        Activity phone = open(next());
        // The form is the first child of the content root: its first child takes the country code
        // "1", and its second takes the number.
        ViewGroup form = (ViewGroup) ((ViewGroup) phone.findViewById(android.R.id.content)).getChildAt(0);
        type(form.getChildAt(0), "1");
        type(form.getChildAt(1), number);
        return phone;
    }
}
