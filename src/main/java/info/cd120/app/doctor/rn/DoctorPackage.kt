/*
 * Registers native code with React Native: the package supplies one PushNative module built on the
 * given context and no custom view managers.
 */
package info.cd120.app.doctor.rn

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import java.util.Collections

class DoctorPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> = mutableListOf<NativeModule>().apply {
        add(PushNative(reactContext))
    }

    /**
     * An empty list means no native views are exposed to JavaScript.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext?): MutableList<ViewManager<View, ReactShadowNode<*>>> = Collections.emptyList()
}
