/*
 * Presenter callbacks that receive the toggled post's position on success, or the error.
 */
package com.beldetor.MindShift.common.usecases.bookmark

interface BookmarkContract {
    interface Presenter{
        fun handleSuccess(position: Int)
        fun handleError(error: Throwable)
    }
}
