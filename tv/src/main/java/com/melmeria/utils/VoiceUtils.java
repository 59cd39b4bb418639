/*
 * Static helpers with no shared state. They cover FTP upload of a local file into a remote
 * directory tree built from part of its local path, whole-file text read and write, choosing a
 * writable app storage root by probing, filtered recursive deletion, digit normalization, pinyin
 * search keys and initials for mixed Chinese and Latin text, k-combination enumeration,
 * Traditional-to-Simplified conversion and a CPU core count. Internal links are few: getRootPath
 * relies on checkRootPathOK, and cisNumberAndReSureCNumber relies on the two digit tests.
 */
package com.melmeria.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.github.promeg.pinyinhelper.Pinyin;
import com.melmeria.R;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPReply;

public class VoiceUtils {
    private static final String TAG = "VoiceUtils";

    /**
     * 上传文件至Server，FTP服务器<br>
     * @param sysFlagPath 本地路径中的目录名，从该目录起的各级目录在FTP服务器上逐级创建
     * @param localPath 上传本地文件名全路径，如/test/abc/a.txt
     * @return true成功，false失败
     */
    public static boolean uploadFile(Context context, String sysFlagPath,
                                    String localPath, String ip, String username, String password) {
        FTPClient ftp = new FTPClient();
        FTPClientConfig config = new FTPClientConfig();

        config.setUnparseableEntries(false);
        ftp.configure(config);

        boolean result;
        InputStream input = null;
        try {
            ftp.connect(ip);
            int reply = ftp.getReplyCode();
            // The server greeting must be a 2xx reply before login is tried; every failure here
            // throws, and the catch below turns it into a false result.
            if (FTPReply.isPositiveCompletion(reply)) {
                if (ftp.login(username, password)) {
                    ftp.changeWorkingDirectory("/");
                    // Example: localPath "/sdcard/rec/voice/x/a.txt" with sysFlagPath "voice"
                    // splits into "", sdcard, rec, voice, x, a.txt. The loop stops before a.txt,
                    // skips "" and the parts before "voice", then enters or creates voice and x,
                    // so the file lands in /voice/x. If no part equals sysFlagPath, the file goes
                    // to "/".
                    String[] dirs = localPath.split("/");
                    int len = dirs.length - 1;
                    boolean hasFileFlag = false;
                    // Once the marker directory is seen the flag stays true, so every later
                    // directory level is mirrored.
                    for(int i = 0; i < len; ++i) {
                        String cur_dir = dirs[i];
                        if (TextUtils.isEmpty(cur_dir)) {
                            continue;
                        }
                        if (cur_dir.equals(sysFlagPath)) {
                            hasFileFlag = true;
                        }
                        if (!hasFileFlag) {
                            continue;
                        }
                        // Creation is attempted only when entering the directory fails, and a
                        // failed mkd aborts the upload with the server's reply code.
                        if (!ftp.changeWorkingDirectory(cur_dir)) {
                            int mkdReply = ftp.mkd(cur_dir);
                            if (FTPReply.isPositiveCompletion(mkdReply)) {
                                ftp.changeWorkingDirectory(cur_dir);
                            } else {
                                throw new IllegalAccessException(String.format("FTP mkd %s failure err:%d", cur_dir, mkdReply));
                            }
                        }
                    }
                } else {
                    throw new IllegalAccessException("FTP login failure");
                }
            } else {
                throw new IllegalAccessException("FTP isPositiveCompletion " + reply);
            }

            File localFile = new File(localPath);

            // Binary type keeps the bytes unchanged on transfer, and passive mode makes the client
            // open the data connection.
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            ftp.enterLocalPassiveMode();

            String fileName = localFile.getName();
            // Any remote file with the same name is removed first; the result is ignored, so a
            // missing file is not an error.
            ftp.deleteFile(fileName);

            input = new FileInputStream(localFile);
            // This is the only assignment that can make the method return true.
            result = ftp.storeFile(fileName, input);

        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            try {
                if (null != input) {
                    input.close();
                }
            } catch (Exception e) {

            }
            try {
                ftp.disconnect();
            } catch (Exception e) {

            }
            try {
                ftp.logout();
            } catch (Exception e) {

            }
        }

        return result;
    }


    /**
     * Overwrites the file rather than appending, using the platform default charset. A null or
     * empty path or content returns false without touching the file; the empty catch in finally
     * also absorbs the case where the stream was never opened.
     */
    public static boolean saveFileContentForPath(String filePath, String content) {
        boolean result = false;
        if (!TextUtils.isEmpty(filePath)
                && !TextUtils.isEmpty(content)) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(filePath);
                fos.write(content.getBytes());
                result = true;
            } catch (Exception e) {
                result = false;
                e.printStackTrace();
                Log.e(TAG, String.format("saveFileContentForPath %s err", filePath));
            } finally {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }

        return result;
    }

    /**
     * Returns the whole file decoded with the platform default charset, or null for an empty path
     * or any read error.
     */
    public static String getFileContentForPath(String filePath) {
        StringBuilder builder = null;
        if (!TextUtils.isEmpty(filePath)) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(filePath);
                byte[] buff = new byte[1024];
                int length;
                // collect all bytes first so multi-byte characters are not split between reads
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // read returns -1 at end of file, which ends the loop.
                while ((length = fis.read(buff)) > 0) {
                    bytes.write(buff, 0, length);
                }
                builder = new StringBuilder(new String(bytes.toByteArray()));
            } catch (Exception e) {
                builder = null;
                e.printStackTrace();
                Log.e(TAG, "getFileContentForPath err: " + e.getMessage());
            } finally {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }

        return null == builder ? null : builder.toString();
    }


    /**
     * Prefers the app-specific external files dir and falls back to the internal files dir,
     * accepting the first that passes checkRootPathOK. If neither passes, the last path obtained
     * is still returned, so a non-null result does not prove the directory is writable.
     */
    public static String getRootPath(Context context){
        String rootPath = null;
        try {
            // getExternalFilesDir returns null when shared storage is unavailable; the exception
            // from getAbsolutePath is caught and the fallback runs.
            rootPath = context.getExternalFilesDir("").getAbsolutePath();
            if (checkRootPathOK(rootPath)) {
                return rootPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getRootPath getExternalFilesDir err:" + e.getMessage());
        }
        
        try {
            rootPath = context.getFilesDir().getAbsolutePath();
            if (checkRootPathOK(rootPath)) {
                return rootPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getRootPath getFilesDir err:" + e.getMessage());
        }
        Log.e(TAG, "getRootPath null");

        return rootPath;
    }

    /**
     * A root counts as usable when tmp_test_folder already exists there or can be created. A
     * folder created by the probe is deleted at once, while an existing one is accepted without a
     * write test.
     */
    private static boolean checkRootPathOK(String rootPath) {
        boolean result = false;
        if (!TextUtils.isEmpty(rootPath)) {
            File rootDir = new File(rootPath, "tmp_test_folder");
            result = rootDir.exists();
            if (!result) {
                result = rootDir.mkdir();
                if (result) {
                    rootDir.delete();
                }
            }
        }

        return result;
    }

    /**
     * Example: deleteDir("/a", ".log", "cache") on /a/y.log, /a/z.txt and /a/cache/x.txt. Since
     * "a" does not contain "cache", /a is not forced: y.log is deleted, z.txt is kept, and /a
     * survives. Recursion into cache forces it, so x.txt and then cache itself are removed. A path
     * that is a file is deleted only if its name contains delName.
     */
    public static void deleteDir(String path, String delName, String delFolderName) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        boolean isForce = true;
        File rootDir = new File(path);
        if (!rootDir.exists()) {
            return;
        }

        if (rootDir.isDirectory()) {
            if (!TextUtils.isEmpty(delFolderName)) {
                isForce = rootDir.getName().contains(delFolderName);
            }
        } else {
            if (!TextUtils.isEmpty(delName)) {
                isForce = rootDir.getName().contains(delName);
            }
        }

        // Subdirectories are always recursed, and each is judged by its own name, so matching
        // folders deep inside an unmatched one are still removed.
        File[] childFiles = rootDir.isDirectory() ? rootDir.listFiles() : null;
        int len = null == childFiles ? 0 : childFiles.length;
        for (int i = 0; i < len; ++i) {
            File file = childFiles[i];
            if (file.isDirectory()) {
                deleteDir(file.getAbsolutePath(), delName, delFolderName);
            } else if (isForce || (!TextUtils.isEmpty(delName) && file.getName().contains(delName))) {
                file.delete();
            }
        }

        // File.delete fails quietly on a directory that still holds kept entries.
        if (isForce) {
            rootDir.delete();
        }
    }

    public static boolean cIsNumber(char c) {
        return c >= '0' && c <= '9';
    }

    /**
     * Matches the fullwidth digits from U+FF10 to U+FF19.
     */
    public static boolean cIsUnicodeNumber(char c) {
        return c >= '０' && c <= '９';
    }

    public static char cisNumberAndReSureCNumber(char number) {
        if (cIsNumber(number)) {
            return number;
        } else if (cIsUnicodeNumber(number)) {
            // Maps a fullwidth digit to ASCII by offset, e.g. '３' - '０' = 3, giving '3'.
            return (char)('0' + (number - '０'));
        }

        return '-';
    }

    /**
     * Returns four values: space-separated keys (optionally padded), initials, the keys with all
     * separators removed, and the key count as a string. Null or empty input gives three empty
     * strings and "0".
     */
    public static String[] genPinYinAndLetter(Context context, String str, boolean needSpace) {
        String searchPinyinText = "";
        String searchLetterText = "";
        String searchNoSpacePinyinText = "";

        // Uppercasing first lets the ASCII letter test check only A to Z.
        char[] sources = TextUtils.isEmpty(str) ? null : str.toUpperCase().toCharArray();
        int len = sources == null ? 0 : sources.length;
        if (len == 0) {
            return new String[] {searchPinyinText, searchLetterText, searchNoSpacePinyinText, "0"};
        }

        List<String> outLanguageList = Arrays.asList(context.getResources().getStringArray(R.array.special_handle_words));
        StringBuilder letterBuilder = new StringBuilder();
        StringBuilder tempPinyinBuilder = new StringBuilder();

        boolean hasPinyin = false;
        char source = sources[0];
        // Seeding the type from the first character keeps the loop from emitting a leading
        // separator.
        CharType sourceType = (source >= 'A' && source <= 'Z') || (source >= '0' && source <= '9') ? CharType.LETTER : CharType.NONE;
        for (int index = 0; index < len; ++index) {
            source = sources[index];
            boolean isDigit = source >= '0' && source <= '9';
            boolean isLetter = source >= 'A' && source <= 'Z';
            int prevTypeOrdinal = sourceType.ordinal();

            // Runs of ASCII letters and digits stay one token, while each other character is
            // preceded by a separator. Each Chinese character thus becomes its own pinyin token.
            // Example: "A B" becomes "A", separator, " ", separator, "B", which splits into A, "",
            // "", B.
            if (isDigit || isLetter) {
                if (prevTypeOrdinal != CharType.LETTER.ordinal()) {
                    tempPinyinBuilder.append(" ");
                }
                sourceType = CharType.LETTER;
                tempPinyinBuilder.append(source);
            } else {
                if (prevTypeOrdinal != CharType.NONE.ordinal()) {
                    tempPinyinBuilder.append(" ");
                }
                // Only the basic CJK Unified Ideographs range is converted; punctuation and other
                // characters are kept as they are and never set hasPinyin.
                boolean isCN = (source >= '\u4E00' && source <= '\u9FA5');
                sourceType = isCN ? CharType.TEXT : CharType.OTHER;
                if (isCN) {
                    tempPinyinBuilder.append(Pinyin.toPinyin(String.valueOf(source), ""));
                    hasPinyin = true;
                } else {
                    tempPinyinBuilder.append(source);
                }
            }
        }
        String[] packPinyinKey = tempPinyinBuilder.toString().split(" ");

        int packPinyinKeyLen = packPinyinKey.length;
        tempPinyinBuilder.setLength(0);
            
        List<String> valueStringList = Arrays.asList(context.getResources().getStringArray(R.array.special_handle_words_pinyin));
        // special_handle_words and special_handle_words_pinyin are read by the same index, so the
        // two resource arrays must stay aligned.
        for (int index = 0; index < packPinyinKeyLen; ++index) {
            String key = packPinyinKey[index];
            int valueIndex = outLanguageList.indexOf(key);
            if (valueIndex < 0) {
                tempPinyinBuilder.append(key);
            } else {
                tempPinyinBuilder.append(valueStringList.get(valueIndex));
            }
            tempPinyinBuilder.append(" ");
        }

        // This drops the trailing separator. The builder is empty when the text was only spaces,
        // which split into no token.
        if (tempPinyinBuilder.length() > 0) tempPinyinBuilder.deleteCharAt(tempPinyinBuilder.length() - 1);
        String pinyinKeys = tempPinyinBuilder.toString();
        packPinyinKey = pinyinKeys.split(" ");
        packPinyinKeyLen = packPinyinKey.length;

        // \p{Z} strips every Unicode separator, including spaces that came from the input itself.
        String removeSpaces = pinyinKeys.replaceAll("\\p{Z}", "");
        letterBuilder.setLength(0);
        // When Chinese was present, each token contributes one of three things. A token still
        // found in special_handle_words gives its entry from the aligned first-letters array. A
        // token listed in igore_first_letter_words gives the whole token. Any other token gives
        // its first character, so tokens "AB" and "1" give "A1". Without Chinese, the initials are
        // simply the separator-free text.
        if (hasPinyin) {
            List<String> noHandleGetFirstCharList = Arrays.asList(context.getResources().getStringArray(R.array.igore_first_letter_words));
            List<String> firstLetterList = Arrays.asList(context.getResources().getStringArray(R.array.special_handle_words_first_letters));
            for (int index = 0; index < packPinyinKeyLen; ++index) {
                String key = packPinyinKey[index];
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                int specialIndex = outLanguageList.indexOf(key);
                if (specialIndex >= 0) {
                    letterBuilder.append(firstLetterList.get(specialIndex));
                } else if (noHandleGetFirstCharList.indexOf(key) < 0) {
                    letterBuilder.append(key.charAt(0));
                } else {
                    letterBuilder.append(key);
                }
            }
        } else {
            letterBuilder.append(removeSpaces);
        }
        
        if (needSpace) {
            tempPinyinBuilder.setLength(0);
            // The padding adds one space at each end and leaves the count untouched, e.g. "AB 1"
            // becomes " AB 1 ".
            tempPinyinBuilder.append(" ").append(pinyinKeys).append(" ");
            pinyinKeys = tempPinyinBuilder.toString();
        }

        // The count includes empty tokens between consecutive separators, because split keeps
        // inner empty strings.
        return new String[]{pinyinKeys, letterBuilder.toString(), removeSpaces, String.valueOf(packPinyinKeyLen)};
    }

    /**
     * Clears descList, then adds every selectNum-sized combination of strings in index order.
     * Example: {a,b,c} with 2 gives [a,b], [a,c], [b,c]. selectNum 0 yields one empty array, and
     * selectNum above strings.length yields none.
     */
    public static void combinationSelect(List<String[]> descList, String[] strings, int selectNum) {
        if (descList != null) {
            descList.clear();
        }
        combinationSelect(descList, strings, 0, new String[selectNum], 0);
    }

    /**
     * result is a scratch buffer reused across recursion, so each finished combination is copied
     * before later iterations overwrite it.
     */
    private static void combinationSelect(List<String[]> dest, String[] strings, int startIndexForStr, String[] result, int indexForResult) {
        int num = result.length;
        int newIndexForResult = indexForResult + 1;
        if (newIndexForResult > num) {
            String[] combination = new String[num];
            System.arraycopy(result, 0, combination, 0, num);
            dest.add(combination);
            return;
        }

        // The bound leaves enough later strings to fill the remaining slots: with 3 strings and 2
        // slots, slot 0 tries indexes 0 and 1 only.
        int len = strings.length + newIndexForResult - num;
        for (int i = startIndexForStr; i < len; i++) {
            result[indexForResult] = strings[i];
            combinationSelect(dest, strings, i + 1, result, newIndexForResult);
        }
    }

    /**
     * Converts Traditional Chinese to Simplified through OpenCC, returning "" for null or empty
     * input.
     */
    public static String convertCHS(Context context, String str) {
        String result = "";
        if (!TextUtils.isEmpty(str)) {
            result = ChineseConverter.convert(str, ConversionType.T2S, context);
        }

        return result;
    }

    /**
     * Gets the number of cores available in this device, across all processors.Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
     *
     * @return The number of cores, or 1 if failed to get result
     */
    public static int getCpuCoreNum() {
        // On API level 10 and below the count is not probed and 1 is returned.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return 1;
        } else {
            int cores;

            try {
                // find accepts any entry whose name contains "cpu" followed by digits; an
                // unreadable directory makes listFiles return null, and the resulting exception
                // falls back to 1.
                Pattern pattern = Pattern.compile("cpu\\d+");
                // Get directory containing CPU info
                File dir = new File("/sys/devices/system/cpu/");
                // Filter to only list the devices we care about
                File[] files = dir.listFiles((f) -> pattern.matcher(f.getName()).find());
                // Return the number of cores (virtual CPU devices)
                cores = files.length;
            } catch (Exception e) {
                e.printStackTrace();
                cores = 1;
            }
            return cores;
        }
    }
}
