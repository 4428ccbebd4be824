/*
 * Mutable result of an update request, holding optional returned data or an error message.
 */
package com.lanmeza.bracelet.app.network.stateCallback

data class UpdateUiState<T>(
  var isSuccess : Boolean = true,
  var data: T? = null,
  var errorMsg: String = ""
)
