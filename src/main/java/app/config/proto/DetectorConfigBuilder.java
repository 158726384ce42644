/*
 * Fluent builder that edits the DetectorConfig held in the inherited zza field, starting from
 * DetectorConfig.DEFAULT_INSTANCE. Every setter calls zzm first, then casts zza, changes it and
 * returns this so that calls can be chained. OutputListBuilder.addItem later obtains the result
 * through zzj.
 */
package app.config.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdx;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzei;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzed;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfp;

public final class DetectorConfigBuilder extends zzdx implements zzfp {
    DetectorConfigBuilder(DetectorConfigBuilderTag tag) {
        super(DetectorConfig.DEFAULT_INSTANCE);
    }

    /**
     * This appends rather than replaces, so calling it twice leaves a two-element scales list. If
     * zzc() is false, the list is first replaced by the copy zzM returns, and the value goes into
     * that copy.
     */
    public final DetectorConfigBuilder setScaleFactor(float value) {
        zzm();
        DetectorConfig instance = (DetectorConfig) zza;
        zzei scales = instance.scales;
        if (!scales.zzc()) {
            instance.scales = zzed.zzM(scales);
        }
        instance.scales.zzg(value);
        return this;
    }

    /**
     * Uses the same append pattern as setScaleFactor, applied to the thresholds list.
     */
    public final DetectorConfigBuilder setThreshold(float value) {
        zzm();
        DetectorConfig instance = (DetectorConfig) zza;
        zzei thresholds = instance.thresholds;
        if (!thresholds.zzc()) {
            instance.thresholds = zzed.zzM(thresholds);
        }
        instance.thresholds.zzg(value);
        return this;
    }

    public final DetectorConfigBuilder setMaxResults(int value) {
        zzm();
        DetectorConfig instance = (DetectorConfig) zza;
        // Bit 1 marks maxResults as set, and setMinSize uses bit 2, so calling both leaves
        // bitField at 3.
        instance.bitField |= 1;
        instance.maxResults = value;
        return this;
    }

    public final DetectorConfigBuilder setMinSize(int value) {
        zzm();
        DetectorConfig instance = (DetectorConfig) zza;
        instance.bitField |= 2;
        instance.minSize = value;
        return this;
    }
}
