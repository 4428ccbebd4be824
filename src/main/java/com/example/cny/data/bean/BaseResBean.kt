package com.example.cny.data.bean

/**
 * Base of every response payload; msg is the server's message for this payload.
 */
open class BaseResBean {
    var msg: String = ""
}
