// Stand-in for Realm Java (io.realm), whose native library runs on Android devices only: an
// in-process object store with the members this app calls. Objects are kept per class, keyed by
// their @PrimaryKey field, saved whole to the configuration's file after each transaction (Java
// serialization) and read back when the file is first opened; queries filter and sort by field
// name; change listeners run on the looper of the thread that added them.
package io.realm

import android.content.Context
import android.os.Handler
import android.os.Looper
import io.realm.annotations.PrimaryKey
import java.io.Closeable
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.lang.reflect.Field
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Unlike Realm, nothing handed out is a managed object: copyToRealmOrUpdate returns a detached
 * deep copy whose later edits are not stored, findAll gives a snapshot list that never updates,
 * and each getDefaultInstance call builds a new instance over one shared store per file instead of
 * a cached per-thread one.
 */
open class RealmObject : Serializable

class RealmList<E> : ArrayList<E>()

enum class Sort { ASCENDING, DESCENDING }

fun interface RealmChangeListener<T> {
    fun onChange(t: T)
}

class RealmConfiguration private constructor(internal val file: File, internal val writesOnUiThread: Boolean) {
    class Builder {
        private val dir = Realm.context?.filesDir
            ?: throw IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration")
        private var writesOnUiThread = false

        // The file is rewritten whole on every commit, so it is always compact.
        fun compactOnLaunch() = this

        fun allowWritesOnUiThread(allow: Boolean) = apply { writesOnUiThread = allow }

        fun build() = RealmConfiguration(File(dir, "default.realm"), writesOnUiThread)
    }
}

internal class Store(private val file: File) {
    var tables = LinkedHashMap<String, LinkedHashMap<Any?, RealmObject>>()
    var inTransaction = false
    val listeners = CopyOnWriteArrayList<Triple<Realm, RealmChangeListener<Realm>, Handler>>()

    init {
        load()
    }

    @Suppress("UNCHECKED_CAST")
    fun load() {
        tables = if (file.exists()) ObjectInputStream(file.inputStream()).use {
            it.readObject() as LinkedHashMap<String, LinkedHashMap<Any?, RealmObject>>
        } else LinkedHashMap()
    }

    fun save() = ObjectOutputStream(file.outputStream()).use { it.writeObject(tables) }

    fun rows(cls: Class<*>): Collection<RealmObject> = tables[cls.name]?.values.orEmpty()

    companion object {
        private val open = HashMap<File, Store>()
        fun of(file: File) = synchronized(open) { open.getOrPut(file) { Store(file) } }
    }
}

internal fun field(cls: Class<*>, name: String?): Field =
    generateSequence(cls) { it.superclass }.flatMap { it.declaredFields.asSequence() }
        .firstOrNull { if (name == null) it.isAnnotationPresent(PrimaryKey::class.java) else it.name == name }
        ?.apply { isAccessible = true }
        ?: throw IllegalArgumentException("${cls.simpleName} has no field ${name ?: "marked @PrimaryKey"}")

@Suppress("UNCHECKED_CAST")
internal fun <E : Serializable> deepCopy(obj: E): E {
    val bytes = java.io.ByteArrayOutputStream()
    ObjectOutputStream(bytes).use { it.writeObject(obj) }
    return ObjectInputStream(bytes.toByteArray().inputStream()).use { it.readObject() as E }
}

class Realm private constructor(private val configuration: RealmConfiguration) : Closeable {
    private val store = Store.of(configuration.file)

    fun interface Transaction {
        fun execute(realm: Realm)
    }

    fun executeTransaction(transaction: Transaction) {
        check(configuration.writesOnUiThread || Looper.myLooper() != Looper.getMainLooper()) {
            "Running transactions on the UI thread has been disabled."
        }
        synchronized(store) {
            store.inTransaction = true
            try {
                transaction.execute(this)
                store.save()
            } catch (e: Throwable) {
                store.load()
                throw e
            } finally {
                store.inTransaction = false
            }
        }
        for (entry in store.listeners) entry.third.post {
            if (entry in store.listeners) entry.second.onChange(entry.first)
        }
    }

    fun <E : RealmObject> copyToRealmOrUpdate(obj: E): E {
        check(store.inTransaction) { "Cannot modify managed objects outside of a write transaction." }
        val copy = deepCopy(obj)
        store.tables.getOrPut(obj.javaClass.name) { LinkedHashMap() }[field(obj.javaClass, null).get(copy)] = copy
        return copy
    }

    fun <E : RealmObject> where(cls: Class<E>): RealmQuery<E> =
        RealmQuery(store, cls, synchronized(store) { store.rows(cls).map { cls.cast(it)!! } })

    /**
     * Any object is copied here, managed or not, whereas Realm rejects objects it does not manage.
     */
    fun <E : RealmObject> copyFromRealm(objects: Iterable<E>): List<E> = objects.map { deepCopy(it) }

    fun addChangeListener(listener: RealmChangeListener<Realm>) {
        val looper = Looper.myLooper()
            ?: throw IllegalStateException("Realm cannot be automatically updated on a thread without a looper.")
        store.listeners += Triple(this, listener, Handler(looper))
    }

    fun removeChangeListener(listener: RealmChangeListener<Realm>) {
        store.listeners.removeAll { it.first === this && it.second === listener }
    }

    /** Releases this instance: its change listeners stop. */
    override fun close() {
        // The instance stays usable after this, whereas Realm throws IllegalStateException when a
        // closed instance is used.
        store.listeners.removeAll { it.first === this }
    }

    companion object {
        internal var context: Context? = null
        private var defaultConfiguration: RealmConfiguration? = null

        @JvmStatic
        fun init(context: Context) {
            this.context = context.applicationContext
        }

        @JvmStatic
        fun setDefaultConfiguration(configuration: RealmConfiguration) {
            defaultConfiguration = configuration
        }

        @JvmStatic
        fun getDefaultInstance() = Realm(
            defaultConfiguration ?: throw IllegalStateException("Call `Realm.setDefaultConfiguration` first")
        )
    }
}

class RealmQuery<E : RealmObject> internal constructor(
    private val store: Store,
    private val cls: Class<E>,
    private var rows: List<E>
) {
    fun equalTo(fieldName: String, value: String?) = apply {
        val f = field(cls, fieldName)
        rows = rows.filter { f.get(it) == value }
    }

    fun sort(fieldName: String, order: Sort) = apply {
        val f = field(cls, fieldName)
        val byField = compareBy<E> { f.get(it) as Comparable<*>? }
        rows = rows.sortedWith(if (order == Sort.ASCENDING) byField else byField.reversed())
    }

    fun findAll() = RealmResults(store, rows)

    fun findFirst(): E? = rows.firstOrNull()
}

class RealmResults<E : RealmObject> internal constructor(private val store: Store, rows: List<E>) : ArrayList<E>(rows) {
    fun deleteAllFromRealm(): Boolean {
        check(store.inTransaction) { "Cannot modify managed objects outside of a write transaction." }
        forEach { store.tables[it.javaClass.name]?.remove(field(it.javaClass, null).get(it)) }
        clear()
        return true
    }
}
