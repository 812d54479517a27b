/*
 * Fills the config bundle with the default app name, package, version, host and debug flag, under
 * the same keys NContext.initConfig reads; VERSION_BUILD_NUMBER is not set.
 */
package com.ralrotro.idohome.config.def;

import com.ralrotro.idohome.config.AppConfig;

public class DefaultAppConfig extends AppConfig {
    @Override
    public void init() {
        mBundle.putString("APP_NAME","iDOHome");
        mBundle.putString("CONTEXT_PK_NAME","com.ralrotro.idohome");
        mBundle.putString("VERSION_NAME","1.0");
        mBundle.putString("HOST", "https://open.alnedex.com/");
        mBundle.putBoolean("DEBUG_MODE", false);
    }
}
