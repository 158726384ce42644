// Stand-in for MPAndroidChart (this app's build): the chart legend; this stand-in draws none, the app turns it off.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
