/*
 * Callback reporting an action on a row's user and list position.
 */
package com.zenlemex.chatapp.mine.others

import com.zenlemex.chatapp.friends.model.UserBean

interface UserItemListener {

    fun onItemAction(user: UserBean, position: Int)

}
