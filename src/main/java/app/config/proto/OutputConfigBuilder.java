/*
 * Builder over OutputConfig, starting from its DEFAULT_INSTANCE. Each of its two setters calls
 * zzm, stores a path and flags it in bitField.
 */
package app.config.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdb;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdx;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfp;

public final class OutputConfigBuilder extends zzdx implements zzfp {
    OutputConfigBuilder(OutputConfigHelper helper) {
        super(OutputConfig.DEFAULT_INSTANCE);
    }

    public final OutputConfigBuilder setRawPath(zzdb path) {
        zzm();
        OutputConfig outputConfig = (OutputConfig) zza;
        // getClass throws NullPointerException on a null path before any field changes, so
        // bitField is never left flagging a path that was not stored.
        path.getClass();
        outputConfig.bitField |= 8;
        outputConfig.rawPath = path;
        return this;
    }

    public final OutputConfigBuilder setAnnotatedPath(zzdb path) {
        zzm();
        OutputConfig outputConfig = (OutputConfig) zza;
        path.getClass();
        outputConfig.bitField |= 2;
        outputConfig.annotatedPath = path;
        return this;
    }
}
