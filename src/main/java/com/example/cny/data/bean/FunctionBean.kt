package com.example.cny.data.bean

/**
 * One card of the home function grid.
 */
data class FunctionBean(val bgRes: Int, val iconRes: Int, val function: String, val text: String)
