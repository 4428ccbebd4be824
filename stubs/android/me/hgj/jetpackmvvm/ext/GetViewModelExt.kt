// Stand-in for JetpackMvvm's view-model class lookup (library not served): the first BaseViewModel type argument up the superclass chain.
package me.hgj.jetpackmvvm.ext

import java.lang.reflect.ParameterizedType
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

@Suppress("UNCHECKED_CAST")
internal fun <VM> getVmClazz(obj: Any): Class<VM> {
    var clazz: Class<*>? = obj.javaClass
    while (clazz != null) {
        val type = clazz.genericSuperclass
        if (type is ParameterizedType) {
            val arg = type.actualTypeArguments[0]
            if (arg is Class<*> && BaseViewModel::class.java.isAssignableFrom(arg)) return arg as Class<VM>
        }
        clazz = clazz.superclass
    }
    throw IllegalStateException("No BaseViewModel type argument on ${obj.javaClass.name}")
}
