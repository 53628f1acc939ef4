package com.rallarix.newtork

import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** What other devices do on the replacement server while the app runs (ApiServer must be started). */
object OtherClients {

    fun post(endPoint: String, params: Map<String, String>, token: String? = null): JSONObject {
        val http = URL(System.getProperty("rallarix.api.base_url") + endPoint).openConnection() as HttpURLConnection
        http.doOutput = true
        token?.let { http.setRequestProperty("Authorization", "Bearer $it") }
        http.outputStream.use { out ->
            out.write(params.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }.toByteArray())
        }
        return JSONObject(http.inputStream.bufferedReader().use { it.readText() })
    }

    /** [count] new members sign up with [referralCode]; its owner earns referral points for each. */
    fun refer(referralCode: String, count: Int) = repeat(count) {
        post("login", mapOf("email" to "friend${System.nanoTime()}@mail.example", "full_name" to "Friend", "referral_code" to referralCode))
    }
}
