/*
 * Defines the belief experiment operations callers use, each returning an RxJava Observable. It
 * inherits category loading from BeliefExperimentsDataSource, so one reference covers both the
 * catalogue and the experiments.
 */
package com.beldetor.MindShift.data.repos.BeliefExperimentsRepository

import com.beldetor.MindShift.data.models.local.CustomEntryLimit
import com.beldetor.MindShift.data.models.local.beliefexperiment.DraftBeliefExperiment
import com.beldetor.MindShift.data.models.local.beliefexperiment.SavedBeliefExperiment

import io.reactivex.Observable

interface BeliefExperimentsRepositoryInterface : BeliefExperimentsDataSource {
    /**
     * Takes a DraftBeliefExperiment and emits a SavedBeliefExperiment; the other mutators below
     * take and emit the saved type.
     */
    fun saveBeliefExperiment(beliefExperiment: DraftBeliefExperiment): Observable<SavedBeliefExperiment>
    fun getUpcomingBeliefExperiments(): Observable<List<SavedBeliefExperiment>>
    fun getCompletedBeliefExperiments(firstFetch: Boolean): Observable<List<SavedBeliefExperiment>>
    fun getBeliefExperiment(experimentId: String): Observable<SavedBeliefExperiment>
    fun completeBeliefExperiment(experiment: SavedBeliefExperiment): Observable<SavedBeliefExperiment>
    fun updateBeliefExperiment(experiment: SavedBeliefExperiment): Observable<SavedBeliefExperiment>
    fun deleteBeliefExperiment(experiment: SavedBeliefExperiment): Observable<SavedBeliefExperiment>
    fun hasCreatedBeliefExperiment(): Observable<Boolean>
    /**
     * Reports the entry limit as a CustomEntryLimit value rather than a plain Boolean.
     */
    fun getBeliefExperimentLimitState(): Observable<CustomEntryLimit>
}
