/*
 * Carries the status returned by /config, compared against the three string constants.
 */
package cc.zenbefen.provisioning.utils.model;

public class ConfigResponse {

    public static final String UNKNOWN = "unknown";
    public static final String SUCCESS = "ok";
    public static final String ERROR = "error";

    public String status;

    public ConfigResponse() {
        // Gson calls this constructor first, so status stays "ok" if the response has no status
        // key.
        this.status = SUCCESS;
    }
}
