/*
 * DialogFragment that publishes each lifecycle step on a BehaviorSubject so RxLifecycle can end
 * streams at a chosen event. Creation events are emitted after the super call and teardown events
 * before it. show skips a fragment that is already added and sets DialogFragment's internal
 * dismissed and shown flags by reflection. It then adds the fragment itself in a transaction
 * committed with commitAllowingStateLoss.
 */
package com.selravik.commonlib.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.trello.rxlifecycle3.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.lang.reflect.Field;

/**
 * 带Rx生命周期的DialogFragment
 */
public class BaseDialogFragment extends DialogFragment implements LifecycleProvider<FragmentEvent> {

	public final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

	@NonNull
	@Override
	@CheckResult
	public final Observable<FragmentEvent> lifecycle() {
		// hide() lets callers observe events without being able to push their own.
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
		// Ends a stream at the event that mirrors the one current when it subscribed; for example,
		// subscribing after RESUME ends the stream at PAUSE.
		return RxLifecycleAndroid.bindFragment(lifecycleSubject);
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Returning early keeps repeated calls from adding a second copy.
		if (isAdded()) {
			return;
		}
		try {
			Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
			dismissed.setAccessible(true);
			dismissed.setBoolean(this, false);
		} catch (Exception e) {
			// Reflection failures are printed and ignored, and the dialog is still added.
			e.printStackTrace();
		}
		try {
			Field dismissed = DialogFragment.class.getDeclaredField("mShownByMe");
			dismissed.setAccessible(true);
			dismissed.setBoolean(this, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		FragmentTransaction ft = manager.beginTransaction();
		// ft.add runs first, and its result is passed on with the transaction and tag.
		VdsAgent.onFragmentTransactionAdd(ft, this, tag, ft.add(this, tag));
		// Does not throw when called after onSaveInstanceState, but the add can be lost if state
		// is later restored.
		ft.commitAllowingStateLoss();
	}


	@CallSuper
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		lifecycleSubject.onNext(FragmentEvent.ATTACH);
	}

	@CallSuper
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lifecycleSubject.onNext(FragmentEvent.CREATE);
	}

	@CallSuper
	@Override
	public void onStart() {
		super.onStart();
		lifecycleSubject.onNext(FragmentEvent.START);
	}

	@CallSuper
	@Override
	public void onResume() {
		super.onResume();
		lifecycleSubject.onNext(FragmentEvent.RESUME);
	}

	@CallSuper
	@Override
	public void onPause() {
		lifecycleSubject.onNext(FragmentEvent.PAUSE);
		super.onPause();
	}

	@CallSuper
	@Override
	public void onStop() {
		lifecycleSubject.onNext(FragmentEvent.STOP);
		super.onStop();
	}

	@CallSuper
	@Override
	public void onDestroyView() {
		lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
		super.onDestroyView();
	}

	@CallSuper
	@Override
	public void onDestroy() {
		lifecycleSubject.onNext(FragmentEvent.DESTROY);
		super.onDestroy();
	}

	@CallSuper
	@Override
	public void onDetach() {
		lifecycleSubject.onNext(FragmentEvent.DETACH);
		super.onDetach();
	}

	@CallSuper
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
	}
}
