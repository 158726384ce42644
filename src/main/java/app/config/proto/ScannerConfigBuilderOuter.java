/*
 * Builder for ScannerConfig that takes the two sub-builders, calls zzj on each inside setOptions
 * and setOutput, and stores what they return. This means those setters are the points where the
 * sub-results are produced.
 */
package app.config.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdx;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfp;

public final class ScannerConfigBuilderOuter extends zzdx implements zzfp {
    ScannerConfigBuilderOuter(ScannerConfigBuilderOuterTag tag) {
        super(ScannerConfig.DEFAULT_INSTANCE);
    }

    public final ScannerConfigBuilderOuter setOptions(ScannerConfigBuilder scannerBuilder) {
        zzm();
        ScannerConfig scannerConfig = (ScannerConfig) zza;
        ScannerOptions options = (ScannerOptions) scannerBuilder.zzj();
        // A null options value makes getClass throw before detectorConfig or bit 1 is written.
        options.getClass();
        scannerConfig.detectorConfig = options;
        // Bit 1 flags the options and setOutput uses bit 2, so calling both gives 3.
        scannerConfig.bitField |= 1;
        return this;
    }

    public final ScannerConfigBuilderOuter setOutput(OutputConfigBuilder outputBuilder) {
        zzm();
        ScannerConfig scannerConfig = (ScannerConfig) zza;
        OutputConfig outputConfig = (OutputConfig) outputBuilder.zzj();
        // A null output value makes getClass throw before outputConfig or bit 2 is written.
        outputConfig.getClass();
        scannerConfig.outputConfig = outputConfig;
        scannerConfig.bitField |= 2;
        return this;
    }
}
