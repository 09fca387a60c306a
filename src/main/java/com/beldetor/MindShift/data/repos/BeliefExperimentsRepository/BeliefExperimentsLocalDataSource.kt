/*
 * Serves belief experiment categories by parsing a bundled raw JSON resource through the injected
 * reader, with no remote call involved.
 */
package com.beldetor.MindShift.data.repos.BeliefExperimentsRepository

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.SingleParamSingletonHolder
import com.beldetor.MindShift.common.utils.JSONResourceReader
import com.beldetor.MindShift.data.models.local.beliefexperiment.BeliefExperimentCategory
import com.beldetor.MindShift.data.models.local.beliefexperiment.BeliefExperimentCategoryList

import io.reactivex.Observable

class BeliefExperimentsLocalDataSource(private val resourceReader: JSONResourceReader) : BeliefExperimentsDataSource {
    /**
     * The companion gives shared-instance creation through SingleParamSingletonHolder, handing it
     * this constructor as the factory.
     */
    companion object : SingleParamSingletonHolder<BeliefExperimentsLocalDataSource, JSONResourceReader>(::BeliefExperimentsLocalDataSource)

    override fun getBeliefExperimentCategories(): Observable<List<BeliefExperimentCategory>> {
        /**
         * The JSON is parsed as soon as this method is called, not on subscription, because
         * Observable.just takes an already computed value, so any exception from the reader is
         * thrown here rather than delivered through onError.
         */
        return Observable.just(resourceReader.convertJsonToClass(R.raw.belief_experiments,
                BeliefExperimentCategoryList::class.java).categories)

    }
}
