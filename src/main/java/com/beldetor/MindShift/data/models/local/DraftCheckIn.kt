/*
 * CheckIn subclass that only forwards its mood level to the CheckIn constructor.
 */
package com.beldetor.MindShift.data.models.local

class DraftCheckIn(private val _moodLevel: Int) : CheckIn(_moodLevel)
