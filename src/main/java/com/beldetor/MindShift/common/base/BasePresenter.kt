package com.beldetor.MindShift.common.base

/**
 * Views call subscribe when they come to the front and unsubscribe when they stop.
 */
interface BasePresenter {
    fun subscribe()
    fun unsubscribe()
}
