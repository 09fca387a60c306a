/*
 * Constant string keys for user properties: country, province or state, birth year, language.
 */
package com.beldetor.MindShift.data.repos.Analytics

class UserParam {
    companion object {
        const val COUNTRY = "country"
        const val PROVINCE_STATE = "province_state"
        const val BIRTH_YEAR = "birth_year"
        const val LANGUAGE = "language"
    }
}
