package com.beldetor.MindShift.common

/**
 * Lazily created singleton taking two creation arguments, using double-checked locking.
 */
open class DoubleParamSingletonHolder<out T, in A, in U>(creator: (A, U) -> T) {

    private var creator: ((A, U) -> T)? = creator
    /**
     * Volatile so the unlocked read in getInstance sees a fully built instance.
     */
    @Volatile
    private var instance: T? = null

    /**
     * The arguments matter only on the first call; later calls return the first instance.
     */
    fun getInstance(arg1: A, arg2: U): T {
        var temp = instance
        if (temp != null) {
            return temp
        }

        synchronized(this) {
            temp = instance
            if (temp == null) {
                temp = creator!!(arg1, arg2)
                instance = temp
                creator = null // the creator is no longer needed once the instance exists
            }
        }

        @Suppress("UNCHECKED_CAST")
        return temp as T
    }
}
