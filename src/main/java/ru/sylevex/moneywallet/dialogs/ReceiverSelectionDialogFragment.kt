/*
 * Shows a dialog for picking a receiver from a searchable list, which can be headed by receivers
 * near a location. onCreate reads the newInstance arguments and injects dependencies.
 * onCreateDialog builds the view, and setupDialog joins debounced search text with location
 * updates into one flow. Each value of that flow reruns queryReceivers, which refills the closest
 * section and re-observes the full database list. Both adapters share one ConcatAdapter with the
 * closest rows first, so positions in the full list are shifted by the closest count. Tapping any
 * row, or saving a new receiver from the toolbar, hands a Receiver to the listener and dismisses.
 */
package ru.sylevex.moneywallet.dialogs

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.UUID
import javax.inject.Inject
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.data.source.location.LocationObserver
import ru.sylevex.moneywallet.databinding.DialogReceiverSelectionBinding
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.helpers.getUUID
import ru.sylevex.moneywallet.helpers.isNotEmpty
import ru.sylevex.moneywallet.helpers.putUUID
import ru.sylevex.moneywallet.models.Receiver
import ru.sylevex.moneywallet.models.ReceiverWithLocation
import ru.sylevex.moneywallet.rxExtensions.queryTextChangeFlow
import ru.sylevex.moneywallet.helpers.lifecycleActivity

class ReceiverSelectionDialogFragment : DialogFragment() {
    private var _binding: DialogReceiverSelectionBinding? = null
    /**
     * Valid only between onCreateDialog and onDestroy; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * Called once per selection, just before dismiss; cleared in onDestroy.
     */
    private var receiverSelectionDialogListener: ((Receiver) -> Unit)? = null
    fun setOnReceiverSelectionDialogListener(listener: ((Receiver) -> Unit)?) {
        receiverSelectionDialogListener = listener
    }

    private var adapter: ReceiverAdapter? = null
    private var adapterClosest: ClosestReceiverAdapter? = null
    /**
     * Kept so the previous query's LiveData can drop its observers before a new query is observed.
     */
    private var receiversLiveData: LiveData<*>? = null

    @Inject
    lateinit var database: MoneyWalletDatabase

    /**
     * All three stay false/null unless a location permission is granted in onCreate; latitude and
     * longitude are later overwritten by incoming device locations.
     */
    private var locateReceiver: Boolean = false
    private var latitude: Double? = null
    private var longitude: Double? = null

    @Inject
    lateinit var locationObserver: LocationObserver

    companion object {
        /**
         * Keys are prefixed with the class name so they stay distinct in the arguments Bundle.
         */
        private val ARG_RECEIVER_ID = ReceiverSelectionDialogFragment::class.java.name + ".RECEIVER_ID"
        private val ARG_LOCATE_RECEIVER = ReceiverSelectionDialogFragment::class.java.name + ".LOCATE_RECEIVER"
        private val ARG_LATITUDE = ReceiverSelectionDialogFragment::class.java.name + ".LATITUDE"
        private val ARG_LONGITUDE = ReceiverSelectionDialogFragment::class.java.name + ".LONGITUDE"

        @JvmOverloads
        fun newInstance(receiver: Receiver?, locateReceiver: Boolean, latitude: Double? = null, longitude: Double? = null): ReceiverSelectionDialogFragment {
            return newInstance(receiver?.id, locateReceiver, latitude, longitude)
        }
        @JvmOverloads
        fun newInstance(receiverId: UUID?, locateReceiver: Boolean, latitude: Double? = null, longitude: Double? = null): ReceiverSelectionDialogFragment {
            val fragment = ReceiverSelectionDialogFragment()

            val args = Bundle()
            // The id is stored only when present and non-empty, and queryReceivers scrolls only
            // when it reads back a non-empty id.
            if (receiverId != null && receiverId.isNotEmpty()) {
                args.putUUID(ARG_RECEIVER_ID, receiverId)
            }
            args.putBoolean(ARG_LOCATE_RECEIVER, locateReceiver)
            // Coordinates are written only when given, so onCreate can use containsKey to tell a
            // missing value from 0.0.
            if (latitude != null) {args.putDouble(ARG_LATITUDE, latitude)}
            if (longitude != null) {args.putDouble(ARG_LONGITUDE, longitude)}

            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (lifecycleActivity?.application as App).appComponent.inject(this)

        // Either fine or coarse permission is enough; without one, a passed locateReceiver flag
        // and coordinates are ignored.
        val locationPermissionGranted = ActivityCompat.checkSelfPermission(this.requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this.requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        if (locationPermissionGranted) {
            locateReceiver = arguments?.getBoolean(ARG_LOCATE_RECEIVER, false) ?: false
            // Coordinates are optional arguments: keep them null when they were not passed
            latitude = arguments?.let { if (it.containsKey(ARG_LATITUDE)) it.getDouble(ARG_LATITUDE) else null }
            longitude = arguments?.let { if (it.containsKey(ARG_LONGITUDE)) it.getDouble(ARG_LONGITUDE) else null }
        }

        // The last-known-location check is turned on only when no complete coordinate pair was
        // supplied.
        locationObserver.checkLastKnowLocation = latitude == null || longitude == null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The binding is created here, not in onCreateView, because the AlertDialog hosts the
        // view; setupDialog relies on it.
        _binding = DialogReceiverSelectionBinding.inflate(LayoutInflater.from(context))
        setupDialog()

        val alertDialog = AlertDialog.Builder(requireContext())
            .setView(binding.root)
            .create()

        return alertDialog
    }

    override fun onDestroy() {
        // Undoes the addObserver call made in setupDialog when locateReceiver is true.
        lifecycle.removeObserver(locationObserver)

        _binding = null
        receiverSelectionDialogListener = null
        super.onDestroy()
    }

    private fun setupDialog() {
        val recyclerView = binding.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)

        adapter = ReceiverAdapter()
        adapterClosest = ClosestReceiverAdapter()
        recyclerView.adapter = ConcatAdapter(adapterClosest, adapter)

        // Each location is sent from its own coroutine, because send suspends until the flow below
        // receives it.
        val locations = Channel<Location>()
        if (locateReceiver) {
            locationObserver.checkLastKnowLocation = latitude == null || longitude == null
            locationObserver.observe(this) { location ->
                // Collect device coordinates
                lifecycleScope.launch {
                    locations.send(location)
                }
            }
            lifecycle.addObserver(locationObserver)
        }

        // Default location to search closest receivers
        val defaultLocation = Location("NULL")
        if (latitude != null && longitude != null) {
            defaultLocation.provider = "DEF"
            defaultLocation.latitude = latitude as Double
            defaultLocation.longitude = longitude as Double
        }

        // The search view's flow and the database query are started only once the fragment is
        // started.
        lifecycleScope.launchWhenStarted {
            val queries = binding.searchView.queryTextChangeFlow()
                .debounce(400)
                .distinctUntilChanged()

            // combine waits until both sides have emitted, so the seeds "" and defaultLocation
            // make an unfiltered query run at once. Repeat locations with equal latitude,
            // longitude, altitude, accuracy and provider are dropped.
            val receivers = combine(merge(flowOf(""), queries), merge(flowOf(defaultLocation), locations.receiveAsFlow()
                .distinctUntilChanged { old, new ->
                    old.latitude == new.latitude && old.longitude == new.longitude && old.altitude == new.altitude && old.accuracy == new.accuracy && old.provider == new.provider
                }
                .onEach { location ->
                    val validLocation = location.provider != "NULL"
                    // These fields, not the combined value, are what queryReceivers reads; a
                    // "NULL" location clears them.
                    latitude = if (validLocation) location.latitude else null
                    longitude = if (validLocation) location.longitude else null
                })
            ) { searchRequest, location ->
                Pair(searchRequest, location)
            }

            // The location in the pair is unused here; it only triggers a rerun of the query.
            receivers.collectLatest { (searchRequest, location) ->
                queryReceivers(searchRequest)
            }
        }

        // If search receiver is activated in the settings -> open keyboard and activate search field
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("activate_receiver_search", false)) {
            // Expanding the search view focuses it, as the setting asks.
            binding.searchView.isIconified = false
        }

        // Setup menu actions: add new receiver
        binding.toolbar.inflateMenu(R.menu.menu_receiver_selection)
        // The editor opens with emptyGuid(); once it reports success, the new receiver is selected
        // and the dialog closes. Returning true consumes the click.
        binding.toolbar.menu.findItem(R.id.receiver_add)
            .setOnMenuItemClickListener { item ->
                ReceiverDialogFragment.edit(parentFragmentManager, emptyGuid())
                    .doOnSuccess { receiver ->
                        setSelectedReceiver(receiver)
                    }
                    .subscribe()
                true
            }
    }

    /**
     * A non-blank query empties the closest section. A blank query fills it only when locating is
     * on and both coordinates are known.
     */
    private fun queryReceivers(query: String) {
        var offset = 0

        if (query.isNotBlank()) {
            adapterClosest!!.setItems(emptyList())
        } else {
            if (locateReceiver && latitude != null && longitude != null) {
                // offset counts the closest rows above the full list; with 3 closest rows, index 5
                // of the full list sits at adapter position 8.
                val closestReceivers = database.receiverDao.getClosestReceivers(latitude!!, longitude!!)
                offset = closestReceivers.size

                // Coordinates are set before the items because onBindViewHolder reads them with
                // !!.
                adapterClosest!!.setLocation(latitude!!, longitude!!)
                adapterClosest!!.setItems(closestReceivers)
            }
        }
        // Without this, observers of earlier queries would keep overwriting the list.
        receiversLiveData?.removeObservers(this)
        // The query is wrapped in % on both sides, so "ab" becomes "%ab%".
        val liveData = database.receiverDao.getAll("%$query%")
        receiversLiveData = liveData
        liveData.observe(this) { receivers ->
            adapter!!.setItems(receivers)

            // On every emission the list scrolls to the preselected receiver, 20 pixels below the
            // top, shifted past the closest rows.
            val receiverId = arguments?.getUUID(ARG_RECEIVER_ID)
            if (receiverId != null && receiverId.isNotEmpty()) {
                for (i in receivers.indices) {
                    if (receivers[i].id == receiverId) {
                        (binding.recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(i + offset, 20)
                        break
                    }
                }
            }
        }
    }

    private fun setSelectedReceiver(receiver: Receiver) {
        // The listener runs before dismiss, so it sees the fragment still attached.
        receiverSelectionDialogListener?.invoke(receiver)
        dismiss()
    }

    private inner class ReceiverHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ) : RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_simple_receiver, parent, false)), View.OnClickListener {
        /**
         * Set in bind, which runs before the row can be shown and clicked.
         */
        private lateinit var receiver: Receiver

        private val nameTextView: TextView = itemView.findViewById(R.id.receiver_name)

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(receiver: Receiver) {
            this.receiver = receiver
            nameTextView.text = receiver.name
        }

        override fun onClick(view: View) {
            setSelectedReceiver(receiver)
        }
    }

    private inner class ReceiverAdapter : RecyclerView.Adapter<ReceiverHolder>() {
        private val receivers: MutableList<Receiver> = mutableListOf()

        override fun getItemCount(): Int {
            return receivers.count()
        }

        override fun onBindViewHolder(holder: ReceiverHolder, position: Int) {
            val receiver = receivers[position]
            holder.bind(receiver)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReceiverHolder {
            val layoutInflater = LayoutInflater.from(context)

            return ReceiverHolder(layoutInflater, parent)
        }

        fun setItems(receivers: List<Receiver>) {
            this.receivers.clear()
            // Replaces the whole list and redraws every row; there is no diffing here.
            this.receivers.addAll(receivers)
            notifyDataSetChanged()
        }
    }

    private inner class ClosestReceiverHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ) : RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_closest_receiver, parent, false)), View.OnClickListener {
        private var receiver: ReceiverWithLocation? = null

        /**
         * Threshold in meters. 850.4 m is shown as meters (850), while 2500 m is shown as
         * kilometers (2.5).
         */
        private val kilometerDistance = 1200

        private val nameTextView: TextView = itemView.findViewById(R.id.receiver_name)
        private val distanceTextView: TextView = itemView.findViewById(R.id.distance)

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * Distance is measured from the receiver to the coordinates held by the adapter.
         */
        fun bind(receiver: ReceiverWithLocation, latitude: Double, longitude: Double) {
            this.receiver = receiver
            nameTextView.text = receiver.name
            val distance = getDistance(receiver.latitude, receiver.longitude, latitude, longitude)
            if (distance < kilometerDistance)
                distanceTextView.text = getString(R.string.receiver_distance_meters, distance.toInt())
            else
                distanceTextView.text = getString(R.string.receiver_distance_kilometers, distance / 1000.0)
        }

        override fun onClick(view: View) {
            // Copies id, name and description into a plain Receiver for the listener; name!!
            // throws if the name is null.
            val selectedReceiver = Receiver()
            selectedReceiver.id = receiver!!.id
            selectedReceiver.name = receiver!!.name!!
            selectedReceiver.description = receiver!!.description
            setSelectedReceiver(selectedReceiver)
        }

        // Haversine distance in meters
        private fun getDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
            val r = 6371000
            val dLat = Math.PI * (lat2 - lat1) / 180 / 2
            val dLon = Math.PI * (lon2 - lon1) / 180 / 2
            val a =
                sin(dLat) * sin(dLat) + cos(Math.PI * lat1 / 180) * cos(Math.PI * lat2 / 180) * sin(dLon) * sin(dLon)
            val c = 2 * atan2(sqrt(a), sqrt(1 - a))
            return r * c
        }
    }

    private inner class ClosestReceiverAdapter : RecyclerView.Adapter<ClosestReceiverHolder>() {
        private var latitude: Double? = null
        private var longitude: Double? = null

        /**
         * Holds a copy made in setItems, so the old list stays intact while the next diff is
         * computed.
         */
        private var receivers: List<ReceiverWithLocation> = listOf()

        override fun getItemCount(): Int {
            return receivers.count()
        }

        override fun onBindViewHolder(holder: ClosestReceiverHolder, position: Int) {
            val receiver = receivers[position]
            holder.bind(receiver, latitude!!, longitude!!)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClosestReceiverHolder {
            val layoutInflater = LayoutInflater.from(context)

            return ClosestReceiverHolder(layoutInflater, parent)
        }

        fun setItems(receivers: List<ReceiverWithLocation>) {
            // The diff has to be computed against the old list before it is replaced, and then
            // dispatched.
            val diffCallback = ReceiverWithLocationDiffCallback(this.receivers, receivers)
            val diffResult = DiffUtil.calculateDiff(diffCallback)

            this.receivers = receivers.toList()
            diffResult.dispatchUpdatesTo(this)
        }

        /**
         * Every row is rebound because every distance depends on these coordinates.
         */
        fun setLocation(latitude: Double, longitude: Double) {
            this.latitude = latitude
            this.longitude = longitude
            notifyDataSetChanged()
        }

        private inner class ReceiverWithLocationDiffCallback(var oldItems: List<ReceiverWithLocation>, var newItems: List<ReceiverWithLocation>) : DiffUtil.Callback() {
            override fun getOldListSize(): Int = oldItems.size
            override fun getNewListSize(): Int = newItems.size

            /**
             * Rows count as the same receiver when their ids match.
             */
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldItem = oldItems[oldItemPosition]
                val newItem = newItems[newItemPosition]
                return oldItem.id == newItem.id
            }

            /**
             * Only the name is compared, so a change that leaves the name unchanged does not
             * rebind the row.
             */
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldItem = oldItems[oldItemPosition]
                val newItem = newItems[newItemPosition]
                return oldItem.name == newItem.name
            }
        }
    }
}
