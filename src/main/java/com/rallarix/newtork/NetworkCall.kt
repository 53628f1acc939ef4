/*
 * Each instance gathers one request's state, and makeCall then sends it. makeCall checks
 * connectivity, lets the shared action performer add headers and params, adds the bearer header,
 * builds a Retrofit service over one lazily created OkHttpClient and enqueues the call. A
 * successful body is parsed as a JSON object. A failure carries the server's "message" field, the
 * HTTP reason or the exception text. The companion's action performer and debug flag are shared by
 * all instances and are read when makeCall runs.
 */
package com.rallarix.newtork

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.rallarix.BuildConfig
import com.rallarix.newtork.listeners.DefaultActionPerformer
import com.rallarix.newtork.listeners.NoInternetListener
import com.rallarix.newtork.listeners.RetrofitResponseListener
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * One request to the app's REST API, built by chaining setters and sent by makeCall(). The URL is
 * the base URL + end point; the base URL is the system property "rallarix.api.base_url" when set,
 * else BuildConfig.BASE_URL. Request type 1 is a GET with the params as query; any other type is a
 * form-encoded POST with the params as fields. Every callback runs on the main thread.
 */
class NetworkCall private constructor(private val context: Context) {

    private var endPoint = ""
    /**
     * Only 1 selects GET; 0 and every other value send a POST.
     */
    private var requestType = 0
    private var token: String? = null
    private val params = HashMap<String, String>()
    private val headers = HashMap<String, String>()
    private var noInternetListener: NoInternetListener? = null
    private var responseListener: RetrofitResponseListener? = null

    fun setEndPoint(endPoint: String) = apply { this.endPoint = endPoint }

    /** Null values are left out. */
    fun setRequestParams(params: Map<String, String?>) = apply {
        // Later calls add keys and overwrite existing ones; a null value neither adds nor removes
        // a key.
        params.forEach { (key, value) -> if (value != null) this.params[key] = value }
    }

    /** A bare token, sent as "Authorization: Bearer <token>" when not null. */
    fun setHeader(token: String?) = apply { this.token = token }

    fun setHeaders(headers: HashMap<String, String>) = apply { this.headers.putAll(headers) }

    fun setRequestType(requestType: Int) = apply { this.requestType = requestType }

    fun setNoInternetListener(listener: NoInternetListener) = apply { noInternetListener = listener }

    fun setResponseListener(listener: RetrofitResponseListener) = apply { responseListener = listener }

    fun makeCall() {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network counts as offline: the listener, if set, is told and nothing else
        // runs, so onPreExecute is never called.
        if (manager.activeNetworkInfo?.isConnected != true) {
            noInternetListener?.onNoInternet()
            return
        }
        // Runs before the token is added, so a performer-supplied Authorization header is replaced
        // whenever a token is set.
        actionPerformer?.onActionPerform(headers, params)
        token?.let { headers["Authorization"] = "Bearer $it" }
        responseListener?.onPreExecute()

        val mainHandler = Handler(Looper.getMainLooper())
        // Retrofit rejects a base URL that does not end in '/'. The same string also prefixes the
        // end point to form the full URL.
        val baseUrl = System.getProperty("rallarix.api.base_url") ?: BuildConfig.BASE_URL
        // Posting through a main-thread Handler makes Retrofit deliver onResponse and onFailure on
        // the main thread, so listeners may touch views.
        val api = Retrofit.Builder().baseUrl(baseUrl).client(client)
            .callbackExecutor { mainHandler.post(it) }
            .build().create(ApiInterface::class.java)
        val url = baseUrl + endPoint
        val call = if (requestType == 1) {
            val query = HttpUrl.get(url).newBuilder()
            // Params are encoded into the query; for example, end point "news" with page=2 gives
            // the base URL plus "news?page=2".
            params.forEach { (key, value) -> query.addQueryParameter(key, value) }
            api.APICall(query.build().toString(), headers)
        } else {
            api.APICall(url, headers, params)
        }
        if (debuggable) Log.d(TAG, "${call.request().method()} ${call.request().url()} $params")
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (debuggable) Log.d(TAG, "${response.code()} ${call.request().url()}")
                val listener = responseListener ?: return
                if (response.isSuccessful) {
                    val body = response.body()?.string().orEmpty()
                    try {
                        // A body that is not a JSON object ends up in onError with the success
                        // code. So does a JSONException thrown inside onSuccess itself, such as a
                        // missing key.
                        listener.onSuccess(response.code(), JSONObject(body), body)
                    } catch (e: JSONException) {
                        listener.onError(response.code(), e.message.orEmpty())
                    }
                } else {
                    val body = response.errorBody()?.string().orEmpty()
                    val message = try {
                        JSONObject(body).optString("message")
                    } catch (e: JSONException) {
                        ""
                    }
                    // Uses the error body's "message" field; if the body is not JSON or the field
                    // is absent or empty, the HTTP reason phrase is used instead.
                    listener.onError(response.code(), message.ifEmpty { response.message() })
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // Code 0 marks a failure that produced no HTTP response.
                responseListener?.onError(0, t.message.orEmpty())
            }
        })
    }

    companion object {
        private const val TAG = "NetworkCall"
        /**
         * One client serves every call, so its connection pool is shared.
         */
        private val client by lazy { OkHttpClient() }
        private var actionPerformer: DefaultActionPerformer? = null
        private var debuggable = false

        /**
         * A fresh instance is needed per request, because params and headers only accumulate.
         */
        fun with(context: Context) = NetworkCall(context)

        fun setActionPerformer(actionPerformer: DefaultActionPerformer) {
            this.actionPerformer = actionPerformer
        }

        fun setIsDebuggable(isDebuggable: Boolean) {
            debuggable = isDebuggable
        }
    }
}
