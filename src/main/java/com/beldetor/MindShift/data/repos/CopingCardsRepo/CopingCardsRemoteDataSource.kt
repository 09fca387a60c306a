/*
 * Wraps the Parse backend's "CopingCards" class in RxJava Observables so callers can read, add,
 * edit and delete custom coping cards and check the entry limit. Each method builds an Observable
 * whose create block starts a background Parse call and forwards the callback's result or error to
 * the emitter. Exceptions thrown before the callback are caught and sent as errors unless the
 * subscriber has already disposed. Alongside the remote data a mutable list of custom cards is
 * kept: fetches append to it, saves add the server's newest card, updates replace by id and
 * deletes remove by id. Default and quick-relief cards fail immediately here.
 */
package com.beldetor.MindShift.data.repos.CopingCardsRepo

import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.SingleParamSingletonHolder
import com.beldetor.MindShift.common.exceptions.DeleteException
import com.beldetor.MindShift.common.exceptions.ItemNotFoundException
import com.beldetor.MindShift.common.exceptions.SaveException
import com.beldetor.MindShift.data.models.ParseMapper
import com.beldetor.MindShift.data.models.local.CustomCopingCard
import com.beldetor.MindShift.data.models.local.CustomEntryLimit
import com.beldetor.MindShift.data.models.local.DefaultCopingCard
import com.beldetor.MindShift.data.models.local.QuickReliefCard
import com.google.gson.Gson
import com.parse.DeleteCallback
import com.parse.FindCallback
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import com.parse.SaveCallback
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

class CopingCardsRemoteDataSource(private val gson: Gson) : CopingCardsDataSource {

    /**
     * Appended to by every successful non-empty fetch and save, replaced in place on update and
     * pruned on delete; no method here answers a query from it.
     */
    private var cachedCustomCards: ArrayList<CustomCopingCard> = arrayListOf()

    /**
     * Errors as soon as it is subscribed with UnsupportedOperationException; this source serves no
     * default cards.
     */
    override fun getDefaultCopingCards(): Observable<List<DefaultCopingCard>> =
            Observable.error(UnsupportedOperationException())

    override fun getCustomCopingCards(): Observable<List<CustomCopingCard>> {
        return Observable.create { emitter: ObservableEmitter<List<CustomCopingCard>> ->
            try {
                // No constraint is added to the query, so the result is whatever the Parse query
                // returns for the class.
                val query = ParseQuery.getQuery<ParseObject>("CopingCards")
                query.findInBackground(FindCallback { copingCardsParse: List<ParseObject>, e: ParseException? ->
                    if (e != null) {
                        emitter.onError(e)
                    } else {
                        // An empty result emits an empty list and completes rather than erroring.
                        // For example, 0 objects yields listOf(), while 3 objects are mapped,
                        // appended to the cached list and emitted as a 3-item list.
                        copingCardsParse.firstOrNull()?.let {
                            val customCopingCards = copingCardsParse.map { parseObject -> ParseMapper.createCustomCopingCardFromParse(parseObject) }
                            cachedCustomCards.addAll(customCopingCards)
                            emitter.onNext(customCopingCards)
                            emitter.onComplete()
                        } ?: run {
                            emitter.onNext(listOf())
                            emitter.onComplete()
                        }
                    }
                })
            } catch (e: Exception) {
                // Skips delivering the error once the subscriber has disposed.
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }

    override fun getGroundYourselfCards(): Observable<List<QuickReliefCard>> =
            Observable.error(UnsupportedOperationException())

    override fun getShiftYourselfCards(): Observable<List<QuickReliefCard>> =
            Observable.error(UnsupportedOperationException())

    override fun saveNewCard(card: CustomCopingCard): Observable<CustomCopingCard> {
        // The 0 only signals that the save succeeded; flatMap discards it.
        return Observable.create { emitter: ObservableEmitter<Int> ->
            try {
                val parseObjectCopingCard = ParseObject("CopingCards").apply {
                    // Only the current user and the card's content are sent; any other field of
                    // the passed card is not written.
                    put("user", ParseUser.getCurrentUser())
                    put("content", card.content)
                }
                parseObjectCopingCard.saveInBackground(SaveCallback { e ->
                    if (e == null) {
                        emitter.onNext(0)
                        emitter.onComplete()
                    } else {
                        emitter.onError(SaveException(e))
                    }
                })
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(SaveException(e))
                }
            }
        }.flatMap { getNewestCopingCard() }.map {
            cachedCustomCards.add(it)
            it
        }
    }

    /**
     * Takes the first object of a query sorted by createdAt descending; an empty result errors
     * with ItemNotFoundException instead of completing empty.
     */
    private fun getNewestCopingCard(): Observable<CustomCopingCard> {
        return Observable.create { emitter: ObservableEmitter<CustomCopingCard> ->
            try {
                val query = ParseQuery.getQuery<ParseObject>("CopingCards").apply {
                    orderByDescending("createdAt")
                }
                query.findInBackground(FindCallback { copingCardsParse: List<ParseObject>, e: ParseException? ->
                    if (e != null) {
                        emitter.onError(e)
                    } else {
                        copingCardsParse.firstOrNull()?.let {
                            emitter.onNext(ParseMapper.createCustomCopingCardFromParse(it))
                            emitter.onComplete()
                        } ?: run {
                            emitter.onError(ItemNotFoundException("CopingCard"))
                        }
                    }
                })
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }

    /**
     * Loads the object by id, then deletes it; a failure at either step is wrapped in
     * DeleteException. The cached list is changed only after the remote delete succeeds, and the
     * argument itself is emitted.
     */
    override fun deleteCard(deletedCard: CustomCopingCard): Observable<CustomCopingCard> =
            Observable.create { emitter: ObservableEmitter<CustomCopingCard> ->
                try {
                    val query = ParseQuery.getQuery<ParseObject>("CopingCards")
                    query.getInBackground(deletedCard.id) { copingCard: ParseObject, e: ParseException? ->
                        if (e != null) {
                            emitter.onError(DeleteException(e))
                        } else {
                            copingCard.deleteInBackground(DeleteCallback { e2: ParseException? ->
                                if (e2 == null) {
                                    val index = cachedCustomCards.indexOfFirst { customCard -> customCard.id == deletedCard.id }
                                    // A card absent from the cache gives index -1 and is skipped,
                                    // so the delete still succeeds.
                                    if (index >= 0) {
                                        cachedCustomCards.removeAt(index)
                                    }
                                    emitter.onNext(deletedCard)
                                    emitter.onComplete()
                                } else {
                                    emitter.onError(DeleteException(e2))
                                }
                            })
                        }
                    }
                } catch (e: Exception) {
                    if (!emitter.isDisposed) {
                        emitter.onError(DeleteException(e))
                    }
                }
            }

    override fun updateCard(updatedCard: CustomCopingCard): Observable<CustomCopingCard> {
        // Emits the id only as a success signal; map below ignores it and returns updatedCard.
        return Observable.create { emitter: ObservableEmitter<String> ->
            try {
                val query: ParseQuery<ParseObject> = ParseQuery("CopingCards")
                query.getInBackground(updatedCard.id) { copingCard: ParseObject, e: ParseException? ->
                    if (e != null) {
                        // A failed lookup is reported as SaveException, the same type as a failed
                        // save.
                        emitter.onError(SaveException(e))
                    } else {
                        // Only content is copied to the stored object; other fields of updatedCard
                        // are not sent.
                        copingCard.put("content", updatedCard.content)
                        copingCard.saveInBackground { e1: ParseException? ->
                            if (e1 == null) {
                                emitter.onNext(updatedCard.id)
                                emitter.onComplete()
                            } else {
                                emitter.onError(SaveException(e1))
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(SaveException(e))
                }
            }
        }.map {
            // Replacing at the found index keeps the cached order; a card missing from the cache
            // is left out and updatedCard is still returned.
            val index = cachedCustomCards.indexOfFirst { customCard -> customCard.id == updatedCard.id }
            if (index >= 0) {
                cachedCustomCards[index] = updatedCard
            }
            updatedCard
        }
    }

    override fun getCustomCopingCardsLimitState(): Observable<CustomEntryLimit> {
        return Observable.create { emitter: ObservableEmitter<CustomEntryLimit> ->
            emitter.onNext(CustomEntryLimit.Uninitialized)
            try {
                val query = ParseQuery.getQuery<ParseObject>("CopingCards")
                query.findInBackground(FindCallback { customCards: List<ParseObject>, e: ParseException? ->
                    if (e != null) {
                        emitter.onError(e)
                    } else {
                        // A count equal to MAX_CUSTOM_COPING_CARDS already counts as reached; one
                        // below it gives LimitNotReached.
                        if (customCards.size >= Constants.MAX_CUSTOM_COPING_CARDS) {
                            emitter.onNext(CustomEntryLimit.LimitReached)
                        } else {
                            emitter.onNext(CustomEntryLimit.LimitNotReached)
                        }
                        emitter.onComplete()
                    }
                })
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }

    /**
     * The companion extends SingleParamSingletonHolder with the constructor reference, so
     * instances are created through it from a Gson argument.
     */
    companion object : SingleParamSingletonHolder<CopingCardsRemoteDataSource, Gson>(::CopingCardsRemoteDataSource)
}
