package com.beldetor.MindShift.common

open class SingleParamSingletonHolder<out T: Any, in A>(creator: (A) -> T) {
	private var creator: ((A) -> T)? = creator
	@Volatile private var instance: T? = null	// volatile guarantees changes will be visible across all threads

	/**
	 * Only the first call's argument is used. Later arguments are ignored.
	 */
	fun getInstance(arg: A): T
		= instance ?:
		synchronized(this) {
			instance ?: creator!!(arg).also {
				instance = it
				creator = null
			}
		}
}
