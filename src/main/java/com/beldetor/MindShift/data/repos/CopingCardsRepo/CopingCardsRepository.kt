/*
 * Routes each coping-card call to one of two injected sources and returns their streams unchanged.
 * Built-in and quick-relief cards come from the local source, while every custom-card read and
 * write, plus the custom entry limit, goes to the remote source. Callers depend only on the shared
 * interface, and the local/remote split stays inside this class.
 */
package com.beldetor.MindShift.data.repos.CopingCardsRepo

import com.beldetor.MindShift.common.DoubleParamSingletonHolder
import com.beldetor.MindShift.data.models.local.CustomCopingCard
import com.beldetor.MindShift.data.models.local.CustomEntryLimit
import com.beldetor.MindShift.data.models.local.DefaultCopingCard
import com.beldetor.MindShift.data.models.local.QuickReliefCard

import io.reactivex.Observable

class CopingCardsRepository private constructor(private val localDataSource: CopingCardsLocalDataSource,
                                                private val remoteDataSource: CopingCardsRemoteDataSource
): CopingCardsDataSource   {

	/**
	 * The defaults come from the local source's in-memory cache once a first load has been
	 * delivered.
	 */
	override fun getDefaultCopingCards(): Observable<List<DefaultCopingCard>> =
		localDataSource.getDefaultCopingCards()

	override fun getCustomCopingCards(): Observable<List<CustomCopingCard>> =
		remoteDataSource.getCustomCopingCards()

	override fun getGroundYourselfCards(): Observable<List<QuickReliefCard>> =
		localDataSource.getGroundYourselfCards()

	override fun getShiftYourselfCards(): Observable<List<QuickReliefCard>> =
		localDataSource.getShiftYourselfCards()

	override fun saveNewCard(card: CustomCopingCard): Observable<CustomCopingCard> =
		remoteDataSource.saveNewCard(card)

	override fun deleteCard(deletedCard: CustomCopingCard): Observable<CustomCopingCard> =
		remoteDataSource.deleteCard(deletedCard)

	override fun updateCard(updatedCard: CustomCopingCard): Observable<CustomCopingCard> =
		remoteDataSource.updateCard(updatedCard)

	override fun getCustomCopingCardsLimitState(): Observable<CustomEntryLimit> =
		remoteDataSource.getCustomCopingCardsLimitState()


	/**
	 * Both sources are supplied through this holder, since the constructor is private.
	 */
	companion object:
			DoubleParamSingletonHolder<CopingCardsRepository, CopingCardsLocalDataSource, CopingCardsRemoteDataSource>(::CopingCardsRepository)

}
