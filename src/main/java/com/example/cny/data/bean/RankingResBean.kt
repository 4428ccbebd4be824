/*
 * Ranking response: order holds the list entries, orderby one separate entry.
 */
package com.example.cny.data.bean

data class RankingResBean(
    val order:List<RankingListBean>,
    val orderby:RankingListBean
):BaseResBean()
