package com.facebook.ads;

/**
 * Stand-in for the Audience Network banner size, an ad service that no registry here serves.
 */
public enum AdSize {
    BANNER_HEIGHT_50
}
