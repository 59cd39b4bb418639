/*
 * Converts between Chinese numerals and Arabic numbers through three independent static methods.
 * chs2Number looks up a single digit character, number2Chs spells a number out in four-digit
 * groups, and zh2arbaNum rebuilds a long by scanning the text right to left. The methods share
 * only constant tables and keep no state, so they can be called in any order.
 */
package com.melmeria.utils;

import android.text.TextUtils;

public class NumberConverter {
    /**
     * An entry's index is the digit it writes, so chs2Number's match position is the digit's
     * value.
     */
    private static final String[] chineseCode = new String[]{"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    /**
     * Row 0 holds the suffixes for each four-digit group and row 1 the place units inside a group;
     * three groups limit number2Chs to twelve digits.
     */
    private static final String[][] unit = {{"", "万", "亿"}, {"", "十", "百", "千"}};
    private static final String[] elseUnit = {"分", "角"};

    /**
     * 中文数字转正常数字
     **/
    public static int chs2Number(String chineseCode2NumberVal) {
        if (TextUtils.isEmpty(chineseCode2NumberVal)) return -1;
        // Only input equal to one whole digit character matches; anything longer, such as 十 or 二十,
        // stays -1.
        int num = -1;
        for (int i = 0; i < 10; i++) {
            if (chineseCode2NumberVal.equals(chineseCode[i])) {
                num = i;
            }
        }
        return num;
    }

    /**
     * 阿拉伯数字转中文数字
     **/
    public static String number2Chs(String src) {
        if (TextUtils.isEmpty(src)) return "";
        int intTagPos = src.indexOf(".");
        // Only a dot after the first character cuts off the fraction; with a leading dot,
        // parseLong rejects the string and an empty string is returned.
        if (intTagPos > 0) {
            src = src.substring(0, intTagPos);
        }
        long number;
        try {
            number = Long.parseLong(src);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        if (number == 0) {
            return chineseCode[0];
        }
        String value = "";
        // A negative value skips this loop and yields an empty result; otherwise each pass spells
        // one group, lowest first, e.g. 1005 gives 一千零百零十五.
        for (int i = 0; i < unit[0].length && number > 0; i++) {
            String groupText = "";
            for (int j = 0; j < unit[1].length; j++) {
                groupText = chineseCode[(int) (number % 10)] + unit[1][j] + groupText;
                number = number / 10;
            }
            // Strips trailing zero places, so 20 leaves 零千零百二十 and an all-zero group such as the
            // low half of 10000 becomes empty.
            groupText = groupText.replaceAll("(零.)*零$", "");
            value = groupText + unit[0][i] + value;
        }
        // Collapses each run of zero places into one 零, e.g. 一千零百零十五 becomes 一千零五 and 零千零百二十
        // becomes 零二十, after which the leading 零 is dropped.
        String result = value.replaceAll("(零.)+", "零");
        if (result.startsWith("零")) {
            result = result.substring(1);
        }

        //如果以一十为开头则返回十
        if (result.startsWith("一十")) {
            result = result.substring(1);
        }

        return result;
    }

    /**
     * 将文本中的中文数字转换为阿拉伯数字
     */
    public static long zh2arbaNum(String chineseNumber) {
        int length = chineseNumber.length();
        long digit = 0;//当前数字
        long curUnit = 0;//当前单位
        long result = 0;//最终的计算结果
        long maxUnit = 0;//已出现的最大单位
        for (int i = length; i >= 1; i--) {
            String char_number = chineseNumber.substring(i - 1, i);
            String baseStr = "一二三四五六七八九";
            int index = baseStr.indexOf(char_number);
            if (index != -1) {//检测到中文数字
                digit = index + 1;
                // A digit with no pending unit on its right counts as itself, e.g. the 五 of "二十五".
                if (curUnit <= 0) {
                    curUnit = 1;
                }
            } else {//检测中文单位
                // The three X characters pad 亿 to index 7, so 10^(index+1) yields 10^8 just as 万
                // at index 3 yields 10^4.
                index = "十百千万XXX亿".indexOf(char_number);
                if (index == -1) {
                    continue;//如果还有其他文字，直接跳过
                }
                int unitValue = (int) Math.pow(10, index + 1);
                // 小于已出现的最大单位时与其相乘，如"二千万"中的千
                if (maxUnit > 0 && unitValue < maxUnit) {
                    curUnit = unitValue * maxUnit;
                } else {
                    curUnit = unitValue;
                }
                maxUnit = Math.max(maxUnit, unitValue);
                // The unit waits for the digit on its left.
                continue;
            }
            result = result + digit * curUnit;
            digit = 0;
            curUnit = 0;
        }
        // Flushes what the loop left pending: a leading unit with no digit counts once ("十五"
        // gives 15).
        if (digit > 0 && curUnit > 0) {
            result = result + digit * curUnit;
        } else {
            result = result + digit + curUnit;
        }
        return result;
    }
}
