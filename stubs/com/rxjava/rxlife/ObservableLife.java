// Stand-in for rxlife's ObservableLife (not the real library): subscribe delivers on the main
// thread and is disposed when the lifecycle owner is destroyed.
package com.rxjava.rxlife;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class ObservableLife<T> {
    private final Observable<T> upstream;
    private final LifecycleOwner owner;

    ObservableLife(Observable<T> upstream, LifecycleOwner owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    /**
     * Call on the main thread, where the owner's lifecycle is observed.
     */
    public void subscribe(Observer<? super T> observer) {
        Scheduler mainThread = Schedulers.from(new Handler(Looper.getMainLooper())::post);
        // Always delivers on the main thread here, while rxlife does so only for its main-thread
        // variant.
        upstream.observeOn(mainThread).doOnSubscribe(disposable -> {
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                disposable.dispose();
                return;
            }
            owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    disposable.dispose();
                }
            });
        }).subscribe(observer);
    }
}
