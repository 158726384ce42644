/*
 * Its b supplies the extractor array from DefaultExtractors.createExtractors, and a passes the uri
 * and map, together with this factory, to x_2.a.
 */
package media.mp4;

import W0.s_2;
import W0.x_2;
import W0.y_2;

import android.net.Uri;

import java.util.Map;

public final class DefaultExtractorsFactory implements y_2 {

    @Override
    public s_2[] a(Uri uri, Map map) {
        return x_2.a(this, uri, map);
    }

    @Override
    public final s_2[] b() {
        return DefaultExtractors.createExtractors();
    }

}
