/*
 * Supplies a build's AppConfig, a new DefaultAppConfig per call by default.
 */
package com.ralrotro.idohome.config;

public interface IAppConfigFactory {
    AppConfig getAppConfig();
}
