/*
 * Base for build-specific settings: the first getConfigBundle call creates the Bundle and lets the
 * subclass fill it through init().
 */
package com.ralrotro.idohome.config;

import android.os.Bundle;

public abstract class AppConfig {
    public Bundle mBundle;

    public Bundle getConfigBundle() {
        if (null == mBundle) {
            mBundle = new Bundle();
            init();
        }
        return mBundle;
    }

    public abstract void init();

}
