package com.beldetor.MindShift.data.models.local

import android.os.Parcel
import android.os.Parcelable
import com.beldetor.MindShift.common.extensions.isValidEmail
import com.beldetor.MindShift.common.extensions.isValidPassword

/**
 * @property email the email of the user
 * @property password the password chosen by the user
 * @property confirmPassword the second password chosen by the user, must match password
 * @property name the name of the user
 * @property birthYear the birth year of the user
 * @property country the country named given by the user
 * @property province the province name given by the user
 * @property language the language chosen by the user
 * @property allowEmailContact a boolean indicating whether to allow the user to be contacted via email
 */
data class UserRegistration(
    var email: String = "",
    var password: String = "",
    var confirmPassword: String = "",
    var name: String = "",
    var birthYear: String = "",
    var country: String = "",
    var province: String = "",
    var language: String,
    var allowEmailContact: Boolean = false
) : Parcelable {
    fun isValid(): Boolean {
        // Both passwords must be valid and equal, and name, country and province must not be
        // blank. birthYear and language are not checked.
        return email.isValidEmail() &&
                password.isValidPassword() &&
                confirmPassword.isValidPassword() &&
                password == confirmPassword &&
                name.isNotBlank() &&
                country.isNotBlank() &&
                province.isNotBlank()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order must match createFromParcel exactly.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(email)
        writeString(password)
        writeString(confirmPassword)
        writeString(name)
        writeString(birthYear)
        writeString(country)
        writeString(province)
        writeString(language)
        // Parcel has no boolean writer here, so true is stored as 1 and false as 0. The reader
        // treats any nonzero value as true.
        writeInt(if (allowEmailContact) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserRegistration> =
            object : Parcelable.Creator<UserRegistration> {
                // The !! is safe for parcels from writeToParcel, since every string property is
                // non-null.
                override fun createFromParcel(source: Parcel): UserRegistration = UserRegistration(
                    email = source.readString()!!,
                    password = source.readString()!!,
                    confirmPassword = source.readString()!!,
                    name = source.readString()!!,
                    birthYear = source.readString()!!,
                    country = source.readString()!!,
                    province = source.readString()!!,
                    language = source.readString()!!,
                    allowEmailContact = source.readInt() != 0
                )

                override fun newArray(size: Int): Array<UserRegistration?> = arrayOfNulls(size)
            }
    }
}
