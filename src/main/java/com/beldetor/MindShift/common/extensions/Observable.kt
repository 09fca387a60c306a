/*
 * Builds an Observable whose emitting block has any thrown Exception forwarded as onError, unless
 * the emitter is already disposed.
 */
package com.beldetor.MindShift.common.extensions

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

fun <T> createObservable(func: (ObservableEmitter<T>) -> Unit): Observable<T> {

	return Observable.create { emitter ->
		try {
			func(emitter)
		} catch (e: Exception) {
			if (!emitter.isDisposed) {
				emitter.onError(e)
			}
		}

	}
}
