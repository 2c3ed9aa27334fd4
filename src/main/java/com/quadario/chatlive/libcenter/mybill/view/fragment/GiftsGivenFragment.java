/*
 * Reuses the received-gifts list and its request, changing only the record type sent to the server
 * to "send".
 */
package com.quadario.chatlive.libcenter.mybill.view.fragment;

/**
 * The gifts the user sent.
 */
public class GiftsGivenFragment extends GiftsReceivedFragment {

    public static GiftsGivenFragment newInstance(int isAll) {
        return withArgs(new GiftsGivenFragment(), isAll);
    }

    @Override
    protected String getRecordType() {
        return "send";
    }
}
