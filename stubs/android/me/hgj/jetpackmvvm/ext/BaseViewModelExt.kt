// Stand-in for JetpackMvvm's request extension (library not served): block on IO, success/error on Main.
package me.hgj.jetpackmvvm.ext

import androidx.lifecycle.viewModelScope
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.network.AppException
import me.hgj.jetpackmvvm.network.BaseResponse

fun <T> BaseViewModel.request(
    block: suspend () -> BaseResponse<T>,
    success: (T) -> Unit,
    error: (AppException) -> Unit = {}
): Job = viewModelScope.launch {
    val response = try {
        withContext(Dispatchers.IO) { block() }
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        error(e.toAppException())
        return@launch
    }
    try {
        if (response.isSucces()) {
            success(response.getResponseData())
        } else {
            error(AppException(response.getResponseCode(), response.getResponseMsg()))
        }
    } catch (e: Throwable) {
        error(e.toAppException())
    }
}

/**
 * Every other exception becomes code -1 here. The library instead maps network, HTTP and parse
 * failures to codes of their own.
 */
private fun Throwable.toAppException(): AppException = this as? AppException
    ?: AppException(-1, if (this is IOException) "网络错误" else message ?: "未知错误", this)
