/*
 * Signals a missing item, with a message made of the given name followed by " not Found".
 */
package com.beldetor.MindShift.common.exceptions

class ItemNotFoundException(itemName: String) : MindShiftException() {
    override val message = "$itemName not Found"
}
