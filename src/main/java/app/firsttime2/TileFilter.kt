/*
 * Decides which onboarding tiles may be shown, based on account features, developer status and
 * device templates.
 */
package app.firsttime2

import app.onboarding.OnboardingStep
import dc.BaseApplication

/**
 * A null feature set, account or template list makes its step unavailable; every other step type
 * passes.
 */
fun isTileAvailable(step: OnboardingStep, zenbefenApp: BaseApplication): Boolean =
    when (step) {
        is OnboardingStep.ExploreBlueprints ->
            zenbefenApp.accountRepository.features?.isBlueprintsEnabled == true
        is OnboardingStep.DeveloperMode ->
            zenbefenApp.accountRepository.account?.isDeveloper == true
        is OnboardingStep.AddDevice ->
            !zenbefenApp.dashboardRepository.welteRa?.templates.isNullOrEmpty()
        else -> true
    }
