package com.obraren.callshow.service

import android.content.Context

import com.bytedance.bdtracker.awp
import com.bytedance.bdtracker.aws
import com.bytedance.bdtracker.DebugLog
import com.coloros.mcssdk.PushService

/**
 * Forwards each OPPO push to the base service, then logs its content with an "-- Oppo" prefix.
 */
class OPPOPushMessageService : PushService() {
    override fun a(context: Context, appMessage: awp) {
        super.a(context, appMessage)
        DebugLog.log("-- Oppo  " + appMessage.a())
    }

    /**
     * Both parameters are nullable here but asserted non-null, so a null context or message throws
     * NullPointerException.
     */
    override fun a(context: Context?, dataMessage: aws?) {
        // The base class receives the application context rather than the service context.
        super.a(context!!.applicationContext, dataMessage)
        DebugLog.log("-- Oppo  " + dataMessage!!.a())
    }
}
