/*
 * Exposes an int index array and an array of AutomationCoverImage values through two getters.
 */
package tracks;

import app.automation.state.AutomationCoverImage;

public interface TrackSelectionSource {

    int[] getIndices();

    AutomationCoverImage[] getFormats();
}
