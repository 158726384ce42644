/*
 * Supplies the TrackingRepository created by RepositoryFactory.createTrackingRepository.
 */
package app.di2;

import cc.zenbefen.model.repository.TrackingRepository;
import dagger.internal.Factory;

public abstract class TrackingRepositoryProvider implements Factory {
    public static TrackingRepository getTrackingRepository(RepositoryFactory repositoryFactory) {
        // The factory is asked on every call; a null repository throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(repositoryFactory.createTrackingRepository());
    }
}
