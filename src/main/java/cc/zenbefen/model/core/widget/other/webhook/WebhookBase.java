/*
 * Abstract class with no fields or methods; it declares no state or behavior.
 */
package cc.zenbefen.model.core.widget.other.webhook;

public abstract class WebhookBase {

}
