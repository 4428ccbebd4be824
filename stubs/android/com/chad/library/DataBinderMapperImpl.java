// Stand-in for BRVAH's data-binding mapper (missing from the served AAR): it binds no layouts.
package com.chad.library;

public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
