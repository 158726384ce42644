package cc.zenbefen.model.core.automation.trigger

/**
 * A trigger that fires on chosen days of the week. The days are day codes; no days
 * ([RUN_ONCE]) means the automation runs once, at the next matching time.
 */
abstract class BaseTimeTrigger : BaseTrigger() {
    abstract var days: IntArray?

    companion object {
        @JvmField
        val RUN_ONCE = IntArray(0)
    }
}
