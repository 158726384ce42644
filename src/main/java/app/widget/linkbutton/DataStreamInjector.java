/*
 * Injection entry point that fills the dependencies of a LinkButtonSettings instance.
 */
package app.widget.linkbutton;

public interface DataStreamInjector {
  void injectDataStream(LinkButtonSettings linkButtonSettings);
}
