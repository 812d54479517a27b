/*
 * Default IFlavorFactory named in NBuildConfig; each call returns a new DefaultAppConfigFactory.
 */
package com.ralrotro.idohome.config.def;

import com.ralrotro.idohome.config.IAppConfigFactory;
import com.ralrotro.idohome.config.IFlavorFactory;

public class DefaultFactory implements IFlavorFactory {
    @Override
    public IAppConfigFactory getAppConfigFactory() {
        return new DefaultAppConfigFactory();
    }
}
