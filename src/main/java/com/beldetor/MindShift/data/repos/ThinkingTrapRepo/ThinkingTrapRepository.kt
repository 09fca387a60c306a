/*
 * Exposes the thinking traps to callers by forwarding each request to the data source it was built
 * with. The constructor is private, so instances come only from the companion singleton holder.
 */
package com.beldetor.MindShift.data.repos.ThinkingTrapRepo

import com.beldetor.MindShift.common.SingleParamSingletonHolder
import com.beldetor.MindShift.data.models.local.ThinkingTrap

import io.reactivex.Observable

class ThinkingTrapRepository private constructor(private val localDataSource: ThinkingTrapDataSource)
	: ThinkingTrapDataSource {

	companion object : SingleParamSingletonHolder<ThinkingTrapRepository, ThinkingTrapDataSource>(::ThinkingTrapRepository)

	/**
	 * Returns the source's Observable unchanged, so caching, timing and errors all come from the
	 * injected source.
	 */
	override fun getThinkingTraps(): Observable<ArrayList<ThinkingTrap>> =
		localDataSource.getThinkingTraps()
}
