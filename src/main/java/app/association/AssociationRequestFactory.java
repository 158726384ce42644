/*
 * Hands out a new AssociationRequest.Builder on each call to newBuilder.
 */
package app.association;

import android.companion.AssociationRequest;

public abstract class AssociationRequestFactory {
    public static AssociationRequest.Builder newBuilder() {
        return new AssociationRequest.Builder();
    }
}
