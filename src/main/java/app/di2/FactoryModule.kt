/*
 * Builds the first-time experience model factory, and wraps whichever ModelFactory the caller
 * passes in the cached launcher variant.
 */
package app.di2

import app.firsttime2.FirstTimeExperienceFactory
import app.firsttime2.FirstTimeExperienceLauncher
import onboarding.CachedModelFactory
import onboarding.ModelFactory

class FactoryModule {

    fun provideModelFactory(): ModelFactory {
        return FirstTimeExperienceFactory()
    }

    fun provideCachedModelFactory(factory: ModelFactory): CachedModelFactory {
        return FirstTimeExperienceLauncher(factory)
    }
}
