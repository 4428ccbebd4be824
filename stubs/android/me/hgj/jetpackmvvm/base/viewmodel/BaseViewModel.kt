// Stand-in for JetpackMvvm's BaseViewModel (library not served): only what the app calls.
package me.hgj.jetpackmvvm.base.viewmodel

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
