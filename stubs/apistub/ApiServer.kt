/*
 * Stand-in for the app's API server, which cannot be had here. It answers requestVersion with the
 * config stored for the request's configKey in a JSON data file (config.json beside this file) and
 * keeps each submitted feedback, answering success. It listens on this machine only.
 * Run: mvn -B compile exec:java -Dexec.mainClass=apistub.ApiServerKt [-Dexec.args="PORT CONFIG_FILE"]
 */
package apistub

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class ApiServer(port: Int, private val configFile: File) {
    /** Every feedback received, as the app sent it. */
    val feedbacks = CopyOnWriteArrayList<JsonObject>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    init {
        server.createContext("/api/config/version") { exchange ->
            val key = readJson(exchange).get("configKey")?.asString
            val config = JsonParser.parseString(configFile.readText()).asJsonObject.get(key ?: "")
            if (config == null) reply(exchange, 404, "未找到配置：$key", null) else reply(exchange, 200, "success", config.asJsonObject)
        }
        server.createContext("/api/feedback/submit") { exchange ->
            feedbacks.add(readJson(exchange))
            println("feedback: ${feedbacks.last()}")
            reply(exchange, 200, "感谢您的反馈", null)
        }
    }

    fun start() = server.start()

    fun stop() = server.stop(0)

    private fun readJson(exchange: HttpExchange): JsonObject =
        JsonParser.parseString(exchange.requestBody.reader(Charsets.UTF_8).readText()).asJsonObject

    private fun reply(exchange: HttpExchange, code: Int, message: String, data: JsonObject?) {
        val body = JsonObject().apply {
            addProperty("code", code)
            addProperty("message", message)
            add("data", data)
        }.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
}

fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 18080
    ApiServer(port, File(args.getOrNull(1) ?: "stubs/apistub/config.json")).start()
    println("API server stand-in on http://127.0.0.1:$port/")
}
