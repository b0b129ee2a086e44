package flipboard.activities

import android.os.Bundle
import android.support.v4.app.ListFragment
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import flipboard.service.Account
import flipboard.service.FlipboardManager
import flipboard.util.ActivityNavigator

/**
 * "Your accounts" ([GenericFragmentActivity] type 2): the services the user is signed in to, each as the service's
 * name and the user's name there; a tap opens the service's lists ([ServiceListActivity]).
 */
class ServiceAccountsFragment : ListFragment() {
    private val accounts: List<Account> by lazy { FlipboardManager.instance.currentUser.accounts.values.sortedBy { it.service } }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        listAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, accounts.map {
            (FlipboardManager.instance.getConfigService(it.service).displayName() ?: it.service) + ": " + it.name
        })
    }

    override fun onListItemClick(list: ListView, view: View?, position: Int, id: Long) {
        val service = FlipboardManager.instance.getConfigService(accounts[position].service)
        ActivityNavigator.openServiceList(requireContext(), service, null, service.displayName() ?: service.id)
    }
}
