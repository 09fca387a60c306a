/*
 * Extension helpers that let fragments and activities navigate or pop the back stack through the
 * NavController, found either from the fragment or from a given nav host view id. The lambda
 * variants build their NavDirections only when the call is made.
 */
package com.beldetor.MindShift.common.extensions

import android.app.Activity
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController

fun Fragment.navigate(@IdRes resId: Int) {
	findNavController().navigate(resId)
}

fun Fragment.navigate(directions: NavDirections) {
	findNavController().navigate(directions)
}

fun Fragment.navigate(options: NavOptions? = null, directions: () -> NavDirections) {
	findNavController().navigate(directions(), options)
}

fun Fragment.navigateWithSharedElements(extras: Navigator.Extras, directions: () -> NavDirections) {
	findNavController().navigate(directions(), extras)
}

/**
 * Pops back to destinationId only when both arguments are given; if either one is null, it just
 * pops the current top entry.
 */
fun Fragment.popBackStack(@IdRes destinationId: Int? = null, inclusive: Boolean? = null){
	if (destinationId != null && inclusive != null) {
		findNavController().popBackStack(destinationId, inclusive)
	} else {
		findNavController().popBackStack()
	}
}

fun Activity.navigateWithSharedElements(navHostLayoutId: Int, extras: Navigator.Extras, directions: () -> NavDirections) {
	this.findNavController(navHostLayoutId).navigate(directions(), extras)
}

fun Activity.navigate(@IdRes navHostLayoutId: Int, directions: () -> NavDirections) {
	this.findNavController(navHostLayoutId).navigate(directions())
}
