// Stand-in for Realm Java's io.realm.annotations.PrimaryKey (Realm's native library is
// Android-only): marks the field that the in-process store of stubs/io/realm keys objects by.
package io.realm.annotations

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PrimaryKey
