/*
 * Message type holding a detector setup: two float lists plus maxResults and minSize integers.
 * bitField records which of the two integers were set. The static block creates one
 * DEFAULT_INSTANCE and registers it through zzed.zzU. newBuilder derives DetectorConfigBuilder
 * objects from that instance, and zzg answers the base class's numbered requests.
 */
package app.config.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzed;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzei;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfp;

public final class DetectorConfig extends zzed implements zzfp {
    static final DetectorConfig DEFAULT_INSTANCE;
    /**
     * DetectorConfigBuilder sets bit 1 here in setMaxResults and bit 2 in setMinSize.
     */
    int bitField;
    int maxResults;
    int minSize;
    private int reserved1;
    private int reserved2;
    /**
     * Starts as the list zzed.zzL returns; the builder swaps in the zzM copy before appending
     * whenever zzc() reports false.
     */
    zzei scales = zzed.zzL();
    zzei thresholds = zzed.zzL();

    static {
        DetectorConfig defaultInstance = new DetectorConfig();
        DEFAULT_INSTANCE = defaultInstance;
        zzed.zzU(DetectorConfig.class, defaultInstance);
    }

    private DetectorConfig() {
    }

    public static DetectorConfigBuilder newBuilder() {
        return (DetectorConfigBuilder) DEFAULT_INSTANCE.zzF();
    }

    @Override
    protected final Object zzg(int method, Object arg1, Object arg2) {
        // The request number is shifted down by one, so request 1 maps to case 0. Request 4 makes
        // a new instance, 5 makes a builder, 6 returns the shared DEFAULT_INSTANCE, and any other
        // value yields null.
        return switch (method - 1) {
            case 0 -> (byte) 1;
            case 1 -> null;
            case 2 -> zzed.zzR(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", "", ""});
            case 3 -> new DetectorConfig();
            case 4 -> new DetectorConfigBuilder(null);
            case 5 -> DEFAULT_INSTANCE;
            default -> null;
        };
    }
}
