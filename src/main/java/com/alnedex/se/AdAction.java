package com.alnedex.se;

/**
 * What a click on an ad did.
 */
public enum AdAction {
    /**
     * The order matters: AdInfo looks up each ordinal in SwitchMapHolder.AD_ACTION.
     */
    ACTION_DOWNLOAD_APP,
    ACTION_INSTALL_APP,
    ACTION_OPEN_APP,
    ACTION_CALL,
    ACTION_LINK,
    ACTION_DOWNLOAD_APP_COMPLETE,
    ACTION_INSTALL_APP_COMPLETE
}
