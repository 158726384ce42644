/*
 * Parcelable page reference whose write and read steps must keep the same order: the page id as an
 * int, then the animation's name as a string. Defaults are id -1 and SLIDE_TO_TOP.
 */
package com.zenbefen.android.model.widget.controllers

import android.os.Parcel
import android.os.Parcelable

/**
 * Stores page id and how it should be opened and switch
 */
data class PageInfo(var pageId: Int = -1,
                    var animationType: PageAppearanceAnimation = PageAppearanceAnimation.SLIDE_TO_TOP) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(pageId)
        // Stored by name, so valueOf on read throws if no constant has that name.
        out.writeString(animationType.name)
    }

    companion object {

        /**
         * Exposes CREATOR as a static field, which Android looks up when unparcelling.
         */
        @JvmField
        val CREATOR: Creator<PageInfo> = object : Creator<PageInfo> {
            override fun createFromParcel(`in`: Parcel): PageInfo {
                // Reads in write order. A null string makes !! throw.
                return PageInfo(`in`.readInt(), PageAppearanceAnimation.valueOf(`in`.readString()!!))
            }

            override fun newArray(size: Int): Array<PageInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
