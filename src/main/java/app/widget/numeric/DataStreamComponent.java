/*
 * Declares the single method that HiltDataStreamWidgetFragment.inject calls on its generated
 * component.
 */
package app.widget.numeric;

public interface DataStreamComponent {
    void injectDataStream(NumberInputBehaviorSettings fragment);
}
