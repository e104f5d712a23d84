package com.galsanix.vividruntime.utils;

enum DeviceIdType
{
    // No id type.
    NONE,
    // Use the IMEI.
    IMEI,
    // Use Wifi MAC address.
    WIFIMAC;
}
