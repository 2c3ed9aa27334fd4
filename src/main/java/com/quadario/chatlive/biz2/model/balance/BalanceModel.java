/*
 * Response whose data is a single string, empty until set.
 */
package com.quadario.chatlive.biz2.model.balance;

import com.quadario.chatlive.net2.AdResponseModel;

public class BalanceModel extends AdResponseModel {
    public String data = "";

    public String getData() {
        return data;
    }
}
