/*
 * Bundles several server responses into one, reusing instances through a static concurrent queue.
 * obtain takes a queued instance or builds one with message id -1 and code 200, and add appends
 * children. release releases each child, empties the list and returns the instance to the queue,
 * so it must not be used after release.
 */
package cc.zenbefen.client.protocol;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.lang3.ArrayUtils;

public class CombinedResponse extends ServerResponse {

    /**
     * Shared by all threads and unbounded; it grows only by instances handed back through release.
     */
    private static final AbstractQueue<CombinedResponse> queue = new ConcurrentLinkedQueue<>();

    /**
     * Starts empty and is reset to empty on release, never null, so callers can iterate without a
     * check.
     */
    private ServerResponse[] responses = new ServerResponse[0];

    private CombinedResponse(short actionId) {
        super(-1, (short) 200, actionId);
    }

    public static CombinedResponse obtain(short actionId) {
        CombinedResponse combinedResponse = queue.poll();
        if (combinedResponse == null) {
            combinedResponse = new CombinedResponse(actionId);
        } else {
            // A reused instance only has its action id reset here; its other fields are whatever
            // release left.
            combinedResponse.setActionId(actionId);
        }

        return combinedResponse;
    }

    public void add(ServerResponse response) {
        // ArrayUtils.add copies into a new array one element longer, so n adds cost O(n²) copying
        // overall.
        responses = ArrayUtils.add(responses, response);
    }

    public ServerResponse[] getResponses() {
        return responses;
    }

    @Override
    public void release() {
        super.release();

        for (ServerResponse response : responses) {
            response.release();
        }

        responses = new ServerResponse[0];

        queue.offer(this);
    }
}
