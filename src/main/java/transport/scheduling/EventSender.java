package transport.scheduling;

import Dc.i_2;
import Dc.p;

import Bc.h_2;

public interface EventSender {

    /**
     * There is no return value, so the outcome is delivered through transportCallback.
     */
    void send(p transportContext, i_2 transportEvent, h_2 transportCallback);
}
