/*
 * Makes read-only copies of lists and maps, choosing the lightest form for each size. Results do
 * not reflect later changes to the source.
 */
package app.images;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import collections.CollectionsKt;
import collections.MapUtils;

public abstract class CollectionUtilsKt {
    /**
     * Size 0 gives the shared empty list and size 1 a singleton list of that element. Larger lists
     * are copied into a new ArrayList and wrapped as unmodifiable. For example, a three-element
     * list becomes an unmodifiable three-element copy.
     */
    public static final List readOnlyList(List list) {
        int size = list.size();
        return size != 0
            ? size != 1
            ? Collections.unmodifiableList(new ArrayList((Collection) list))
            : Collections.singletonList(CollectionsKt.single(list))
            : CollectionsKt.emptyList();
    }

    /**
     * Same size rule as readOnlyList. For two or more entries, the LinkedHashMap copy keeps the
     * source map's iteration order.
     */
    public static final Map readOnlyMap(Map map) {
        int size = map.size();
        Map result;
        if (size != 0) {
            if (size != 1) {
                result = Collections.unmodifiableMap(new LinkedHashMap(map));
            } else {
                final Map.Entry entry = (Map.Entry)CollectionsKt.first(map.entrySet());
                final Object key = entry.getKey();
                final Object value = entry.getValue();
                result = Collections.singletonMap(key, value);
            }
        } else {
            result = MapUtils.emptyMap();
        }
        return result;
    }
}
