/*
 * Lazily creates the build's IFlavorFactory by reflection from NBuildConfig.FACTORY_CLASS; if
 * creation fails it returns null and tries again on the next call.
 */
package com.ralrotro.idohome.config;

public class FactoryMgr {
    private static IFlavorFactory flavorFactory;

    public static IFlavorFactory getFactory() {
        if (null == flavorFactory) {
            try {
                flavorFactory = (IFlavorFactory) NBuildConfig.FACTORY_CLASS.newInstance();
            } catch (Exception e) {
                // creation failed, flavorFactory stays null
            }
        }
        return flavorFactory;
    }
}
