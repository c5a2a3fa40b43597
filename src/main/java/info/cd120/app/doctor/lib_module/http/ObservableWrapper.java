package info.cd120.app.doctor.lib_module.http;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * One response type's stream; dispose() ends every subscription made through it.
 */
public class ObservableWrapper<T> {

    private final Observable<T> observable;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public ObservableWrapper(Observable<T> observable) {
        this.observable = observable;
    }

    public void subscribe(Consumer<T> consumer) {
        disposables.add(observable.subscribe(consumer));
    }

    public void dispose() {
        disposables.dispose();
    }
}
