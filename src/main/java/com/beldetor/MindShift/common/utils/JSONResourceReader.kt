/*
 * Reads a raw resource as UTF-8 text and can hand that text to Gson to build an object of a given
 * class.
 */
package com.beldetor.MindShift.common.utils

import android.content.res.Resources
import android.util.Log
import androidx.annotation.RawRes
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.StringWriter

class JSONResourceReader(private val resources: Resources, private val gson: Gson) {
    fun loadJson(resourceId: Int): String {
        val stream = resources.openRawResource(resourceId)
        val writer = StringWriter()

        try {
            val reader = BufferedReader(InputStreamReader(stream, "UTF-8"))
            var line = reader.readLine()
            while (line != null) {
                // Lines are joined without separators; this is harmless for JSON, where line
                // breaks are only whitespace between tokens.
                writer.write(line)
                line = reader.readLine()
            }
        } catch (e: Exception) {
            // Errors are logged, not thrown, so callers receive whatever text was read before the
            // failure, possibly an empty string.
            Log.e(LOGTAG, "Unhandled exception while using JSONResourceReader", e)
        } finally {
            try {
                // The raw stream is closed in finally, whether or not reading succeeded.
                stream.close()
            } catch (e: Exception) {
                Log.e(LOGTAG, "Unhandled exception while using JSONResourceReader", e)
            }
        }
        return writer.toString()
    }

    fun <T> convertJsonToClass(@RawRes resourceId: Int, type: Class<T>) : T {
        val json = loadJson(resourceId)
        return gson.fromJson(json, type)
    }

    companion object {
        private val LOGTAG = JSONResourceReader::class.java.simpleName
    }
}
