/*
 * Acts as a small event bus. Every event goes into one PublishSubject. of(cls) hands out a cached
 * wrapper per class that sees only events of that type. dispose() tears down every wrapper and
 * every disposable collected through disposable(), so it is meant to run once, when the owner
 * finishes.
 */
package info.cd120.app.doctor.lib_module.http;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;

class ObserverManager {

    private ObserverManager() {
    }

    static ObserverManager create() {
        return new ObserverManager();
    }

    /**
     * A PublishSubject replays nothing, so a subscriber only gets events pushed after it
     * subscribes.
     */
    private PublishSubject<Object> mBus = PublishSubject.create();
    private HashMap<Class, ObservableWrapper> mObservers = new HashMap<>();
    private CompositeDisposable disposables = new CompositeDisposable();

    <T> ObservableWrapper<T> of(Class<T> cls) {
        // The cache is keyed by the exact class, so repeated calls with the same class share one
        // wrapper. ofType also passes instances of subclasses.
        ObservableWrapper<T> wrapper = (ObservableWrapper<T>) mObservers.get(cls);
        if (wrapper == null) {
            wrapper = new ObservableWrapper<T>(mBus.ofType(cls));
            mObservers.put(cls, wrapper);
        }
        return wrapper;
    }

    void disposable(Disposable disposable) {
        disposables.add(disposable);
    }

    void onNext(Object event) {
        mBus.onNext(event);
    }

    void dispose() {
        for (ObservableWrapper wrapper : mObservers.values()) {
            wrapper.dispose();
        }
        // After this, a CompositeDisposable disposes any disposable added later straight away.
        disposables.dispose();
    }
}
