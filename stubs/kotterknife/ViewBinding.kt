// Stand-in for kotterknife, a view binding library that was never published to a package
// registry: read-only delegates that find a view by id on first read.
package kotterknife

import android.app.Activity
import android.content.res.Resources
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> =
    LazyView { activity -> activity.findViewById<V>(id) ?: viewNotFound(activity.resources, id) }

fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V> =
    LazyView { view -> view.findViewById<V>(id) ?: viewNotFound(view.resources, id) }

private fun viewNotFound(resources: Resources, id: Int): Nothing =
    throw IllegalStateException("View ID ${resources.getResourceEntryName(id)} not found.")

private class LazyView<in T, out V : Any>(private val find: (T) -> V) : ReadOnlyProperty<T, V> {
    private var value: V? = null

    override fun getValue(thisRef: T, property: KProperty<*>): V = value ?: find(thisRef).also { value = it }
}
