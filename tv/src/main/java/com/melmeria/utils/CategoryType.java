/*
 * Three constants, CATEGORY_FAV, CATEGORY_HISTORY and CATEGORY_OTH, carrying no fields.
 */
package com.melmeria.utils;

public enum CategoryType {
    CATEGORY_FAV, CATEGORY_HISTORY, CATEGORY_OTH
}
