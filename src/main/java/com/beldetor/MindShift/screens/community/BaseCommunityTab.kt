/*
 * Base for a community tab that hosts its own navigation graph: the bottom navigation is displayed
 * only while that graph is on the tab's home destination and hidden elsewhere, and the parent can
 * pass back presses into the inner graph. The listener is added in onResume and removed in
 * onPause, so only a resumed tab steers the bottom bar.
 */
package com.beldetor.MindShift.screens.community

import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import com.beldetor.MindShift.common.base.BaseFragment

abstract class BaseCommunityTab (private val layoutRes: Int) : BaseFragment(layoutRes) {

    abstract val homeFragmentId: Int
    abstract val navControllerId: Int

    /**
     * Kept as a single instance so onPause removes the same listener that onResume added.
     */
    private val destinationListener = NavController.OnDestinationChangedListener { _, destination, _ ->
        handleBottomNavigation(destination)
    }

    override fun onResume() {
        super.onResume()

        val navController = getNavController()
        navController?.apply {
            currentDestination?.let { handleBottomNavigation(it) }
            addOnDestinationChangedListener(destinationListener)
        }
    }

    override fun onPause() {
        getNavController()?.removeOnDestinationChangedListener(destinationListener)
        super.onPause()
    }

    /*
     * handles the back press for the inner NavigationHost
     * by navigating up its nav controller
     * */
    fun handleBackPress(): Boolean {
        val navController = getNavController()
        return navController?.navigateUp() ?: false
    }

    private fun handleBottomNavigation(destination: NavDestination) {
        if (destination.id == homeFragmentId)
            displayBottomNavigation() else
            hideBottomNavigation()
    }

    /**
     * Null when there is no activity or findNavController throws for this id; callers then skip
     * their work or report the back press as unhandled.
     */
    private fun getNavController(): NavController? = try {
        activity?.findNavController(navControllerId)
    } catch (e: Exception) {
        null
    }
}
