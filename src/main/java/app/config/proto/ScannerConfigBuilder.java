/*
 * Despite its name, this builds ScannerOptions, starting from ScannerOptions.DEFAULT_INSTANCE.
 * ScannerOptions.newBuilder returns it, and ScannerConfigBuilderOuter.setOptions consumes it.
 */
package app.config.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdb;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdx;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfp;

public final class ScannerConfigBuilder extends zzdx implements zzfp {
    ScannerConfigBuilder(DetectorConfigHelper helper) {
        super(ScannerOptions.DEFAULT_INSTANCE);
    }

    public final ScannerConfigBuilder setDetector(OutputListBuilder outputListBuilder) {
        zzm();
        ScannerOptions scannerOptions = (ScannerOptions) zza;
        // The list is produced from the given builder through zzj; a null result makes getClass
        // throw before detector or bitField change.
        OutputList outputList = (OutputList) outputListBuilder.zzj();
        outputList.getClass();
        scannerOptions.detector = outputList;
        // Bit 32 flags detector and setModelPath sets bit 2, so calling both gives 34.
        scannerOptions.bitField |= 32;
        return this;
    }

    public final ScannerConfigBuilder setModelPath(zzdb path) {
        zzm();
        ScannerOptions scannerOptions = (ScannerOptions) zza;
        path.getClass();
        scannerOptions.bitField |= 2;
        scannerOptions.modelPath = path;
        return this;
    }
}
