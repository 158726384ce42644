package app.dashboard2;

import cc.zenbefen.model.core.tracking.Tour;
import cc.zenbefen.service.ZenbefenService;

/**
 * Handles tours through a ZenbefenService; getTourId identifies which tour it handles.
 */
public interface TourHandler {

    void deactivate();

    long getTourId();

    void handleTour(ZenbefenService zenbefenService, Tour tour);

    void release();
}
