package onboarding

import cc.zenbefen.model.additional.FirstTimeExperienceData

/**
 * Gives the pages of a first-time experience by its type ("tour", "quick_add", ...).
 */
interface ModelFactory {
    operator fun get(type: String): FirstTimeExperienceData
}
