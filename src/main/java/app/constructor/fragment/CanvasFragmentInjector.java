package app.constructor.fragment;

/**
 * Entry point that injects the widget canvas's fragments through their Hilt bases: the canvas itself (ActionMarkerD), the side-panel widget menu (BaseFragment), the widget select sheet
 * (ActionMarkerE) and the header's widget sheet (app.header.BaseBottomSheetFragment).
 */
public interface CanvasFragmentInjector {
  void injectCanvas(WidgetListConstructorFragment fragment);

  void injectMenu(WidgetListFragment fragment);

  void injectSelectSheet(WidgetListConstructorFragment2 fragment);

  void injectHeaderWidgets(app.header.WidgetListFragment fragment);
}
