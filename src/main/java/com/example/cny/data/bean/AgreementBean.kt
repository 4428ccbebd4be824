/*
 * Response payload that carries an agreement's title and its body text.
 */
package com.example.cny.data.bean

data class AgreementBean(
    val title: String,
    val content: String

) : BaseResBean()
