/*
 * Event object carrying one string. The no-argument constructor leaves eName empty.
 */
package com.quadario.chatlive.biz2.model.tabrefresh;

public class TabRefreshByEName {
    public String eName = "";

    public TabRefreshByEName() {
    }

    public TabRefreshByEName(String eName) {
        this.eName = eName;
    }
}
