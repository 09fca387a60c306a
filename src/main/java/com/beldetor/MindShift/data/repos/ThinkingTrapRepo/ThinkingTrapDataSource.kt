/*
 * Contract for any source that supplies the thinking traps as an Observable.
 */
package com.beldetor.MindShift.data.repos.ThinkingTrapRepo

import com.beldetor.MindShift.data.models.local.ThinkingTrap

import io.reactivex.Observable

interface ThinkingTrapDataSource {
	fun getThinkingTraps() : Observable<ArrayList<ThinkingTrap>>
}
