/*
 * Message type for scanner settings. It holds a model path, a detector OutputList, a labels list
 * and several numeric fields with defaults: input size 320, thread count 4, max detections 10,
 * overlap 0.05 and threshold 0.5. ScannerConfigBuilder edits it, setting bit 2 for modelPath and
 * bit 32 for detector. Like its sibling types, it has one registered DEFAULT_INSTANCE and answers
 * zzg requests.
 */
package app.config.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdb;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzed;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzei;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfp;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzht;

public final class ScannerOptions extends zzed implements zzfp {
    static final ScannerOptions DEFAULT_INSTANCE;
    int bitField;

    /**
     * These private fields have no builder setter in this package, so here they only receive their
     * initializer values.
     */
    private int delegate = 2;
    OutputList detector;
    private zzei labels = zzed.zzL();
    zzdb modelPath = zzdb.zzb;
    private String name = "";
    private int mode = 1;
    private int inputSize = 320;
    private int threadCount = 4;
    private int maxDetections = 10;
    private float overlap = 0.05f;
    private float threshold = 0.5f;
    private zzht extras;

    static {
        ScannerOptions defaultInstance = new ScannerOptions();
        DEFAULT_INSTANCE = defaultInstance;
        zzed.zzU(ScannerOptions.class, defaultInstance);
    }

    private ScannerOptions() {
    }

    public static ScannerConfigBuilder newBuilder() {
        return (ScannerConfigBuilder) DEFAULT_INSTANCE.zzF();
    }

    @Override
    protected final Object zzg(int method, Object arg1, Object arg2) {
        // Request numbers map as in the sibling types: 4 makes a new instance, 5 a
        // ScannerConfigBuilder, 6 returns DEFAULT_INSTANCE, and anything else returns null.
        return switch (method - 1) {
            case 0 -> (byte) 1;
            case 1 -> null;
            case 2 -> zzed.zzR(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", "", "", "", "", "", "", "", ""});
            case 3 -> new ScannerOptions();
            case 4 -> new ScannerConfigBuilder(null);
            case 5 -> DEFAULT_INSTANCE;
            default -> null;
        };
    }
}
