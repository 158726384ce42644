/*
 * HiltOnePinWidgetFragment casts its component to this to inject CytaLinWidgetFragment.
 */
package app.cytalin;

public interface CytaLinInjector {
   void inject(CytaLinWidgetFragment fragment);
}
