/*
 * Wraps Android connectivity checks and runs network-backed Rx calls only after a connectivity
 * check passes. callService chains checkNetworkState into the supplied service observable,
 * subscribes on the IO scheduler, delivers results on the main thread and registers the
 * subscription with the caller's CompositeDisposable.
 */
package com.beldetor.MindShift.common.utils

import android.content.Context
import android.net.ConnectivityManager
import com.beldetor.MindShift.common.SingleParamSingletonHolder
import com.beldetor.MindShift.common.exceptions.NoNetworkException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class NetworkUtil private constructor(private val context: Context) {

    /**
     * The constructor is private, so instances are obtained through this companion, which is
     * handed the constructor reference and takes a Context.
     */
    companion object : SingleParamSingletonHolder<NetworkUtil, Context>(::NetworkUtil)

    fun isNetworkAvailable(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        /**
         * activeNetworkInfo is null when there is no active network, so both that case and a
         * network that is present but not connected report false.
         */
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    fun checkNetworkState(): Observable<Boolean> =
        Observable.create<Boolean> {
            // Runs on each subscription, not when the observable is built.
            if (isNetworkAvailable()) {
                it.onNext(true)
                it.onComplete()
            } else {
                it.onError(NoNetworkException())
            }
        }

    fun <T> callService(
        disposable: CompositeDisposable,
        service: () -> Observable<T>,
        onSuccess: (T) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // service() is invoked only after true is emitted; when the check fails it is never
        // called, and onError receives the NoNetworkException.
        val observable = checkNetworkState()
            .flatMap { service() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

        observable.subscribeBy(
            onError = onError,
            onNext = onSuccess
        )
        .addTo(disposable)
    }
}
