/*
 * Immutable value wrapping an integer action id, with equality and hash based solely on that id,
 * so equal ids act as the same map key or set member.
 */
package cc.zenbefen.dashboard;

public final class WidgetAction {

    private final int actionId;

    public WidgetAction(int actionId) {
        this.actionId = actionId;
    }

    public int getActionId() {
        return actionId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class comparison; the class is final, so this also rejects null and any other
        // type.
        if (o == null || WidgetAction.class != o.getClass()) return false;
        WidgetAction that = (WidgetAction) o;
        return actionId == that.actionId;
    }

    @Override
    public int hashCode() {
        // The hash is the id itself, so id 42 hashes to 42.
        return actionId;
    }

    @Override
    public String toString() {
        return "WidgetAction{actionId=" + actionId + '}';
    }
}
