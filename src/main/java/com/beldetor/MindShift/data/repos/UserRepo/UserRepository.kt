/*
 * Exposes user account operations (login, registration, profile and language updates, password
 * reset, logout and account deletion) through UserDataSource by handing each call unchanged to the
 * UserDataSource passed in at creation. No result is cached, transformed or checked here, so
 * values, nulls and errors come straight from that source.
 */
package com.beldetor.MindShift.data.repos.UserRepo

import com.beldetor.MindShift.common.SingleParamSingletonHolder
import com.beldetor.MindShift.data.models.local.User
import com.beldetor.MindShift.data.models.local.UserRegistration
import com.beldetor.MindShift.data.repos.SharedPrefs
import io.reactivex.Completable
import io.reactivex.Observable

class UserRepository private constructor(private var remoteDataSource : UserDataSource)
    : UserDataSource {

    /**
     * The constructor is private, so outside code can get an instance only through this companion,
     * which is handed the constructor reference and takes the UserDataSource as its single
     * parameter.
     */
    companion object : SingleParamSingletonHolder<UserRepository, UserDataSource>(::UserRepository)

    override fun forgotPassword(email: String): Completable = remoteDataSource.forgotPassword(email)

    override fun checkEmailAvailability(email: String): Observable<Boolean>
        = remoteDataSource.checkEmailAvailability(email)

    override fun deleteAccount(sharedPrefs: SharedPrefs): Completable
        = remoteDataSource.deleteAccount(sharedPrefs)

    /**
     * A null from the source is passed straight through, so callers must handle a missing user.
     */
    override fun getUserDetails(): User? = remoteDataSource.getUserDetails()

    override fun updateUserLanguage(language: String): Completable
        = remoteDataSource.updateUserLanguage(language)

    override fun getCurrentUserId(): String = remoteDataSource.getCurrentUserId()

    override fun logout(): Completable = remoteDataSource.logout()

    override fun register(user: UserRegistration): Completable = remoteDataSource.register(user)

    override fun isAuthenticated(): Boolean = remoteDataSource.isAuthenticated()

    override fun login(email: String, password: String): Observable<User>
        = remoteDataSource.login(email, password)

    override fun updateUser(name: String, dob: String, country: String, province: String)
            : Observable<User> = remoteDataSource.updateUser(name, dob, country, province)
}
