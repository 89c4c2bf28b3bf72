package com.tallavan.travel.util;

import android.database.Cursor;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class EmptyUtils {
    /**
     * True for null, an empty text, array, collection or map.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        return obj.getClass().isArray() && Array.getLength(obj) == 0;
    }

    /**
     * True for a null cursor or one without rows; an empty cursor is closed when closeIfEmpty.
     * The cursor position is left as it is.
     */
    public static boolean isEmpty(Cursor cursor, boolean closeIfEmpty) {
        return isEmpty(cursor, closeIfEmpty, false);
    }

    /**
     * As isEmpty(cursor, closeIfEmpty); with close the cursor is closed in every case.
     */
    public static boolean isEmpty(Cursor cursor, boolean closeIfEmpty, boolean close) {
        boolean empty = cursor == null || cursor.getCount() <= 0;
        if (close || (empty && closeIfEmpty)) {
            CursorUtils.close(cursor);
        }
        return empty;
    }
}
