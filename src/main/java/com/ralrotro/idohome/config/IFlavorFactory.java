/*
 * Top-level build factory, created by FactoryMgr, that yields the IAppConfigFactory.
 */
package com.ralrotro.idohome.config;

public interface IFlavorFactory {

    IAppConfigFactory getAppConfigFactory();

}
