/*
 * Extends the push SDK's PushService so that both message handlers run the superclass logic and
 * then log the message content.
 */
package com.obraren.callshow.service

import android.content.Context

import com.bytedance.bdtracker.DebugLog
import com.coloros.mcssdk.PushService
import com.coloros.mcssdk.mode.AppMessage
import com.coloros.mcssdk.mode.SptDataMessage

class OPPOPushMessageService : PushService() {
    override fun processMessage(context: Context, appMessage: AppMessage) {
        super.processMessage(context, appMessage)
        DebugLog.log("-- Oppo  " + appMessage.content)
    }

    override fun processMessage(context: Context?, dataMessage: SptDataMessage?) {
        // A null context throws here, and a null message throws on the log line below; the
        // superclass receives the application context.
        super.processMessage(context!!.applicationContext, dataMessage)
        DebugLog.log("-- Oppo  " + dataMessage!!.content)
    }
}
