/*
 * Keys for PostTagCategory. It shares the index and label field names with TagsKeys but has no
 * isActive field.
 */
package com.beldetor.MindShift.data.models.remote

class TagsCategoryKeys {
    companion object {
        const val ENTRY_KEY = "PostTagCategory"
        const val INDEX = "index"
        const val IDENTIFIER_LABEL = "identifierLabel"
        const val ENGLISH_LABEL = "englishLabel"
        const val FRENCH_LABEL = "frenchLabel"
    }
}
