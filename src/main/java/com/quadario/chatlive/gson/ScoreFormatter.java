package com.quadario.chatlive.gson;

import java.text.DecimalFormat;

/**
 * Shortens a ranking score for display: 1000 and up gets a "K" suffix, a million and up an "M"
 * suffix, one decimal at most. Smaller or non-numeric scores are shown as they are.
 */
public final class ScoreFormatter {

    private ScoreFormatter() {
    }

    public static String format(String score) {
        if (score == null) {
            return "0";
        }
        long value;
        try {
            value = Long.parseLong(score.trim());
        } catch (NumberFormatException e) {
            return score;
        }
        DecimalFormat format = new DecimalFormat("0.#");
        if (value >= 1000000L) {
            return format.format(value / 1000000.0) + "M";
        }
        if (value >= 1000L) {
            return format.format(value / 1000.0) + "K";
        }
        return String.valueOf(value);
    }
}
