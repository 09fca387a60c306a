/*
 * Declares the one read contract here: a stream that emits the list of belief experiment
 * categories.
 */
package com.beldetor.MindShift.data.repos.BeliefExperimentsRepository

import com.beldetor.MindShift.data.models.local.beliefexperiment.BeliefExperimentCategory

import io.reactivex.Observable

interface BeliefExperimentsDataSource {
    fun getBeliefExperimentCategories(): Observable<List<BeliefExperimentCategory>>
}
