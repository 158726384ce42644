/*
 * Request filter whose answer is fixed when it is built: matches ignores the request and returns
 * the same flag as isEnabled.
 */
package app.images;

import image.transform.Request;

final class ConstantRequestFilter implements RequestFilter
{
    private final boolean enabled;

    public ConstantRequestFilter(final boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public boolean matches(final Request request) {
        return this.enabled;
    }
}
