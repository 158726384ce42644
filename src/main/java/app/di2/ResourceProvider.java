package app.di2;

import android.content.Context;

import app.setup.BoardVerificationFormatter;

public abstract class ResourceProvider implements fg.a_2 {
    /**
     * The context reaches createLabelProvider; the result is cast to BoardVerificationFormatter.
     */
    public static BoardVerificationFormatter getResources(ProvisioningModule provisioningModule, Context context) {
        return (BoardVerificationFormatter) ef.b_2.c(provisioningModule.createLabelProvider(context));
    }
}
