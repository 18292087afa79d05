package app.viewmodel

/**
 * Creation extras that can be modified; starts with a copy of [initialExtras].
 */
class MutableCreationExtras(initialExtras: CreationExtras = EmptyCreationExtras) : CreationExtras() {
    init {
        // The entries are copied into this object's map once, at construction.
        map.putAll(initialExtras.map)
    }
}
