/*
 * Marker interface that separates the onboarding flag from other boolean sources and adds no
 * members.
 */
package com.melnotra.seasonal.data.model.state

interface OnboardedSource : BooleanSource
