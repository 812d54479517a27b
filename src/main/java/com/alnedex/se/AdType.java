package com.alnedex.se;

/**
 * Where an ad is shown.
 */
public enum AdType {
    /**
     * The order matters: AdInfo looks up each ordinal in SwitchMapHolder.AD_TYPE.
     */
    ADTYPE_TOP_BANNER,
    ADTYPE_BOTTOM_BANNER,
    ADTYPE_RECOMMEND,
    ADTYPE_BOTTOM_SCROLL_AD,
    ADTYPE_BOTTOM_ADS,
    ADTYPE_COMMENT_BANNER
}
