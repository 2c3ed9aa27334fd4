package com.quadario.chatlive.util;

public final class VersionCompare {

    private VersionCompare() {
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10" is newer than "1.9"): negative when
     * a is older than b, 0 when equal, positive when newer. Missing parts count as 0.
     */
    public static int compare(String a, String b) {
        String[] pa = a == null ? new String[0] : a.trim().split("\\.");
        String[] pb = b == null ? new String[0] : b.trim().split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            int va = i < pa.length ? NumberUtils.parse(pa[i].replaceAll("\\D", "")) : 0;
            int vb = i < pb.length ? NumberUtils.parse(pb[i].replaceAll("\\D", "")) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }
}
