/*
 * Wraps a single verifycode string as a BaseResBean subtype.
 */
package com.example.cny.data.bean

data class VerifycodeBean(val  verifycode: String) : BaseResBean()
