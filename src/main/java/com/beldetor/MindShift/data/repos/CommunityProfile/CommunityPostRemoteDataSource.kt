/*
 * Saves a post to Parse as a CommunityPost object, storing its tags as references to existing
 * PostTag rows. Inside Observable.create, control runs through two nested background callbacks:
 * first the PostTag query, then the save. A failure at either step ends the stream with an error.
 */
package com.beldetor.MindShift.data.repos.CommunityProfile

import com.beldetor.MindShift.common.exceptions.SaveException
import com.beldetor.MindShift.common.extensions.isDeviceInFrench
import com.beldetor.MindShift.data.models.local.CommunityPost
import com.parse.ParseObject
import com.parse.ParseQuery
import io.reactivex.Observable

class CommunityPostRemoteDataSource : CommunityPostDataSource {
    override fun savePost(post: CommunityPost) : Observable<Boolean> {
        // Tags are matched on the column for the device language, so each tag's localizedLabel
        // must be in that language.
        val labelColumn = if (isDeviceInFrench()) "frenchLabel" else "englishLabel"

        return Observable.create<Boolean> { emitter ->
            ParseQuery<ParseObject>("PostTag").findInBackground { objects, error ->
                if(error != null) {
                    emitter.onError(SaveException(error))
                    return@findInBackground
                }

                // A tag with no matching PostTag row is silently dropped, so the save still goes
                // ahead.
                val tagObjects = post.tags.mapNotNull { tag -> objects.firstOrNull { tagObject -> tagObject.getString(labelColumn) == tag.localizedLabel } }

                try {
                    val parseObject = ParseObject("CommunityPost").apply {
                        put("content", post.content)
                        put("content", post.content)
                        put("tags", tagObjects)

                        // A blank id leaves objectId unset, so Parse creates a new row; a set id
                        // writes to that row instead.
                        if (post.id.isNotBlank())
                            objectId = post.id
                    }

                    parseObject.saveInBackground { err ->
                        if (err == null) {
                            emitter.onNext(true)
                            emitter.onComplete()
                        } else {
                            emitter.onError(SaveException(err))
                        }
                    }
                } catch (ex: Exception) {
                    if (!emitter.isDisposed)
                        emitter.onError(ex)
                }
            }
        }
    }
}
