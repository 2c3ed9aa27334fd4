package com.quadario.libuikit.layout.ratiolayout;

/**
 * The side a ratio layout keeps as measured and sizes the other one from.
 */
public enum RatioDatumMode {
    DATUM_WIDTH
}
