/*
 * Ranking request whose state picks the sort field, defaulting to TURN_NUM.
 */
package com.example.cny.data.bean

data class RankingReqBean(
    val state:String = TURN_NUM
): BaseReqBean() {
    /**
     * Each value equals a RankingListBean property name.
     */
    companion object {
        const val TURN_NUM = "jgnum"
        const val TRAINING_DURATION = "jgsc"
        const val CSOU_CHALLENGE = "jgsd"
    }
}
