/*
 * Widget layout holding the tiles grid, which it finds by id on first request and keeps for later
 * calls.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.content.Context;
import android.util.AttributeSet;

import cc.zenbefen.dashboard.Ids;
import cc.zenbefen.dashboard.views.WidgetConstraintLayout;

public class WelteRaWidgetLayout extends WidgetConstraintLayout {

    private WelteRaRecyclerView tilesRecyclerView;

    public WelteRaWidgetLayout(Context context) {
        super(context);
    }

    public WelteRaWidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WelteRaRecyclerView getTilesRecyclerView() {
        // Looked up lazily, so the first call must come after the child views exist; a null result
        // is retried on the next call.
        if (tilesRecyclerView == null) {
            tilesRecyclerView = findViewById(Ids.tilesRecyclerView);
        }
        return tilesRecyclerView;
    }

}
