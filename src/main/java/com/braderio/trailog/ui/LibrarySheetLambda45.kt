/*
 * Starts an activity-result launcher with an input chosen by variant. Variant 0 and any unlisted
 * variant pass a catch-all MIME type array, variant 1 passes media permissions matched to the
 * device SDK, and variant 2 passes a photo-picker request. The launcher is cast to accept any
 * input, so each variant must be paired with a launcher whose contract takes that input type.
 */
package com.braderio.trailog.ui

import android.os.Build
import android.provider.MediaStore
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.`HapticDefaults$$ExternalSyntheticApiModelOutline0`
import com.braderio.trailog.photos.TrackPhotoStore

@Suppress("UNCHECKED_CAST")
class LibrarySheetLambda45(
    val launcher: ManagedActivityResultLauncher<*, *>,
    val variant: Int,
) : () -> Any? {

    override fun invoke(): Any? {
        val unit = Unit
        val launcher = this.launcher as ManagedActivityResultLauncher<Any?, *>
        when (variant) {
            0 -> {
                launcher.launch(arrayOf("*/*"))
                return unit
            }
            1 -> {
                val photoStore = TrackPhotoStore
                val sdk = Build.VERSION.SDK_INT
                // The permission set narrows by SDK: 34 and up adds
                // READ_MEDIA_VISUAL_USER_SELECTED, and 33 uses the per-type media permissions. 29
                // to 32 pair READ_EXTERNAL_STORAGE with ACCESS_MEDIA_LOCATION, and older devices
                // get READ_EXTERNAL_STORAGE alone, so SDK 31, for example, requests two
                // permissions.
                launcher.launch(
                    if (sdk >= 34) arrayOf(
                        "android.permission.READ_MEDIA_IMAGES",
                        "android.permission.READ_MEDIA_VIDEO",
                        "android.permission.READ_MEDIA_VISUAL_USER_SELECTED",
                        "android.permission.ACCESS_MEDIA_LOCATION"
                    ) else if (sdk >= 33) arrayOf(
                        "android.permission.READ_MEDIA_IMAGES",
                        "android.permission.READ_MEDIA_VIDEO",
                        "android.permission.ACCESS_MEDIA_LOCATION"
                    ) else if (sdk >= 29) arrayOf(
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.ACCESS_MEDIA_LOCATION"
                    ) else arrayOf("android.permission.READ_EXTERNAL_STORAGE")
                )
                return unit
            }
            2 -> {
                val sdk = Build.VERSION.SDK_INT
                // Caps the selection at the picker's own limit on SDK 33 and up, or on SDK 30 and
                // up when the helper returns at least 2; otherwise Int.MAX_VALUE leaves it
                // uncapped.
                val maxItems =
                    if (sdk >= 33 || sdk >= 30 && `HapticDefaults$$ExternalSyntheticApiModelOutline0`.m() >= 2)
                        MediaStore.getPickImagesMaxLimit()
                    else Int.MAX_VALUE
                if (sdk >= 33 || sdk >= 30 && `HapticDefaults$$ExternalSyntheticApiModelOutline0`.m() >= 2) {
                    MediaStore.getPickImagesMaxLimit()
                }
                val request = PickVisualMediaRequest()
                request.mediaType = ActivityResultContracts.PickVisualMedia.ImageAndVideo
                if (sdk >= 33 || sdk >= 30 && `HapticDefaults$$ExternalSyntheticApiModelOutline0`.m() >= 2) {
                    MediaStore.getPickImagesMaxLimit()
                }
                // The launched request uses these values: images only, with the photos tab shown
                // first.
                request.mediaType = ActivityResultContracts.PickVisualMedia.ImageOnly
                request.maxItems = maxItems
                request.defaultTab = ActivityResultContracts.PickVisualMedia.DefaultTab.PhotosTab
                launcher.launch(request)
                return unit
            }
            else -> {
                launcher.launch(arrayOf("*/*"))
                return unit
            }
        }
    }
}
