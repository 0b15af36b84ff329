package com.welretro.smartbook.shared.mvp

/**
 * Base class that implements basic Mvp [MvpPresenter] methods
 */
open class BasePresenter<V : MvpView> : MvpPresenter<V> {

    private var mMvpView: V? = null

    override fun onAttach(mvpView: V) {
        mMvpView = mvpView
    }

    override fun onDetach() {
        mMvpView = null
    }

    override val mvpView: V
        get() {
            // Throws NullPointerException if read before onAttach or after onDetach.
            return mMvpView!!
        }

}
