// Stand-in for JetpackMvvm's AppException (library not served): the error handed to request's error lambda.
package me.hgj.jetpackmvvm.network

class AppException(val errCode: Int, val errorMsg: String, cause: Throwable? = null) : Exception(errorMsg, cause)
