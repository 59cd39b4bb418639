/*
 * Scores how alike two strings are by the length of their longest common subsequence, comparing
 * UTF-16 chars; null or empty input scores 0.
 */
package com.melmeria.utils;

import android.text.TextUtils;

public class SimilarityUtils {
    private static final String TAG = "SimilarityUtils";

    /**
     * 比较字符串相似性
     * @param v1 字符串1
     * @param v2 字符串2
     * @return 相似性
     */
    public static int computeLCS(String v1, String v2) {
        if (TextUtils.isEmpty(v1) || TextUtils.isEmpty(v2)) {
            return 0;
        } else {
            char[] c1 = v1.toCharArray();
            char[] c2 = v2.toCharArray();
            int m = c1.length;
            int n = c2.length;
            // dp[i][j] holds the common subsequence length of the suffixes starting at i and j,
            // filled from the ends; e.g. "abcd" and "acd" give dp[0][0] = 3.
            int[][] dp = new int[m + 1][n + 1];

            int i;
            int j;
            for(i = m - 1; i >= 0; --i) {
                for(j = n - 1; j >= 0; --j) {
                    if (c1[i] == c2[j]) {
                        dp[i][j] = dp[i + 1][j + 1] + 1;
                    } else {
                        dp[i][j] = Math.max(dp[i + 1][j], dp[i][j + 1]);
                    }
                }
            }

            // Walks the table to print one common subsequence to standard output; the return value
            // does not depend on it.
            i = 0;
            j = 0;
            while (i < m && j < n) {
                if (c1[i] == c2[j]) {
                    System.out.print(c1[i]);
                    ++i;
                    ++j;
                } else if (dp[i + 1][j] >= dp[i][j + 1]) {
                    ++i;
                } else {
                    ++j;
                }
            }

            return dp[0][0];
        }
    }
}
