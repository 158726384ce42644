/*
 * Fixes OnePinWidgetFragment's widget type to Led and adds no members of its own.
 */
package app.widget.fragment;

import cc.zenbefen.model.core.widget.displays.Led;

public final class LedFragment extends OnePinWidgetFragment<Led> {
}
