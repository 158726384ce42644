package app.automation.suntime

import app.permission2.navigateBack
import app.permission2.setNavigateBackOnClick
import cc.zenbefen.theme.header.SimpleAppBarLayout

/**
 * The map opened from the automation editor's sun-time trigger to move its place: back leaves the
 * side panel, and "use this address" stores the map centre on the trigger and returns.
 */
class LocationSelectFragment : SunTimeMapFragment() {

    override fun onAppBarCreated(appBarLayout: SimpleAppBarLayout) {
        super.onAppBarCreated(appBarLayout)
        appBarLayout.setNavigateBackOnClick(this)
    }

    override fun saveMapLocation() {
        super.saveMapLocation()
        navigateBack()
    }
}
