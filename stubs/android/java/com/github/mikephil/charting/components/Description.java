// Stand-in for MPAndroidChart (this app's build): the chart's description text; this stand-in draws none, the app turns it off.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
