package com.beldetor.MindShift.screens.community.myactivity.common

/**
 * Sentinel for an index that points at no post; list positions start at 0.
 */
private const val INVALID_POST = -1
