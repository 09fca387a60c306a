/*
 * Supplies the step items by parsing a bundled raw JSON resource through the injected
 * JSONResourceReader. Callers get the shared instance through the companion holder, which builds
 * it from one reader.
 */
package com.beldetor.MindShift.data.repos.TakeAStepRepo

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.SingleParamSingletonHolder
import com.beldetor.MindShift.common.utils.JSONResourceReader
import com.beldetor.MindShift.data.models.local.TakeAStepItem
import com.beldetor.MindShift.data.models.local.TakeAStepList

import io.reactivex.Observable

class TakeAStepLocalDataSource(private val resourceReader: JSONResourceReader) : TakeAStepDataSource  {
	/**
	 * The companion passes the constructor reference to the holder, so the reader is the single
	 * argument used to build the instance.
	 */
	companion object : SingleParamSingletonHolder<TakeAStepLocalDataSource, JSONResourceReader>(::TakeAStepLocalDataSource)

	/**
	 * Observable.just evaluates its argument right away, so the JSON is read and parsed on every
	 * call to getSteps and not at subscription. A parse failure therefore throws to the caller
	 * instead of reaching onError.
	 */
	override fun getSteps(): Observable<MutableList<TakeAStepItem>> =
		Observable.just(resourceReader.convertJsonToClass(R.raw.take_a_step, TakeAStepList::class.java).list.toMutableList())
}
