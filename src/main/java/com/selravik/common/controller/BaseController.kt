/*
 * Base for controllers that hold a view and a view model of type T, taken from the hosting
 * activity's ViewModelProvider. Call init before reading view or viewModel, because both are
 * lateinit. The controller observes the activity's lifecycle and forwards each event to its own
 * LifecycleRegistry, so anything observing the controller follows the activity's state.
 */
package com.selravik.common.controller

import android.annotation.SuppressLint
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProvider

import com.selravik.app.comm.BaseViewModel

import java.lang.reflect.ParameterizedType

@SuppressLint("RestrictedApi")
abstract class BaseController<T : BaseViewModel> : LifecycleOwner, LifecycleObserver {
    /**
     * Created lazily; it reports only the state driven by the forwarded events below.
     */
    private val mLifecycleRegistry by lazy { LifecycleRegistry(this) }
    lateinit var view: View
    lateinit var viewModel: T

    fun init(activity: AppCompatActivity, view: View) {
        this.view = view
        // An observer added late is brought up to the activity's current state, so the registry
        // catches up even if init runs after onCreate.
        activity.lifecycle.addObserver(this)
        // Reads T from the direct superclass's type argument, so the cast throws if that
        // superclass is not parameterized; the view model is activity-scoped, so controllers with
        // the same T share one instance.
        viewModel = ViewModelProvider(activity).get((javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<T>)
    }

    override fun getLifecycle(): Lifecycle {
        return mLifecycleRegistry
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onActivityCreate() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onActivityDestory() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onActivityPause() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onActivityResume() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onActivityStart() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onActivityStop() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }
}
