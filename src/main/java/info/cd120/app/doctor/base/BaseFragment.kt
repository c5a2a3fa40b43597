/*
 * Base for fragments that load their data lazily. It builds the view from the subclass layout,
 * wires a DefObserver-backed HttpDispatcher for each view, and disposes it when the view goes.
 * initEvent runs once the activity is created and the user can see the fragment, whichever comes
 * last, and again only when a forced refresh asks.
 */
package info.cd120.app.doctor.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import info.cd120.app.doctor.api.DefObserver
import info.cd120.app.doctor.lib_module.http.HttpDispatcher

/**
 * Fragment基类
 */
abstract class BaseFragment : Fragment() {

    //当前Fragment渲染的视图View
    private lateinit var mView: View
    private var isVisibleToUser = false
    private var isViewInitiated = false
    private var isDataInitiated = false
    lateinit var mThis: Activity

    protected var mObserver: DefObserver? = null
        private set
    var mHttp: HttpDispatcher? = null
        private set

    abstract fun initEvent()
    abstract fun getLayoutId(): Int

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        if (isVisibleToUser) {
            prepareFetchData()
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mThis = context as Activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mThis = inflater.context as Activity
        mView = inflater.inflate(getLayoutId(), container, false)
        mObserver = DefObserver(mThis)
        // A new dispatcher is made for each created view, and onDestroyView disposes it, so
        // requests follow the view lifecycle.
        mHttp =  HttpDispatcher(mObserver!!)
        return mView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mHttp?.dispose()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isViewInitiated = true
        prepareFetchData()
    }

    open fun prepareFetchData() {
        prepareFetchData(false)
    }

    open fun prepareFetchData(forceUpdate: Boolean) {
        // Example: the visible hint arrives before the view is ready, so nothing runs;
        // onActivityCreated then runs initEvent; later visibility changes skip it unless
        // forceUpdate is true.
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            initEvent()
            isDataInitiated = true
        }
    }
}
