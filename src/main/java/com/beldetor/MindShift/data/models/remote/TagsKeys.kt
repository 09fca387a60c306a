/*
 * Keys for the PostTag record: an ordering index, an identifier label, English and French labels,
 * a category field and an active flag.
 */
package com.beldetor.MindShift.data.models.remote

class TagsKeys {
    companion object {
        const val ENTRY_KEY = "PostTag"
        const val INDEX = "index"
        const val IDENTIFIER_LABEL = "identifierLabel"
        const val ENGLISH_LABEL = "englishLabel"
        const val FRENCH_LABEL = "frenchLabel"
        const val CATEGORY = "category"
        const val IS_ACTIVE = "isActive"
    }
}
