/*
 * Mutable result of a collect request: success flag, collected flag, id and error.
 */
package com.lanmeza.bracelet.app.network.stateCallback

data class CollectUiState(
  var isSuccess : Boolean = true,
  var collect : Boolean = false,
  var id : Int = -1,
  var errorMsg: String = ""
)
