/*
 * Two welcome page sources: a dashboard or a web page.
 */
package cc.zenbefen.model.core.enums;

public enum WelcomePageType {
    DASHBOARD, WEB_PAGE
}
