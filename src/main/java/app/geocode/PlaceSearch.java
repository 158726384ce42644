/*
 * Declares a place lookup API with an initialize step, a coordinate search and a text search that
 * report through Kotlin callbacks, plus cancel and release methods.
 */
package app.geocode;

import android.content.Context;

import cc.zenbefen.model.additional.Address;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public interface PlaceSearch {
   void initialize(Context context);

   /**
    * maxSuggestions is a boxed Integer, so callers can pass null where an int could not.
    */
   void searchNear(Context context, double lat, double lon, Integer maxSuggestions, PlaceType[] placeType, Function1<Address[], Unit> onSuccess, Function0<Unit> onEmpty, Function0<Unit> onFailed);

   /**
    * The callback order differs from searchNear: onUpdate comes before onEmpty.
    */
   void searchText(Context context, String text, Integer maxSuggestions, PlaceType[] placeType, Function1<Address[], Unit> onSuccess, Function1<Address[], Unit> onUpdate, Function0<Unit> onEmpty, Function0<Unit> onFailed);

   void cancel();

   void release();
}
