/*
 * Default IAppConfigFactory; each call returns a new DefaultAppConfig, whose bundle is built on
 * first use.
 */
package com.ralrotro.idohome.config.def;

import com.ralrotro.idohome.config.AppConfig;
import com.ralrotro.idohome.config.IAppConfigFactory;

public class DefaultAppConfigFactory implements IAppConfigFactory{

    @Override
    public AppConfig getAppConfig() {
        return new DefaultAppConfig();
    }
}
