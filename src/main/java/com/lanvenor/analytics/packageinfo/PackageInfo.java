package com.lanvenor.analytics.packageinfo;

/**
 * Facts about the tracked application's package.
 */
public abstract class PackageInfo {

    public abstract String getPackageName();

    /**
     * The Android implementation gives the text "NULL" rather than null when unknown.
     */
    public abstract String getVersionName();

    public abstract int getVersionCode();

    /**
     * Hex MD5 of the signing certificate, or "NULL" when the package has none.
     */
    public abstract String getSignature();

    /**
     * Package name, version name and version code as one JSON text, used as a field of each log
     * line.
     */
    public abstract String getPackageInfo();
}
