/*
 * A sealed set of four singleton outcomes of an action, where each object's toString returns its
 * bare name, so logs show None, PlanLimit, Created or Deleted.
 */
package app.templates

sealed class ActionState {
    data object None : ActionState() {
        override fun toString(): String {
            return "None"
        }
    }

    data object PlanLimit : ActionState() {
        override fun toString(): String {
            return "PlanLimit"
        }
    }

    data object Created : ActionState() {
        override fun toString(): String {
            return "Created"
        }
    }

    data object Deleted : ActionState() {
        override fun toString(): String {
            return "Deleted"
        }
    }
}
