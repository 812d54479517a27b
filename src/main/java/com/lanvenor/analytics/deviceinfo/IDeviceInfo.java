package com.lanvenor.analytics.deviceinfo;

/**
 * Facts about the hardware, common to every kind of device.
 */
public interface IDeviceInfo {

    String getBrand();

    String getModel();

    String getManufacturer();
}
