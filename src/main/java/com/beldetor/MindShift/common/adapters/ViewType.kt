package com.beldetor.MindShift.common.adapters

/**
 * Row kinds of the lists that group items under date headers.
 */
enum class ViewType(val value: Int) {
    HEADER(0),
    ITEM(1)
}
