package com.brareto.sa.Network.Extentions

import com.alremex.sa.Network.Repository.UserRepository
import com.brareto.sa.Network.Networking.ApiClient
import com.brareto.sa.Network.Repository.AuthRepository
import com.brareto.sa.Network.Repository.ConversationRepository
import com.brareto.sa.Network.Repository.DelegateRepository
import com.brareto.sa.Network.Repository.GeneralRepository
import com.brareto.sa.Network.Repository.HomeRepository
import com.brareto.sa.Network.Repository.OrdersRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * One repository of each kind over ApiClient's API objects, and the scope that fragments, dialogs
 * and presenters launch in. It runs on Main, since callers touch views after a call returns.
 */
val authRepositry = AuthRepository(ApiClient.authApi)
/**
 * All these top-level vals are created together, the first time any of them is read.
 */
val generalRepositry = GeneralRepository(ApiClient.generalApi)
val userRepositry = UserRepository(ApiClient.userApi)
val homeRepositry = HomeRepository(ApiClient.homeApi)
val delegateRepositry = DelegateRepository(ApiClient.delegateApi)
val ordersRepository = OrdersRepository(ApiClient.order_api)
val conversationRepositry = ConversationRepository(ApiClient.convApi)
/**
 * SupervisorJob stops one failed launch from cancelling the scope and every other launch in it.
 */
val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
