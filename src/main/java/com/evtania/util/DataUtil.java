/*
 * Static helpers for range checks, searches over sorted arrays and lists, duplicate-free integer
 * lists, number and byte formatting, debug logging, in-place array edits and zip extraction. The
 * methods keep no state apart from two log tag strings. Most are independent; upzipUtf8 writes
 * bytes to a zip file, runs extract on it and reads back one extracted file. Logging helpers print
 * only while TanDebug.mIsDebug is set.
 */
package com.evtania.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lib.tan8.util.TanDebug;

public class DataUtil {
    /**
     * Tag for the Logger.w calls in this class; LCAT is the tag for the Log.d calls in extract.
     */
    private static String tag = DataUtil.class.getSimpleName();
    public static String LCAT = DataUtil.class.getSimpleName();

    /**
     * Computes in double through Math and narrows the result back to float.
     */
    public static float ceil(float value) {
        return (float) Math.ceil(value);

    }

    public static float sqrt(float value) {
        return (float) Math.sqrt(value);
    }

    public static boolean isNumberInRange(int startTime, int endTime, int value) {
        return value >= startTime && value <= endTime;
    }

    /**
     * True when either end, value or value + deltaValue, lies in the inclusive range; a span
     * covering the whole range with both ends outside, such as range 10..20 with value 5 and delta
     * 30, gives false.
     */
    public static boolean isRangeInRange(int startTime, int endTime, int value, int deltaValue) {
        return isNumberInRange(startTime, endTime, value) || isNumberInRange(startTime, endTime, value + deltaValue);
    }

    public static boolean isNumberInRange(long startTime, long endTime, long value) {
        return value >= startTime && value <= endTime;
    }

    public static boolean isRangeInRange(long startTime, long endTime, long value, long deltaValue) {
        return isNumberInRange(startTime, endTime, value) || isNumberInRange(startTime, endTime, value + deltaValue);
    }


    /**
     * Returns the index of the first element greater than value, or -1 if there is none; needs a
     * non-empty ascending array. With [10,20,30] and value 20, mid 1 holds 20, so lo becomes 2 and
     * 2 is returned; with value 30, lo also ends at 2 but 30 <= 30 gives -1.
     */
    @Deprecated
    public static int binarySearchFloor(long[] array, long value) {
        int lo = 0;
        int hi = array.length - 1;
        while (lo < hi) {
            final int mid = lo + (hi - lo >> 1); // >> : 计算 （hi-lo）/2
            if (array[mid] > value) {
                hi = mid;
            } else {
                lo = mid + 1;
            }
        }
        if (array[hi] <= value) {
            hi = -1;
        }
        return hi;
    }


    /**
     * Returns the index of the last element less than value, or -1 if there is none; needs a
     * non-empty ascending array. With [10,20,30] and value 25, lo moves to 1 and hi drops to 1,
     * and 20 < 25, so 1 is returned; with value 10, hi drops to 0 and 10 >= 10 gives -1.
     */
    @Deprecated
    public static int binarySearchCeil(long[] array, long value) {
        int lo = 0;
        int hi = array.length - 1;
        while (lo < hi) {
            // Rounded up, so lo = mid always moves on and the loop ends.
            final int mid = lo + (hi - lo + 1 >> 1);
            if (array[mid] < value) {
                lo = mid;
            } else {
                hi = mid - 1;
            }
        }
        if (array[lo] >= value) {
            hi = -1;
        }
        return hi;
    }

    /**
     * Entries are not trimmed, so a surrounding space makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static int[] stringArray2intArray(String[] raw) {
        int[] ints = new int[raw.length];
        for (int i = 0; i < raw.length; i++) {
            final String s = raw[i];
            ints[i] = Integer.parseInt(s);
        }
        return ints;
    }

    /**
     * @param array
     *            the array to search
     * @param value
     *            the value to look for
     * @return the index of the value, or -1 if it is not present
     */
    public static int contains(int[] array, int value) {
        // Linear scan for the first match, so with duplicates the lowest index is returned.
        int i = -1;
        for (int j = 0; j < array.length; j++) {
            if (array[j] == value) {
                i = j;
                break;
            }
        }
        return i;
    }


    /**
     * Same search as the long version, but it logs lo and hi after every step.
     */
    @Deprecated
    public static int binarySearchCeil(int[] array, int value) {
        int lo = 0;
        int hi = array.length - 1;
        while (lo < hi) {
            // Rounded up, so lo = mid always moves on and the loop ends.
            final int mid = lo + (hi - lo + 1 >> 1);
            if (array[mid] < value) {
                lo = mid;
            } else {
                hi = mid - 1;
            }
            Logger.w(tag, "lo:" + lo + "  hi:" + hi);
        }
        if (array[lo] >= value) {
            hi = -1;
        }
        return hi;
    }

    /**
     * Arrays.binarySearch returns -(insertion point) - 1 when the key is missing, so -(index + 2)
     * is the last index holding a smaller value. With [10,20,30] and key 25 it returns -3, giving
     * 1; with key 5 it gives -1, which stayInBounds raises to 0. A found key gives its own index
     * when inclusive, otherwise the one before it. The array must be sorted ascending, and with
     * duplicates any equal index may be found.
     */
    public static int binarySearchFloor(long[] array, long key, boolean inclusive, boolean stayInBounds) {
        int index = Arrays.binarySearch(array, key);
        index = index < 0 ? -(index + 2) : (inclusive ? index : (index - 1));
        if (stayInBounds) {
            index = Math.max(0, index);
        }
        return index;
    }

    public static int binarySearchFloor(int[] array, int key, boolean inclusive, boolean stayInBounds) {
        int index = Arrays.binarySearch(array, key);
        index = index < 0 ? -(index + 2) : (inclusive ? index : (index - 1));
        if (stayInBounds) {
            index = Math.max(0, index);
        }
        return index;
    }

    /**
     * ~index is the insertion point, the first index holding a larger value. With [10,20,30], key
     * 25 gives 2 and key 35 gives 3, which is past the end until stayInBounds caps it at 2. A
     * found key that is not inclusive moves one place right and can also reach the length.
     */
    public static int binarySearchCeil(long[] array, long key, boolean inclusive, boolean stayInBounds) {
        int index = Arrays.binarySearch(array, key);
        // binarySearch返回如果存在搜索的值，那么其索引值为正数，否则为负数
        index = index < 0 ? ~index : (inclusive ? index : (index + 1));
        if (stayInBounds) {
            index = Math.min(array.length - 1, index);
        }
        return index;
    }

    /**
     * Same rule as the long version; on an empty array stayInBounds yields min(-1, 0) = -1.
     */
    public static int binarySearchCeil(int[] array, int key, boolean inclusive, boolean stayInBounds) {
        int index = Arrays.binarySearch(array, key);
        index = index < 0 ? ~index : (inclusive ? index : (index + 1));
        if (stayInBounds) {
            index = Math.min(array.length - 1, index);
        }
        return index;
    }


    /**
     * List form of the floor search; the list must be sorted in its natural order.
     */
    public static <T> int binarySearchFloor(List<? extends Comparable<? super T>> list, T key, boolean inclusive, boolean stayInBounds) {
        int index = Collections.binarySearch(list, key);
        index = index < 0 ? -(index + 2) : (inclusive ? index : (index - 1));
        if (stayInBounds) {
            index = Math.max(0, index);
        }
        return index;
    }


    /**
     * List form of the ceil search, capped at size - 1 when stayInBounds is set.
     */
    public static <T> int binarySearchCeil(List<? extends Comparable<? super T>> list, T key, boolean inclusive, boolean stayInBounds) {
        int index = Collections.binarySearch(list, key);
        index = index < 0 ? ~index : (inclusive ? index : (index + 1));
        if (stayInBounds) {
            index = Math.min(list.size() - 1, index);
        }
        return index;
    }

    /**
     * @param array
     *            , the array to be added
     * @param value
     *            the value to add
     * @function add the value to the array
     */
    public static void addToList(ArrayList<Integer> array, int value) {
        // Appends only when the value is absent, so a list filled only through this method has no
        // duplicates.
        if (contains(array, value) == -1) {
            array.add(value);
        }
    }

    /**
     * @param array
     *            , the array to remove from
     * @param value
     *            the value to remove
     * @function remove the value from the array
     */
    public static void removeFromList(ArrayList<Integer> array, int value) {
        if (contains(array, value) != -1) {
            // contains returns an int, so ArrayList.remove(int) removes by position, not by value;
            // only the first occurrence goes.
            array.remove(contains(array, value));
        }
    }

    public static int contains(ArrayList<Integer> array, int value) {
        int i = -1;
        for (int j = 0; j < array.size(); j++) {
            // value is an int, so array.get(j) is unboxed and the numbers are compared, not the
            // Integer references.
            if (array.get(j) == value) {
                i = j;
                break;
            }
        }
        return i;
    }


    public static <T> void logArrayList(String tag, ArrayList<T> array) {
        if (TanDebug.mIsDebug) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < array.size(); i++) {
                // Each element is preceded by two spaces on a single log line.
                sb.append("  ").append(array.get(i) + "");
            }
            Logger.w(tag, sb.toString());
        }

    }

    public static void logArray(String tag, int[] array) {
        if (TanDebug.mIsDebug) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < array.length; i++) {
                sb.append("  ").append(array[i] + "");
            }
            Logger.w(tag, sb.toString());
        }
    }

    public static boolean isArrayNull(Object[] array) {
        // Null and zero-length arrays are both treated as null.
        if (array == null || array.length == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isArrayNull(int[] array) {
        if (array == null || array.length == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isArrayNull(long[] array) {
        if (array == null || array.length == 0) {
            return true;
        } else {
            return false;
        }
    }


    public static <E> E[] getArray(Class<E> clazz, int size) {
        // Array.newInstance builds an array whose runtime component type is clazz, which a plain
        // generic new E[] cannot do.
        final E[] arr = (E[]) Array.newInstance(clazz, size);
        return arr;
    }

    /**
     * @param array
     *            a array, fill the first null data of array
     * @param item
     *            the item to put into the first null slot
     */
    public static <T> void addToNonNullArray(T[] array, T item) {
        // Fills only the first null slot; if the array has none, it is left unchanged without any
        // signal.
        for (int i = 0; i < array.length; i++) {
            if (array[i] == null) {
                array[i] = item;
                break;
            }
        }
    }


    public static char[] floatToStr(Float number, boolean isZeroAddPercentFlag) {
        // A whole number gets thousands separators, and anything else becomes a truncated
        // percentage: 0.256 gives 25%.
        boolean isInteger = number - number.intValue() == 0;
        char[] charArrays;
        if (isInteger) {
            if (number == 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(0);
                if (isZeroAddPercentFlag) {
                    sb.append("%");
                }
                charArrays = sb.toString().toCharArray();
            } else {
                String integerStr = number.intValue() + "";
                int strLength = integerStr.length();
                // Leading digits that do not fill a group of three are copied first: 1234567 has
                // one, so the result is 1,234,567.
                int lonelyPart = strLength % 3;
                int regularPartIndex = 0;
                String string = "";
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < strLength; i++) {
                    char c = integerStr.charAt(i);
                    if (i < lonelyPart) {
                        sb.append(c);
                    } else {
                        int tempStrIndex = regularPartIndex++;
                        if (tempStrIndex % 3 == 0) {
                            sb.append(",");
                        }
                        sb.append(c);
                    }
                }
                string = sb.toString();
                // When the length is a multiple of three there is no leading group, so the first
                // digit got a comma: 123456 builds ",123,456", trimmed here.
                if (string.startsWith(",")) {
                    string = string.substring(1);
                }
                charArrays = string.toCharArray();
            }
        } else {
            int i = (int) (number * 100);
            charArrays = (i + "%").toCharArray();
        }
        return charArrays;
    }

    public static String floatToString(float value, int decimaldigits) {
        String string = Float.toString(value);
        int indexOf = string.indexOf(".");
        int length = string.length();
        // Cuts Float.toString after decimaldigits places without rounding: 1.999f with 2 gives
        // "1.99".
        indexOf = indexOf + decimaldigits + 1;
        indexOf = Math.min(indexOf, length);
        return string.substring(0, indexOf);
    }

    public static String DecTobin(int DecNumber, int num) {
        // Left-pads the binary string with zeros up to num characters: 5 and 8 give "00000101".
        // Longer strings are not cut, and negatives show all 32 two's-complement bits.
        StringBuilder sb = new StringBuilder(Integer.toBinaryString(DecNumber));
        while (sb.length() < num) {
            sb.insert(0, "0");
        }
        return sb.toString();
    }

    public static String bytesToHexString(byte[] b) {
        String result = "";
        for (int i = 0; i < b.length; i++) {
            // & 0xFF stops sign extension, so byte -1 prints as FF; every byte, the last included,
            // is followed by a space.
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            hex += " ";
            result += hex.toUpperCase();
        }
        return result;
    }


    public static float[] stringArray2floatArray(String[] ori) {
        float[] floats = new float[ori.length];
        for (int i = 0; i < ori.length; i++) {
            // Each entry is trimmed before parsing; a bad entry throws NumberFormatException.
            floats[i] = Float.parseFloat(ori[i].trim());
        }
        return floats;
    }


    public static String array2string(Object[] array) {
        String s = "";
        if (array == null) {
            s = "null";
        } else {
            StringBuffer string = new StringBuffer();
            string.append("[");
            for (int i = 0; i < array.length; i++) {
                // Elements are joined with no separator: {1, 2} gives "[12]".
                string.append(String.valueOf(array[i]));
            }
            string.append("]");
            s = string.toString();
        }
        return s;
    }


    public static void extract(String sourcefile, String dirout) throws IOException {
        final File zipFile = new File(sourcefile);
        if (!zipFile.exists()) {
            Log.d(DataUtil.LCAT, "File not exist : " + sourcefile + "!");
            return;
        }
        // A missing source file is only logged and returns without an exception.
        final ZipInputStream in = new ZipInputStream(new FileInputStream(sourcefile));
        final byte[] buf = new byte[8096];
        // Canonical path plus separator, so the prefix test below rejects sibling folders whose
        // names merely start with the same text.
        final String outDirPath = new File(dirout).getCanonicalPath() + File.separator;
        ZipEntry ze = null;
        int extractedCount = 0;
        while ((ze = in.getNextEntry()) != null) {
            final String name = ze.getName();
            // skip entries that would land outside the output directory
            if (name.length() > 0 && !new File(dirout, name).getCanonicalPath().startsWith(outDirPath)) {
                in.closeEntry();
                continue;
            }
            if (name.length() > 0) {
                if (TanDebug.mIsDebug) {
                    Log.d(DataUtil.LCAT, "Extracting " + name);
                }
                if (ze.isDirectory()) {
                    final File d = new File(dirout, name);
                    d.mkdirs();
                    if (TanDebug.mIsDebug) {
                        Log.d(DataUtil.LCAT, "Created directory " + d.toString());
                    }
                } else {
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(new File(dirout, name));
                        int read = 0;
                        // read returns -1 at the end of the current entry, not of the whole
                        // archive.
                        while ((read = in.read(buf)) != -1) {
                            fos.write(buf, 0, read);
                        }
                        ++extractedCount;
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (final Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    }
                }
            }
            in.closeEntry();
        }
        if (extractedCount > 0) {
            Log.d(DataUtil.LCAT, Integer.toString(extractedCount) + "Files unzipped.");
        }
        in.close();
    }

    public static byte[] upzipUtf8(String tabsPath, byte[] data) {
        // Writes the bytes to data.zip under tabsPath and unpacks them into tabsPath/tmp.
        final String zipPath = FileUtil.writeBytesToFile(tabsPath, "data.zip", data);

        if (tabsPath != null && zipPath != null) {
            final String unzipPath = tabsPath + "/tmp";
            final File unzipFile = new File(unzipPath);
            // Clears the temp folder first so earlier extractions do not mix with this one.
            FileUtil.deleteAllFiles(unzipFile);
            if (!unzipFile.exists()) {
                unzipFile.mkdir();
            }
            try {
                extract(zipPath, unzipPath);
                final File unzipPathFile = new File(unzipPath);
                if (unzipPathFile.isDirectory()) {
                    final File[] files = unzipPathFile.listFiles();
                    // Returns the bytes of the first file listFiles reports, whose order
                    // File.listFiles does not fix. Null results from a null path, a failed write,
                    // an IOException or an empty folder.
                    for (int i = 0; i < files.length; i++) {
                        return FileUtil.getFileBytes(files[i].getAbsolutePath());
                    }
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static short[] byteArray2ShortArray(byte[] data, int items) {
        final short[] retVal = new short[items];

        for (int i = 0; i < retVal.length; i++) {
            // Pairs of bytes are read little-endian: 0x34, 0x12 become 0x1234. data needs at least
            // 2 * items bytes, and & 0xff keeps the low byte from sign-extending.
            retVal[i] = (short) ((data[i * 2] & 0xff) | (data[i * 2 + 1] & 0xff) << 8);
        }

        return retVal;
    }


    public static void display(Object[] data, String tag) {
        if (TanDebug.mIsDebug) {
            StringBuilder sb = new StringBuilder();
            sb.append("[");

            for (int idx = 0; idx < data.length; idx++) {
                // Each element is followed by "]", so {a, b} logs as "[a]b]]".
                sb.append(data[idx] + "]");
            }

            sb.append("]");

            Logger.w(tag, sb.toString());
        }
    }

    /**
     * Find the min value in an array of int type, and return it's index.
     *
     * @param data
     *            the target data array
     * @return
     *         the index of min value
     */
    public static int findMin(int[] data) {
        // Strict < keeps the earliest minimum on ties; an empty array returns 0.
        int minIdx = 0;

        for (int idx = 1; idx < data.length; idx++) {
            if (data[idx] < data[minIdx]) {
                minIdx = idx;
            }
        }

        return minIdx;
    }

    /**
     * Reverse a data array
     *
     * @param data
     *            the target data array
     */
    public static void reverse(Object[] data) {
        if (TanDebug.mIsDebug) {
            display(data, "before");
        }

        // Swaps pairs from both ends inward; for odd lengths the middle element stays put.
        for (int idx = 0; idx < data.length / 2; idx++) {
            final Object tmp = data[idx];

            data[idx] = data[data.length - 1 - idx];
            data[data.length - 1 - idx] = tmp;
        }

        if (TanDebug.mIsDebug) {
            display(data, "after");
        }
    }


}
