/*
 * Declares no constants; the lone semicolon leaves an empty enum type.
 */
package com.melmeria.utils;

public enum PageType {
    ;
}
