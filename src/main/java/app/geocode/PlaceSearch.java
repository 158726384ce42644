package app.geocode;

import android.content.Context;

import vg.l_2;

public interface PlaceSearch {
   void initialize(Context context);

   /**
    * maxSuggestions is boxed, so null is a value callers can pass.
    */
   void searchNear(Context context, double lat, double lon, Integer maxSuggestions, PlaceType[] placeType, l_2 onSuccess, vg.a_2 onCancel, vg.a_2 onFailed);

   /**
    * The callback order differs from searchNear: onFailed comes before onCancel.
    */
   void searchText(Context context, String text, Integer maxSuggestions, PlaceType[] placeType, l_2 onSuccess, l_2 onFailed, vg.a_2 onCancel, vg.a_2 onComplete);

   void cancel();

   void release();
}
