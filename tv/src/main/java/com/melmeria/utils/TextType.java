/*
 * Sixteen constants pairing a prefix such as LIVE, VOD or PLAYBACK with fields like TITLE or
 * CATEGORY.
 */
package com.melmeria.utils;

public enum  TextType {
    LIVE_TITLE,
    LIVE_CATEGORY,
    VOD_TITLE,
    VOD_ACTOR,
    VOD_DIRECTOR,
    VOD_LANG,
    VOD_AREA,
    VOD_CATEGORY,
    PLAYBACK_TITLE,
    PLAYBACK_CATEGORY,
    CR_LIVE_TITLE,
    CR_LIVE_CATEGORY, CR_VOD_CATEGORY, CR_VOD_TITLE, CR_VOD_AREA, CR_VOD_LANG,
}
