/*
 * Reads this application's own package record from the Android package manager. Each getter
 * queries it afresh through load and, instead of throwing, turns a missing record into a
 * placeholder: "NULL" for texts and 0 for the version code. getPackageInfo joins the name and
 * versions into one JSON text.
 */
package com.lanvenor.analytics.packageinfo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.lanvenor.analytics.utils.JSONUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

/**
 * Android implementation, reading the package manager's record of the application.
 */
public class APackageInfo extends PackageInfo {
    private final Context context;

    public APackageInfo(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the package manager has no record of the package name.
     */
    private android.content.pm.PackageInfo load(int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public String getVersionName() {
        android.content.pm.PackageInfo info = load(0);
        return info == null || info.versionName == null ? "NULL" : info.versionName;
    }

    public int getVersionCode() {
        android.content.pm.PackageInfo info = load(0);
        return info == null ? 0 : info.versionCode;
    }

    @SuppressWarnings("deprecation")
    public String getSignature() {
        android.content.pm.PackageInfo info = load(PackageManager.GET_SIGNATURES);
        // Only the first signature is hashed.
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "NULL";
        }
        Signature signature = info.signatures[0];
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(signature.toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, so the 16-byte MD5 digest gives 32
                // characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "NULL";
        }
    }

    public String getPackageInfo() {
        JSONObject json = new JSONObject();
        // Only null or empty values are dropped, so a missing version name still appears as "NULL"
        // and a missing code as "0".
        JSONUtils.fillJSONIfValuesNotEmpty(json, "PackageName", getPackageName(), "VersionName", getVersionName(), "VersionCode", String.valueOf(getVersionCode()));
        return json.toString();
    }
}
