/*
 * Builds the page content for each walkthrough type. get turns a type key into a
 * FirstTimeExperienceData made of parallel image, title and text resource arrays, and one type
 * also gets a call-to-action text. The keys are the same strings FirstTimeExperienceLauncher
 * receives and uses in its "fte_$type" preference keys. The launcher calls isEmpty on the returned
 * data before doing anything else. A key not listed here, including a misspelled one, yields empty
 * arrays rather than an error. Each call builds new arrays; nothing is cached between calls.
 */
package app.firsttime2

import app.resources5.ResourceIds
import com.zenbefen.android.R
import cc.zenbefen.model.additional.FirstTimeExperienceData
import onboarding.ModelFactory

/**
 * Maps a type key to the pages of a walkthrough. The three arrays are parallel: index i of images,
 * titles and texts together describe page i, so they must keep the same length and order.
 */
class FirstTimeExperienceFactory: ModelFactory {

    /**
     * Matching is exact and case-sensitive on the whole type string. A type's page count is its
     * arrays' length, which here runs from one (header_buttons, quick_add) to seven (tour).
     */
    override fun get(type: String): FirstTimeExperienceData {
        return when (type) {
            "tabs" -> {
                // Two pages: index 0 pairs fte_tabs_1 with title 1 and description 1, and index 1
                // pairs the second of each.
                FirstTimeExperienceData(
                    images = intArrayOf(R.drawable.fte_tabs_1, R.drawable.fte_tabs_2),
                    titles = intArrayOf(ResourceIds.fte_tabs_title_1, ResourceIds.fte_tabs_title_2),
                    texts = intArrayOf(ResourceIds.fte_tabs_description_1, ResourceIds.fte_tabs_description_2)
                )
            }
            "widgets_dash" -> {
                // Six pages. To add a page, append to all three arrays at the same index, or
                // images and texts stop lining up.
                FirstTimeExperienceData(
                    images = intArrayOf(
                        R.drawable.fte_widgets_1,
                        R.drawable.fte_widgets_2,
                        R.drawable.fte_widgets_3,
                        R.drawable.fte_widgets_4,
                        R.drawable.fte_widgets_5,
                        R.drawable.fte_widgets_6
                    ),
                    titles = intArrayOf(
                        ResourceIds.fte_widgets_title_1, ResourceIds.fte_widgets_title_2, ResourceIds.fte_widgets_title_3,
                        ResourceIds.fte_widgets_title_4, ResourceIds.fte_widgets_title_5, ResourceIds.fte_widgets_title_6
                    ),
                    texts = intArrayOf(
                        ResourceIds.fte_widgets_description_1, ResourceIds.fte_widgets_description_2, ResourceIds.fte_widgets_description_3,
                        ResourceIds.fte_widgets_description_4, ResourceIds.fte_widgets_description_5, ResourceIds.fte_widgets_description_6
                    )
                )
            }
            "header_buttons" -> {
                // Single page, so each array holds exactly one id.
                FirstTimeExperienceData(
                    images = intArrayOf(R.drawable.fte_header_buttons),
                    titles = intArrayOf(ResourceIds.fte_header_buttons_title),
                    texts = intArrayOf(ResourceIds.fte_header_buttons_description)
                )
            }
            "pages" -> {
                // Four pages, listed in the same 1-to-4 order in every array.
                FirstTimeExperienceData(
                    images = intArrayOf(
                        R.drawable.fte_pages_1,
                        R.drawable.fte_pages_2,
                        R.drawable.fte_pages_3,
                        R.drawable.fte_pages_4
                    ),
                    titles = intArrayOf(
                        ResourceIds.fte_pages_title_1, ResourceIds.fte_pages_title_2,
                        ResourceIds.fte_pages_title_3, ResourceIds.fte_pages_title_4
                    ),
                    texts = intArrayOf(
                        ResourceIds.fte_pages_description_1, ResourceIds.fte_pages_description_2,
                        ResourceIds.fte_pages_description_3, ResourceIds.fte_pages_description_4
                    )
                )
            }
            "tour" -> {
                // Seven pages, the longest walkthrough. The launcher decides on this type by first
                // login and developer rules rather than by its stored flag.
                FirstTimeExperienceData(
                    images = intArrayOf(
                        R.drawable.fte_tour_1,
                        R.drawable.fte_tour_2,
                        R.drawable.fte_tour_3,
                        R.drawable.fte_tour_4,
                        R.drawable.fte_tour_5,
                        R.drawable.fte_tour_6,
                        R.drawable.fte_tour_7
                    ),
                    titles = intArrayOf(
                        ResourceIds.fte_tour_title_1, ResourceIds.fte_tour_title_2,
                        ResourceIds.fte_tour_title_3, ResourceIds.fte_tour_title_4,
                        ResourceIds.fte_tour_title_5, ResourceIds.fte_tour_title_6, ResourceIds.fte_tour_title_7
                    ),
                    texts = intArrayOf(
                        ResourceIds.fte_tour_description_1, ResourceIds.fte_tour_description_2,
                        ResourceIds.fte_tour_description_3, ResourceIds.fte_tour_description_4,
                        ResourceIds.fte_tour_description_5, ResourceIds.fte_tour_description_6,
                        ResourceIds.fte_tour_description_7
                    )
                )
            }
            "quick_add" -> {
                // Only this type sets callToActionText; every other type leaves it at its default.
                FirstTimeExperienceData(
                    images = intArrayOf(R.drawable.fte_quick_add),
                    titles = intArrayOf(ResourceIds.fte_quick_add_title),
                    texts = intArrayOf(ResourceIds.fte_quick_add_description),
                    callToActionText = ResourceIds.fte_quick_add_screen
                )
            }
            else -> {
                // Fallback for every unlisted key: all three arrays are empty and no
                // call-to-action is set. The launcher checks this result with isEmpty before
                // showing anything.
                FirstTimeExperienceData(
                    images = intArrayOf(),
                    titles = intArrayOf(),
                    texts = intArrayOf()
                )
            }
        }
    }
}
