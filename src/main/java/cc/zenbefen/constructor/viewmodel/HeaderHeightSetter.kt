/*
 * Reusable function object that sets a header's additionalHeight to 8.
 */
package cc.zenbefen.constructor.viewmodel

import cc.zenbefen.model.core.widget.header.Header

internal object HeaderHeightSetter : Function1<Header, Unit> {
    override fun invoke(header: Header) {
        header.additionalHeight = 8
    }
}
