package com.galsanix.vividruntime.utils;

/**
 * Marker interface for classes kept out of obfuscation.
 */
public interface noProguardInterface {}
