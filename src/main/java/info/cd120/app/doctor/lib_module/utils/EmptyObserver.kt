package info.cd120.app.doctor.lib_module.utils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/** Subscribes for a request's side effect and ignores its result and errors. */
class EmptyObserver<T> : Observer<T> {
    override fun onSubscribe(d: Disposable) = Unit
    override fun onNext(t: T) = Unit
    override fun onError(e: Throwable) = Unit
    override fun onComplete() = Unit
}
