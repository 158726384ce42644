/*
 * Contract for a request filter: whether it is switched on, and whether a given request matches
 * it.
 */
package app.images;

import image.transform.Request;

public interface RequestFilter {

    boolean isEnabled();

    boolean matches(final Request request);
}
