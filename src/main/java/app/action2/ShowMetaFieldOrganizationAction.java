/*
 * A screen action that carries a single metaFieldId and is compared by value. Two instances are
 * equal exactly when their ids match, and the hash is the id itself, so instances behave
 * consistently as map keys or in sets.
 */
package app.action2;

public final class ShowMetaFieldOrganizationAction extends ScreenBase {
    private final int metaFieldId;

    public ShowMetaFieldOrganizationAction(int metaFieldId) {
        super();
        this.metaFieldId = metaFieldId;
    }

    public final int getMetaFieldId() {
        return this.metaFieldId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ShowMetaFieldOrganizationAction)) {
            return false;
        }
        // Null fails the instanceof check above and returns false; any other instance is compared
        // only by its id.
        return this.metaFieldId == ((ShowMetaFieldOrganizationAction) obj).metaFieldId;
    }

    @Override
    public int hashCode() {
        return this.metaFieldId;
    }

    @Override
    public String toString() {
        return "ShowMetaFieldOrganizationAction(metaFieldId=" + this.metaFieldId + ')';
    }
}
