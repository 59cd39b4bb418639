/*
 * Three media kinds with no fields: films, TV series and apps.
 */
package com.melmeria.utils;

public enum MediaType {
    MEDIA_MOVIE_CHAL, MEDIA_SERIES,//电影，电视剧
    APP,//app
}
