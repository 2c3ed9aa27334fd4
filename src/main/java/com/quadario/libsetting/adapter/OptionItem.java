package com.quadario.libsetting.adapter;

/**
 * Plain key/label pair: the key is what the screens store, and the label is the text shown in the
 * row.
 */
public class OptionItem {
    public String key;
    public String label;

    public OptionItem(String key, String label) {
        this.key = key;
        this.label = label;
    }
}
