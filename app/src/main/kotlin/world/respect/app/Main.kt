/*
 * Desktop entry point: it reads two system properties and opens the Room database in the data
 * directory with the bundled SQLite driver. It builds one RespectClient from an HTTP client, the
 * directory URL and that database, then shows App in a single window. The client is created before
 * application starts, so every screen shares the same database and HTTP client for the life of the
 * process.
 */
package world.respect.app

import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import androidx.room.Room
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import io.ktor.client.HttpClient
import io.ktor.client.engine.java.Java
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.http.Url
import io.ktor.serialization.kotlinx.json.json
import java.io.File
import kotlinx.serialization.json.Json
import world.respect.app.app.App
import world.respect.datalayer.db.RespectAppDatabase
import world.respect.datalayer.db.RespectAppDatabase_Impl
import world.respect.shared.domain.RespectClient

/**
 * Settings, as system properties: respect.directoryUrl, the school directory to search (default the
 * school server stand-in on this machine); respect.dataDir, where the database is kept.
 */
fun main() {
    val directoryUrl = Url(System.getProperty("respect.directoryUrl") ?: "http://localhost:8098/")
    val dataDir = File(System.getProperty("respect.dataDir") ?: "${System.getProperty("user.home")}/.respect")
    // The directory must exist before Room opens respect.db inside it; the result of mkdirs is
    // ignored.
    dataDir.mkdirs()

    val db = Room.databaseBuilder<RespectAppDatabase>(File(dataDir, "respect.db").absolutePath) {
        RespectAppDatabase_Impl()
    }.setDriver(BundledSQLiteDriver()).build()

    val client = RespectClient(newHttpClient(), directoryUrl, db)

    application {
        Window(
            onCloseRequest = ::exitApplication,
            title = "Schools",
            state = rememberWindowState(size = DpSize(480.dp, 800.dp)),
        ) {
            App(client)
        }
    }
}

fun newHttpClient() = HttpClient(Java) {
    install(ContentNegotiation) {
        // ignoreUnknownKeys lets responses carry fields the serialized models don't declare
        // without decoding failing.
        json(Json { ignoreUnknownKeys = true })
    }
}
