/*
 * A single shared CopingCard instance with no data of its own.
 */
package com.beldetor.MindShift.data.models.local

object NewCopingCard : CopingCard()
