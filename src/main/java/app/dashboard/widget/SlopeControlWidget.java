/*
 * Connects a slope-control model with two draggable points to its view and forwards point moves as
 * a single value write. bindWidget sets up the axes and each point's labels and ranges, then
 * places both points. The nested listener updates the model on each move and decides whether to
 * send. It holds the model and mapped stream from bindWidget and the action sink from
 * onBindExtras; onRecycle clears the model and stream.
 */
package app.dashboard.widget;

import android.content.Context;
import android.view.View;

import cc.zenbefen.client.protocol.action.widget.WriteValueAction;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.slopecontrol.SlopeControlView;
import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.controllers.SlopeControl;

import app.dashboard.adapters.BaseWidgetAdapter;
import app.dashboard.adapters.DashboardEventListener;

public class SlopeControlWidget extends BaseWidgetAdapter {

  private SlopeControlView slopeView;
  /**
   * bindContent assigns a new instance and attaches it to the view; onBindExtras and bindWidget
   * configure whichever instance is current when they run.
   */
  private SlopeChangeListener listener = new SlopeChangeListener();

  public SlopeControlWidget() {
    super(LayoutIds.SLOPE_CONTROL);
  }

  @Override
  public void onBindExtras(View rootView, DashboardEventListener actionSink) {
    super.onBindExtras(rootView, actionSink);
    listener.setActionListener(actionSink);
  }

  @Override
  public void bindWidget(View rootView, Widget widget) {
    super.bindWidget(rootView, widget);

    SlopeControl slopeControl = (SlopeControl) widget;
    // The mapped stream may be null; moves then still update the model, but nothing is written.
    listener.bind(slopeControl, mapPinStream(slopeControl));

    slopeView.setXAxis(slopeControl.getXAxis());
    slopeView.setYAxis(slopeControl.getYAxis());
    SlopeControl.Point x1 = slopeControl.getX1();
    SlopeControl.Point x2 = slopeControl.getX2();
    SlopeControl.Point y1 = slopeControl.getY1();
    SlopeControl.Point y2 = slopeControl.getY2();
    // Point 1 pairs x1 with y1 and point 2 pairs x2 with y2, for both labels and ranges.
    slopeView.setPoint1Labels(x1.getName(), y1.getName());
    slopeView.setPoint2Labels(x2.getName(), y2.getName());
    slopeView.setPoint1Range(x1, y1);
    slopeView.setPoint2Range(x2, y2);

    slopeView.setPoint1(slopeControl.getPoint1());
    slopeView.setPoint2(slopeControl.getPoint2());
  }

  @Override
  protected void bindContent(Context context, View contentView, Widget widget) {
    slopeView = contentView.findViewById(ViewIds.SLOPE_CONTROL);
    listener = new SlopeChangeListener();
    slopeView.setOnSlopeControlChangedListener(listener);
  }

  @Override
  protected void onRecycle(View contentView) {
    // Only the model and stream are dropped; the action sink stays. Moves arriving after this are
    // ignored because the control is null.
    listener.reset();
    slopeView.setOnSlopeControlChangedListener(null);
    slopeView = null;
  }

  private static final class SlopeChangeListener implements SlopeControlView.OnSlopeChangeListener {

    private DashboardEventListener actionSink;
    private SlopeControl control;
    private ValueDataStream valueDataStream;

    @Override
    public void onPoint2Changed(float x, float y, boolean send) {
      if (control == null) {
        return;
      }
      // The model is updated on every move, whatever the send flag.
      control.setPoint2(x, y);
      sendValue(send);
    }

    @Override
    public void onPoint1Changed(float x, float y, boolean send) {
      if (control == null) {
        return;
      }
      control.setPoint1(x, y);
      sendValue(send);
    }

    void reset() {
      control = null;
      valueDataStream = null;
    }

    void sendValue(boolean send) {
      // Nothing is written without a bound model, an action sink and a non-empty pin.
      if (control == null || actionSink == null || control.isPinEmpty()) {
        return;
      }
      boolean sendOnRelease = control.isSendOnReleaseOn();
      // Sends exactly when the event's send flag differs from the send-on-release setting: with it
      // on, only events flagged false write; with it off, only events flagged true write.
      if ((sendOnRelease && !send) || (!sendOnRelease && send)) {
        String value = control.getValue();
        // The model's current value is written only when a stream is mapped and the value is
        // non-null.
        if (valueDataStream != null && value != null) {
          WriteValueAction writeValueAction = WriteValueAction.obtain(control.getTargetId(), control, valueDataStream, value);
          writeValueAction.setFrequency(30);
          actionSink.onServerAction(writeValueAction);
        }
      }
    }

    void setActionListener(DashboardEventListener actionSink) {
      this.actionSink = actionSink;
    }

    void bind(SlopeControl slopeControl, ValueDataStream valueDataStream) {
      this.control = slopeControl;
      this.valueDataStream = valueDataStream;
    }
  }
}
