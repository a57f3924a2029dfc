/*
 * Marker interface that separates the location string source from other string sources and adds no
 * members.
 */
package com.melnotra.seasonal.data.model.state

interface LocationStringSource : StringSource
