package com.welretro.smartbook.shared.mvp

/**
 * Presenter that a [MvpView] is attached to; [BasePresenter] implements it
 */
interface MvpPresenter<V : MvpView> {

    fun onAttach(mvpView: V)

    fun onDetach()

    /**
     * Valid only between onAttach and onDetach; BasePresenter throws outside that window.
     */
    val mvpView: V

}
