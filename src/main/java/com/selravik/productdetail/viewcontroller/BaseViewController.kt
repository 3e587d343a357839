/*
 * Gives a screen section its own lifecycle that mirrors the host ProductDetailActivity. attach
 * registers the controller as an observer of the activity's lifecycle, and each annotated callback
 * forwards the same event to the controller's LifecycleRegistry, so observers scoped to the
 * controller follow the activity. attach must run before anything reads the lateinit fields; it
 * ends by calling bindViews, which subclasses implement.
 */
package com.selravik.productdetail.viewcontroller

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.OnLifecycleEvent
import com.selravik.productdetail.ProductDetailActivity

abstract class BaseViewController : LifecycleOwner, LifecycleObserver {

    /**
     * Created lazily on first use and stays INITIALIZED until the first forwarded ON_CREATE.
     */
    val mLifecycleRegistry by lazy { LifecycleRegistry(this) }

    lateinit var activity: ProductDetailActivity

    lateinit var controllerView: View

    var spuId: Long = 0

    override fun getLifecycle(): Lifecycle = mLifecycleRegistry

    /**
     * A LifecycleRegistry brings a newly added observer up to the owner's current state, so
     * forwarding callbacks can fire inside addObserver before controllerView is set. bindViews
     * comes last because subclasses read activity and controllerView in it.
     */
    fun attach(activity: ProductDetailActivity, spuId: Long, controlVGId: Int) {
        this.activity = activity
        activity.lifecycle.addObserver(this)
        this.controllerView = activity.findViewById(controlVGId)
        this.spuId = spuId
        bindViews()
    }

    abstract fun bindViews()

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onActivityCreate() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onActivityStart() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onActivityResume() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onActivityPause() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onActivityStop() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onActivityDestory() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }
}
