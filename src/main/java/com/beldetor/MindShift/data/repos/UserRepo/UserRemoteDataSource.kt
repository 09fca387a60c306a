/*
 * Implements the user data source on the Parse SDK. Each background Parse call is wrapped in an
 * RxJava Observable or Completable whose callback forwards either success or the exception to the
 * emitter. The synchronous queries read ParseUser.getCurrentUser(), so the cached Parse session is
 * the shared state: login sets it, and logout and deletion clear it. Login and profile updates map
 * the Parse user to a local User through ParseMapper and pass it to analytics before emitting it.
 */
package com.beldetor.MindShift.data.repos.UserRepo

import com.beldetor.MindShift.common.SingleParamSingletonHolder
import com.beldetor.MindShift.common.exceptions.TokenExpiredException
import com.beldetor.MindShift.data.models.ParseMapper
import com.beldetor.MindShift.data.models.local.User
import com.beldetor.MindShift.data.models.local.UserRegistration
import com.beldetor.MindShift.data.repos.Analytics.AnalyticsRepository
import com.beldetor.MindShift.data.repos.SharedPrefs
import com.parse.FunctionCallback
import com.parse.ParseCloud
import com.parse.ParseUser

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

class UserRemoteDataSource(val analytics: AnalyticsRepository) : UserDataSource {

    /**
     * The companion passes the constructor reference to SingleParamSingletonHolder, which builds
     * the instance from an AnalyticsRepository.
     */
    companion object : SingleParamSingletonHolder<UserRemoteDataSource, AnalyticsRepository>(::UserRemoteDataSource)

    override fun checkEmailAvailability(email:String):Observable<Boolean>{
        return  Observable.create { emitter: ObservableEmitter<Boolean> ->
            try {
                // Call Cloud Function
                ParseCloud.callFunctionInBackground<HashMap<String, Boolean>>("checkEmail",
                    hashMapOf("email" to email),
                    FunctionCallback { result, e ->
                        if (e == null) {
                            // Emits true when the cloud function reports that the email already
                            // exists. A missing or null "exists" entry compares unequal to true,
                            // so it yields false rather than throwing.
                            emitter.onNext(result["exists"] == true)
                        } else {
                            emitter.onError(e)
                        }
                    })
            } catch (e: Exception) {
                // Only synchronous setup failures land here; failures from the cloud call arrive
                // through the callback. The isDisposed check skips reporting to a subscriber that
                // has already gone.
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }

        }
    }
    override fun register(user: UserRegistration): Completable {
        return Completable.create { emitter ->
            val parseUser = ParseUser().apply {
                // The email doubles as the Parse username, which is why login passes the email as
                // the username argument.
                username = user.email
                setPassword(user.password)
                put("Full_Name", user.name)
                put("Date_of_Birth", user.birthYear)
                put("Country", user.country)
                put("Province", user.province)
                put("Accept_Email_Contact", user.allowEmailContact)
                put("language", user.language)

            }

            // Success completes without a value, so callers read getUserDetails afterwards to
            // obtain the new user.
            parseUser.signUpInBackground { e ->
                if (e == null) {
                    emitter.onComplete()
                } else {
                    emitter.onError(e)
                }
            }
        }
    }

    override fun isAuthenticated(): Boolean {
        // True whenever Parse holds a cached current user, even before the server validates its
        // session again.
        return getUserDetails() != null

    }

    override fun login(email: String, password: String): Observable<User> {
        return Observable.create { emitter ->
            ParseUser.logInInBackground(email, password) { user, e ->
                if (user != null) {
                    val userObj = ParseMapper.createUserFromParse(user)
                    // Analytics is given the user before subscribers receive it, so events they
                    // log afterwards are attributed to this user.
                    analytics.setUser(userObj)
                    emitter.onNext(userObj)
                    emitter.onComplete()
                } else if(e != null){
                    emitter.onError(e)
                }

            }
        }
    }

    override fun updateUserLanguage(language: String): Completable{
        return Completable.create { emitter ->
            val parseUser = ParseUser.getCurrentUser().apply {
                put("language", language)
            }
            // The language is set on the cached object before the save, so a failed save still
            // leaves the new value locally.
            parseUser.saveInBackground { e->
                if(e == null){
                    emitter.onComplete()
                }else{
                    emitter.onError(e)
                }
            }

        }
    }

    override fun logout(): Completable {
        return Completable.create { emitter ->
            ParseUser.logOutInBackground {e ->
                if(e == null){
                    emitter.onComplete()
                }else{
                    emitter.onError(e)
                }
            }
        }
    }



    /**
     * Maps the cached Parse user again on every call, and returns null when nobody is signed in.
     */
    override fun getUserDetails(): User? = ParseUser.getCurrentUser()?.let{
        ParseMapper.createUserFromParse(it)
    }

    override fun updateUser(name: String, dob: String, country: String, province: String): Observable<User> {
        return Observable.create { emitter ->
            val parseUser = ParseUser.getCurrentUser()
            // With no cached user there is no session to update, so the stream fails with
            // TokenExpiredException; return@create stops the lambda before any fields are written.
            if(parseUser == null){
                emitter.onError(TokenExpiredException())
                return@create
            }
            parseUser.apply {
                put("Full_Name", name)
                put("Date_of_Birth", dob)
                put("Country", country)
                put("Province", province)
            }
            parseUser.saveInBackground() { e ->
                if (e == null) {
                    // The user is mapped from the object just saved, so the emitted User carries
                    // the four new values.
                    val userObj = ParseMapper.createUserFromParse(parseUser)
                    analytics.setUser(userObj)
                    emitter.onNext(userObj)
                    emitter.onComplete()
                } else {
                    emitter.onError(e)
                }
            }
        }
    }

    override fun forgotPassword(email: String): Completable {
        return Completable.create { emitter ->
            ParseUser.requestPasswordResetInBackground(email) { e ->
                if (e == null) {
                    emitter.onComplete()
                } else {
                    emitter.onError(e)
                }
            }
        }
    }

    override fun deleteAccount(sharedPrefs: SharedPrefs): Completable {
        return Completable.create { emitter ->
            ParseUser.getCurrentUser().deleteInBackground { e ->
                if (e == null) {
                    // Logout is started without waiting for its result. The preferences are
                    // cleared before onComplete, so subscribers already see them emptied.
                    ParseUser.logOutInBackground()
                    sharedPrefs.clearAll()
                    emitter.onComplete()
                } else {
                    emitter.onError(e)
                }
            }
        }
    }

    override fun getCurrentUserId(): String {
        // Empty when no user is signed in.
        return ParseUser.getCurrentUser()?.objectId ?: ""
    }

}
