package reporting

import app.util3.EnhancedGaugeTheme
import com.mapbox.search.internal.bindgen.UserActivityReporter
import com.mapbox.search.internal.bindgen.UserActivityReporterOptions

/**
 * Creates instances of [UserActivityReporter] based on the given options.
 */
public abstract class ActivityReporterFactory {
    /**
     * The companion lets callers use createReporter without an instance of the abstract class.
     */
    public companion object {
        /**
         * @param accessToken Module's access token.
         * @param userAgent User agent string.
         * @return Instance of [UserActivityReporter] for the given options.
         */
        public fun createReporter(
            accessToken: String,
            userAgent: String = EnhancedGaugeTheme.defaultUserAgent,
            sdkInformation: String? = null,
        ): UserActivityReporter {
            // The arguments are positional, and the first two are both Strings, so swapping token
            // and user agent would still compile.
            val options =
                UserActivityReporterOptions(
                    accessToken,
                    userAgent,
                    sdkInformation,
                )
            return UserActivityReporter.getOrCreate(options)
        }
    }
}
