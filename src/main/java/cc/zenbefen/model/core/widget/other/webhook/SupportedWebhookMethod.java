/*
 * HTTP methods a webhook can use. WebHook stores their ordinal in parcels, so their order matters.
 */
package cc.zenbefen.model.core.widget.other.webhook;

public enum SupportedWebhookMethod {
  GET, POST, PUT, DELETE
}
