/*
 * Kotlin extensions on Context that get a LayoutInflater for that context and inflate a layout
 * resource with it, passing the parent and attach flag through unchanged.
 */
package com.melnotra.seasonal.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes

fun Context.inflater(): LayoutInflater {
  return LayoutInflater.from(this)
}

fun Context.inflate(@LayoutRes resource: Int, root: ViewGroup?, attachToRoot: Boolean): View {
  return LayoutInflater.from(this).inflate(resource, root, attachToRoot)
}

/**
 * With no flag given, LayoutInflater attaches the view exactly when root is non-null.
 */
fun Context.inflate(@LayoutRes resource: Int, root: ViewGroup?): View {
  return LayoutInflater.from(this).inflate(resource, root)
}
