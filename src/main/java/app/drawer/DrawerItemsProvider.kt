package app.drawer

import app.drawer.model.NavigationItem
import cc.zenbefen.model.repository.AccountRepository

/**
 * The side menu's items for the signed-in account, before the menu drops those the account may not
 * use.
 */
interface DrawerItemsProvider {
    fun createItems(accountRepository: AccountRepository): Array<NavigationItem>
}
