/*
 * Maps each string key the UI uses to a StringResource that points at its record in the bundled
 * strings file; the Compose resources runtime then reads that record by byte range. The file is
 * scanned once, lazily on the first lookup, to find each line's key, start and length.
 * StringResources are then built on demand and cached per key. The extension properties under
 * Res.string give each key a typed accessor that goes through str.
 */
@file:OptIn(InternalResourceApi::class)

package world.respect.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Written by hand in place of the class the Compose resources Gradle plugin generates. The runtime
 * reads `size` bytes at byte `offset` of the strings file, one record "string|<key>|<base64 text>"
 * a line; the offsets are found by reading the file once.
 */
object Res {
    /**
     * Classpath path of the strings file. It is also the path each ResourceItem names, so the
     * runtime reads the same file.
     */
    private const val STRINGS =
        "composeResources/world.respect.shared.generated.resources/values/strings.commonMain.cvr"

    /**
     * Built on first use. If the file is missing from the classpath, the !! throws a
     * NullPointerException.
     */
    private val index: Map<String, ResourceItem> by lazy {
        val bytes = Res::class.java.classLoader.getResourceAsStream(STRINGS)!!.use { it.readBytes() }
        val items = HashMap<String, ResourceItem>()
        var start = 0
        // Scans the raw bytes for newlines rather than decoding the text first, so offsets and
        // sizes are byte counts even when the text has multi-byte characters.
        for (i in bytes.indices) {
            if (bytes[i] == '\n'.code.toByte()) {
                // The whole line is decoded but only its second |-separated field is kept as the
                // key. A line with no | throws an IndexOutOfBoundsException.
                val key = bytes.copyOfRange(start, i).decodeToString().split('|')[1]
                // Offset is the line start and size excludes the newline. For example, a first
                // line of 30 bytes gives offset 0 and size 30, and the next line starts at 31.
                // With no qualifiers, every locale gets this one file. A repeated key keeps its
                // last line.
                items[key] = ResourceItem(emptySet(), STRINGS, start.toLong(), (i - start).toLong())
                start = i + 1
            }
        }
        // Bytes after the last newline are not indexed, so the final record needs a trailing
        // newline to be found.
        items
    }

    /**
     * Cache that gives each key one StringResource instance. str guards it with its lock.
     */
    private val strings = HashMap<String, StringResource>()

    /**
     * getValue throws a NoSuchElementException for a key that is not in the file, on the first
     * read of that key's accessor. The resource id is "string:" plus the key.
     */
    internal fun str(key: String): StringResource = synchronized(strings) {
        strings.getOrPut(key) { StringResource("string:$key", key, setOf(index.getValue(key))) }
    }

    /**
     * Empty holder that exists only as the receiver of the accessor extension properties below.
     */
    object string
}

/**
 * Each accessor calls str on every read, and the cache makes repeat reads return the same object.
 */
val Res.string.add_app: StringResource get() = Res.str("add_app")
val Res.string.add_student: StringResource get() = Res.str("add_student")
val Res.string.add_teacher: StringResource get() = Res.str("add_teacher")
val Res.string.app_link_provided_message: StringResource get() = Res.str("app_link_provided_message")
val Res.string.apps: StringResource get() = Res.str("apps")
val Res.string.assignments: StringResource get() = Res.str("assignments")
val Res.string.back: StringResource get() = Res.str("back")
val Res.string.classes: StringResource get() = Res.str("classes")
val Res.string.clazz: StringResource get() = Res.str("clazz")
val Res.string.connection_error: StringResource get() = Res.str("connection_error")
val Res.string.description: StringResource get() = Res.str("description")
val Res.string.enter_school_link: StringResource get() = Res.str("enter_school_link")
val Res.string.get_started: StringResource get() = Res.str("get_started")
val Res.string.invalid_invite_code: StringResource get() = Res.str("invalid_invite_code")
val Res.string.invalid_link: StringResource get() = Res.str("invalid_link")
val Res.string.invite_code: StringResource get() = Res.str("invite_code")
val Res.string.link: StringResource get() = Res.str("link")
val Res.string.link_address: StringResource get() = Res.str("link_address")
val Res.string.login: StringResource get() = Res.str("login")
val Res.string.login_or_view_other_options: StringResource get() = Res.str("login_or_view_other_options")
val Res.string.login_school_code_placeholder: StringResource get() = Res.str("login_school_code_placeholder")
val Res.string.login_school_directory_entry_code: StringResource get() = Res.str("login_school_directory_entry_code")
val Res.string.next: StringResource get() = Res.str("next")
val Res.string.no_school_found: StringResource get() = Res.str("no_school_found")
val Res.string.other_options: StringResource get() = Res.str("other_options")
val Res.string.password: StringResource get() = Res.str("password")
val Res.string.password_hint: StringResource get() = Res.str("password_hint")
val Res.string.pending_requests: StringResource get() = Res.str("pending_requests")
val Res.string.required: StringResource get() = Res.str("required")
val Res.string.schoolphoneenterlinkelabel: StringResource get() = Res.str("schoolphoneenterlinkelabel")
val Res.string.search: StringResource get() = Res.str("search")
val Res.string.students: StringResource get() = Res.str("students")
val Res.string.teachers: StringResource get() = Res.str("teachers")
val Res.string.try_using_invite_code: StringResource get() = Res.str("try_using_invite_code")
val Res.string.username: StringResource get() = Res.str("username")
val Res.string.wrong_username_or_password: StringResource get() = Res.str("wrong_username_or_password")
