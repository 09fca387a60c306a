/*
 * Combines the local category catalogue with remote experiment storage behind one interface. Five
 * operations (upcoming, completed, single fetch, complete and update) first load categories
 * locally, then flatMap them into the matching remote call, so the remote side always receives the
 * current catalogue. Saving also uses categories, but only after the remote write succeeds. The
 * limit check, the created flag and deletion go straight to the remote source.
 */
package com.beldetor.MindShift.data.repos.BeliefExperimentsRepository

import com.beldetor.MindShift.common.DoubleParamSingletonHolder
import com.beldetor.MindShift.data.models.local.CustomEntryLimit
import com.beldetor.MindShift.data.models.local.beliefexperiment.BeliefExperimentCategory
import com.beldetor.MindShift.data.models.local.beliefexperiment.DraftBeliefExperiment
import com.beldetor.MindShift.data.models.local.beliefexperiment.SavedBeliefExperiment

import io.reactivex.Observable

/**
 * Takes the concrete local and remote classes rather than the BeliefExperimentsDataSource
 * interface, so callers must supply exactly those types.
 */
class BeliefExperimentsRepository(
        private val localDataSource: BeliefExperimentsLocalDataSource,
        private val remoteDataSource: BeliefExperimentsRemoteDataSource)
    : BeliefExperimentsRepositoryInterface {

    /**
     * The companion provides shared-instance creation for this two-source constructor through
     * DoubleParamSingletonHolder.
     */
    companion object : DoubleParamSingletonHolder<BeliefExperimentsRepository, BeliefExperimentsLocalDataSource, BeliefExperimentsRemoteDataSource>(
            ::BeliefExperimentsRepository)

    /**
     * Categories come only from the local bundle; the remote source is not asked.
     */
    override fun getBeliefExperimentCategories(): Observable<List<BeliefExperimentCategory>> {
        return localDataSource.getBeliefExperimentCategories()

    }

    /**
     * Three steps run in order: the remote save, then a local category load for each save
     * emission, then a remote fetch of the newest experiment using those categories. The save's
     * own emitted value is discarded, so the returned experiment is whatever the remote source
     * reports as newest.
     */
    override fun saveBeliefExperiment(beliefExperiment: DraftBeliefExperiment): Observable<SavedBeliefExperiment> {
        return remoteDataSource.saveBeliefExperiment(beliefExperiment)
                .flatMap { getBeliefExperimentCategories() }
                .flatMap { remoteDataSource.getNewestBeliefExperiment(it) }
    }

    override fun getBeliefExperimentLimitState(): Observable<CustomEntryLimit> {
        return remoteDataSource.getBeliefExperimentLimitState()
    }

    /**
     * The local source emits a single list, so each subscription runs exactly one remote query.
     */
    override fun getUpcomingBeliefExperiments(): Observable<List<SavedBeliefExperiment>> {
        return localDataSource.getBeliefExperimentCategories()
                .flatMap { remoteDataSource.getUpcomingBeliefExperiments(it) }
    }

    /**
     * firstFetch is passed through unchanged to the remote source together with the categories.
     */
    override fun getCompletedBeliefExperiments(firstFetch: Boolean): Observable<List<SavedBeliefExperiment>> {
        return localDataSource.getBeliefExperimentCategories()
                .flatMap { remoteDataSource.getCompletedBeliefExperiments(firstFetch, it) }
    }

    override fun getBeliefExperiment(experimentId: String): Observable<SavedBeliefExperiment> {
        return localDataSource.getBeliefExperimentCategories()
                .flatMap { remoteDataSource.getBeliefExperiment(experimentId, it) }
    }

    override fun hasCreatedBeliefExperiment(): Observable<Boolean> {
        return remoteDataSource.hasCreatedBeliefExperiment()
    }

    /**
     * Completing and updating both resolve categories before the remote write, and the remote
     * result is what gets emitted.
     */
    override fun completeBeliefExperiment(experiment: SavedBeliefExperiment): Observable<SavedBeliefExperiment> {
        return localDataSource.getBeliefExperimentCategories()
                .flatMap { remoteDataSource.completeBeliefExperiment(experiment, it) }

    }

    override fun updateBeliefExperiment(experiment: SavedBeliefExperiment): Observable<SavedBeliefExperiment> {
        return localDataSource.getBeliefExperimentCategories()
                .flatMap { remoteDataSource.updateBeliefExperiment(experiment, it) }
    }

    /**
     * Deletion needs no categories and emits whatever the remote source returns.
     */
    override fun deleteBeliefExperiment(experiment: SavedBeliefExperiment): Observable<SavedBeliefExperiment> {
        return remoteDataSource.deleteBeliefExperiment(experiment)
    }
}
