/*
 * Holds one string resource identifier as a reassignable static integer field.
 */
package app.res;

public abstract class StringIds {
   public static int primaryString = 2131953831;
}
