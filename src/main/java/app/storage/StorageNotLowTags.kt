package app.storage

import f2.n_2

object StorageNotLowTags {

    /**
     * Computed once, when the object is first accessed.
     */
    val tag: String = n_2.i("StorageNotLowTracker")

}
