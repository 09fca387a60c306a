/*
 * Serves the built-in coping cards and the two quick-relief card sets by parsing raw JSON
 * resources through the injected reader, and keeps only the default set in memory. Custom-card
 * operations are not handled here and resolve to error streams; the repository routes those calls
 * to its remote source instead.
 */
package com.beldetor.MindShift.data.repos.CopingCardsRepo

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.SingleParamSingletonHolder
import com.beldetor.MindShift.common.utils.JSONResourceReader
import com.beldetor.MindShift.data.models.local.CopingCards
import com.beldetor.MindShift.data.models.local.CustomCopingCard
import com.beldetor.MindShift.data.models.local.CustomEntryLimit
import com.beldetor.MindShift.data.models.local.DefaultCopingCard
import com.beldetor.MindShift.data.models.local.QuickReliefCard
import com.beldetor.MindShift.data.models.local.QuickReliefCards

import io.reactivex.Observable

class CopingCardsLocalDataSource private constructor(private val resourceReader: JSONResourceReader): CopingCardsDataSource {

	// Default cards read from the raw JSON resource are kept here after the first load
	private var cachedDefaultCards = ArrayList<DefaultCopingCard>()

	/**
	 * Once the cache is filled, it is emitted as is. Otherwise the resource is parsed right away
	 * at call time, because just takes a ready value, but the cache is filled only when a
	 * subscriber receives that list.
	 */
	override fun getDefaultCopingCards(): Observable<List<DefaultCopingCard>> {
		return if(cachedDefaultCards.isNotEmpty()) {
			Observable.just(cachedDefaultCards)
		} else {
			Observable.just(resourceReader.convertJsonToClass(R.raw.coping_cards, CopingCards::class.java)
									.list)
					.doOnNext { cachedDefaultCards.addAll(it) }
		}
	}

	/**
	 * Subscribers get onError with UnsupportedOperationException, and the same holds for save,
	 * delete, update and the limit state below.
	 */
	override fun getCustomCopingCards(): Observable<List<CustomCopingCard>> {
		return Observable.error(UnsupportedOperationException())
	}

	/**
	 * Unlike the defaults, this set and the shift set are parsed again on every call.
	 */
	override fun getGroundYourselfCards(): Observable<List<QuickReliefCard>> {
		return Observable.just(resourceReader.convertJsonToClass(R.raw.ground_yourself_cards, QuickReliefCards::class.java)
				.list)
	}

	override fun getShiftYourselfCards(): Observable<List<QuickReliefCard>> {
		return Observable.just(resourceReader.convertJsonToClass(R.raw.shift_your_thinking_cards, QuickReliefCards::class.java)
									   .list)
	}

	override fun saveNewCard(card: CustomCopingCard): Observable<CustomCopingCard> {
		return Observable.error(UnsupportedOperationException())
	}

	override fun deleteCard(deletedCard: CustomCopingCard): Observable<CustomCopingCard> {
		return Observable.error(UnsupportedOperationException())
	}

	override fun updateCard(updatedCard: CustomCopingCard): Observable<CustomCopingCard> {
		return Observable.error(UnsupportedOperationException())
	}

	override fun getCustomCopingCardsLimitState(): Observable<CustomEntryLimit> {
		return Observable.error(UnsupportedOperationException())
	}


	/**
	 * The constructor is private, so instances are reached only through this holder, which
	 * receives it as a constructor reference.
	 */
	companion object:
			SingleParamSingletonHolder<CopingCardsLocalDataSource, JSONResourceReader>(::CopingCardsLocalDataSource)

}
