package app.cytalin;

import cc.zenbefen.model.core.widget.displays.cytalin.CytaLin;

/**
 * Empty; all injection wiring comes from HiltOnePinWidgetFragment and CytaLinInjector.
 */
public final class CytaLinWidgetFragment extends HiltOnePinWidgetFragment<CytaLin> {
}
