/*
 * Callback the generated component uses to inject a WebHookAbstractFragment.
 */
package widgets.webhook;

public interface WebHookAbstractFragmentInjector {
    void injectWebHookAbstract(WebHookAbstractFragment webHookAbstractFragment);
}
