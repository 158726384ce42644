/*
 * Defines the closed set of search outcomes, each tagged with a document type and each writing
 * itself to a Parcel by hand. Content outcomes are either a list of recent results or an empty
 * result. Each concrete class exposes a CREATOR that reads fields back in the order its
 * writeToParcel wrote them, so the two sides must change together.
 */
package app.search

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.enums.DocType

sealed class SearchResult(
    open val docType: DocType,
) : Parcelable {

    /**
     * Groups the outcomes that carry content, apart from SearchFailure, which extends SearchResult
     * directly.
     */
    sealed class ContentResult(
        docType: DocType,
    ) : SearchResult(docType = docType) {

        data class RecentResults(
            override val docType: DocType,
            val list: List<RecentSearchResult>,
        ) : ContentResult(docType = docType) {

            override fun describeContents() = 0

            override fun writeToParcel(
                out: Parcel,
                flags: Int,
            ) {
                out.writeString(docType.name)
                // Elements are written inline with no separator, so this count is the only thing
                // telling the reader how many follow; an empty list writes just the type name and
                // 0.
                out.writeInt(list.size)

                for (result in list) {
                    result.writeToParcel(out, flags)
                }
            }

            companion object {
                @JvmField
                @Suppress("unused")
                val CREATOR: Parcelable.Creator<RecentResults> = RecentResultsCreator()
            }

            class RecentResultsCreator : Parcelable.Creator<RecentResults> {
                override fun createFromParcel(parcel: Parcel): RecentResults {
                    val docType = DocType.valueOf(parcel.readString()!!)

                    val size = parcel.readInt()
                    val results = ArrayList<RecentSearchResult>(size)

                    repeat(size) {
                        // Each element goes to RecentSearchResult's own creator, which must
                        // consume exactly what that element's writeToParcel produced, or every
                        // later element is misread.
                        val result = RecentSearchResult.CREATOR.createFromParcel(parcel)
                        results += result
                    }

                    return RecentResults(
                        docType = docType,
                        list = results,
                    )
                }

                override fun newArray(size: Int): Array<RecentResults?> {
                    return arrayOfNulls(size)
                }
            }
        }

        data class EmptyResult(
            override val docType: DocType,
        ) : ContentResult(docType = docType) {

            /**
             * Replaces the generated data-class toString with a shorter name.
             */
            override fun toString() = "Empty(docType=$docType)"

            override fun describeContents() = 0

            override fun writeToParcel(
                out: Parcel,
                flags: Int,
            ) {
                out.writeString(docType.name)
            }

            companion object {
                @JvmField
                @Suppress("unused")
                val CREATOR: Parcelable.Creator<EmptyResult> = EmptyResultCreator()
            }

            class EmptyResultCreator : Parcelable.Creator<EmptyResult> {
                override fun createFromParcel(parcel: Parcel): EmptyResult {
                    return EmptyResult(
                        docType = DocType.valueOf(parcel.readString()!!),
                    )
                }

                override fun newArray(size: Int): Array<EmptyResult?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
