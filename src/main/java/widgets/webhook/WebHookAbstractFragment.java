/*
 * Final fragment that fixes the Hilt preview base to WebHook; it adds no members.
 */
package widgets.webhook;

import cc.zenbefen.model.core.widget.other.webhook.WebHook;

public final class WebHookAbstractFragment extends HiltBaseWidgetFragmentAlt<WebHook> {
}
