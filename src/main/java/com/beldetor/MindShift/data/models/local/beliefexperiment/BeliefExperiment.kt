/*
 * Sealed root type; DraftBeliefExperiment in this package extends it.
 */
package com.beldetor.MindShift.data.models.local.beliefexperiment

sealed class BeliefExperiment
