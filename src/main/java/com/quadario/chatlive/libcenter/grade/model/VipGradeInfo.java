/*
 * Holds one grade card's text and image resource id, fixed at construction. The class has getters
 * only, so a card cannot change once built.
 */
package com.quadario.chatlive.libcenter.grade.model;

/**
 * One VIP grade card: title, two lines of text and an image.
 */
public class VipGradeInfo {
    private final String title;
    private final String firstContent;
    private final String secondContent;
    private final int imageResId;

    /**
     * No argument is checked, so null text passes through to whatever displays it.
     */
    public VipGradeInfo(String title, String firstContent, String secondContent, int imageResId) {
        this.title = title;
        this.firstContent = firstContent;
        this.secondContent = secondContent;
        this.imageResId = imageResId;
    }

    public String getTitle() {
        return title;
    }

    public String getFirstContent() {
        return firstContent;
    }

    public String getSecondContent() {
        return secondContent;
    }

    public int getImageResId() {
        return imageResId;
    }
}
