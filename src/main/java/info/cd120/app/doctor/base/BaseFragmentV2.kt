/*
 * Simpler fragment base for AppCompat hosts. It inflates the subclass layout, creates a
 * DefObserver and HttpDispatcher for each view, and disposes the dispatcher when the view is
 * destroyed. Unlike the lazy variant, initEvent runs on every onActivityCreated, with no
 * visibility check.
 */
package info.cd120.app.doctor.base

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import info.cd120.app.doctor.api.DefObserver
import info.cd120.app.doctor.lib_module.http.HttpDispatcher

/**
 * Fragment基类
 */
abstract class BaseFragmentV2 : Fragment() {

    //当前Fragment渲染的视图View
    private lateinit var mView: View
    lateinit var mThis: AppCompatActivity

    protected var mObserver: DefObserver? = null
        private set
    var mHttp: HttpDispatcher? = null
        private set

    abstract fun initEvent()
    abstract fun getLayoutId(): Int

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The cast throws if the host is not an AppCompatActivity.
        mThis = context as AppCompatActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mThis = inflater.context as AppCompatActivity
        mView = inflater.inflate(getLayoutId(), container, false)
        mObserver = DefObserver(mThis)
        mHttp = HttpDispatcher(mObserver!!)
        return mView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mHttp?.dispose()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs each time the view is recreated, so initEvent has to cope with repeated calls
        // on a fresh view.
        initEvent()
    }
}
