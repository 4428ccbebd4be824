// Stand-in for JetpackMvvm's UnPeekLiveData (library not served): a plain MutableLiveData.
package me.hgj.jetpackmvvm.callback.livedata

import androidx.lifecycle.MutableLiveData

open class UnPeekLiveData<T> : MutableLiveData<T>()
