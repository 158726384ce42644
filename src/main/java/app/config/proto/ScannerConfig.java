/*
 * Top-level message type pairing a ScannerOptions value, held in the field named detectorConfig,
 * with an OutputConfig. It is built through ScannerConfigBuilderOuter. In bitField, bit 1 marks
 * the options and bit 2 the output. One DEFAULT_INSTANCE is created and registered statically, and
 * zzg returns new instances, builders or that default according to the request number.
 */
package app.config.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzed;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfp;

public final class ScannerConfig extends zzed implements zzfp {
    static final ScannerConfig DEFAULT_INSTANCE;
    int bitField;
    ScannerOptions detectorConfig;
    OutputConfig outputConfig;

    static {
        ScannerConfig defaultInstance = new ScannerConfig();
        DEFAULT_INSTANCE = defaultInstance;
        zzed.zzU(ScannerConfig.class, defaultInstance);
    }

    private ScannerConfig() {
    }

    public static ScannerConfigBuilderOuter newBuilder() {
        return (ScannerConfigBuilderOuter) DEFAULT_INSTANCE.zzF();
    }

    @Override
    protected final Object zzg(int method, Object arg1, Object arg2) {
        return switch (method - 1) {
            case 0 -> (byte) 1;
            case 1 -> null;
            case 2 -> zzed.zzR(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
            case 3 -> new ScannerConfig();
            case 4 -> new ScannerConfigBuilderOuter(null);
            case 5 -> DEFAULT_INSTANCE;
            default -> null;
        };
    }
}
