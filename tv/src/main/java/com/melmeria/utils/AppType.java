/*
 * Declares seven app kinds, ALL through MARKET, as plain constants.
 */
package com.melmeria.utils;

public enum AppType {
    ALL, LIVE, VOD, PLAYBACK, CR_LIVE, CR_VOD, MARKET
}
