/*
 * Defines shared string key constants for values such as drum info, tempo, beat, uid, token and
 * user info.
 */
package com.example.cny.app.ext

const val KEY_DRUM_INFO = "watchInfo"
const val KEY_COUNT_TIME = "countTime"
const val KEY_TEMPO = "tempo"
const val KEY_UID = "uid"
const val KEY_TOKEN = "token"
const val KEY_BEAT = "beat"
const val KEY_RHYTHM = "rhythm"
const val DEVICE_BIND_STATUS = "device_bind_status"
const val KEY_BEAT_COUNT = "beatCount"
const val KEY_AGREEMENT_TYPE = "AgreementType"
const val KEY_USER_INFO = "userInfo"
