package com.beldetor.MindShift.screens.community

/**
 * File-private, so only code in this file can use this prefix.
 */
private const val DEFAULT_TAG_PREFIX = "f"
