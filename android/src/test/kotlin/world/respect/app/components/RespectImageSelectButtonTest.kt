/*
 * Robolectric tests for RespectImageSelectButton that drive its option dialog and answer the
 * activities it starts, recording every value passed to onImageUriChanged. show sets the content
 * once per test, and the image URI it reads is Compose state, so assigning imageUri later
 * recomposes the button without another setContent. pick is the shared route through the dialog:
 * it opens the dialog, chooses an option, takes the next started activity from the Robolectric
 * shadow and feeds back a result. This lets each test check both the outgoing intent and what was
 * handed on.
 */
package world.respect.app.components

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RespectImageSelectButtonTest {

    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    /**
     * Backed by Compose state, so assigning it after show recomposes the button; the removal test
     * relies on this.
     */
    private var imageUri by mutableStateOf<String?>(null)

    /**
     * Every argument the button passes to onImageUriChanged, in order; a null entry means the
     * image was removed.
     */
    private val handedOn = mutableListOf<String?>()

    private fun show(uri: String?) {
        imageUri = uri
        rule.setContent { RespectImageSelectButton(imageUri, onImageUriChanged = { handedOn += it }) }
    }

    /** Opens the dialog, picks the option and answers the activity it starts; returns that request. */
    private fun pick(option: String, resultCode: Int, data: Intent? = null): Intent {
        rule.onNode(hasClickAction()).performClick()
        rule.onNodeWithText(option).performClick()
        // Both waits matter. This one lets the click start the activity before the shadow is asked
        // for it, and the later one lets the result callback run before the caller asserts.
        rule.waitForIdle()
        val started = shadowOf(rule.activity).nextStartedActivityForResult
        rule.runOnUiThread { shadowOf(rule.activity).receiveResult(started.intent, resultCode, data) }
        rule.waitForIdle()
        return started.intent
    }

    @Test
    fun galleryAndFileResultsAreHandedOn() {
        show(null)
        pick("Gallery", Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/picker/0/42")))
        pick("File", Activity.RESULT_OK, Intent().setData(Uri.parse("content://documents/image/7")))
        assertEquals(listOf("content://media/picker/0/42", "content://documents/image/7"), handedOn)
    }

    @Test
    fun cameraWritesThroughFileProviderAndHandsOnOnlyOnSuccess() {
        show(null)
        // A cancelled capture must hand on nothing. It is checked before the successful capture,
        // so afterwards the list holds only the second result.
        pick("Camera", Activity.RESULT_CANCELED)
        assertEquals(emptyList<String?>(), handedOn)
        val request = pick("Camera", Activity.RESULT_OK)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.action)
        @Suppress("DEPRECATION")
        val output = request.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The capture target is a content URI under the app's FileProvider authority, and that
        // same URI is what gets handed on.
        assertEquals("world.respect.app.fileprovider", output.authority)
        assertEquals(listOf(output.toString()), handedOn)
    }

    @Test
    fun removeShowsOnlyWithAnImageAndHandsOnNull() {
        show(null)
        rule.onNode(hasClickAction()).performClick()
        rule.onNodeWithText("Remove").assertDoesNotExist()
        // The dialog opened above stays open, so changing the state recomposes it and Remove
        // appears without reopening.
        imageUri = "content://media/picker/0/42"
        rule.onNodeWithText("Remove").performClick()
        assertEquals(listOf<String?>(null), handedOn)
    }

    @Test
    fun callersModifierIsApplied() {
        rule.setContent { RespectImageSelectButton(null, {}, Modifier.testTag("picker")) }
        rule.onNodeWithTag("picker").assertExists()
    }
}
