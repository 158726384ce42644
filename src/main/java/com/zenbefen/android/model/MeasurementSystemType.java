/*
 * Two unit systems, IMPERIAL and METRIC, which ProfileSettings stores as its unitSystem.
 */
package com.zenbefen.android.model;

public enum MeasurementSystemType {
    IMPERIAL,
    METRIC
}
