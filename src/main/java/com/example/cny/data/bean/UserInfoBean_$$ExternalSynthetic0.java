/*
 * Empty class with no members; it declares nothing to call.
 */
package com.example.cny.data.bean;

public class UserInfoBean_$$ExternalSynthetic0 {
}
