package app.di2;

import cc.zenbefen.model.repository.TrackingRepository;

public abstract class TrackingRepositoryProvider implements fg.a_2 {
    /**
     * Static, so callers need only a RepositoryFactory, never a provider instance.
     */
    public static TrackingRepository getTrackingRepository(RepositoryFactory repositoryFactory) {
        return (TrackingRepository) ef.b_2.c(repositoryFactory.createTrackingRepository());
    }
}
