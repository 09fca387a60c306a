/*
 * Wraps a list of Fear objects in one container.
 */
package com.beldetor.MindShift.data.models.local

data class FearExamples(val examples: List<Fear>)
