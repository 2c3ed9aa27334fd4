// Stand-in for the Aliyun live pusher SDK (live.filter.TaoBeautyFilter): a beauty filter that keeps its parameters and hands the texture back
// unchanged (nothing is rendered).
package com.alivc.live.filter;

public class TaoBeautyFilter {
    private boolean on = true;
    private float[] params = new float[7];

    public void customFilterCreate() {
    }

    public void customFilterUpdateParam(float fSkinSmooth, float fWhiten, float fWholeFacePink, float fThinFaceHorizontal,
                                        float fCheekPink, float fShortenFaceVertical, float fBigEye) {
        params = new float[]{fSkinSmooth, fWhiten, fWholeFacePink, fThinFaceHorizontal, fCheekPink, fShortenFaceVertical, fBigEye};
    }

    public void customFilterSwitch(boolean on) {
        this.on = on;
    }

    public int customFilterProcess(int inputTexture, int textureWidth, int textureHeight, long extra) {
        return inputTexture;
    }

    public void customFilterDestroy() {
    }
}
