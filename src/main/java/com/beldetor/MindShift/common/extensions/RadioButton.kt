/*
 * Gives the checked radio button's position among the group's children, or -1 if the lookup
 * throws.
 */
package com.beldetor.MindShift.common.extensions

import android.widget.RadioButton
import android.widget.RadioGroup

fun RadioGroup.getSelectedIndex(): Int {
    return try {
        indexOfChild(this.findViewById<RadioButton>(this.checkedRadioButtonId))
    }catch (e: Exception){
        -1
    }
}
