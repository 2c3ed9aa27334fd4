/*
 * Empty login type with no fields or methods of its own.
 */
package com.quadario.chatlive.biz2.model.login;

public class LoginBindPhoneModel {
}
