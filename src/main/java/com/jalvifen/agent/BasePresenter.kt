/*
 * Holds a presenter's single, nullable view reference: addListener sets it and removeListener
 * clears it back to null.
 */
package com.jalvifen.agent

abstract class BasePresenter<T> {

    @JvmField
    protected var view: T? = null

    open fun getView(): T? = view

    protected open fun setView(view: T?) {
        this.view = view
    }

    open fun addListener(view: T) {
        setView(view)
    }

    open fun removeListener() {
        setView(null)
    }
}
