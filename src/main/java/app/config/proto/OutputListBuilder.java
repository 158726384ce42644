/*
 * Builder that collects detector configurations into an OutputList, one addItem call per entry.
 */
package app.config.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdx;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzed;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzel;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfp;

public final class OutputListBuilder extends zzdx implements zzfp {
    OutputListBuilder(OutputListBuilderTag tag) {
        super(OutputList.DEFAULT_INSTANCE);
    }

    public final OutputListBuilder addItem(DetectorConfigBuilder detectorBuilder) {
        zzm();
        OutputList outputList = (OutputList) zza;
        // zzj is called on the given builder to produce its DetectorConfig; getClass then throws
        // on a null result before the list is touched.
        DetectorConfig detectorConfig = (DetectorConfig) detectorBuilder.zzj();
        detectorConfig.getClass();
        zzel items = outputList.items;
        if (!items.zzc()) {
            outputList.items = zzed.zzP(items);
        }
        outputList.items.add(detectorConfig);
        return this;
    }
}
