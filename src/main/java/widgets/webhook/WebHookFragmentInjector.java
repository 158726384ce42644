/*
 * Callback the generated component implements to inject a WebHookFragment.
 */
package widgets.webhook;

public interface WebHookFragmentInjector {
    void injectWebHookWidget(WebHookFragment webHookFragment);
}
