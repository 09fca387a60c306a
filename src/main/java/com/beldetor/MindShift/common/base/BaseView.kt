package com.beldetor.MindShift.common.base

import io.reactivex.disposables.CompositeDisposable

/**
 * The view side of a screen's MVP pair. The presenter hands itself in through [presenter] and keeps
 * its subscriptions in [disposables], which it clears on unsubscribe.
 */
interface BaseView<P> {
    var presenter: P
    val disposables: CompositeDisposable

    fun showNoNetworkError()
    fun showGenericError()
    fun showDebugToast(error: Throwable)
}
