package com.melmeria.utils;

/**
 * Plain markers; each constant's own comment gives its intended classification.
 */
public enum CharType {
    NONE,//正常-类型未知,句子、成语、前三项均不是才走此项
    NUMBER,//数字
    TEXT,//成语
    LETTER,//音标
    OTHER//某几个英文单等
}
