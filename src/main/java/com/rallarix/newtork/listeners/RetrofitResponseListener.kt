/*
 * Request callbacks: a start hook, success with code, JSON and raw text, or error.
 */
package com.rallarix.newtork.listeners

import org.json.JSONException
import org.json.JSONObject

interface RetrofitResponseListener {
  @Throws(JSONException::class) fun onSuccess(code:Int,json: JSONObject,response:String)
  fun onError(code:Int,message: String ="")
  fun onPreExecute()
}
