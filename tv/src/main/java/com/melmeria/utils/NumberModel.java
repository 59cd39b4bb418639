/*
 * Values one Chinese digit from the unit characters beside it, looking each character up in a
 * shared static table of digits and units.
 */
package com.melmeria.utils;

import java.util.HashMap;
import java.util.Map;

public class NumberModel {

    private String keyWord, lastUnit, nextUnit;

    private static Map<String, Integer> numMap = new HashMap<>();

    static {
        numMap.put("零", 0);
        numMap.put("一", 1);
        numMap.put("二", 2);
        numMap.put("三", 3);
        numMap.put("四", 4);
        numMap.put("五", 5);
        numMap.put("六", 6);
        numMap.put("七", 7);
        numMap.put("八", 8);
        numMap.put("九", 9);
        numMap.put("十", 10);
        numMap.put("百", 100);
        numMap.put("千", 1000);
        numMap.put("万", 10000);
    }

    public NumberModel(String keyWord, String lastUnit, String nextUnit) {
        this.keyWord = keyWord;
        this.lastUnit = lastUnit;
        this.nextUnit = nextUnit;
    }

    /**
     * Each non-null argument must be a key in numMap, or unboxing the null lookup throws; for
     * example (三, null, 百) gives 300, and (五, 百, null) gives 5*100/10 = 50, as in 三百五.
     */
    public int getValue() {
        if (nextUnit != null) {
            return numMap.get(keyWord) * numMap.get(nextUnit);
        } else if (lastUnit != null) {
            if (lastUnit.equals("零")) {
                return numMap.get(keyWord);
            } else {
                return numMap.get(keyWord) * numMap.get(lastUnit) / 10;
            }
        } else {
            return numMap.get(keyWord);
        }
    }

}
