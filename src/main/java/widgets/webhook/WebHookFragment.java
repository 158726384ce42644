/*
 * Final fragment that fixes the Hilt text-widget base to WebHook; it adds no members.
 */
package widgets.webhook;

import cc.zenbefen.model.core.widget.other.webhook.WebHook;

public final class WebHookFragment extends HiltBaseWidgetFragment<WebHook> {
}
