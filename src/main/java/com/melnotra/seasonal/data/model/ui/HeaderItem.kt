/*
 * Carries header text, a state, and whether it heads vegetables.
 */
package com.melnotra.seasonal.data.model.ui

data class HeaderItem(val text: String, val state: String, val isVegetables: Boolean)
