/*
 * Declares a single callback through which implementers receive a changed Feature.
 */
package app.factory;

import cc.zenbefen.model.additional.Feature;

public interface FeatureListener {

    public void onFeatureChanged(Feature feature);
}
