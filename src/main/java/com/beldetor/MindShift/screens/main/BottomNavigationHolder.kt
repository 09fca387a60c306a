package com.beldetor.MindShift.screens.main

/**
 * Implemented by hosts that can hide or display the bottom navigation.
 */
interface BottomNavigationHolder {
   /**
    * Hide and display are separate calls, so the host tracks which state is current.
    */
   fun hideBottomNavigation()
    fun displayBottomNavigation()
}
