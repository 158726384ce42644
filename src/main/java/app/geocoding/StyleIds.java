package app.geocoding;

public abstract class StyleIds {

    /**
     * The map access token's string id, held in a reassignable static field.
     */
    public static int mapboxAccessToken = com.zenbefen.android.R.string.mapbox_access_token;

}
