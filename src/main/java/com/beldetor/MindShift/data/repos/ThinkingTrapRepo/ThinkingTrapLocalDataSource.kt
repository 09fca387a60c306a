/*
 * Serves the thinking traps from a bundled raw JSON resource. It returns a stored list when one is
 * present, and otherwise parses the resource lazily.
 */
package com.beldetor.MindShift.data.repos.ThinkingTrapRepo

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.SingleParamSingletonHolder
import com.beldetor.MindShift.common.utils.JSONResourceReader
import com.beldetor.MindShift.data.models.local.ThinkingTrap
import com.beldetor.MindShift.data.models.local.ThinkingTraps

import io.reactivex.Observable

/**
 * Loads thinking traps from a bundled JSON resource
 */
class ThinkingTrapLocalDataSource(private val resourceReader: JSONResourceReader) : ThinkingTrapDataSource {
	/**
	 * When this is non-null, getThinkingTraps emits it directly and skips the resource read.
	 */
	private var cachedThinkingTraps: ArrayList<ThinkingTrap>? = null

	/**
	 * The shared instance is built from one JSONResourceReader through the companion holder.
	 */
	companion object : SingleParamSingletonHolder<ThinkingTrapLocalDataSource, JSONResourceReader>(::ThinkingTrapLocalDataSource)

	/**
	 * Uses the stored list if there is one; otherwise Observable.create defers the read, so
	 * parsing runs again on each subscription. In RxJava 2, an exception thrown inside create
	 * reaches the subscriber's onError.
	 */
	override fun getThinkingTraps(): Observable<ArrayList<ThinkingTrap>> = cachedThinkingTraps?.let {
		Observable.just(it)
	} ?: Observable.create { emitter ->
		emitter.onNext(resourceReader.convertJsonToClass(R.raw.thinking_traps, ThinkingTraps::class.java).list)
		// Completes after the single list emission, so subscribers get exactly one value.
		emitter.onComplete()
	}
}
