package com.example.cny.app.ble

/**
 * Each value is a command as a hex string; entries containing %s must be filled with String.format
 * before sending.
 */
object BleCmd {
    const val SYNC_CLOCK = "FB04"           //同步时间/步数等基础数据

    const val MEASURED_HR = "FB0E"          //测量心率
    const val MEASURED_BLOOD_OXYGEN = "FB0F"    //测量血氧
    const val MEASURED_BP = "FB11"      //测量血压

    const val STOP_MEASURED = "FB12"    //停止测量 包含血压和心率、血氧
    private const val SYNC_LANGUAGE = "FB01"    //同步语言
    const val SET_CLOCK_DIAL = "FB03"           //设置表盘
    const val GET_CLOCK_DIAL = "FB02"           //获取表盘

    const val START_CAMERA = "FB05"       //拍照
    const val SYNC_TIME = "FB08"       //同步时间
    /**
     * The %s takes two hex digits, so String.format(SET_TIME_UNIT, "01") gives "FB0701".
     */
    const val SET_TIME_UNIT = "FB07%s"      //设置时间单位  %s表示十六进制的1个byte数据 00:00:00  01:12:00
    const val SIT_FOR_A_LONG = "FB09%s" //久坐提醒  %s = 00-开关  00xxxxxx-间隔时间，单位分钟；00hhhhhh-开始时段，单位小时；00hhhhhh-结束时段，单位小时   先判断00位置大于5A则开启了功能
    const val OPEN_ALL_DAY_HR_MEASURE    = "FB0A%s"//手表全天心率开关 00关  00xxxxxx-测试间隔 单位min

    const val RESTORE_SYS_SETTING = "FB0C"  //恢复出厂设置

    const val SET_STEPS_FLAG = "FB0D" // 设置步数计步标准

    const val GET_HR_DATA_MONITOR = "FB4201" //获取监测心率数据
    const val GET_SLEEP_DATA = "FB4301" //获取睡眠数据
    const val GET_HR_DATA = "FB4401" //获取心率测量值
    const val GET_STEPS_INFO = "FB4001" //获取步数信息
    const val GET_STEPS_INFO_HIS = "FB4101" //获取历史步数信息

    /**
     * Same value as GET_STEPS_INFO_HIS, so both names send identical bytes.
     */
    const val GET_HIS_STEPS_INFO = "FB4101"
    const val GET_TRAINING_DATA = "FB4501"

    const val FIND_WATCH = "FB06"

    const val OPEN_FOTA     = "FB1701"  //进入OTA升级模式

    const val SYNC_USER_INFO    = "FB13"// 同步用户基础信息
    const val PUSH_STATE        = "FB15"

    const val SYNC_WEATHER     = "FB18"// 同步未来五天的天气信息

}
