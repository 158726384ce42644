package timeline;

import android.os.Bundle;

import androidx.media3.common.d_2;

import java.util.ArrayList;

import wd.v_2;

import x0.N_2;
import x0.c_2;
import x0.n_2;

/**
 * An immutable array of track groups. Use {@link #EMPTY} to get an instance with no groups.
 */
public final class TrackGroupArray implements d_2 {

  /** An empty {@link TrackGroupArray}. */
  public static final TrackGroupArray EMPTY = new TrackGroupArray();

  /** The number of groups in the array. Greater than or equal to zero. */
  public final int length;

  private final v_2 trackGroups;

  /**
   * Zero means not yet computed. If the real hash is 0, it is recomputed on each call, which still
   * gives the right result.
   */
  private int hashCodeCache;

  private static final String FIELD_TRACK_GROUPS = N_2.y0(0);

  /**
   * @param trackGroups The groups. Duplicate groups are reported.
   */
  public TrackGroupArray(androidx.media3.common.v_2... trackGroups) {
    this.trackGroups = v_2.t(trackGroups);
    // Taken from the varargs array, so it always equals the number of groups stored.
    length = trackGroups.length;
    // Must run after trackGroups is assigned, since it scans that list.
    checkNoDuplicates();
  }

  /** Returns the track group at a given index. */
  public androidx.media3.common.v_2 getTrackGroup(int index) {
    return (androidx.media3.common.v_2) trackGroups.get(index);
  }

  /** Returns the index of a track group in the array, or -1 if it is not present. */
  public int indexOfTrackGroup(androidx.media3.common.v_2 group) {
    int index = trackGroups.indexOf(group);
    return index >= 0 ? index : -1;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // An exact class match is required, so a subclass instance is never equal.
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    TrackGroupArray other = (TrackGroupArray) obj;
    return length == other.length && trackGroups.equals(other.trackGroups);
  }

  @Override
  public int hashCode() {
    if (hashCodeCache == 0) {
      hashCodeCache = trackGroups.hashCode();
    }
    return hashCodeCache;
  }

  // Internal methods

  private void checkNoDuplicates() {
    // Compares every pair, so the cost is quadratic in the number of groups. A duplicate goes to
    // n_2.d and nothing is thrown here, so construction still completes.
    for (int i = 0; i < trackGroups.size(); i++) {
      for (int j = i + 1; j < trackGroups.size(); j++) {
        if (trackGroups.get(i).equals(trackGroups.get(j))) {
          n_2.d(
              "TrackGroupArray",
              "",
              new IllegalArgumentException(
                  "Multiple identical TrackGroups added to one TrackGroupArray."));
        }
      }
    }
  }

  @Override
  public Bundle toBundle() {
    Bundle bundle = new Bundle();
    bundle.putParcelableArrayList(
        FIELD_TRACK_GROUPS,
        c_2.i(trackGroups));
    return bundle;
  }

  /** Object that can restore {@code TrackGroupArray} from a {@link Bundle}. */
  public static final d_2.a_2 CREATOR =
      TrackGroupArray::fromBundle;

  private static TrackGroupArray fromBundle(Bundle bundle) {
    ArrayList<Bundle> trackGroupBundles = bundle.getParcelableArrayList(FIELD_TRACK_GROUPS);
    // A bundle without the track-groups key restores an array with no groups rather than failing.
    if (trackGroupBundles == null) {
      return new TrackGroupArray();
    }
    return new TrackGroupArray(
        (androidx.media3.common.v_2[]) c_2.d(androidx.media3.common.v_2.m, trackGroupBundles)
            .toArray(new androidx.media3.common.v_2[0]));
  }
}
