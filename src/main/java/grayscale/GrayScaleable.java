/*
 * Single-method contract for switching a grayscale presentation on or off.
 */
package grayscale;

public interface GrayScaleable {
    void setGrayScale(boolean grayScale);
}
