/*
 * Defines the reactive contract for reading coping cards and editing custom ones, implemented
 * below by the local data source and the repository. Every method returns an RxJava Observable, so
 * callers receive results or errors through subscription rather than as return values.
 */
package com.beldetor.MindShift.data.repos.CopingCardsRepo

import com.beldetor.MindShift.data.models.local.CustomCopingCard
import com.beldetor.MindShift.data.models.local.CustomEntryLimit
import com.beldetor.MindShift.data.models.local.DefaultCopingCard
import com.beldetor.MindShift.data.models.local.QuickReliefCard

import io.reactivex.Observable

interface CopingCardsDataSource {

	fun getDefaultCopingCards(): Observable<List<DefaultCopingCard>>
	fun getCustomCopingCards(): Observable<List<CustomCopingCard>>
	fun getGroundYourselfCards(): Observable<List<QuickReliefCard>>
	fun getShiftYourselfCards(): Observable<List<QuickReliefCard>>
	fun saveNewCard(card: CustomCopingCard): Observable<CustomCopingCard>
	fun deleteCard(deletedCard: CustomCopingCard): Observable<CustomCopingCard>
	fun updateCard(updatedCard: CustomCopingCard): Observable<CustomCopingCard>
	fun getCustomCopingCardsLimitState(): Observable<CustomEntryLimit>

}
