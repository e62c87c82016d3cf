/*
 * Shows a 48dp circular preview of an image URI with an edit button that opens a dialog of image
 * sources: gallery, document picker and camera, plus Remove when an image is set. Each source has
 * its own activity-result launcher, and each reports the chosen URI as a string through
 * onImageUriChanged. The caller owns imageUri and must pass the new value back for the preview and
 * the button style to change. For the camera, a temporary file is created and shared through a
 * FileProvider, and its URI is remembered, because the camera result carries only a success flag.
 */
package world.respect.app.components

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Card
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.runtime.rememberCoroutineScope
import androidx.core.content.FileProvider
import coil3.compose.AsyncImage
import kotlinx.coroutines.launch
import java.io.File

/**
 * A null imageUri means no image. This composable keeps no copy of its own, so it only reflects
 * what the caller passes in.
 */
@Composable
fun RespectImageSelectButton(
    imageUri: String?,
    onImageUriChanged: (String?) -> Unit,
    modifier: Modifier = Modifier,
) {
    // A null URI means the picker was cancelled. Nothing is reported in that case, so the current
    // image stays.
    val pictureGalleryLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickVisualMedia()
    ) { uri ->
        if (uri != null) {
            onImageUriChanged(uri.toString())
        }
    }

    val documentPickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.OpenDocument()
    ) { uri ->
        if (uri != null) {
            onImageUriChanged(uri.toString())
        }
    }

    val context = LocalContext.current

    val coroutineScope = rememberCoroutineScope()

    // rememberSaveable keeps the pending capture URI across activity recreation while the camera
    // app is in front. Without it, the success callback could find null.
    val cameraImgPath = rememberSaveable {
        mutableStateOf<String?>(null)
    }

    val cameraLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.TakePicture(),
    ) { success ->

        if (success) {
            // A false result, such as a cancelled capture, reports nothing.
            onImageUriChanged(cameraImgPath.value)
        }
    }

    // Plain remember, so the dialog is not restored after recreation.
    val dialogVisible = remember {
        mutableStateOf(false)
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        AsyncImage(
            model = imageUri,
            contentDescription = null,
            modifier = Modifier.size(48.dp).clip(CircleShape),
            contentScale = ContentScale.Crop,
        )

        val selectIcon: @Composable () -> Unit = {
            Icon(Icons.Filled.Edit, contentDescription = null)
        }

        // Both buttons sit at the top-start of the Box, over the preview. A filled tonal style is
        // used when there is no image and a plain icon button when there is one.
        if(imageUri == null) {
            FilledTonalIconButton(
                onClick = {
                    dialogVisible.value = true
                },
                content = selectIcon,
            )
        }else {
            IconButton(
                onClick = {
                    dialogVisible.value = true
                },
                content = selectIcon,
            )
        }
    }

    if(dialogVisible.value) {
        Dialog(
            onDismissRequest = {
                dialogVisible.value = false
            }
        ) {
            Card(
                modifier = Modifier.padding(16.dp),
                shape = RoundedCornerShape(16.dp)
            ) {
                ListItem(
                    headlineContent = { Text("Gallery") },
                    modifier = Modifier.clickable {
                        // The dialog is closed before the picker launches, so it is gone when
                        // control returns.
                        dialogVisible.value = false
                        pictureGalleryLauncher.launch(
                            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                        )
                    }
                )

                ListItem(
                    headlineContent = { Text("File") },
                    modifier = Modifier.clickable {
                        dialogVisible.value = false
                        documentPickerLauncher.launch(arrayOf("image/*"))
                    }
                )

                ListItem(
                    headlineContent = { Text("Camera") },
                    modifier = Modifier.clickable {
                        coroutineScope.launch {
                            // The camera writes into a temporary file shared through a FileProvider
                            val imageFile = File.createTempFile("camera", ".jpg", context.cacheDir)
                            // The authority must match a FileProvider configured for this package
                            // with the ".fileprovider" suffix. Otherwise getUriForFile throws and
                            // the camera never launches.
                            val captureUri = FileProvider.getUriForFile(
                                context, "${context.packageName}.fileprovider", imageFile
                            )
                            // The URI is stored before launch so the TakePicture callback can
                            // report it on success.
                            cameraImgPath.value = captureUri.toString()
                            dialogVisible.value = false
                            cameraLauncher.launch(captureUri)
                        }
                    }
                )

                // Remove is offered only when an image exists. It reports null, which returns the
                // button to its filled tonal style.
                if(imageUri != null) {
                    ListItem(
                        headlineContent = { Text("Remove") },
                        modifier = Modifier.clickable {
                            dialogVisible.value = false
                            onImageUriChanged(null)
                        }
                    )
                }
            }
        }
    }
}
