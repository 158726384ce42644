/*
 * Message type wrapping one list of DetectorConfig items. The list is filled through
 * OutputListBuilder and attached to ScannerOptions.detector by ScannerConfigBuilder.setDetector.
 * The static block creates and registers its single DEFAULT_INSTANCE.
 */
package app.config.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzed;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzel;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfp;

public final class OutputList extends zzed implements zzfp {
    static final OutputList DEFAULT_INSTANCE;
    /**
     * Begins as the list from zzed.zzO; addItem swaps in the zzP copy when zzc() reports false.
     */
    zzel items = zzed.zzO();

    static {
        OutputList defaultInstance = new OutputList();
        DEFAULT_INSTANCE = defaultInstance;
        zzed.zzU(OutputList.class, defaultInstance);
    }

    private OutputList() {
    }

    public static OutputListBuilder newBuilder() {
        return (OutputListBuilder) DEFAULT_INSTANCE.zzF();
    }

    @Override
    protected final Object zzg(int method, Object arg1, Object arg2) {
        return switch (method - 1) {
            case 0 -> (byte) 1;
            case 1 -> null;
            // DetectorConfig.class is passed along with the field data, matching the element type
            // stored in items.
            case 2 -> zzed.zzR(DEFAULT_INSTANCE, "", new Object[]{"", DetectorConfig.class});
            case 3 -> new OutputList();
            case 4 -> new OutputListBuilder(null);
            case 5 -> DEFAULT_INSTANCE;
            default -> null;
        };
    }
}
