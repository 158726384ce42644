/*
 * Lists five document kinds, DEVICE, ORG, USER, LOCATION and PRODUCT, with no behavior attached.
 */
package com.zenbefen.android.model;

public enum DocType {
    DEVICE, ORG, USER, LOCATION, PRODUCT
}
