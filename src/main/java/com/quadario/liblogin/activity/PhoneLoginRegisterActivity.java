package com.quadario.liblogin.activity;

/** The phone entry screen reached from the code screen (same screen as from the login page). */
public class PhoneLoginRegisterActivity extends PhoneLoginORRegisterActivity {
}
