/*
 * Groups a name child (id 120) and an email child (id 131) under group id 122 and builds a display
 * label from them. When Apache Commons EmailValidator accepts the email, that part of the label is
 * linked with a mailto URLSpan. Every getter and setter finds its child by id through
 * AppMetaField.findById, so a missing child reads as null and a write to it does nothing. The
 * parcel holds the flags, the child count and then each child, and the creator reads them back in
 * that same order.
 */
package app.meta

import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.URLSpan
import org.apache.commons.validator.routines.EmailValidator

class EmailMetaField2 : MetaFieldGroup {

    /**
     * Kept so writeToParcel can write it; the group id is not written because the constructor
     * always passes 122.
     */
    private val flags: Int
    private var fields: Array<AppMetaField>

    constructor(flags: Int, metaFields: Array<AppMetaField>) : super(122, null, flags, null, -1, metaFields) {
        this.flags = flags
        this.fields = metaFields
    }

    override val children get() = fields

    /**
     * Recomputed on each read from the two children, and the value given to the setter is never
     * read here. Name only gives the plain name, email only gives the whole text linked, and both
     * give "name email" with only the email linked.
     */
    override var label: CharSequence? get() {
        if (getNameValue() == null && getEmailValue() == null) {
            return null
        } else if (getNameValue() != null && getEmailValue() == null) {
            return getNameValue()
        } else {
            return if (getNameValue() == null) {
                val string = SpannableStringBuilder(getEmailValue())
                if (EmailValidator.getInstance().isValid(getEmailValue().toString())) {
                    string.setSpan(
                        URLSpan("mailto:${getEmailValue()}"),
                        0,
                        string.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                string
            } else {
                val string = SpannableStringBuilder("${getNameValue()} ${getEmailValue()}")
                if (EmailValidator.getInstance().isValid(getEmailValue().toString())) {
                    string.setSpan(
                        URLSpan("mailto:${getEmailValue()}"),
                        string.length - getEmailValue()!!.length,
                        string.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                string
            }
        }
    }

    set(label) {
        super.label = label
    }

    fun getEmailValue(): CharSequence? {
        return AppMetaField.findById(children, 131)?.label
    }

    fun getNameValue(): CharSequence? {
        return AppMetaField.findById(children, 120)?.label
    }

    /**
     * Returns the child's required flag, and false when the child is absent.
     */
    fun isEmailSet(): Boolean = AppMetaField.findById(children, 131)?.isRequired() ?: false

    fun isNameSet(): Boolean = AppMetaField.findById(children, 120)?.isRequired() ?: false

    fun setEmail(email: CharSequence?) {
        AppMetaField.findById(children, 131)?.label = email
    }

    fun setName(name: CharSequence?) {
        AppMetaField.findById(children, 120)?.label = name
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the creator: flags, then count, then children.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(this.flags)
        val length = fields.size
        out.writeInt(length)
        for (i in 0 until length) {
            out.writeParcelable(fields[i], flags)
        }
    }

    class EmailMetaFieldCreator : Parcelable.Creator<EmailMetaField2> {
        override fun createFromParcel(parcel: Parcel): EmailMetaField2 {
            // The arguments are read in the order written. The nullable array is cast because
            // readParcelable may return null.
            return EmailMetaField2(parcel.readInt(), Array<AppMetaField?>(parcel.readInt()) {
                parcel.readParcelable(EmailMetaField2::class.java.classLoader)
            } as Array<AppMetaField>)
        }

        override fun newArray(size: Int): Array<EmailMetaField2?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EmailMetaField2> = EmailMetaFieldCreator()
    }
}
