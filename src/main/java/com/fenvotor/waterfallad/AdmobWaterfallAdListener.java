/*
 * Callbacks an ad item sends to its owner as it loads and shows, each passing the item itself;
 * load outcomes also carry the milliseconds elapsed since the request started.
 */
package com.fenvotor.waterfallad;

import j5.a_2;
import j5.m_2;

public interface AdmobWaterfallAdListener {
    public void     onAdDismiss(AdmobWaterfallAdBaseItem adItem) ;
    public void     onAdLoadError(m_2 lError, AdmobWaterfallAdBaseItem adItem, long _Duration) ;
    public void     onAdLoaded(AdmobWaterfallAdBaseItem adItem, long _Duration) ;
    public void     onAdShow(AdmobWaterfallAdBaseItem adItem) ;
    public void     onAdShowFail( a_2 adError, AdmobWaterfallAdBaseItem adItem);
    /**
     * Raised when issuing the request throws, as distinct from a load failure reported by the SDK.
     */
    public void     onAdTryLoadError(AdmobWaterfallAdBaseItem adItem) ;
    /**
     * Raised when no show could even be attempted, as distinct from onAdShowFail.
     */
    public void     onAdTryShowFail(AdmobWaterfallAdBaseItem adItem);
}
