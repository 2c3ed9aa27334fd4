/*
 * Declares the form-encoded POST endpoints for sending and checking sms codes, binding or changing
 * a phone, and sending a new account's profile, and each of them answers with a BooleanStateModel.
 * Callers build it with Retrofit, as PhoneRequests.run does. The type field of sendCode and
 * verifyCode takes the codes listed on sendCode.
 */
package com.quadario.liblogin;

import com.quadario.chatlive.biz2.model.BooleanStateModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Phone and account endpoints of the API server used by the login presenters. */
public interface PhoneService {

    /** type: 2 forget password, 3 sms login, 4 register, 5 bind, 7 check old phone, 8 new phone. */
    @FormUrlEncoded
    @POST("/user/sendsms")
    Call<BooleanStateModel> sendCode(@Field("cc") String countryCode, @Field("phone") String phone,
                                     @Field("type") String type, @Field("captcha") String captcha);

    /**
     * Takes the same cc, phone and type fields as sendCode, plus the code the user entered.
     */
    @FormUrlEncoded
    @POST("/user/checksms")
    Call<BooleanStateModel> verifyCode(@Field("cc") String countryCode, @Field("phone") String phone,
                                       @Field("type") String type, @Field("code") String code);

    @FormUrlEncoded
    @POST("/user/bindphone")
    Call<BooleanStateModel> bindPhone(@Field("cc") String countryCode, @Field("phone") String phone, @Field("code") String code);

    /**
     * Same fields as bindPhone; here phone is the new number, while PhoneRequests.currentPhone
     * reads the stored one.
     */
    @FormUrlEncoded
    @POST("/user/changephone")
    Call<BooleanStateModel> changePhone(@Field("cc") String countryCode, @Field("phone") String phone, @Field("code") String code);

    /**
     * All five fields are strings, so callers must turn values such as a gender number into text
     * before calling.
     */
    @FormUrlEncoded
    @POST("/user/regedit")
    Call<BooleanStateModel> submitUserInfo(@Field("avatar") String avatar, @Field("nick") String nick,
                                           @Field("gender") String gender, @Field("birthday") String birthday,
                                           @Field("invitecode") String inviteCode);
}
