package app.automation;

import cc.zenbefen.model.core.automation.DataStreamForAutomationDTO;

import java.util.function.Predicate;

// Keeps only data streams that have an automation type.
public final class DataStreamAutomationFilter implements Predicate {

    /**
     * Raw Predicate: each element must be a non-null DataStreamForAutomationDTO, or this throws.
     */
    @Override
    public final boolean test(Object it) {
        return DataStreamListAutomationResponseHandler.hasAutomationType((DataStreamForAutomationDTO) it);
    }
}
