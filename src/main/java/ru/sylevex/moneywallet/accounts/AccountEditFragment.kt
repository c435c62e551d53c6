/*
 * Edits an existing account or creates a new one on a form whose fields stay in sync with an
 * activity-scoped AccountEditViewModel. Coroutine flows and view listeners push user input into
 * the view model, and LiveData observers push its state back into the views. An account image
 * comes from the camera or gallery, is shrunk and rotated, encoded as PNG bytes and stored in the
 * view model. Changing the account type swaps a type-specific fragment, found by class name, into
 * a container. onCreate must run before onCreateView, because it injects the database and factory
 * and initializes the view model that every later callback uses.
 */
package ru.sylevex.moneywallet.accounts

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.os.bundleOf
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.math.BigDecimal
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.databinding.FragmentAccountEditBinding
import ru.sylevex.moneywallet.dialogs.AmountDialogFragment
import ru.sylevex.moneywallet.helpers.CrashesHelper
import ru.sylevex.moneywallet.helpers.WidgetHelper
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.helpers.decodeSampledBitmapFromResource
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.helpers.getImageResource
import ru.sylevex.moneywallet.helpers.getUUID
import ru.sylevex.moneywallet.helpers.isNotEmpty
import ru.sylevex.moneywallet.models.AccountType
import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.rxExtensions.textChangesFlow
import ru.sylevex.moneywallet.viewModels.AccountEditViewModel
import ru.sylevex.moneywallet.helpers.lifecycleActivity

class AccountEditFragment : Fragment() {

    private var _binding: FragmentAccountEditBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * through the !! assertion.
     */
    private val binding get() = _binding!!
    @Inject
    lateinit var database: MoneyWalletDatabase
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Obtained from the host activity's ViewModelProvider, so its state outlives this fragment's
     * view and is shared with anything else that asks the same activity for AccountEditViewModel.
     */
    var viewModel: AccountEditViewModel? = null
        private set

    /**
     * Filled in onCreateView; index i matches position i of the currency spinner, and both the
     * spinner listener and the currency observer rely on that alignment.
     */
    private var currencies: List<Currency?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        (lifecycleActivity?.application as App)
            .appComponent
            .inject(this)
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory)
            .get(AccountEditViewModel::class.java)

        // A missing argument falls back to emptyGuid(), and the title then depends on whether that
        // id counts as empty (create) or not (edit).
        var accountId = arguments?.getUUID(ARG_ACCOUNT_ID)
        if (accountId == null)
            accountId = emptyGuid()
        viewModel!!.init(requireContext(), accountId)
        lifecycleActivity?.setTitle(
            if (accountId.isNotEmpty())
                R.string.account_edit_title
            else R.string.account_create_title
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentAccountEditBinding.inflate(inflater, container, false)

        // Entry order matters: positions 0..6 are turned into AccountType.fromInt(position), and
        // the type observer selects the row by enum ordinal, so this list must follow the enum's
        // order.
        val typesAdapter = ArrayAdapter(
                requireContext(),
                android.R.layout.simple_list_item_1,
                arrayOf(
                        getString(R.string.account_type_cash),
                        getString(R.string.account_type_bankaccount),
                        getString(R.string.account_type_debitcard),
                        getString(R.string.account_type_creditcard),
                        getString(R.string.account_type_credit),
                        getString(R.string.account_type_investments),
                        getString(R.string.account_type_loan),
                        getString(R.string.account_type_other)
                )
        )
        binding.type.adapter = typesAdapter
        // Each text change is forwarded only while the view is at least STARTED;
        // distinctUntilChanged drops repeats of the same text.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            binding.name
                .textChangesFlow()
                .distinctUntilChanged()
                .collectLatest {
                    viewModel?.setName(it)
                }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            binding.description
                .textChangesFlow()
                .distinctUntilChanged()
                .collectLatest {
                    viewModel?.setDescription(it)
                }
        }
        binding.image.setOnClickListener { selectImage() }
        // Clearing the image stores null; the image observer then redraws the default icon for the
        // current type.
        binding.clearImageButton.setOnClickListener { viewModel!!.setImage(null) }
        binding.status.setOnCheckedChangeListener { _, isChecked -> viewModel?.setOpened(isChecked) }
        binding.consider.setOnCheckedChangeListener { _, isChecked -> viewModel?.setConsidered(isChecked) }
        binding.initialBalance.setOnClickListener            { initialBalanceClick() }
        binding.type.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                // Positions 0..6 map through fromInt; any later position, here only the last
                // "other" entry, becomes AccountType.Other.
                if (position < 7) {
                    viewModel!!.setType(AccountType.fromInt(position))
                } else viewModel!!.setType(AccountType.Other)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        binding.currency.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                // Assumes currencies is already loaded and has a non-null entry at the same
                // position as the adapter row.
                viewModel!!.setCurrency(currencies!![position]!!)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        binding.save.setOnClickListener { saveClick() }
        // The adapter rows come from a second getAll() call and read "isoCode, suffix"; they line
        // up with this list only if both calls return the same order.
        currencies = database.currencyDao.getAll()
        val currenciesAdapter = ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1)
        for (currency in database.currencyDao.getAll()) {
            currenciesAdapter.add("${currency.isoCode}, ${currency.suffix}")
        }

        binding.currency.adapter = currenciesAdapter
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // In edit mode (true) the initial balance and type rows are hidden; otherwise they are
        // shown and the three status views are hidden.
        viewModel!!.editMode().observe(viewLifecycleOwner) { isEnabled ->
            binding.initialBalance.visibility = if (isEnabled) View.GONE else View.VISIBLE
            binding.initialBalanceTitle.visibility = if (isEnabled) View.GONE else View.VISIBLE
            binding.type.visibility = if (isEnabled) View.GONE else View.VISIBLE
            binding.typeTitle.visibility = if (isEnabled) View.GONE else View.VISIBLE
            if (!isEnabled) {
                binding.statusTitle.visibility = View.GONE
                binding.status.visibility = View.GONE
                binding.statusValue.visibility = View.GONE
            }
        }
        // Comparing with the current text skips echoes of the user's own typing, which setText
        // would otherwise rewrite, moving the cursor and emitting another text change.
        viewModel!!.name().observe(viewLifecycleOwner) { name ->
            if (name != binding.name.text?.toString()) {
                binding.name.setText(name)
                if (!name.isNullOrBlank())
                    binding.nameLayout.error = null
            }
        }
        // The default image depends on the type, so both the additional fragment and the image are
        // refreshed here.
        viewModel!!.type().observe(viewLifecycleOwner) {
            binding.type.setSelection(it.ordinal)
            updateAccountTypeView()
            updateAccountImage()
        }
        viewModel!!.initialBalanceText().observe(viewLifecycleOwner)                {
            binding.initialBalance.text = it
        }
        // The status title stays hidden whatever the opened value is.
        viewModel!!.opened().observe(viewLifecycleOwner) {
            binding.status.isChecked = it
            binding.statusValue.setText(
                if (it) R.string.account_edit_state_open
                else R.string.account_edit_state_closed
            )
            binding.statusTitle.visibility = View.GONE
        }
        viewModel!!.considered().observe(viewLifecycleOwner) {
            binding.consider.isChecked = it!!
        }
        viewModel!!.description().observe(viewLifecycleOwner) {
            if (it != binding.description.text.toString())
                binding.description.setText(it)
        }
        viewModel!!.image().observe(viewLifecycleOwner) {
            updateAccountImage()
        }
        // Linear search by currency id; if nothing matches, the spinner keeps its current
        // selection.
        viewModel!!.currency().observe(viewLifecycleOwner) { currency ->
            for (i in currencies!!.indices) {
                if (currencies!![i] != null && currency!!.id == currencies!![i]!!.id) {
                    binding.currency.setSelection(i)
                    break
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the binding does not outlive the view.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        permissionsObserver.unregister()
        pictureObserver.unregister()
    }

    /**
     * Opens the picker if either permission is already granted. Otherwise it shows an explanation
     * dialog when the system asks for a rationale for either permission, and otherwise requests
     * both at once.
     */
    private fun selectImage() {
        val context = lifecycleActivity ?: return
        val cameraPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED
        val storagePermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED

        if (cameraPermission || storagePermission)
            pictureObserver.launch(null)
        else if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.CAMERA) ||
            ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.READ_EXTERNAL_STORAGE)
        ) AlertDialog.Builder(context)
                .setTitle(R.string.dialog_permissions_image_select_request_title)
                .setMessage(R.string.dialog_permissions_image_select_request_message)
                .setPositiveButton(R.string.dialog_permissions_request)
                { _, _ -> requestPicturePermissions() }
                .setNegativeButton(R.string.dialog_permissions_deny, null)
                .show()
        else requestPicturePermissions()
    }

    /**
     * Shows AmountDialogFragment seeded with the current balance and currency; the amount chosen
     * there is written back through setInitialBalance.
     */
    private fun initialBalanceClick() {
        lifecycleActivity ?: return
        val balance = viewModel!!.initialBalance
        val dialog = AmountDialogFragment.newInstance(balance!!, viewModel!!.currency!!, false)
        dialog.setAmountDialogListener { newBalance -> viewModel!!.setInitialBalance(newBalance) }
        dialog.show(requireActivity().supportFragmentManager, "InitialBalanceEditDialog")
    }

    /**
     * Saving is blocked while the name is null or blank. After saving, widgets refresh only for a
     * non-zero initial balance; compareTo ignores scale, so 0.00 counts as zero and triggers no
     * refresh.
     */
    private fun saveClick() {
        if (viewModel!!.name.isNullOrBlank()) {
            binding.nameLayout.error = getString(R.string.account_edit_name_empty_error)
            return
        } else {
            binding.nameLayout.error = null
        }

        val context = requireContext()
        viewModel!!.save(context)
        if (viewModel!!.initialBalance!!.compareTo(BigDecimal.ZERO) != 0)
            WidgetHelper.updateAllWidgets(context)

        // Leaves the screen through the activity's back handling once the account is stored.
        lifecycleActivity?.onBackPressed()
    }

    /**
     * Launches the picker if at least one of the requested permissions was granted.
     */
    private val permissionsObserver = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
        ActivityResultCallback { permissions: Map<String, Boolean> ->
            if (permissions.containsValue(true))
                pictureObserver.launch(null)
        }
    )
    /**
     * Receives null on cancel, because PictureContract.parseResult passes the intent on only for
     * RESULT_OK.
     */
    private val pictureObserver = registerForActivityResult(
        PictureContract(),
        ActivityResultCallback { result: Intent? ->
            if (result != null)
                processPictureIntent(result)
        }
    )

    private fun requestPicturePermissions() {
        permissionsObserver.launch(
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        )
    }

    /**
     * Handles two sources. A camera result carries a Bitmap in the "data" extra and is used
     * without rotation. A gallery result carries a URI that is opened twice, once to decode the
     * bitmap and once to read the EXIF orientation, since decoding consumes the first stream. An
     * IOException is logged, and a bitmap decoded before it is still applied, with rotation 0 if
     * the EXIF read did not finish.
     */
    private fun processPictureIntent(data: Intent) {
        var bitmap: Bitmap? = null
        var rotation = 0
        // Check for the freshly captured image
        if (data.extras?.containsKey("data") == true) {
            data.extras?.let {
                bitmap = it["data"] as Bitmap?
                if (bitmap != null)
                    setAccountBitmap(bitmap!!, 0)
            }
            // Gallery image
        } else if (context != null) {
            val uri = data.data
            if (uri != null) {
                try {
                    requireContext().contentResolver.openInputStream(uri)?.use { imageSteam ->
                        bitmap = BitmapFactory.decodeStream(imageSteam)
                    }

                    requireContext().contentResolver.openInputStream(uri)?.use { exifInputStream ->
                        val orientation = ExifInterface(exifInputStream)
                            .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                        rotation = exifToDegrees(orientation)
                    }
                } catch (e: IOException) {
                    CrashesHelper.logError(e, "AccountEditFragment.processPictureIntent.from-stream")
                }

                if (bitmap != null)
                    setAccountBitmap(bitmap!!, rotation)
            }
        }
    }

    /**
     * Scales each axis separately, then rotates. Example: 1200x800 to 400x266 uses factors 0.333
     * and 0.3325, and a rotation of 90 then yields a 266x400 bitmap.
     */
    private fun getResizedBitmap(bm: Bitmap, newWidth: Int, newHeight: Int, bitmapRotation: Int): Bitmap {
        val width = bm.width
        val height = bm.height
        val matrix = Matrix()
        matrix.postScale(newWidth.toFloat() / width, newHeight.toFloat() / height)
        if (bitmapRotation != 0)
            matrix.postRotate(bitmapRotation.toFloat())
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false)
    }

    /**
     * Caps the longer side at IMAGE_MAX_SIZE and keeps the aspect ratio with integer division.
     * Example: 1200x800 becomes 400 by 400*800/1200 = 266, and 600x900 becomes 266x400. A smaller
     * image is redrawn only when it needs rotating. The source bitmap is recycled once its
     * replacement exists.
     */
    private fun setAccountBitmap(newImage: Bitmap, rotation: Int) {
        var image = newImage
        if (image.width > IMAGE_MAX_SIZE || image.height > IMAGE_MAX_SIZE) {
            val newImageHeight: Int
            val newImageWidth: Int
            if (image.width > image.height) {
                newImageWidth = IMAGE_MAX_SIZE
                newImageHeight = IMAGE_MAX_SIZE * image.height / image.width
            } else {
                newImageHeight = IMAGE_MAX_SIZE
                newImageWidth = IMAGE_MAX_SIZE * image.width / image.height
            }

            val tempImage = getResizedBitmap(image, newImageWidth, newImageHeight, rotation)
            image.recycle()
            image = tempImage
        } else if (rotation != 0) {
            val tempImage = getResizedBitmap(image, image.width, image.height, rotation)
            image.recycle()
            image = tempImage
        }

        val targetStream = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument has no effect on the stored bytes.
        image.compress(Bitmap.CompressFormat.PNG, 100, targetStream)
        viewModel!!.setImage(targetStream.toByteArray())
        try {
            targetStream.close()
        } catch (e: IOException) {
            CrashesHelper.logError(e, "AccountEditFragment.setAccountBitmap.close-stream")
        }
    }

    /**
     * Decodes the stored bytes at a 100x100 sample size. If decoding throws, the type icon is
     * shown and the clear button keeps its current visibility.
     */
    private fun updateAccountImage() {
        val image = viewModel!!.image
        if (image != null) {
            try {
                val bitmap = decodeSampledBitmapFromResource(image, 100, 100)
                binding.image.setImageBitmap(bitmap)
                binding.clearImageButton.visibility = View.VISIBLE
            } catch (e: Throwable) {
                binding.image.setImageResource(getImageResource(viewModel!!.type!!))
            }
        } else {
            binding.clearImageButton.visibility = View.GONE
            binding.image.setImageResource(getImageResource(viewModel!!.type!!))
        }
    }

    /**
     * Looks up a class named "ru.sylevex.moneywallet.accounts." + type name + "EditFragment". If
     * none exists, any fragment in the account_additional container is removed. Otherwise a new
     * instance, made through its no-argument constructor, replaces the container's content.
     * Instantiation failures are logged, and the container is then left unchanged.
     */
    private fun updateAccountTypeView() {
        var additionalFragmentClass: Class<*>? = null
        try {
            additionalFragmentClass = Class.forName(
                    "ru.sylevex.moneywallet.accounts."
                            + viewModel!!.type!!.name + "EditFragment")
        } catch (ignored: ClassNotFoundException) {
        }

        val fragmentManager = parentFragmentManager
        if (additionalFragmentClass == null) {
            val fragment = fragmentManager.findFragmentById(R.id.account_additional)
            if (fragment != null) {
                val transaction = fragmentManager.beginTransaction()
                transaction.remove(fragment)
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                transaction.commit()
            }
        } else {
            try {
                val transaction = fragmentManager.beginTransaction()
                transaction.replace(
                        R.id.account_additional,
                    additionalFragmentClass.newInstance() as Fragment
                )
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                transaction.commit()
            } catch (e: IllegalAccessException) {
                CrashesHelper.logError(e, hashMapOf(
                    "Source" to "AccountEditFragment.updateAccountTypeView",
                        "ViewType" to viewModel!!.type!!.name,
                        "class" to additionalFragmentClass.name
                ), null)
            } catch (e: java.lang.InstantiationException) {
                CrashesHelper.logError(e, hashMapOf(
                    "Source" to "AccountEditFragment.updateAccountTypeView",
                        "ViewType" to viewModel!!.type!!.name,
                        "class" to additionalFragmentClass.name
                ))
            }
        }
    }

    /**
     * Its input is unused; the result is the returned Intent for RESULT_OK and null for any other
     * result code.
     */
    class PictureContract : ActivityResultContract<Void?, Intent?>() {

        /**
         * With both permissions granted, this returns a chooser around the capture intent, plus
         * per-app pick and capture intents as initial choices. Without storage permission, it
         * returns the plain capture intent. With storage but no camera, it returns the plain
         * gallery pick intent.
         */
        override fun createIntent(context: Context, input: Void?): Intent {
            val cameraPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED
            val storagePermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED

            val intentList = ArrayList<Intent>()
            var addIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            val takePhotoIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            if (storagePermission && cameraPermission) {
                addIntentsToList(context, intentList, addIntent)
                addIntentsToList(context, intentList, takePhotoIntent)
                addIntent = Intent.createChooser(takePhotoIntent, context.getString(R.string.account_edit_pick_image))
                val extraIntent = intentList.toTypedArray<Parcelable>()
                addIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntent)
            } else if (!storagePermission)
                addIntent = takePhotoIntent

            return addIntent
        }

        /**
         * Adds one copy of the intent per resolving activity, each pinned to that activity's
         * package.
         */
        private fun addIntentsToList(context: Context, list: MutableList<Intent>, intent: Intent) {
            val resInfo = context.packageManager.queryIntentActivities(intent, 0)
            for (resolveInfo in resInfo) {
                val packageName = resolveInfo.activityInfo.packageName
                val i = Intent(intent)
                i.setPackage(packageName)
                list.add(i)
            }
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Intent? {
            return if (resultCode != Activity.RESULT_OK) null else intent
        }

    }

    // Converts an EXIF orientation value to a rotation in degrees.
    private fun exifToDegrees(exifOrientation: Int): Int {
        // Only the three pure rotations give an angle; normal, missing and mirrored orientations
        // all give 0, so no rotation is applied.
        return when (exifOrientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    }

    companion object {
        /**
         * The id is stored as a string via asString() and read back with getUUID() in onCreate.
         */
        private const val ARG_ACCOUNT_ID = "ACCOUNT_ID"
        /**
         * Longest allowed image side, in pixels, before the bitmap is stored.
         */
        private const val IMAGE_MAX_SIZE = 400

        fun newInstance(accountId: UUID): AccountEditFragment {
            return AccountEditFragment().apply {
                arguments = bundleOf(ARG_ACCOUNT_ID to accountId.asString())
            }
        }
    }

}
