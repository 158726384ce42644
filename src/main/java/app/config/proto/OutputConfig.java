/*
 * Message type describing an output: two zzdb paths, a label, a name, scale and offset floats, and
 * a quality level. bitField flags which paths have been set. The static block creates and
 * registers the single DEFAULT_INSTANCE. newBuilder hands out OutputConfigBuilder objects, and
 * ScannerConfigBuilderOuter.setOutput stores the built value.
 */
package app.config.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdb;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzed;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfp;

public final class OutputConfig extends zzed implements zzfp {
    static final OutputConfig DEFAULT_INSTANCE;
    /**
     * OutputConfigBuilder sets bit 2 for annotatedPath and bit 8 for rawPath, so setting both
     * gives 10.
     */
    int bitField;
    zzdb annotatedPath = zzdb.zzb;
    private String label = "";
    zzdb rawPath = zzdb.zzb;
    private String name = "";
    /**
     * No builder in this package has a setter for these private fields, so they only get values
     * from these initializers: scale 0.25 on each axis, offsets 0.5 and 0.85, quality 1.
     */
    private float scaleX = 0.25f;
    private float scaleY = 0.25f;
    private float offsetX = 0.5f;
    private float offsetY = 0.85f;
    private int quality = 1;

    static {
        OutputConfig defaultInstance = new OutputConfig();
        DEFAULT_INSTANCE = defaultInstance;
        zzed.zzU(OutputConfig.class, defaultInstance);
    }

    private OutputConfig() {
    }

    public static OutputConfigBuilder newBuilder() {
        return (OutputConfigBuilder) DEFAULT_INSTANCE.zzF();
    }

    @Override
    protected final Object zzg(int method, Object arg1, Object arg2) {
        // Request numbers map as in DetectorConfig: 4 makes a new instance, 5 a builder, 6 returns
        // DEFAULT_INSTANCE, and anything else returns null.
        return switch (method - 1) {
            case 0 -> (byte) 1;
            case 1 -> null;
            case 2 -> zzed.zzR(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", "", "", "", "", ""});
            case 3 -> new OutputConfig();
            case 4 -> new OutputConfigBuilder(null);
            case 5 -> DEFAULT_INSTANCE;
            default -> null;
        };
    }
}
