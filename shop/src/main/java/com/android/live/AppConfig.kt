/*
 * Holds app constants: a debug flag, string keys such as USER_JSON and TOKEN, base URLs for the
 * open platform API, images and payment, and the string keys for EventBus messages.
 */
package com.android.live

object AppConfig {
    const val DEBUG = true

    const val USER_JSON = "user_json"
    const val XIEYI = "xieyi"

    //开放平台
    const val BASE_URL = "http://203.0.113.4:8989/demo-open/v1/app/"
    const val IMGURL = "http://203.0.113.4:9999"
    //支付
    const val BASE_PAY_URL = "http://203.0.113.4:9999/demo-open/v1/"

    const val TOKEN = "token"
    const val USER_MENDIAN = "user_mendian"
    const val USER_SHEQU = "user_shequ"

    /**
     * EventBus消息KEY
     */
    const val EVENT_PAY_SUCCESS = "pay_success"
    const val EVENT_TURN_TO_TYPE = "turn_to_type"
    const val EVENT_TURN_TO_HOME = "turn_to_home"

}
