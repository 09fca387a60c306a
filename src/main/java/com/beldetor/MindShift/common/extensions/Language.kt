package com.beldetor.MindShift.common.extensions

import java.util.Locale

/**
 * Only the language code is compared, so every French region matches.
 */
fun isDeviceInFrench(): Boolean {
	// Returns true if the device is using french
	return Locale.getDefault().language == "fr"
}
