/* Stand-in for SimpleStorage, whose API of this version is not served (see README.md). */
package com.anggrayudi.storage

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.anggrayudi.storage.callback.StorageAccessCallback

class SimpleStorage(private val fragment: Fragment) {

    var storageAccessCallback: StorageAccessCallback? = null

    /** Without the storage permission it tells the callback; with it, it asks the system for a storage folder. */
    fun requestStorageAccess(requestCode: Int) {
        val permission = ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (permission != PackageManager.PERMISSION_GRANTED) {
            storageAccessCallback?.onStoragePermissionDenied(requestCode)
        } else {
            fragment.startActivityForResult(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), requestCode)
        }
    }
}
