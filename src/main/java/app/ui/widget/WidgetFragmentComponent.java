/*
 * Declares one method that injects members into a LevelSliderFragment.
 */
package app.ui.widget;

public abstract interface WidgetFragmentComponent {
   void inject(LevelSliderFragment fragment);
}
