/*
 * Builds a fixed in-memory list of recommendation entries, each pairing a line of Chinese verse
 * with the address of a web article, without touching storage or the network. Each call creates a
 * new mutable list, so a caller can shuffle, add or remove items without changing what later calls
 * return.
 */
package com.veldavo.smalltool.utils

import com.veldavo.smalltool.entity.RecommendEntity

/**
 * @Description 功能描述：推荐内容数据
 */

fun getRecommendData(): MutableList<RecommendEntity> {
    // The list holds fourteen entries in this fixed order. Arguments are passed by position, text
    // first and address second, so new entries must keep that order.
    return arrayListOf(
        RecommendEntity(
            "人生若只如初见，何事秋风悲画扇。",
            "https://mp.weixin.qq.com/s/2hTGC9EJK1cqiIynbmcjzQ"
        ),
        RecommendEntity(
            "十年生死两茫茫，不思量，自难忘。",
            "https://mp.weixin.qq.com/s/sJWCav6fBnWJbuzu4iJ7LA"
        ),
        RecommendEntity(
            "曾经沧海难为水，除却巫山不是云。",
            "https://mp.weixin.qq.com/s/06mPUs9czzMzO0GY7zhPtg"
        ),
        RecommendEntity(
            "闻君有两意，故来相决绝。",
            "https://mp.weixin.qq.com/s/oZtJ2DHK-de0cPwxXphP2Q"
        ),
        RecommendEntity(
            "君知妾有夫，赠妾双明珠。",
            "https://mp.weixin.qq.com/s/mM29T2Cz3g-NdOUIGyehFw"
        ),
        RecommendEntity(
            "一寸丹心图报国，两行清泪为思亲。",
            "https://mp.weixin.qq.com/s/V4N2pqzMe1mrmwCQQdeTYQ"
        ),
        RecommendEntity(
            "夜阑卧听风吹雨，铁马冰河入梦来。",
            "https://mp.weixin.qq.com/s/3zUDlXnUT0lJXXu6FbaY1w"
        ),
        RecommendEntity(
            "功名万里外，心事一杯中。",
            "https://mp.weixin.qq.com/s/-yyfeYioivSVwTs0uTR-eA"
        ),
        RecommendEntity(
            "世事短如春梦，人情薄似秋云。",
            "https://mp.weixin.qq.com/s/CszFYi37XcuOqOW_A5VpCw"
        ),
        RecommendEntity(
            "春蚕到死丝方尽，蜡炬成灰泪始干。",
            "https://mp.weixin.qq.com/s/zImX-QbSTNyF0b4BNtdjiw"
        ),
        RecommendEntity(
            "三十功名尘与土，八千里路云和月。",
            "https://mp.weixin.qq.com/s/IF7sVBigZrPDhtDA6t3haQ"
        ),
        RecommendEntity(
            "凭君莫话封侯事，一将功成万骨枯。",
            "https://mp.weixin.qq.com/s/N8efgzQ3ehIrutKIlICB1A"
        ),
        RecommendEntity(
            "一点浩然气，千里快哉风。",
            "https://mp.weixin.qq.com/s/O10agHIMMEcMMKMEEZ-NVA"
        ),
        RecommendEntity(
            "少年易老学难成，一寸光阴不可轻。",
            "https://mp.weixin.qq.com/s/jNwuMaQGt6xXl0kbb5JPnQ"
        )
    )
}
