/*
 * Shows the images of the transaction being edited in a grid, and lets the user add a picture from
 * the camera or gallery, delete selected images, or open one in an outside viewer. Images come
 * from the activity-scoped TransactionEditViewModel: its images LiveData refills ImagesAdapter,
 * and additions and deletions go back through addImage and deleteImages. Adding runs selectImage,
 * then the permission checks, then PictureContract, then processPictureIntent and addBitmap. A
 * JPEG over the recommended size goes through a resize dialog (reduceImageSize, doResize) before
 * it is stored. A long click enters selection mode, which SelectionTracker, the action bar title
 * and the menu follow until the selection empties or back is pressed.
 */
package ru.sylevex.moneywallet

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog

import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.MaybeEmitter

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ru.sylevex.moneywallet.Reports.dialogs.MyStableIdKeyProvider
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.databinding.FragmentTransactionImagesBinding
import ru.sylevex.moneywallet.helpers.CrashesHelper
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.helpers.decodeSampledBitmapFromResource
import ru.sylevex.moneywallet.models.TransactionImage
import ru.sylevex.moneywallet.viewModels.TransactionEditViewModel
import ru.sylevex.moneywallet.helpers.lifecycleActivity

/**
 * onBackPressed returns false when it has just left selection mode and true otherwise; the caller
 * decides what each value means.
 */
class TransactionImagesFragment : Fragment(), OnBackPressed {
    /**
     * Obtained with requireActivity() as the owner, so any component of the same activity that
     * asks for this ViewModel class gets the same instance and images list.
     */
    private var viewModel: TransactionEditViewModel? = null
    @Inject
    lateinit var mViewModelFactory: ViewModelProvider.Factory
    /**
     * Selection keys are adapter positions, because ImagesAdapter.getItemId returns the position,
     * so a key is also an index into adapter.images.
     */
    private var tracker: SelectionTracker<Long>? = null
    /**
     * Gates both the click handlers and the SelectionPredicate; it becomes true only through the
     * long-click handler and false when the selection empties or on back press.
     */
    private var selectionMode = false
    /**
     * Kept from onCreateOptionsMenu so updateSelectionMode can swap the add and delete items; it
     * stays null until the menu has been created.
     */
    private var menu: Menu? = null
    private var adapter: ImagesAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (lifecycleActivity?.application as App).appComponent.inject(this)
        // This runs in onCreate, so viewModel is set before onViewCreated and the menu handlers
        // dereference it.
        viewModel = ViewModelProvider(requireActivity(), mViewModelFactory)[TransactionEditViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)
        val binding = FragmentTransactionImagesBinding.inflate(inflater, container, false)

        // RecyclerView
        val orientation = resources.configuration.orientation
        // Two columns in portrait; any other orientation value, landscape included, gives four.
        var ncols = 2
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            ncols = 4
        }
        binding.recyclerView.layoutManager = GridLayoutManager(lifecycleActivity, ncols)
        // Adapter
        adapter = ImagesAdapter(
            {
                // A tap opens the image only outside selection mode; the Long position from the
                // view holder is turned back into a list index.
                if (!selectionMode) {
                    val image = adapter!!.images[it.toInt()]
                    viewImage(image, requireActivity())
                }
            },
            {
                // selectionMode is set before select() because the predicate refuses every state
                // change while it is false.
                if (!selectionMode) {
                    selectionMode = true
                    tracker!!.select(it)
                }
            }
        )
        binding.recyclerView.adapter = adapter

        // Selection
        val keyProvider = MyStableIdKeyProvider(binding.recyclerView)
        // Maps a touch point to the view holder under it and returns null over empty space, so the
        // tracker ignores touches that miss a row.
        val detailsLookup: ItemDetailsLookup<Long> = object : ItemDetailsLookup<Long>() {
            override fun getItemDetails(e: MotionEvent): ItemDetails<Long>? {
                binding.recyclerView.findChildViewUnder(e.x, e.y)?.let { view ->
                    val holder = binding.recyclerView.getChildViewHolder(view)
                    if (holder != null)
                        return object : ItemDetails<Long>() {
                            override fun getPosition(): Int {
                                return holder.bindingAdapterPosition
                            }

                            override fun getSelectionKey(): Long {
                                // Equals the position, since the adapter uses positions as stable
                                // IDs, which matches the key provider and the list index.
                                return holder.itemId
                            }
                        }
                }
                return null
            }
        }

        tracker = SelectionTracker.Builder(
            "mySelection",
            binding.recyclerView,
            keyProvider,
            detailsLookup,
            StorageStrategy.createLongStorage()
        ).withSelectionPredicate(object : SelectionTracker.SelectionPredicate<Long>() {
            // Every state change is refused until the long-click handler has turned selection mode
            // on, so selection can begin only there.
            override fun canSetStateForKey(key: Long, nextState: Boolean): Boolean {
                return selectionMode
            }

            override fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean {
                return selectionMode
            }

            override fun canSelectMultiple(): Boolean {
                return true
            }

        }).build()

        // Runs on each per-item change: when the last item is deselected selection mode ends, and
        // the title and menu are refreshed either way.
        tracker!!.addObserver(object : SelectionTracker.SelectionObserver<Long>() {
            override fun onItemStateChanged(key: Long, selected: Boolean) {
                if (!tracker!!.hasSelection())
                    selectionMode = false
                updateSelectionMode()
            }
        })

        // The adapter asks the tracker during binding whether each position is selected, to set
        // the activated state.
        adapter!!.setTracker(tracker)

        return binding.root
    }

    /**
     * The observer is bound to viewLifecycleOwner so updates stop when the view is destroyed; each
     * emission replaces the whole adapter list.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Viewmodel observers
        viewModel!!.images().observe(viewLifecycleOwner) { images -> adapter!!.setItems(images) }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_transaction_images, menu)
        this.menu = menu
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_image_add -> {
                selectImage()
                return true
            }

            // Does nothing without a selection; the confirmation message receives the number of
            // selected items as its format argument.
            R.id.menu_image_delete -> {
                if (tracker!!.hasSelection()) {
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.transaction_editor_images_delete_title)
                        .setMessage(
                            getString(
                                R.string.transaction_editor_images_delete_message,
                                tracker!!.selection.size()
                            )
                        )
                        .setNegativeButton(R.string.dialog_no, null)
                        .setPositiveButton(R.string.budget_delete) { dialog, which ->
                            val images: MutableList<TransactionImage> = ArrayList()
                            // Keys are positions, so each one indexes straight into the adapter's
                            // list; this holds only while the list has not changed since the
                            // selection was made.
                            for (id in tracker!!.selection)
                                images.add(adapter!!.images[id.toInt()])
                            // The selection is cleared before deleteImages, while the keys still
                            // point at the current list.
                            tracker!!.clearSelection()
                            viewModel!!.deleteImages(images)
                        }.show()
                }
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * In selection mode it copies the keys into an IntArray before clearSelection empties the
     * selection, then rebinds each of those positions so its activated look is dropped.
     */
    override fun onBackPressed(): Boolean {
        if (selectionMode) {
            val selection = tracker!!.selection
            val s = selection.size()
            val selectedItems = IntArray(s)
            var i = 0
            for (item in selection) {
                selectedItems[i] = item.toInt()
                i++
            }
            selectionMode = false
            tracker!!.clearSelection()
            for (item in selectedItems) {
                adapter!!.notifyItemChanged(item)
            }
            // Reports false after leaving selection mode; outside selection mode the result is
            // true.
            return false
        }
        return true
    }

    /**
     * Both launchers are created as property initializers below, when the fragment is constructed,
     * which is before it is created as registerForActivityResult requires.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Unregister launchers
        permissionsObserver.unregister()
        pictureObserver.unregister()
    }

    // region Images selection / processing
    // Get picture
    // Launcher to get CAMERA and/or READ_EXTERNAL_STORAGE permissions
    private val permissionsObserver = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { map: Map<String?, Boolean?> ->
        if (map.containsValue(true)) {
            // The picker opens if at least one of the two permissions was granted; PictureContract
            // then picks camera, gallery or a chooser from what is granted.
            pictureObserver.launch(null)
        }
    }

    // Request permissions from user
    private fun requestPicturePermissions() {
        // Request permissions
        permissionsObserver.launch(
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        )
    }

    // To take picture
    private val pictureObserver = registerForActivityResult(PictureContract()) { intent: Intent? ->
        if (intent != null) {
            // A null intent means the activity returned a non-OK result, as
            // PictureContract.parseResult maps it.
            processPictureIntent(intent)
        }
    }

    // Processes image intent
    private fun processPictureIntent(data: Intent) {
        // Camera path: the capture activity returned its bitmap in the "data" extra; no EXIF is
        // read here, so orientation stays 0.
        var bmOptions: Bitmap? = null
        if (data.extras != null && data.extras!!.containsKey("data")) {
            bmOptions = data.extras!!["data"] as Bitmap?
            if (bmOptions != null) {
                addBitmap(bmOptions, 0)
            }
        } else if (context != null && data.data != null) { // Working with image from gallery
            // Gallery path: the URI is opened twice because decodeStream consumes the first stream
            // and ExifInterface needs a fresh one from the start.
            var `in`: InputStream? = null
            var orientation = 0
            try {
                `in` = requireContext().contentResolver
                    .openInputStream((data.data)!!)
                if (`in` != null) {
                    bmOptions = BitmapFactory.decodeStream(`in`)
                    `in`.close()
                }
                `in` = requireContext().contentResolver
                    .openInputStream((data.data)!!)
                if (`in` != null) {
                    val exif = ExifInterface(`in`)
                    val exifOrientation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL
                    )
                    // For example, EXIF ORIENTATION_ROTATE_90 becomes 90, which reduceSize later
                    // applies as a rotation.
                    val degrees = exifToDegrees(exifOrientation)
                    `in`.close()
                    orientation = degrees
                }
            } catch (e: IOException) {
                // If decoding succeeded but reading EXIF failed, the bitmap is still added below
                // with orientation 0.
                CrashesHelper.logError(e, "TransactionImagesFragment.processPictureIntent.from-stream")
            }
            if (bmOptions != null)
                addBitmap(bmOptions, orientation)
        }
    }

    /**
     * Does nothing unless the host is a SingleFragmentActivity with an action bar; the title is
     * the selected count in selection mode and the screen title otherwise.
     */
    private fun updateSelectionMode() {
        val activity = lifecycleActivity as? SingleFragmentActivity
        val bar = activity?.supportActionBar ?: return
        val title: CharSequence = if (!selectionMode) {
            requireContext().getString(R.string.transaction_editor_images)
        } else {
            tracker!!.selection.size().toString()
        }
        // Set title
        bar.title = title
        // Set home indicator
        bar.setHomeAsUpIndicator(if (!selectionMode) R.drawable.ic_arrow_back_black_24dp else R.drawable.ic_clear_black_24dp)

        // The menu may not exist yet, so the add/delete swap happens only once it has been
        // created.
        if (menu != null) {
            val add = menu!!.findItem(R.id.menu_image_add)
            val delete = menu!!.findItem(R.id.menu_image_delete)
            add.isVisible = !selectionMode
            delete.isVisible = selectionMode
        }
    }

    // Show image select dialog
    private fun selectImage() {
        // If either permission is already granted the picker opens at once; dialogs appear only
        // when both are missing.
        if (lifecycleActivity == null) {
            return
        }
        val cameraPermissionGranted = (ActivityCompat.checkSelfPermission(
            (requireActivity()), (Manifest.permission.CAMERA)
        ) == PackageManager.PERMISSION_GRANTED)
        val readExternalStoragePermissionGranted = (ActivityCompat.checkSelfPermission(
            (requireActivity()), (Manifest.permission.READ_EXTERNAL_STORAGE)
        ) == PackageManager.PERMISSION_GRANTED)

        if (!cameraPermissionGranted && !readExternalStoragePermissionGranted) {
            // When neither permission warrants a rationale, the dialog sends the user to this
            // app's system settings page instead of asking again.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    (requireActivity()),
                    (Manifest.permission.CAMERA)
                ) && !ActivityCompat.shouldShowRequestPermissionRationale(
                    (requireActivity()),
                    (Manifest.permission.READ_EXTERNAL_STORAGE)
                )
            ) {
                // Need to show settings
                AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.dialog_permissions_image_select_request_title)
                    .setMessage(R.string.dialog_permissions_image_select_force_request_message) // Define Dialog message
                    .setPositiveButton(R.string.dialog_permissions_open_settings) { dialog: DialogInterface?, which: Int ->
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        // A package URI with this app's name makes the settings screen open this
                        // app's details page.
                        val uri = Uri.fromParts("package", requireActivity().packageName, null)
                        intent.data = uri
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    }
                    .setNegativeButton(R.string.dialog_cancel, null).show()
            } else {
                // Otherwise a rationale dialog offers to launch the runtime permission request for
                // both permissions.
                AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.dialog_permissions_image_select_request_title)
                    .setMessage(R.string.dialog_permissions_image_select_request_message)
                    .setPositiveButton(R.string.dialog_permissions_request) { dialog: DialogInterface?, which: Int -> requestPicturePermissions() }
                    .setNegativeButton(R.string.dialog_permissions_deny, null).show()
            }
        } else {
            pictureObserver.launch(null)
        }
    }

    // Converts Bitmap to jpeg byte array
    private fun bitmapToJPEGByteArray(bitmap: Bitmap): ByteArray? {
        // Compresses at JPEG quality 100 and returns null if an IOException is caught, which
        // addBitmap treats as nothing to add.
        var image: ByteArray? = null
        try {
            val baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            image = baos.toByteArray()
            baos.close()
        } catch (e: IOException) {
            CrashesHelper.logError(e, "TransactionImagesFragment.bitmapToJPEGByteArray")
            return null
        }
        return image
    }

    /**
     * orientation is applied only on the resize path; an image that already fits is stored as its
     * compressed bytes without rotation.
     */
    private fun addBitmap(bitmap: Bitmap, orientation: Int) {
        // Checks if there is reduce need
        val image = bitmapToJPEGByteArray(bitmap)
        if (image != null) {
            // IMAGE_RECOMMENDED_SIZE is 204800 bytes, so a 350000-byte JPEG goes to the resize
            // dialog and a 150000-byte one is stored directly.
            if (image.size > IMAGE_RECOMMENDED_SIZE) {
                // User need to choose reduce options
                reduceImageSize(bitmap, image.size, orientation)
                    .doOnSuccess { processedImage -> viewModel!!.addImage(processedImage) }.subscribe()
            } else {
                // Image size fits app requirements
                viewModel!!.addImage(image)
                // The bitmap is recycled only here on this path; on the resize path doResize
                // recycles it.
                bitmap.recycle()
            }
        }
    }

    /**
     * Emits the resized bytes, or completes empty when the user rejects resizing, in which case
     * nothing is added. The message shows current size in MiB, the recommended size in KiB and the
     * maximum in MiB; a 3145728-byte image reads as 3.0, 200.0 and 1.0. Dismissing the dialog
     * without a button emits neither value nor completion.
     */
    private fun reduceImageSize(bitmap: Bitmap, currentSize: Int, orientation: Int): Maybe<ByteArray> {
        return Maybe.create { emitter: MaybeEmitter<ByteArray> ->
            if (context == null) {
                // With no context no dialog can be built, so the image is resized straight to
                // IMAGE_MAX_SIZE on the Default dispatcher.
                viewLifecycleOwner.lifecycleScope.launch {
                    val image = withContext(Dispatchers.Default) { doResize(bitmap, IMAGE_MAX_SIZE, orientation) }
                    emitter.onSuccess(image)
                }
                return@create
            }
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.transaction_editor_images_need_to_resize_title)
                .setMessage(
                    getString(
                        R.string.transaction_editor_images_need_to_resize_message,
                        (currentSize / 1024f / 1024f),
                        (IMAGE_RECOMMENDED_SIZE / 1024f),
                        (IMAGE_MAX_SIZE / 1024f / 1024f)
                    )
                )
                .setNegativeButton(R.string.transaction_editor_images_need_to_resize_reject) { dialog: DialogInterface?, which: Int ->
                    emitter.onComplete()
                }
                .setPositiveButton(
                    getString(
                        R.string.transaction_editor_images_need_to_resize_resize_max,
                        (IMAGE_MAX_SIZE / 1024f / 1024f)
                    )
                ) { dialog: DialogInterface?, which: Int ->
                    viewLifecycleOwner.lifecycleScope.launch {
                        // The positive choice resizes to the 1 MiB maximum off the main thread,
                        // then shows the result size and emits only when OK is pressed.
                        val resized = withContext(Dispatchers.Default) { doResize(bitmap, IMAGE_MAX_SIZE, orientation) }
                        withContext(Dispatchers.Main) {
                            AlertDialog.Builder(requireContext())
                                .setTitle(
                                    getString(
                                        R.string.transaction_editor_images_need_to_resize_resized,
                                        (resized.size / 1024f / 1024f)
                                    )
                                )
                                .setPositiveButton(R.string.dialog_ok) { dialog, which -> emitter.onSuccess(resized) }
                                .show()
                        }
                    }
                }
                .setNeutralButton(
                    getString(
                        R.string.transaction_editor_images_need_to_resize_resize_rec,
                        (IMAGE_RECOMMENDED_SIZE / 1024f)
                    )
                ) { dialog, which ->
                    viewLifecycleOwner.lifecycleScope.launch {
                        // The neutral choice does the same with the 200 KiB recommended size as
                        // the target.
                        val resized = withContext(Dispatchers.Default) { doResize(bitmap, IMAGE_RECOMMENDED_SIZE, orientation) }
                        withContext(Dispatchers.Main) {
                            AlertDialog.Builder(requireContext())
                                .setTitle(
                                    getString(
                                        R.string.transaction_editor_images_need_to_resize_resized,
                                        resized.size / 1024f / 1024f
                                    )
                                )
                                .setPositiveButton(R.string.dialog_ok) { dialog, which -> emitter.onSuccess(resized) }
                                .show()
                        }
                    }
                }
                .setCancelable(true)
                .show()
        }
    }

    /**
     * Each pass scales the original bitmap by the current factor and re-encodes it; the factor
     * goes 0.9, 0.81, 0.729 and so on until the JPEG fits. The loop runs at least once, so a
     * 1000x1000 bitmap becomes 900x900 even if it already fits. The source bitmap is recycled at
     * the end, so callers must not use it afterwards.
     */
    private fun doResize(bitmap: Bitmap, desiredSize: Int, orientation: Int): ByteArray {
        var resized: ByteArray
        var scale = 0.9f
        do {
            val resizedBitmap = reduceSize(bitmap, scale, orientation)
            resized = bitmapToJPEGByteArray(resizedBitmap)!!
            resizedBitmap.recycle()
            scale *= 0.9f
        } while (resized.size > desiredSize)
        bitmap.recycle()
        return resized
    }

    /**
     * Scales, then rotates, the whole source; createBitmap sizes the result to the transformed
     * bounds, so 4000x3000 at 0.9 with 90 degrees gives 2700x3600. Filtering is off.
     */
    private fun reduceSize(src: Bitmap, scale: Float, orientation: Int): Bitmap {
        val width = src.width
        val height = src.height
        val matrix = Matrix()
        matrix.postScale(scale, scale)
        if (orientation != 0) {
            matrix.postRotate(orientation.toFloat())
        }
        return Bitmap.createBitmap(src, 0, 0, width, height, matrix, false)
    }

    /**
     * Passes its bindingAdapterPosition, as a Long, to the click and long-click callbacks; the
     * long click returns true so the event is consumed.
     */
    private class ImageViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        clickListener: (Long) -> Unit,
        longClickListener: (Long) -> Unit
    ) : RecyclerView.ViewHolder(
        inflater.inflate(R.layout.list_item_transaction_image, parent, false)
    ) {
        private val iv: AppCompatImageView = itemView.findViewById(R.id.image)
        private val tv: TextView = itemView.findViewById(R.id.image_text)

        init {
            itemView.setOnClickListener { clickListener.invoke(bindingAdapterPosition.toLong()) }
            itemView.setOnLongClickListener {
                longClickListener.invoke(
                    bindingAdapterPosition.toLong()
                )
                true
            }
        }

        /**
         * Decodes a preview sampled for 100x100 from the stored bytes and labels it with the
         * decoded size; if decoding throws, the image is cleared and the label emptied.
         */
        fun bind(image: TransactionImage, active: Boolean) {
            if (image.image != null) {
                try {
                    val bitmap = decodeSampledBitmapFromResource(image.image!!, 100, 100)
                    iv.setImageBitmap(bitmap)
                    tv.text = String.format(Locale.getDefault(), "Width=%d Height=%d", bitmap.width, bitmap.height)
                } catch (e: Exception) {
                    iv.setImageResource(android.R.color.transparent)
                    tv.text = ""
                }
            }
            // The activated state is what marks a selected tile on screen.
            itemView.isActivated = active
        }
    }

    /**
     * Declared inner so onCreateViewHolder can use the fragment's context; images is public
     * because the fragment indexes it by selection key.
     */
    private inner class ImagesAdapter(
        private val clickListener: (Long) -> Unit,
        private val longClickListener: (Long) -> Unit
    ) : RecyclerView.Adapter<ImageViewHolder>() {

        val images: MutableList<TransactionImage> = ArrayList()
        private var mTracker: SelectionTracker<Long>? = null

        init {
            // Stable IDs are required by the SelectionTracker, and getItemId makes each ID equal
            // to its position.
            setHasStableIds(true)
        }

        fun setTracker(tracker: SelectionTracker<Long>?) {
            mTracker = tracker
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
            val inflater = LayoutInflater.from(context)
            return ImageViewHolder(inflater, parent, clickListener, longClickListener)
        }

        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
            val image = images[position]
            // Without a tracker every item binds as not selected.
            val isActivated = mTracker?.isSelected(position.toLong()) ?: false
            holder.bind(image, isActivated)
        }

        override fun getItemCount(): Int {
            return images.size
        }

        /**
         * Replaces the whole list and redraws every row; positions, and so selection keys, refer
         * to the new list afterwards.
         */
        fun setItems(images: List<TransactionImage>?) {
            this.images.clear()
            this.images.addAll(images!!)
            notifyDataSetChanged()
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }

    /**
     * Both permissions granted gives a chooser with the camera intent as its base and one targeted
     * gallery or camera intent per resolving app; without storage read permission the plain camera
     * intent is returned; only storage permission gives the gallery pick intent.
     */
    class PictureContract : ActivityResultContract<Void?, Intent?>() {
        override fun createIntent(context: Context, i: Void?): Intent {
            val cameraPermissionGranted = (ActivityCompat.checkSelfPermission(
                context, (Manifest.permission.CAMERA)
            ) == PackageManager.PERMISSION_GRANTED)
            val readExternalStoragePermissionGranted = (ActivityCompat.checkSelfPermission(
                (context), (Manifest.permission.READ_EXTERNAL_STORAGE)
            ) == PackageManager.PERMISSION_GRANTED)

            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val galleryIntent = Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )

            if (readExternalStoragePermissionGranted && cameraPermissionGranted) {
                // Chooser of gallery and camera apps
                val intentList: MutableList<Intent> = ArrayList()
                addIntentsToList(context, intentList, galleryIntent)
                addIntentsToList(context, intentList, cameraIntent)
                val chooserIntent = Intent.createChooser(
                    cameraIntent,
                    context.getString(R.string.account_edit_pick_image)
                )
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toTypedArray())
                return chooserIntent
            } else if (!readExternalStoragePermissionGranted) {
                // Create intent to take a picture and return control to the calling application
                return cameraIntent
            }
            return galleryIntent
        }

        /**
         * Adds one copy of the intent per activity that resolves it, each pinned to that
         * activity's package.
         */
        private fun addIntentsToList(context: Context, list: MutableList<Intent>, intent: Intent) {
            val resInfo = context.packageManager.queryIntentActivities(intent, 0)
            for (resolveInfo in resInfo) {
                val packageName = resolveInfo.activityInfo.packageName
                val targetedIntent = Intent(intent)
                targetedIntent.setPackage(packageName)
                list.add(targetedIntent)
            }
        }

        /**
         * Any result other than RESULT_OK yields null, which the launcher callback ignores.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Intent? {
            return if (resultCode != Activity.RESULT_OK) null else intent
        }
    }

    /**
     * Writes the image bytes to files/images/<id>.jpg, first deleting every file already directly
     * in that folder, then opens it through a FileProvider URI in an ACTION_VIEW activity. Images
     * with no bytes are ignored.
     */
    private fun viewImage(transactionImage: TransactionImage, activity: Activity) {
        if (transactionImage.image == null) return
        // Create filename
        val imageName = "${transactionImage.id.asString()}.jpg"
        val imagesFolder = File("${activity.filesDir.path}/images")
        if (!imagesFolder.exists()) {
            // If the folder cannot be created the image is not opened.
            if (!imagesFolder.mkdir()) return
        } else {
            imagesFolder.listFiles()?.forEach { file ->
                if (!file.delete())
                    Log.e(javaClass.simpleName, "Not able to delete file ${file.name}")
            }
        }

        // Write image
        try {
            val fos = FileOutputStream(imagesFolder.path + "/" + imageName)
            fos.use { fos.write(transactionImage.image!!, 0, transactionImage.image!!.size) }
        } catch (e: Exception) {
            // A write failure is logged with the image bytes attached and stops before any viewer
            // is started.
            CrashesHelper.logError(
                e, mutableMapOf(
                    "Source" to "TransactionImagesFragment.viewImage",
                    "filename" to imageName,
                    "imagesFolder" to imagesFolder.path
                ),
                ErrorAttachmentLog.attachmentWithBinary(transactionImage.image, "image.img", "image/png")
            )
            return
        }
        val imageFile = File(imagesFolder, imageName)
        val uri = FileProvider.getUriForFile(activity, "ru.sylevex.moneywallet.provider", imageFile)
        val intent = Intent().setAction(Intent.ACTION_VIEW).setDataAndType(uri, "image/*").addFlags(
            Intent.FLAG_GRANT_READ_URI_PERMISSION
        )

        val resInfoList = requireActivity().packageManager.queryIntentActivities(
            intent, PackageManager.MATCH_DEFAULT_ONLY
        )

        // Read and write URI permission is granted to every package that can handle the view
        // intent, in addition to the read flag on the intent.
        for (resolveInfo in resInfoList) {
            val packageName = resolveInfo.activityInfo.packageName
            requireActivity().grantUriPermission(
                packageName, uri,
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }

        activity.startActivity(intent)
    }
    // endregion

    private fun exifToDegrees(exifOrientation: Int): Int {
        return when (exifOrientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> {
                90
            }

            ExifInterface.ORIENTATION_ROTATE_180 -> {
                180
            }

            ExifInterface.ORIENTATION_ROTATE_270 -> {
                270
            }

            else -> {
                0
            }
        }
    }

    companion object {
        /**
         * 1024 * 200 is 204800 bytes (200 KiB), the threshold that triggers the resize dialog and
         * the neutral resize target.
         */
        private const val IMAGE_RECOMMENDED_SIZE = 1024 * 200
        /**
         * 1024 * 1024 is 1048576 bytes (1 MiB), the positive resize target and the size used when
         * no dialog can be shown.
         */
        private const val IMAGE_MAX_SIZE = 1024 * 1024

        fun newInstance(): TransactionImagesFragment {
            return TransactionImagesFragment()
        }
    }
}
