/*
 * Wraps Parse backend requests on the "CommunityProfile" and "CommunityUserBan" classes as RxJava
 * Observables built with Observable.create. Each method starts a Parse background call and emits
 * only from its callback, so results arrive later on Parse's thread and not during subscription. A
 * successful save, fetch or delete copies the nickname and object id into SharedPrefs, so the
 * local prefs follow the remote state. Save and delete wrap Parse errors in SaveException, while
 * fetch and ban lookup pass them on unchanged.
 */
package com.beldetor.MindShift.data.repos.CommunityProfile

import com.beldetor.MindShift.data.models.ParseMapper.getStringOrEmpty
import com.beldetor.MindShift.common.exceptions.SaveException
import com.beldetor.MindShift.data.models.ParseMapper
import com.beldetor.MindShift.data.models.local.CommunityProfile
import com.beldetor.MindShift.data.repos.SharedPrefs
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import io.reactivex.Observable

class CommunityProfileRemoteDataSource(private val sharedPrefs: SharedPrefs) : CommunityProfileDataSource {
    override fun saveCommunityProfile(profile: CommunityProfile): Observable<Boolean> {
        return Observable.create { emitter ->

            try {
                // A new ParseObject is built here rather than fetched, and nickname is the only
                // field put on it.
                val profileObject = ParseObject("CommunityProfile")

                profileObject.put("nickname", profile.nickname)
                // an existing profile is updated, otherwise a new one is created
                if (profile.id.isNotEmpty()){
                    profileObject.setObjectId(profile.id)
                }
                // The callback runs after the network call, so the Observable emits only once the
                // save succeeds or fails.
                profileObject.saveInBackground { e ->
                    if (e == null) {
                        sharedPrefs.communityUsername = profile.nickname
                        // objectId is read after the save, so for a new profile it holds the id
                        // the server assigned rather than the empty profile.id.
                        sharedPrefs.communityId = profileObject.objectId
                        emitter.onNext(true)
                        emitter.onComplete()
                    } else {
                        emitter.onError(SaveException(e))
                    }
                }
            } catch (e: Exception) {
                // A subscriber that has already disposed gets no error from a synchronous failure
                // while the request is being built.
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }

    override fun getCommunityProfile(): Observable<CommunityProfile> {
        return Observable.create { emitter ->
            try {
                val query = ParseQuery<ParseObject>("CommunityProfile")
                // fetch data from network
                query.whereEqualTo("user", ParseUser.getCurrentUser())
                // ParseException reaches the subscriber unchanged here, unlike save and delete,
                // which wrap it in SaveException.
                query.findInBackground { resultList, parseException ->
                    if (parseException != null) {
                        emitter.onError(parseException)
                    } else {
                        //update local prefs
                        if (resultList.isNotEmpty()) {
                            // Only the first match is mapped, so if several rows reference the
                            // current user, the extra rows are ignored.
                            val communityProfile = ParseMapper.createCommunityProfileFromParse(resultList.first())
                            sharedPrefs.communityUsername = communityProfile.nickname
                            sharedPrefs.communityId = communityProfile.id
                            emitter.onNext(communityProfile)
                        } else {
                            // not registered
                            emitter.onError(Throwable("not registered yet, go to registration."))
                        }

                        emitter.onComplete()
                    }
                }
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }

    override fun deleteProfile(profile: CommunityProfile): Observable<Unit> {
        return Observable.create { emitter ->
            try {
                val profileObject = ParseObject("CommunityProfile")

                profileObject.put("nickname", profile.nickname)
                // The object id alone picks the row to delete, so profile.id must be a stored id,
                // such as one written to communityId by a save or fetch.
                profileObject.setObjectId(profile.id)
                profileObject.deleteInBackground { e ->
                    if (e == null) {
                        // Empty strings in both prefs mark that no profile exists locally after
                        // the delete.
                        sharedPrefs.communityUsername = ""
                        sharedPrefs.communityId = ""
                        emitter.onNext(Unit)
                        emitter.onComplete()
                    } else {
                        emitter.onError(SaveException(e))
                    }
                }
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }

    override fun getBanReason(): Observable<String> {
        return Observable.create { emitter ->
            try {
                // No filter is added to this query, so the reason comes from whichever row the
                // query returns first.
                val query = ParseQuery<ParseObject>("CommunityUserBan")
                query.findInBackground { resultList, e ->
                    if (e != null) {
                        emitter.onError(e)
                    } else {
                        val result = resultList.firstOrNull()
                        // No row, or a row without a reason, gives an empty string, so the
                        // Observable emits "" and completes instead of failing.
                        val reason = result?.let {
                            it.getStringOrEmpty("reason")
                        } ?: ""

                        emitter.onNext(reason)
                        emitter.onComplete()
                    }
                }

            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }
}
