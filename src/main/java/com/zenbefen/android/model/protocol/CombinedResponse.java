/*
 * Groups several responses under one action id and recycles groups through a static concurrent
 * queue. obtain reuses a released instance or creates one, add grows the array by one per call,
 * and release releases every child, resets the array and puts the group back in the queue.
 */
package com.zenbefen.android.model.protocol;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.lang3.ArrayUtils;

public class CombinedResponse extends ServerResponse {

    private static final AbstractQueue<CombinedResponse> queue = new ConcurrentLinkedQueue<>();

    private ServerResponse[] responses;

    public static CombinedResponse obtain(short actionId) {
        CombinedResponse obj = queue.poll();
        if (obj == null) {
            obj = new CombinedResponse(actionId);
        } else {
            obj.setActionId(actionId);
        }
        return obj;
    }

    private CombinedResponse(short actionId) {
        // Id -1 and code 200 are fixed for every group; only the action id changes on reuse.
        super(-1, (short) 200, actionId);
        responses = new ServerResponse[0];
    }

    public void add(ServerResponse response) {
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
        // Once queued, obtain may hand this object out again, so callers must not use it, or
        // children from an array taken earlier via getResponses, after release.
        queue.offer(this);
    }

}
