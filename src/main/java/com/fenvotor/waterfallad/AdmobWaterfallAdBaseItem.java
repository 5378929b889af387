/*
 * Base state for one slot in an ad waterfall: its list position, priority, unit id, type label and
 * progress flags (response received, shown, show completed). The request, show and destroy hooks
 * do nothing, and isAdLoaded answers false, so subclasses override them and set the protected
 * fields as loading and showing progress.
 */
package com.fenvotor.waterfallad;

public class AdmobWaterfallAdBaseItem {
    protected boolean mIsGuaranteeAd = false;              // 是否是补底广告
    protected int mIndex = -1;                             // 在 广告列表的 位置
    /**
     * Default priority is the int maximum written as a float literal, which rounds to 2^31 in
     * float precision.
     */
    protected float mPriority = 2147483647;
    protected String mAdUnitId = "";                       // 广告位 ID
    protected String mAdType = "baseAd";          // 广告类型
    protected boolean mHasResponse = false;                // 是否已经有返回
    protected boolean mHasShowed = false;                  // 是否已经显示
    protected boolean mHasShowCompleted = false;           // 广告是否展示完成
    protected boolean mShowAsRewardAd = false;             // 是否当成奖励广告展示，默认为否

    public boolean IsShowAsRewardAd(){
        return mShowAsRewardAd;
    }
    /**
     * A plain base item never reports a loaded ad; only subclasses can turn this true.
     */
    public boolean isAdLoaded() {
        return false;
    }

    public String getAdTypeStr()
    {
        return mAdType;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }
    public int getIndex() {
        return mIndex;
    }

    public float getPriority() {
        return mPriority;
    }

    public boolean hasResponse() {
        return mHasResponse;
    }

    public boolean hasShowCompleted(){
        return  mHasShowCompleted;
    }

    public boolean hasShowed(){
        return  mHasShowed;
    }

    public boolean isGuaranteeAd() { return mIsGuaranteeAd;    }

    public void requestAd() {

    }

    public void destroy() {

    }
    public void doShowAd() {

    }

    public void setIsShowAsRewardAd(boolean _isShowAsRewardAd){
        mShowAsRewardAd = _isShowAsRewardAd;
    }
}
