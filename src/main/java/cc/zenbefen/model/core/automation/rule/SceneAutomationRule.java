/*
 * Automation rule of type SCENE with no trigger. Its parceling, copying, equality and hashing come
 * entirely from the base class, so a parcel holds only the type and the actions.
 */
package cc.zenbefen.model.core.automation.rule;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.automation.RuleType;

public class SceneAutomationRule extends BaseAutomationRule {

    /**
     * Rebuilds instances from a Parcel through the private constructor.
     */
    public static final Parcelable.Creator<SceneAutomationRule> CREATOR = new Parcelable.Creator<SceneAutomationRule>() {
        @Override
        public SceneAutomationRule createFromParcel(Parcel source) {
            return new SceneAutomationRule(source);
        }

        @Override
        public SceneAutomationRule[] newArray(int size) {
            return new SceneAutomationRule[size];
        }
    };

    public SceneAutomationRule() {
        super(RuleType.SCENE);
    }

    public SceneAutomationRule(SceneAutomationRule another) {
        super(another);
    }

    private SceneAutomationRule(Parcel proto) {
        super(proto);
    }

}
