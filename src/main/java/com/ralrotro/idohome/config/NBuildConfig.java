/*
 * Names the IFlavorFactory class that FactoryMgr instantiates, here DefaultFactory.
 */
package com.ralrotro.idohome.config;

import com.ralrotro.idohome.config.def.DefaultFactory;

public class NBuildConfig {
    public static final Class<?> FACTORY_CLASS = DefaultFactory.class;
}
