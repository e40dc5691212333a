// Stand-in for the face SDK, which can't be had here: the capture settings the app sets.
package com.baidu.idl.face.platform;

import java.util.List;

public class FaceConfig {
    /**
     * Fields start at Java's zero, false or null in this stub, whereas the SDK's FaceConfig starts
     * them at its own default thresholds.
     */
    private float blurness, brightness, brightnessMax, notFace, eyeClosed, scale, enlargeRatio;
    private float occlusionLeftEye, occlusionRightEye, occlusionNose, occlusionMouth;
    private float occlusionLeftContour, occlusionRightContour, occlusionChin;
    private float faceFarRatio, faceClosedRatio;
    private int headPitch, headYaw, headRoll, minFaceSize, cacheImageNum, cropHeight, cropWidth;
    private boolean livenessRandom, sound;
    private long timeDetectModule;
    private List<LivenessTypeEnum> livenessTypeList;

    public void setBlurnessValue(float v) { blurness = v; }
    public void setBrightnessValue(float v) { brightness = v; }
    public void setBrightnessMaxValue(float v) { brightnessMax = v; }
    public void setOcclusionLeftEyeValue(float v) { occlusionLeftEye = v; }
    public void setOcclusionRightEyeValue(float v) { occlusionRightEye = v; }
    public void setOcclusionNoseValue(float v) { occlusionNose = v; }
    public void setOcclusionMouthValue(float v) { occlusionMouth = v; }
    public void setOcclusionLeftContourValue(float v) { occlusionLeftContour = v; }
    public void setOcclusionRightContourValue(float v) { occlusionRightContour = v; }
    public void setOcclusionChinValue(float v) { occlusionChin = v; }
    public void setHeadPitchValue(int v) { headPitch = v; }
    public void setHeadYawValue(int v) { headYaw = v; }
    public void setHeadRollValue(int v) { headRoll = v; }
    public void setNotFaceValue(float v) { notFace = v; }
    public void setEyeClosedValue(float v) { eyeClosed = v; }
    public void setScale(float v) { scale = v; }
    public void setCropHeight(int v) { cropHeight = v; }
    public void setCropWidth(int v) { cropWidth = v; }
    public void setEnlargeRatio(float v) { enlargeRatio = v; }
    public void setLivenessTypeList(List<LivenessTypeEnum> v) { livenessTypeList = v; }
    public int getMinFaceSize() { return minFaceSize; }
    public void setMinFaceSize(int v) { minFaceSize = v; }
    public int getCacheImageNum() { return cacheImageNum; }
    public void setCacheImageNum(int v) { cacheImageNum = v; }
    public boolean isLivenessRandom() { return livenessRandom; }
    public void setLivenessRandom(boolean v) { livenessRandom = v; }
    public boolean isSound() { return sound; }
    public void setSound(boolean v) { sound = v; }
    public long getTimeDetectModule() { return timeDetectModule; }
    public void setTimeDetectModule(long v) { timeDetectModule = v; }
    public float getFaceFarRatio() { return faceFarRatio; }
    public void setFaceFarRatio(float v) { faceFarRatio = v; }
    public float getFaceClosedRatio() { return faceClosedRatio; }
    public void setFaceClosedRatio(float v) { faceClosedRatio = v; }
}
