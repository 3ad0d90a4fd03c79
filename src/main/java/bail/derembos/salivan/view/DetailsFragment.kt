/*
 * Shows one Mod passed in the fragment arguments, copies its bundled asset file into app-specific
 * external storage, then offers to open that copy in another app. onViewCreated reads the Mod,
 * loads its preview image from assets and wires the download button. A click asks for storage
 * permissions through Dexter, and only when every one is granted does nextStep copy the file
 * through copyMod and copyFile. After a two-second delay the same button is relabelled and rebound
 * to send an ACTION_VIEW intent with a FileProvider URI, falling back to a store page when no
 * activity handles it.
 */
package bail.derembos.salivan.view

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.FileProvider
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.Fragment

import bail.derembos.salivan.R

import com.anggrayudi.storage.SimpleStorage
import com.anggrayudi.storage.callback.StorageAccessCallback
import com.anggrayudi.storage.file.StorageType
import com.bumptech.glide.Glide
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class DetailsFragment : Fragment() {

    /**
     * Assigned in onViewCreated only when the arguments hold a Mod; the download button gets its
     * listener only in that same branch, so copyMod never reads it unassigned.
     */
    lateinit var mod: Mod
    /**
     * Replaced on every download click; requestStoragePermission reads it, and it is reached only
     * from the callback installed on this same instance.
     */
    private lateinit var simpleStorage: SimpleStorage

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reads the Parcelable stored by newInstance under DATA; a missing or differently typed
        // value gives null, and then no text is filled in and the button gets no click handler.
        val item: Mod? = arguments?.get(DATA) as? Mod

        if (item != null) {
            this.mod = item
            // An IOException from opening the image asset is swallowed, so a missing image leaves
            // the ImageView empty while the title and description are still shown.
            try {
                val inputStream: InputStream =
                    requireActivity().assets.open("dergoyersd/" + mod.image)
                // The stream is decoded into an in-memory Drawable and closed before Glide runs,
                // so Glide never touches the asset stream itself.
                val d = Drawable.createFromStream(inputStream, null)
                inputStream.close()
                Glide.with(requireContext()).load(d)
                    .into(requireView().findViewById<ImageView>(R.id.image))
            } catch (e: IOException) {

            }
            requireView().findViewById<TextView>(R.id.titleTextView).text = mod.title
            requireView().findViewById<TextView>(R.id.descriptionTextView).text = mod.description
            requireView().findViewById<AppCompatButton>(R.id.download)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // A fresh SimpleStorage bound to this fragment is created per click, and
                        // its callback is set before any permission flow can trigger it.
                        simpleStorage = SimpleStorage(this@DetailsFragment)
                        simpleStorage.storageAccessCallback = object : StorageAccessCallback {
                            override fun onStoragePermissionDenied(requestCode: Int) {
                                requestStoragePermission()
                            }

                            override fun onCancelledByUser(requestCode: Int) {}

                            override fun onRootPathNotSelected(
                                requestCode: Int,
                                rootPath: String,
                                rootStorageType: StorageType,
                                uri: Uri
                            ) {
                            }

                            override fun onRootPathPermissionGranted(
                                requestCode: Int,
                                root: DocumentFile
                            ) {
                            }
                        }

                        // Both storage permissions are requested together; if any is refused a
                        // toast is shown and the button keeps this listener, so the user can tap
                        // again to retry.
                        Dexter.withContext(requireContext()).withPermissions(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                        ).withListener(object : BaseMultiplePermissionsListener() {
                            override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                                if (report.areAllPermissionsGranted()) {
                                    nextStep()
                                } else {
                                    Toast.makeText(
                                        requireContext(),
                                        getString(R.string.grant_permissions),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }).check()
                    }
                })
        }
    }

    /**
     * The label change and the whole copy run synchronously inside the click, before the delayed
     * rebinding is scheduled.
     */
    private fun nextStep() {
        requireView().findViewById<AppCompatButton>(R.id.download).text =
            getString(R.string.downloading)
        val file: File = copyMod()!!
        // After 2000 ms the button turns into an install button; the null check returns early when
        // the fragment's view was destroyed meanwhile, because requireView would throw then.
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                if (view == null) return
                requireView().findViewById<AppCompatButton>(R.id.download).text =
                    getString(R.string.install)
                requireView().findViewById<AppCompatButton>(R.id.download)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            try {
                                // FileProvider maps the copied file to a content URI under this
                                // authority; getUriForFile throws if the authority or a path
                                // covering the file's directory is not configured for the
                                // provider.
                                val uri: Uri = FileProvider.getUriForFile(
                                    requireContext(),
                                    "andoroid.minecraftmods.fileprovider",
                                    file
                                )
                                val launchIntent = Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("com.mojang.minecraftpe")
                                )
                                // setDataAndType replaces the data given to the constructor, so
                                // the intent carries the content URI with a generic binary MIME
                                // type, and the read grant lets the receiving app open it.
                                launchIntent.setDataAndType(uri, "application/octet-stream")
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                launchIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                startActivity(launchIntent)
                            } catch (e: ActivityNotFoundException) {
                                val launchIntent = Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe")
                                )
                                launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(launchIntent)
                            }
                        }
                    })
            }
        }, 2000)
    }

    /**
     * Copies the asset named by mod.file from an asset folder into the root of getExternalFilesDir
     * under the same name, overwriting any existing file. Returns the destination on success and
     * null on any IOException; the finally block closes both streams, each in its own try, so a
     * failing close of one does not skip the other.
     */
    private fun copyMod(): File? {
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        var fileOut: File? = null
        try {
            inputStream = requireActivity().assets.open("bibiksdivias/" + mod.file)
            fileOut =
                File(requireContext().getExternalFilesDir(""), mod.file)
            outputStream = FileOutputStream(fileOut)
            copyFile(inputStream, outputStream)
        } catch (e: IOException) {
            return null
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
            }
            try {
                outputStream?.close()
            } catch (e: IOException) {
            }
        }
        return fileOut
    }


    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the count read, so a
     * 2348-byte asset becomes two full chunks plus one of 300 bytes. Neither stream is closed
     * here; the caller owns them, and IOExceptions propagate.
     */
    @Throws(IOException::class)
    private fun copyFile(input: InputStream, output: OutputStream) {
        val buffer = ByteArray(1024)
        while (true) {
            val read: Int = input.read(buffer)
            if (read == -1) return
            output.write(buffer, 0, read)
        }
    }

    /**
     * Called from SimpleStorage's permission-denied callback; asks again for both storage
     * permissions and, once all are granted, requests storage access with request code 415, whose
     * outcome is delivered to the callback set in the click handler.
     */
    private fun requestStoragePermission() {
        Dexter.withContext(requireContext()).withPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
        ).withListener(object : BaseMultiplePermissionsListener() {
            override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                if (report.areAllPermissionsGranted()) {
                    simpleStorage.requestStorageAccess(415)
                } else {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.grant_permissions),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }).check()
    }

    companion object {

        /**
         * Bundle key shared by newInstance for writing and onViewCreated for reading.
         */
        const val DATA = "data"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param item the mod to show
         * @return A new instance of fragment DetailsFragment.
         */
        @JvmStatic
        fun newInstance(item: Mod): DetailsFragment {
            // The Mod travels in the arguments bundle, which the Fragment framework keeps when it
            // recreates the fragment.
            val instance = DetailsFragment()
            val bundle = Bundle()
            bundle.putParcelable(DATA, item)
            instance.arguments = bundle
            return instance
        }
    }
}
