/*
 * Declares the user account operations. Network-bound actions such as login, registration,
 * password reset, logout, profile and language updates, and account deletion return RxJava
 * streams. User details, the current id and the authentication check answer synchronously.
 */
package com.beldetor.MindShift.data.repos.UserRepo

import com.beldetor.MindShift.data.models.local.User
import com.beldetor.MindShift.data.models.local.UserRegistration
import com.beldetor.MindShift.data.repos.SharedPrefs

import io.reactivex.Completable
import io.reactivex.Observable

interface UserDataSource {
    fun checkEmailAvailability(email: String): Observable<Boolean>
    fun login(email: String, password: String): Observable<User>
    fun register(user: UserRegistration): Completable
    fun forgotPassword(email: String): Completable
    fun logout(): Completable
    fun getUserDetails(): User?
    fun getCurrentUserId(): String
    fun isAuthenticated(): Boolean
    fun updateUser(name: String, dob: String, country: String, province: String): Observable<User>
    fun updateUserLanguage( language: String): Completable
    /**
     * The caller hands in its preferences store so that the implementation can clear it after
     * deletion succeeds.
     */
    fun deleteAccount(sharedPrefs: SharedPrefs): Completable
}
