/*
 * Supplies a BoardVerificationFormatter built by ProvisioningModule.createLabelProvider from the
 * Android Context.
 */
package app.di2;

import android.content.Context;

import app.setup.BoardVerificationFormatter;
import dagger.internal.Factory;

public abstract class ResourceProvider implements Factory {
    public static BoardVerificationFormatter getResources(ProvisioningModule provisioningModule, Context context) {
        // The context goes in unchanged; null throws NullPointerException, and another type fails
        // the cast.
        return (BoardVerificationFormatter) dagger.internal.Preconditions.checkNotNullFromProvides(provisioningModule.createLabelProvider(context));
    }
}
