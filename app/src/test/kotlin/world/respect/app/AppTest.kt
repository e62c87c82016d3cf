/*
 * Drives the whole app through its UI with a Compose test rule. Each test builds App on a
 * RespectClient that joins a freshly started school server, loaded with the shipped data, and an
 * in-memory Room database; both are closed again after the test. The helpers find nodes by visible
 * text or field label, replace field text and wait up to ten seconds for text to appear, since
 * results arrive only after asynchronous network and database calls. openLogin and login chain
 * these into the common path from school search to the signed-in home screen, which most tests
 * start from.
 */
package world.respect.app

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.performTextReplacement
import androidx.room.Room
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import io.ktor.http.Url
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import world.respect.app.app.App
import world.respect.datalayer.db.RespectAppDatabase
import world.respect.datalayer.db.RespectAppDatabase_Impl
import world.respect.shared.domain.RespectClient
import world.respect.stubs.SchoolServer

/**
 * Every task through the program's screens and view models as App joins them, against the school
 * server stand-in on a free port.
 */
@OptIn(ExperimentalCoroutinesApi::class, ExperimentalTestApi::class)
class AppTest {

    @get:Rule
    val rule = createComposeRule()

    /**
     * JUnit 4 makes a new instance for each test method, so every test gets its own server, data
     * and enrolments.
     */
    private val server = SchoolServer(SchoolServer.loadData()).start()

    private val db = Room.inMemoryDatabaseBuilder<RespectAppDatabase> { RespectAppDatabase_Impl() }
        .setDriver(BundledSQLiteDriver()).build()

    // Desktop UI tests send input on the test thread; navigation must take it as the main thread.
    @Before
    fun setUp() {
        Dispatchers.setMain(UnconfinedTestDispatcher())
        rule.setContent { App(RespectClient(newHttpClient(), Url(server.baseUrl), db)) }
    }

    @After
    fun tearDown() {
        Dispatchers.resetMain()
        server.stop()
        db.close()
    }

    private fun waitFor(text: String) = rule.waitUntilAtLeastOneExists(hasText(text), 10_000)

    /**
     * Replacing rather than appending lets a test retype a field it already filled, as the
     * password, link and invite-code retries do.
     */
    private fun type(label: String, text: String) =
        rule.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(text)

    /**
     * onNode fails when more than one node matches, so requiring a click action keeps plain text
     * with the same words from matching too.
     */
    private fun click(text: String) = rule.onNode(hasClickAction() and hasText(text)).performClick()

    private fun openLogin() {
        type("Find your school", "river")
        waitFor("Riverside Primary School")
        click("Riverside Primary School")
        // The invite-code link appears only once the Login screen for the chosen school is
        // showing.
        waitFor("Try using invite code")
    }

    private fun login() {
        openLogin()
        type("Username", "amina")
        type("Password", "maple7")
        click("Log in")
        // Assignments is the text that marks the signed-in home screen in these tests.
        waitFor("Assignments")
    }

    @Test
    fun getStartedFindsSchoolsAndMarksNoMatch() {
        type("Find your school", "nowhere")
        waitFor("No school matches this name")
        click("Log in or view other options")
        waitFor("Enter the link to your school")
    }

    @Test
    fun loginChecksFieldsAndCredentialsThenOpensHome() {
        openLogin()
        click("Log in")
        // Submitting with both fields empty marks each of them, so exactly two nodes carry
        // Required.
        rule.onAllNodes(hasText("Required")).assertCountEquals(2)
        type("Username", "amina")
        type("Password", "wrong")
        click("Log in")
        waitFor("Wrong username or password")
        type("Password", "maple7")
        click("Log in")
        waitFor("Classes")
        // The signed-in screen shows no node described as Back.
        rule.onNodeWithContentDescription("Back").assertDoesNotExist()
    }

    @Test
    fun otherOptionsOpensLoginForSchoolLink() {
        click("Log in or view other options")
        click("Next")
        waitFor("Required")
        // The server fails to find the school id nowhere and answers with an error status, which
        // the view model turns into the invalid-link message; hillview then loads and opens Login.
        type("Link", "${server.baseUrl}schools/nowhere/")
        click("Next")
        waitFor("No valid entry was found at this link")
        type("Link", "${server.baseUrl}schools/hillview/")
        click("Next")
        waitFor("Try using invite code")
    }

    @Test
    fun inviteCodeSignsIn() {
        openLogin()
        click("Try using invite code")
        // Only codes listed for the school in the server data are accepted.
        type("Invite code", "WRONG")
        click("Next")
        waitFor("This invite code is not valid")
        type("Invite code", "RIVER-2026")
        click("Next")
        waitFor("Assignments")
    }

    @Test
    fun addAppByLinkListsIt() {
        login()
        rule.onNodeWithContentDescription("Add app").performClick()
        type("Link", "${server.baseUrl}apps/number-garden.json")
        click("Next")
        waitFor("https://number-garden.example.org/")
    }

    @Test
    fun addStudentToClassListsThem() {
        login()
        click("Classes")
        waitFor("Year 4 Science")
        click("Year 4 Science")
        waitFor("Add student")
        click("Add student")
        waitFor("Chen Wei")
        click("Chen Wei")
        // hasText matches the whole text by default, so Chen differs from the list's Chen Wei; the
        // Add student check then shows the class screen is back after popBackStack.
        waitFor("Chen")
        rule.onNodeWithText("Add student").assertExists()
    }
}
