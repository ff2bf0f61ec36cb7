package com.rstream.learndrawing

import android.os.Looper

import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

fun startApp(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

/** Posts a request as the page does and returns the last script the WebView evaluated. */
fun MainActivity.post(type: String, payload: JSONObject = JSONObject(), id: Int = 1): String {
    val bridge = shadowOf(webView).getJavascriptInterface("NativeBridge") as MainActivity.NativeBridge
    bridge.postMessage(JSONObject().put("id", id).put("type", type).put("payload", payload).toString())
    // Runs the queued main-looper work, so any reply script posted there has been evaluated before
    // it is read.
    shadowOf(Looper.getMainLooper()).idle()
    return shadowOf(webView).lastEvaluatedJavascript
}

/** The result that a window.onNativeResult(id, json) call carries. */
fun result(script: String, id: Int = 1): JSONObject {
    val prefix = "window.onNativeResult($id, "
    // Fails with the script itself when it is not a result for this id.
    check(script.startsWith(prefix)) { script }
    // Assumes the JSON is followed by nothing but the closing ")".
    return JSONObject(script.removePrefix(prefix).removeSuffix(")"))
}
