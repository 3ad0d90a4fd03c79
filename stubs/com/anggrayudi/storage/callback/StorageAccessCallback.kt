/* Stand-in for SimpleStorage, whose API of this version is not served (see README.md). */
package com.anggrayudi.storage.callback

import android.net.Uri

import androidx.documentfile.provider.DocumentFile

import com.anggrayudi.storage.file.StorageType

interface StorageAccessCallback {
    fun onStoragePermissionDenied(requestCode: Int)

    fun onCancelledByUser(requestCode: Int)

    fun onRootPathNotSelected(requestCode: Int, rootPath: String, rootStorageType: StorageType, uri: Uri)

    fun onRootPathPermissionGranted(requestCode: Int, root: DocumentFile)
}
