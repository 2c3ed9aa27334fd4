/*
 * Drives the phone binding and phone change flows screen by screen under Robolectric, against a
 * server started once for the class and stopped after it. Each test signs a user in with a given
 * phone and opens screens from the intents the app starts. It types phone numbers and the SMS
 * codes the server issued, and taps buttons through helpers that pause between taps. Results are
 * checked on the server's user record and on the user held by the DataBus, where a phone is stored
 * as country code and number joined by a bar.
 */
package com.quadario.liblogin;

import static com.quadario.liblogin.LoginScreens.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.router.Router;
import com.quadario.liblogin.activity.CurrentPhoneActivity;
import com.quadario.liblogin.activity.PhoneLoginORRegisterActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 9 and 10: bind a phone to the account, and change the bound phone. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBindTest {

    @BeforeClass
    public static void up() throws Exception {
        startServer();
    }

    @AfterClass
    public static void down() throws Exception {
        stopServer();
    }

    @Test
    public void bindPhoneWithTheIssuedCode() throws Exception {
        signedIn("b1", null);
        open(Activity.class, new Intent()); // the screen on top (the Me tab) calls the Router
        // The type 5 passed here must come back on the CurrentPhoneActivity intent once binding
        // succeeds.
        Router.openBindPhone(5, "1");
        Activity phone = open(next());
        // The form's first two children hold the country-code input and the number input, and type
        // finds the EditText under each.
        ViewGroup form = (ViewGroup) ((ViewGroup) phone.findViewById(android.R.id.content)).getChildAt(0);
        type(form.getChildAt(0), "44");
        type(form.getChildAt(1), "7700900");
        click(button(phone, "Get code"));
        Activity code = open(next());
        // No tap follows the code, and next waits up to 5 s for the screen the app starts after
        // it.
        type(code.findViewById(R.id.verify_code), server.smsCode("44", "7700900"));

        Intent after = next();
        assertEquals(CurrentPhoneActivity.class.getName(), screenOf(after));
        assertEquals(5, after.getIntExtra("type", -1));
        assertEquals("44|7700900", server.user("b1").get("phone"));
        assertEquals("44|7700900", DataBus.getInstance().getUserInfo().getValue().phone);
    }

    /** A user without a phone who opens the phone row of account safety is offered to bind one. */
    @Test
    public void accountSafetyOffersBindingWithoutAPhone() throws Exception {
        signedIn("b2", "");
        Intent bind = tapAccountSafetyPhone();
        assertEquals(PhoneLoginORRegisterActivity.class.getName(), screenOf(bind));
        assertEquals(5, bind.getIntExtra("type", -1));
    }

    @Test
    public void changeBoundPhone() throws Exception {
        signedIn("c1", "44|7700900");
        Activity current = open(CurrentPhoneActivity.class, new Intent());
        click(current.findViewById(R.id.btn_change_phone));
        Activity check = open(next());
        ((TextView) check.findViewById(R.id.checkPhoneCodeInput)).setText(server.smsCode("44", "7700900"));
        click(check.findViewById(R.id.checkPhoneBtn));
        Activity nextStep = open(next());
        // The country code this screen shows, without its plus sign, is used to fetch the new SMS
        // code and to build the expected stored phone.
        String cc = ((TextView) nextStep.findViewById(R.id.changePhonePhoneCodeTxt)).getText().toString().replace("+", "");
        ((TextView) nextStep.findViewById(R.id.changePhonePhoneInput)).setText("5550111");
        click(nextStep.findViewById(R.id.changePhoneCodeBtn));
        ((TextView) nextStep.findViewById(R.id.changePhoneCodeInput)).setText(server.smsCode(cc, "5550111"));
        click(nextStep.findViewById(R.id.changePhoneBtn));

        // A completed change sends the app back to its main screen.
        assertEquals("com.quadario.main.main.view.activity.ZJMainActivity", screenOf(next()));
        assertEquals(cc + "|5550111", server.user("c1").get("phone"));
        assertEquals(cc + "|5550111", DataBus.getInstance().getUserInfo().getValue().phone);
    }
}
