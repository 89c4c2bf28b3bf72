/*
 * Static helpers that always return a new String or Serializable array and never write into the
 * arrays passed in. append builds on copy, which puts the source at the front of a longer array so
 * the extra slots sit at the end, ready to be filled.
 */
package com.tallavan.travel.util;

import java.io.Serializable;

public class ArrayUtils {

    /**
     * The result has src.length + newLenth slots, with src at the front and nulls after it. For
     * example, copy({"a","b"}, 3) gives length 5 ending in three nulls; an empty src gives
     * newLenth nulls.
     */
    public static String[] copy(String[] src, int newLenth) {
        String[] des;

        if (EmptyUtils.isEmpty(src)) {
            des = new String[newLenth];
        } else {
            des = new String[src.length + newLenth];
        }

        if (!EmptyUtils.isEmpty(src)) {
            for (int i = 0; i < src.length; i++) {
                des[i] = src[i];
            }
        }

        return des;
    }

    public static String[] append(String[] src, String... newArgs) {
        String[] des = copy(src, EmptyUtils.isEmpty(newArgs) ? 0 : newArgs.length);
        if (!EmptyUtils.isEmpty(newArgs)) {
            int i,j;
            // Writing starts at the first new slot: append({"a"}, "b", "c") copies to length 3 and
            // fills from index 1, giving {"a","b","c"}.
            i = des.length - newArgs.length;
            j = 0;
            while (j < newArgs.length && i < des.length) {
                des[i] = newArgs[j];
                i++;
                j++;
            }
        }
        return des;
    }

    // 获得子字符串在数组中的角标（返回首次出现的位置）
    public static int firstIndex(String[] array, String indexStr) {
        if (!EmptyUtils.isEmpty(array)) {
            for (int i = 0; i < array.length; i++) {
                if (array[i].equals(indexStr)) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * 将目标数据添加到数组中的指定位置.
     *
     * @param index 角标位置
     * @param array 目标数组
     */
    public static Serializable[] insert(Serializable data, int index, Serializable[] array) {
        Serializable[] newArray;
        if (EmptyUtils.isEmpty(array)) {
            newArray = new Serializable[]{data};
        } else {
            // A negative index is treated as 0, and an index at or past the end appends, so the
            // data is placed in every case.
            if (index < 0) index = 0;
            newArray = new Serializable[array.length + 1];
            if (index >= array.length) {
                for (int i = 0; i < array.length; i++) {
                    newArray[i] = array[i];
                }
                newArray[array.length] = data;
            } else {
                int i;
                int j;
                i = 0;
                j = 0;
                // j walks the output and i walks the input. At the target slot, i is stepped back
                // so the same input element is copied next. For insert(x, 1, {a,b}): j=0 copies a,
                // j=1 writes x, j=2 copies b, giving {a,x,b}.
                while (i < array.length) {
                    if (index == j) {
                        newArray[j] = data;
                        i--;
                    } else {
                        newArray[j] = array[i];
                    }
                    i++;
                    j++;
                }
            }
        }
        return newArray;
    }

}
