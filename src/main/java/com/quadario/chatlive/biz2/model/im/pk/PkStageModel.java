package com.quadario.chatlive.biz2.model.im.pk;

public class PkStageModel {
    public PkStageModel.StageInfo stageInfo;

    /**
     * Stage type 2 is the crit stage of a PK.
     */
    public boolean isPkCritTime() {
        return stageInfo != null && stageInfo.type == 2;
    }

    public static class StageInfo {
        public int type;
        public int critratio;
    }
}
