package com.rallarix.newtork

/** Starts stubs/server/server.py on a free port, with any of its [options], and points NetworkCall at it. */
object ApiServer {

    private var process: Process? = null

    fun start(vararg options: String) {
        val server = ProcessBuilder("python3", "stubs/server/server.py", "--port", "0", *options)
            .redirectError(ProcessBuilder.Redirect.DISCARD).start()
        process = server
        val port = server.inputStream.bufferedReader().readLine()
        System.setProperty("rallarix.api.base_url", "http://127.0.0.1:$port/api/v1/")
    }

    fun stop() {
        process?.destroy()
        System.clearProperty("rallarix.api.base_url")
    }
}
