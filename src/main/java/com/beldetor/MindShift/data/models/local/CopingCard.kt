/*
 * Empty open base type that both default and custom coping cards extend.
 */
package com.beldetor.MindShift.data.models.local

open class CopingCard
