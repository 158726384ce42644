package app.filter;

import java.util.ArrayList;

public interface ListFilter {

    /** Default implementation of {@link ListFilter#filter}: passes the list through unchanged. */
    abstract class ListFilterDefaults {
        /**
         * Ignores listFilter and returns the same list instance, not a copy. A null list comes
         * back as null.
         */
        public static ArrayList filter(ListFilter listFilter, ArrayList list) {
            return list;
        }
    }
    
    /**
     * @param list the list to filter
     * @return the filtered list
     */
    public default ArrayList filter(ArrayList list) {
        return ListFilterDefaults.filter(this, list);
    }
}
