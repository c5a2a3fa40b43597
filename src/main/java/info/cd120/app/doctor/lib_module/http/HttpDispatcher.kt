/*
 * Runs ApiService calls chosen by reflection and hands results to subscribers registered by type.
 * Each post variant builds a Request of flags; call finds a matching ApiService method, invokes it
 * and gives the Observable to flatMap, which routes the reply to dispatch or to the DataObserver's
 * loading, error and token callbacks. requestLoadingCount pairs showLoading with hideLoading
 * across overlapping requests. Subscriptions are handed to the observer manager, which dispose
 * then tells to dispose.
 */
package info.cd120.app.doctor.lib_module.http

import info.cd120.app.doctor.lib_module.data.DoctorBaseResponse
import info.cd120.app.doctor.lib_module.data.NullResponse
import info.cd120.app.doctor.lib_module.utils.SentryManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HttpDispatcher(val mObserver: DataObserver) {

    private val mObserverManager by lazy { ObserverManager.create() }
    /**
     * Counts non-silent requests subscribed but not yet answered; this class changes it only on
     * the main thread.
     */
    var requestLoadingCount = 0

    fun dispatch(obj: Any) {
        mObserverManager.onNext(obj)
    }

    fun <T> of(tClass: Class<T>): ObservableWrapper<T> {
        return mObserverManager.of(tClass)
    }

    fun dispose() {
        mObserverManager.dispose()
    }

    /**
     * With no name, any ApiService method is a candidate and matching rests on argument classes
     * alone.
     */
    fun post(vararg reqs: Any) {
        call(Request(), reqs)
    }

    fun post(value: String, vararg reqs: Any) {
        call(Request().setName(value), reqs)
    }

    fun boringPost(value: String, vararg reqs: Any) {
        call(Request().setName(value).boring(), reqs)
    }

    fun boringPost(vararg reqs: Any) {
        call(Request().boring(), reqs)
    }

    fun silencePost(vararg reqs: Any) {
        call(Request().silence(), reqs)
    }

    fun silencePost(value: String, vararg reqs: Any) {
        call(Request().setName(value).silence(), reqs)
    }

    fun originPost(vararg params: Any) {
        call(Request().origin(), params)
    }

    fun originPost(value: String, vararg params: Any) {
        call(Request().setName(value).origin(), params)
    }

    fun req(req: Request, vararg params: Any) {
        call(req, params)
    }

    private fun call(req: Request, args: Array<out Any>) {
        val methods = ApiService::class.java.methods
        val name = req.name
        loop@ for (method in methods) {
            // An empty name skips the name check; a non-empty one must equal the method name
            // exactly.
            if (name.isNotEmpty()) {
                if (name != method.name)
                    continue@loop
            }
            val parameterTypes = method.parameterTypes
            if (parameterTypes.size == args.size) {
                for (i in parameterTypes.indices) {
                    // Classes must be equal, not assignable: a subclass argument does not match a
                    // supertype parameter, and a boxed Kotlin Int (java.lang.Integer) does not
                    // match a primitive int parameter.
                    if (parameterTypes[i] != args[i].javaClass)
                        continue@loop
                }
                try {
                    // The loop does not stop after a match, so every method that matches is
                    // invoked; a failure, including the cast when a method does not return
                    // Observable, prints the trace and ends the search.
                    val invoke = method.invoke(ApiService.get(), *args)
                    flatMap(req, invoke as Observable<*>)
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
            }
        }
    }

    private fun flatMap(req: Request, observable: Observable<*>) {
        mObserverManager.disposable(observable
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                // Silent requests neither show loading nor count, which is why only non-silent
                // ones call checkHiding later.
                if (req.silence) return@doOnSubscribe
                mObserver.showLoading()
                requestLoadingCount++
            }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (!req.silence) checkHiding()
                if (it !is DoctorBaseResponse<*>) {
                    dispatch(it)
                } else {
                    // The request name is stamped on the response before any branch dispatches it.
                    it.reqName = req.name
                    // Branches are tried in order: errCode "401" calls tokenError even for origin
                    // requests; origin dispatches as is; code "1" dispatches the whole response if
                    // boring, else data or a NullResponse when data is null; any other code shows
                    // message, then msg, then the fallback text, unless silent.
                    when {
                        // token 错误
                        it.errCode == "401" -> mObserver.tokenError()
                        // 直接使用原始数据，不判断错误码
                        req.origin -> dispatch(it)
                        // 正常状态 code = 1 走这里
                        it.code == "1" -> {
                            // 无聊的提交
                            if (req.boring) {
                                dispatch(it)
                            } else {
                                // 提交数据 null 仍提交
                                dispatch(it.data ?: NullResponse(req.name))
                            }
                        }
                        // 请求失败
                        !req.silence -> mObserver.showError(it.message ?: it.msg ?: "未知错误")
                        // 其他错误
                        else -> {
                            // do nothing
                        }
                    }
                }
            }, {
                // Every failure is reported to SentryManager, silent or not; non-silent ones also
                // lower the count and show the error text.
                SentryManager.capture(it)
                if (!req.silence) {
                    checkHiding()
                    mObserver.showError("连接服务器失败\n${it.message}")
                }
            }))
    }

    /**
     * Hides only when the count comes back to 0: two non-silent requests raise it to 2, the first
     * reply lowers it to 1 and loading stays, the second reaches 0 and hides it.
     */
    private fun checkHiding() {
        requestLoadingCount--
        if (requestLoadingCount == 0) {
            mObserver.hideLoading()
        }
    }

    /**
     * Flags for one call; each setter returns the same instance so they chain, and a flag once set
     * cannot be cleared.
     */
    class Request {

        var name: String = ""
            private set

        fun setName(name: String): Request {
            this.name = name
            return this
        }

        /** 不弹出加载条 */
        var silence = false
            private set

        fun silence(): Request {
            this.silence = true
            return this
        }

        // 错误处理
        /** 自行处理错误，不提示 */
        var origin = false
            private set

        fun origin(): Request {
            this.origin = true
            return this
        }

        /** 无聊的提交 */
        var boring = false
            private set

        fun boring(): Request {
            this.boring = true
            return this
        }
    }
}
