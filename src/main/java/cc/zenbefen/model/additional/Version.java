/*
 * Parses a dotted version string into integers and orders versions numerically, part by part.
 */
package cc.zenbefen.model.additional;

import org.apache.commons.lang3.StringUtils;

public class Version implements Comparable<Version> {

    public final int[] numbers;

    /**
     * For example, "1.2.3-beta" becomes [1, 2, 3], and a non-numeric part becomes 0, so "1.x"
     * gives [1, 0]. A null string throws.
     */
    public Version(String version) {
        //drop any suffix after the first dash
        String[] parts = version.split("\\-")[0].split("\\.");
        numbers = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                numbers[i] = Integer.parseInt(parts[i]);
            } catch (NumberFormatException e) {
                numbers[i] = 0;
            }
        }
    }

    @Override
    public String toString() {
        return "Version{" + StringUtils.join(numbers, '.') + "}";
    }

    @Override
    public int compareTo(Version o) {
        // Missing trailing parts count as 0, so 1.2 compares equal to 1.2.0. Parts are compared as
        // numbers, so 1.10 is greater than 1.9 because 10 > 9.
        int max = Math.max(numbers.length, o.numbers.length);
        for (int i = 0; i < max; i++) {
            int v1 = i < numbers.length ? numbers[i] : 0;
            int v2 = i < o.numbers.length ? o.numbers[i] : 0;
            if (v1 != v2) {
                return v1 < v2 ? -1 : 1;
            }
        }
        return 0;
    }
}
