/*
 * Fragment that logs each lifecycle callback under logTag and publishes it on a BehaviorSubject,
 * so RxLifecycle transformers can end streams at a chosen fragment event. Subscriptions added
 * through addDisposable are held in a CompositeDisposable, which onDestroy disposes after sending
 * DESTROY. Creation events are emitted after the super call and teardown events before it.
 */
package com.selravik.commonlib.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selravik.commonlib.log.HGLog;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.trello.rxlifecycle3.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * 带Rx生命周期的Fragment，销毁时取消所有订阅
 */
public class BaseRxFragment extends Fragment implements LifecycleProvider<FragmentEvent> {
	/**
	 * Subclasses can replace logTag to tell their log lines apart.
	 */
	public String logTag = "BaseRxFragment";
	public CompositeDisposable disposables = new CompositeDisposable();

	public void addDisposable(Disposable disposable) {
		// Ignores null and already disposed items. After onDestroy, the disposed container
		// disposes anything added immediately.
		if ((disposable != null) && !disposable.isDisposed())
			this.disposables.add(disposable);
	}

	public final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

	@NonNull
	@Override
	@CheckResult
	public final Observable<FragmentEvent> lifecycle() {
		return lifecycleSubject.hide();
	}

	@NonNull
	@Override
	@CheckResult
	public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull FragmentEvent event) {
		return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
	}

	@NonNull
	@Override
	@CheckResult
	public final <T> LifecycleTransformer<T> bindToLifecycle() {
		// Ends a stream at the event opposite the one current at subscription; for example,
		// CREATE_VIEW pairs with DESTROY_VIEW.
		return RxLifecycleAndroid.bindFragment(lifecycleSubject);
	}

	/**
	 * Ends the stream with this fragment's lifecycle (same as bindToLifecycle).
	 */
	public <T> LifecycleTransformer<T> lifecycleTransformer() {
		return bindToLifecycle();
	}

	@CallSuper
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		lifecycleSubject.onNext(FragmentEvent.ATTACH);
	}

	@CallSuper
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HGLog.debug(logTag, "onCreate");
		lifecycleSubject.onNext(FragmentEvent.CREATE);

	}

	@CallSuper
	@Override
	public void onStart() {
		super.onStart();
		HGLog.debug(logTag, "onStart");
		lifecycleSubject.onNext(FragmentEvent.START);
	}

	@CallSuper
	@Override
	public void onResume() {
		super.onResume();
		HGLog.debug(logTag, "onResume");
		lifecycleSubject.onNext(FragmentEvent.RESUME);
	}

	@CallSuper
	@Override
	public void onPause() {
		HGLog.debug(logTag, "onPause");
		// PAUSE is sent before super.onPause, so bound streams stop while the fragment is still
		// resumed.
		lifecycleSubject.onNext(FragmentEvent.PAUSE);
		super.onPause();
	}

	@CallSuper
	@Override
	public void onStop() {
		HGLog.debug(logTag, "onStop");
		lifecycleSubject.onNext(FragmentEvent.STOP);
		super.onStop();
	}

	@CallSuper
	@Override
	public void onDestroyView() {
		HGLog.debug(logTag, "onDestroyView");
		lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
		super.onDestroyView();
	}

	@CallSuper
	@Override
	public void onDestroy() {
		HGLog.debug(logTag, "onDestroy");
		lifecycleSubject.onNext(FragmentEvent.DESTROY);
		super.onDestroy();
		// Runs after DESTROY is emitted, so streams bound to that event end first. The guard keeps
		// a repeated call from disposing twice.
		if (!this.disposables.isDisposed()) {
			this.disposables.dispose();
			this.disposables.clear();
		}
	}

	@CallSuper
	@Override
	public void onDetach() {
		HGLog.debug(logTag, "onDetach");
		lifecycleSubject.onNext(FragmentEvent.DETACH);
		super.onDetach();
	}

	@CallSuper
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		HGLog.debug(logTag , "onViewCreated");
		lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Only logs the hint; lifecycleSubject gets no event for a visibility change.
		super.setUserVisibleHint(isVisibleToUser);
		HGLog.debug(logTag,"setUserVisibleHint:" +isVisibleToUser);
	}
}
