/*
 * Lists the users the current user has blocked, as fetched from the server, and unblocks one when
 * its row is tapped. `onCreate` builds an empty list, then requests the blocked users off the main
 * thread and fills the rows on it. `users` and the adapter's rows stay parallel by position, so a
 * tap's position picks the right user, and `unblock` removes that same position from both.
 */
package flipboard.activities

import android.os.Bundle
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import app.rx.ImageSubscriber
import app.util.observeOnMainThread
import app.util.subscribeOnIo
import flipboard.model.FeedSectionLink
import flipboard.model.flapresponse.BlockedUsersResponse
import flipboard.util.bindTo

/** The users the user blocks, asked from the server; tapping one unblocks them. */
class ManageBlockedUsersActivity : FlipboardActivity() {

    /**
     * Entry i is the user shown at row i; `unblock` relies on this to map a tapped row back to a
     * user id.
     */
    private val users = ArrayList<FeedSectionLink>()
    private lateinit var adapter: ArrayAdapter<String>

    override fun getScreenName(): String? = "blocked_users"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, ArrayList<String>())
        val list = ListView(this)
        list.adapter = adapter
        list.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ -> unblock(position) }
        setContentView(list)
        // `bindTo(this)` ties the request to the activity's lifecycle; the list stays empty until
        // the response arrives.
        flipboardManager.flapClient2.client.blocks("flipboard")
                .subscribeOnIo()
                .observeOnMainThread()
                .bindTo(this)
                .subscribe(object : ImageSubscriber<BlockedUsersResponse>() {
                    override fun onNext(value: BlockedUsersResponse) {
                        // Clearing both lists first means a repeated emission replaces the rows
                        // instead of appending; a null `items` gives an empty list.
                        users.clear()
                        users.addAll(value.items.orEmpty())
                        adapter.clear()
                        adapter.addAll(users.map { it.title ?: it.userID ?: "" })
                    }
                })
    }

    /** Unblocks the user at [position] on the server and drops them from the list. */
    private fun unblock(position: Int) {
        // The row is removed locally before the server request is sent, and nothing is added back.
        val user = users.removeAt(position)
        adapter.remove(adapter.getItem(position))
        flipboardManager.flapClient2.client.unblock(listOf(user.userID), "flipboard")
                .subscribeOnIo()
                .bindTo(this)
                .subscribe(ImageSubscriber())
    }
}
