// Stand-in for JetpackMvvm's generated data-binding mapper (library not served): it binds no layouts.
package me.hgj.jetpackmvvm;

public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
