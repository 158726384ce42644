package alerts

import sounds.SoundConfig

/**
 * What the app's alert settings offer; the application supplies it.
 */
interface FeatureFlags {
    val soundConfig: SoundConfig
}
