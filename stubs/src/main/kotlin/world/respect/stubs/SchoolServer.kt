/*
 * Stand-in for the school servers the program talks to: a school directory, each school's sign-in,
 * its OneRoster-style roster API and app manifests. It is a small HTTP server (the JDK's) that works
 * from one JSON file (school-server.json); enrolments are kept in memory until it stops.
 */
package world.respect.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

@Serializable
class ServerData(val schools: List<School>, val apps: List<AppManifest>)

@Serializable
class School(
    val id: String,
    val name: JsonElement,
    val schoolCode: String,
    val lastModified: String,
    val users: List<User>,
    val inviteCodes: List<String>,
    val classes: List<SchoolClass>,
)

@Serializable
class User(val sourcedId: String, val givenName: String, val familyName: String, val username: String, val password: String)

@Serializable
class SchoolClass(
    val sourcedId: String,
    val title: String,
    val description: String,
    val teachers: MutableList<String>,
    val students: MutableList<String>,
    val pendingRequests: List<String>,
)

@Serializable
class AppManifest(val id: String, val lastModified: String, val manifest: JsonObject)

class SchoolServer(private val data: ServerData, port: Int = 0) {

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** Token -> id of the school that issued it. */
    private val tokens = mutableMapOf<String, String>()

    val baseUrl: String get() = "http://localhost:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            try {
                synchronized(this) { handle(exchange) }
            } catch (e: Exception) {
                send(exchange, 400, e.toString())
            }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/').split('/')
        val query = exchange.requestURI.rawQuery?.split('&')?.associate {
            it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), Charsets.UTF_8)
        } ?: emptyMap()

        when {
            path == listOf("directory", "search") -> {
                val text = query["text"].orEmpty().lowercase()
                val found = data.schools.filter { school ->
                    school.schoolCode.equals(text, ignoreCase = true) ||
                        names(school.name).any { it.lowercase().contains(text) }
                }
                send(exchange, 200, JsonArray(found.map { entry(it) }).toString())
            }
            path.size == 2 && path[0] == "schools" -> send(exchange, 200, entry(school(path[1])).toString())
            path.size == 5 && path[0] == "schools" && path[2] == "respect" && path[3] == "auth" -> {
                val school = school(path[1])
                val body = Json.parseToJsonElement(exchange.requestBody.readBytes().decodeToString()).jsonObject
                fun field(name: String) = body[name]?.jsonPrimitive?.content
                val accepted = when (path[4]) {
                    "login" -> school.users.any { it.username == field("username") && it.password == field("password") }
                    "invite" -> field("code") in school.inviteCodes
                    else -> false
                }
                if (accepted) {
                    val token = UUID.randomUUID().toString()
                    tokens[token] = school.id
                    send(exchange, 200, token)
                } else {
                    send(exchange, 401, "")
                }
            }
            path.size >= 4 && path[0] == "schools" && path[2] == "oneroster" -> roster(exchange, school(path[1]), path.drop(3), query)
            path.size == 2 && path[0] == "apps" && path[1].endsWith(".png") -> {
                val icon = javaClass.getResource("/apps/${path[1]}")?.readBytes() ?: return send(exchange, 404, "")
                exchange.responseHeaders.add("Content-Type", "image/png")
                exchange.sendResponseHeaders(200, icon.size.toLong())
                exchange.responseBody.use { it.write(icon) }
            }
            path.size == 2 && path[0] == "apps" -> appManifest(exchange, path[1].removeSuffix(".json"))
            else -> send(exchange, 404, "")
        }
    }

    private fun roster(exchange: HttpExchange, school: School, path: List<String>, query: Map<String, String>) {
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        if (tokens[token] != school.id) return send(exchange, 401, "")

        fun people(ids: List<String>?) = JsonArray(school.users.filter { ids == null || it.sourcedId in ids }.map { user ->
            buildJsonObject {
                put("sourcedId", user.sourcedId)
                put("givenName", user.givenName)
                put("familyName", user.familyName)
            }
        })
        fun clazz(c: SchoolClass) = buildJsonObject {
            put("sourcedId", c.sourcedId)
            put("title", c.title)
            put("description", c.description)
            put("teachers", people(c.teachers))
            put("students", people(c.students))
            put("pendingRequests", people(c.pendingRequests))
        }

        when {
            path == listOf("users") -> {
                val offset = query["offset"]?.toInt() ?: 0
                val limit = query["limit"]?.toInt() ?: 100
                send(exchange, 200, JsonArray(people(null).drop(offset).take(limit)).toString())
            }
            path == listOf("classes") -> send(exchange, 200, JsonArray(school.classes.map { clazz(it) }).toString())
            path.size == 2 && path[0] == "classes" -> {
                val found = school.classes.firstOrNull { it.sourcedId == path[1] } ?: return send(exchange, 404, "")
                send(exchange, 200, clazz(found).toString())
            }
            path == listOf("enrollments") && exchange.requestMethod == "POST" -> {
                val body = Json.parseToJsonElement(exchange.requestBody.readBytes().decodeToString()).jsonObject
                fun field(name: String) = body.getValue(name).jsonPrimitive.content
                val found = school.classes.firstOrNull { it.sourcedId == field("classSourcedId") }
                val user = field("userSourcedId")
                if (found == null || school.users.none { it.sourcedId == user }) return send(exchange, 404, "")
                val members = if (field("role") == "teacher") found.teachers else found.students
                if (user !in members) members += user
                send(exchange, 201, "")
            }
            else -> send(exchange, 404, "")
        }
    }

    /** Answers 304 when the request's If-None-Match or If-Modified-Since shows the caller has this version. */
    private fun appManifest(exchange: HttpExchange, id: String) {
        val app = data.apps.firstOrNull { it.id == id } ?: return send(exchange, 404, "")
        val body = app.manifest.toString()
        val etag = "\"${body.hashCode().toUInt().toString(16)}\""
        val lastModified = Instant.parse(app.lastModified)
        val headers = exchange.requestHeaders
        // This compares the whole If-None-Match header with one strong tag, unlike HTTP, where the
        // header may list several entity tags or "*" and is compared weakly. A list, a W/ tag or
        // "*" therefore never gives 304 here, though a real server would match them.
        val notModified = headers.getFirst("If-None-Match")?.let { it == etag }
            ?: headers.getFirst("If-Modified-Since")?.let {
                !lastModified.isAfter(Instant.from(DateTimeFormatter.RFC_1123_DATE_TIME.parse(it)))
            } ?: false
        exchange.responseHeaders.add("ETag", etag)
        exchange.responseHeaders.add(
            "Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(lastModified.atOffset(ZoneOffset.UTC)),
        )
        if (notModified) send(exchange, 304, null) else send(exchange, 200, body)
    }

    private fun school(id: String) = data.schools.first { it.id == id }

    private fun names(name: JsonElement): List<String> =
        if (name is JsonObject) name.values.map { it.jsonPrimitive.content } else listOf(name.jsonPrimitive.content)

    /** The school's directory entry, its URLs under this server's own base URL. */
    private fun entry(school: School) = buildJsonObject {
        val self = "${baseUrl}schools/${school.id}/"
        put("name", school.name)
        put("self", self)
        put("xapi", "${self}xapi/")
        put("oneRoster", "${self}oneroster/")
        put("respectExt", "${self}respect/")
        put("rpId", "localhost")
        put("schoolCode", school.schoolCode)
        put("directoryCode", null as String?)
        put("lastModified", school.lastModified)
        put("stored", Instant.now().toString())
    }

    private fun send(exchange: HttpExchange, status: Int, body: String?) {
        val bytes = body?.encodeToByteArray()
        if (body?.firstOrNull() == '{' || body?.firstOrNull() == '[') {
            exchange.responseHeaders.add("Content-Type", "application/json")
        }
        exchange.sendResponseHeaders(status, if (bytes == null || bytes.isEmpty()) -1 else bytes.size.toLong())
        bytes?.also { exchange.responseBody.write(it) }
        exchange.close()
    }

    companion object {
        private val json = Json { ignoreUnknownKeys = true }

        /** Reads the data from the file at path, or the one that ships with the stand-in. */
        fun loadData(path: String? = null): ServerData = json.decodeFromString(
            path?.let { File(it).readText() }
                ?: SchoolServer::class.java.getResource("/school-server.json")!!.readText(),
        )
    }
}

/**
 * Settings, as system properties: respect.port (default 8098) and respect.serverData, a JSON file in
 * the form of school-server.json (default that file).
 */
fun main() {
    val server = SchoolServer(
        SchoolServer.loadData(System.getProperty("respect.serverData")),
        System.getProperty("respect.port")?.toInt() ?: 8098,
    ).start()
    println("School server stand-in at ${server.baseUrl}")
}
