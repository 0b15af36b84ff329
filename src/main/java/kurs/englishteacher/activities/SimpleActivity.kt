package kurs.englishteacher.activities

/**
 * A BaseActivity whose fragment has a known type.
 */
abstract class SimpleActivity<T> : BaseActivity() {

    abstract override fun createFragment(): T
}
