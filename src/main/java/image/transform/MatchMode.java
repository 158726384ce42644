/*
 * Declares three match modes, EXACT, INEXACT and AUTOMATIC, with ordinals 0 to 2.
 */
package image.transform;

public enum MatchMode {
    EXACT,

    INEXACT,

    AUTOMATIC
}
