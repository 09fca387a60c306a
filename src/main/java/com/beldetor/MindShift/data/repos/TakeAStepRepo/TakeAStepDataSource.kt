/*
 * Contract for any source that supplies the list of step items as an Observable.
 */
package com.beldetor.MindShift.data.repos.TakeAStepRepo

import com.beldetor.MindShift.data.models.local.TakeAStepItem

import io.reactivex.Observable

interface TakeAStepDataSource {
	fun getSteps() : Observable<MutableList<TakeAStepItem>>
}
