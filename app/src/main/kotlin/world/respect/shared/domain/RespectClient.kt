/*
 * Wraps one HttpClient for every network call the app makes: directory search, school lookup,
 * sign-in, OneRoster class and user calls, and fetching app manifests into the database. A
 * successful sign-in sets account. Roster calls then read account for the school's OneRoster base
 * and the bearer token, so they need a login or invite first. Every response except a 401 at
 * sign-in and a 304 for manifests goes through checked, which throws on a non-2xx status; the view
 * models catch that.
 */
package world.respect.shared.domain

import com.eygraber.uri.Uri
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.URLBuilder
import io.ktor.http.Url
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import io.ktor.http.etag
import io.ktor.http.ifModifiedSince
import io.ktor.http.ifNoneMatch
import io.ktor.http.isSuccess
import io.ktor.http.lastModified
import io.ktor.http.takeFrom
import java.util.Date
import java.util.UUID
import world.respect.datalayer.db.RespectAppDatabase
import world.respect.datalayer.db.compatibleapps.entities.CompatibleAppEntity
import world.respect.datalayer.respect.model.RespectAppManifest
import world.respect.datalayer.respect.model.SchoolDirectoryEntry
import world.respect.datalayer.school.model.Clazz
import world.respect.datalayer.school.model.composites.PersonListDetails

/**
 * The signed-in school and the token that its roster calls require.
 */
data class RespectAccount(val school: SchoolDirectoryEntry, val token: String)

/**
 * The program's way to the school directory (at directoryUrl, a setting), the signed-in school's
 * APIs and the app manifests, and to the database that keeps the apps.
 */
class RespectClient(
    private val httpClient: HttpClient,
    private val directoryUrl: Url,
    val db: RespectAppDatabase,
) {
    /**
     * Null until a sign-in succeeds. Only signIn sets it, so other classes can read it but not
     * change it.
     */
    var account: RespectAccount? = null
        private set

    /**
     * Appends directory/search to the path of directoryUrl, passes the typed text as the text
     * query parameter, and decodes the body as a list of entries.
     */
    suspend fun searchSchools(text: String): List<SchoolDirectoryEntry> = httpClient.get(directoryUrl) {
        url { appendPathSegments("directory", "search") }
        parameter("text", text)
    }.checked().body()

    /**
     * link is an absolute URL to one directory entry and is fetched as it stands, with no token.
     */
    suspend fun getSchool(link: String): SchoolDirectoryEntry = httpClient.get(link).checked().body()

    /** Returns false when the school refuses the username and password. */
    suspend fun login(school: SchoolDirectoryEntry, username: String, password: String) =
        signIn(school, "login", mapOf("username" to username, "password" to password))

    /** Returns false when the school refuses the code. */
    suspend fun redeemInviteCode(school: SchoolDirectoryEntry, code: String) =
        signIn(school, "invite", mapOf("code" to code))

    /**
     * Posts the body as JSON to respectExt plus auth/<path>, and the !! throws if the entry has no
     * respectExt. A 401 returns false and leaves account unchanged. Any other non-success status
     * throws. On success, the whole response text becomes the token.
     */
    private suspend fun signIn(school: SchoolDirectoryEntry, path: String, body: Map<String, String>): Boolean {
        val response = httpClient.post(school.respectExt!!) {
            url { appendPathSegments("auth", path) }
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        if (response.status == HttpStatusCode.Unauthorized) return false
        account = RespectAccount(school, response.checked().bodyAsText())
        return true
    }

    /**
     * Sends a request to the signed-in school's OneRoster base plus the path segments, with the
     * bearer token. The method is GET unless block sets another; block may also add parameters or
     * a body. Throws if there is no account or the status is not a success.
     */
    private suspend fun roster(vararg path: String, block: HttpRequestBuilder.() -> Unit = {}): HttpResponse {
        val signedIn = account!!
        return httpClient.request(signedIn.school.oneRoster) {
            url { appendPathSegments(*path) }
            bearerAuth(signedIn.token)
            block()
        }.checked()
    }

    suspend fun classes(): List<Clazz> = roster("classes").body()

    suspend fun clazz(guid: String): Clazz = roster("classes", guid).body()

    /**
     * offset and limit page through users. For example, offset 40 and limit 20 ask for the third
     * page of twenty.
     */
    suspend fun users(offset: Int, limit: Int): List<PersonListDetails> = roster("users") {
        parameter("offset", offset)
        parameter("limit", limit)
    }.body()

    /**
     * The role is sent unchanged; PersonListRoute passes "teacher" or "student". The response body
     * is not read.
     */
    suspend fun enrol(clazzGuid: String, personGuid: String, role: String) {
        roster("enrollments") {
            method = HttpMethod.Post
            contentType(ContentType.Application.Json)
            setBody(mapOf("classSourcedId" to clazzGuid, "userSourcedId" to personGuid, "role" to role))
        }
    }

    /**
     * Fetches the app manifest at the link and stores it. A stored manifest is asked for with its
     * validation info; when the server answers 304 Not Modified, the stored row is kept.
     */
    suspend fun addApp(link: String): CompatibleAppEntity {
        val url = Url(link)
        // The uid is the high 64 bits of a name-based (MD5) UUID of the URL text. The same link
        // therefore always maps to the same row, and adding it again overwrites that row.
        val uid = UUID.nameUUIDFromBytes(url.toString().encodeToByteArray()).mostSignificantBits
        val dao = db.getCompatibleAppEntityDao()
        val validation = dao.getNetworkValidationInfo(uid)
        val response = httpClient.get(url) {
            // Validators are sent only when a row exists: If-None-Match when an ETag was stored,
            // and If-Modified-Since in every such case, built from a stored 0 (the epoch) when no
            // Last-Modified came.
            validation?.etag?.also { ifNoneMatch(it) }
            validation?.also { ifModifiedSince(Date(it.lastModified)) }
        }
        if (response.status == HttpStatusCode.NotModified) {
            // A 304 answers the validators above, so the stored row is expected. The !! throws if
            // the row is gone.
            return dao.selectByUid(uid)!!
        }
        val manifest: RespectAppManifest = response.checked().body()
        // A relative icon is resolved against the manifest URL by takeFrom; for example,
        // "icon.png" beside .../app/manifest.json becomes .../app/icon.png. caeLastModified is 0
        // when the response had no Last-Modified header.
        val entity = CompatibleAppEntity(
            caeUid = uid,
            caeUrl = url,
            caeIcon = manifest.icon?.let { Uri.parse(URLBuilder(url).takeFrom(it).buildString()) },
            caeLastModified = response.lastModified()?.time ?: 0,
            caeEtag = response.etag(),
            caeLicense = manifest.license,
            caeWebsite = manifest.website,
            caeLearningUnits = manifest.learningUnits,
            caeDefaultLaunchUri = manifest.defaultLaunchUri,
            caeAndroidPackageId = manifest.androidPackageId,
            caeAndroidStoreList = manifest.androidStoreList,
            caeAndroidSourceCode = manifest.androidSourceCode,
        )
        // Inserts or replaces the row with this uid.
        dao.upsert(listOf(entity))
        return entity
    }

    /**
     * Throws an IllegalStateException naming the request URL and status for any non-2xx status.
     * Otherwise it returns the same response, for chaining.
     */
    private fun HttpResponse.checked(): HttpResponse = also {
        check(status.isSuccess()) { "${call.request.url}: $status" }
    }
}
