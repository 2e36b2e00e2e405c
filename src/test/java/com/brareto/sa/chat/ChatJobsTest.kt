/*
 * Runs the order chat as either the seed client or the seed delegate, while a Peer plays the other
 * side: a socket.io connection that joins the order's conversation, sends messages and records
 * what reaches it. Each test creates its own order through takenOrder and the backend's REST
 * calls, then opens the chat through chatAs. chatAs closes earlier screens and starts the app as
 * that phone. The test then drives the screen and checks both the chat adapter's data and the
 * backend's records. device() sets up permissions, the paused display clock, the device's place, a
 * photo in storage and both users' tokens before each test, and close() takes down the screens and
 * every socket afterwards.
 */
package com.brareto.sa.chat

import android.Manifest
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.media.MediaRecorder
import android.os.Environment
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brareto.sa.AppTest
import com.brareto.sa.Network.SoketManager.SocketRepository
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Common.Activities.ViewPhotoActivity
import com.brareto.sa.UIComponent.Common.Activities.ViewQRPhotoActivity
import com.brareto.sa.UIComponent.Common.Activities.WebViewSadadActivity
import com.brareto.sa.UIComponent.Conversation.Activities.ChatOrderActivity
import com.brareto.sa.UIComponent.Conversation.Activities.DelegateMapActivity
import com.brareto.sa.UIComponent.Conversation.Activities.GenerateBillActivity
import com.brareto.sa.UIComponent.Conversation.Activities.OrderComplaintsActivity
import com.brareto.sa.UIComponent.Conversation.Activities.TrackOrderActivity
import com.brareto.sa.UIComponent.Conversation.Controllers.ChatImageMapHolder
import com.brareto.sa.UIComponent.Conversation.Controllers.mediaPlayer
import com.google.android.gms.maps.model.LatLng
import io.socket.client.IO
import io.socket.client.Socket
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.IOException
import java.net.URL
import java.time.Duration
import java.util.Locale

/**
 * J33-J43, the order conversation, from the app's start: the seed client (Sara, 500000002) and delegate (Ahmed,
 * 500000001) on an order the delegate took. The app is one of them; the other one is on its own device: the
 * backend's REST and a socket of its own.
 */
@Config(shadows = [ChatJobsTest.DeviceGeocoder::class, ChatJobsTest.DeviceRecorder::class])
class ChatJobsTest : AppTest() {

    /**
     * Each Peer adds its socket here, so close() can disconnect all of them after the test.
     */
    private val peers = mutableListOf<Socket>()
    /**
     * Both tokens are fetched in device() before each test, and they are used for the REST calls
     * made on each side's behalf.
     */
    private lateinit var clientToken: String
    private lateinit var delegateToken: String

    @Before
    fun device() {
        // Set to the test backend's address before any screen starts. j36 expects the payment page
        // under that same address.
        System.setProperty("sa.pages", server)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The display's frames come every 16 ms, with the clock: otherwise each frame of a running animation
        // (the progress dialog's spots, which some dialogs only hide) would advance the clock to the next one for ever.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        ShadowChoreographer.setPaused(true)
        // The device's place (its geocoder: DeviceGeocoder).
        moveTo(24.7136, 46.6753)
        // A photo on the device for the picker.
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        // The picker's photo is written under the public Pictures directory, which mkdirs creates
        // first if it is missing.
        File(pictures, "shop.png").writeBytes(PHOTO)
        clientToken = token(CLIENT)
        delegateToken = token(DELEGATE)
    }

    @After
    fun close() {
        // JUnit runs this after a failing test too. The screens go first, then the app's socket,
        // then every peer socket.
        closeScreens()
        SocketRepository.onDisconnect()
        peers.forEach { it.disconnect() }
        // Undoes the EMULATE setting made by the voice-note test, so later tests get the player's
        // default behaviour.
        System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior")
    }

    @Test
    fun j33_textImageVoiceAndLocationArriveLiveAsTheirKinds() {
        val (_, conv) = takenOrder()
        val delegate = Peer(DELEGATE_ID, conv)
        val chat = chatAs(CLIENT)

        val field = chat.findViewById<EditText>(R.id.msg)
        field.setText("Where are you?")
        // While the field holds text, the record button is hidden. Sending clears the field.
        assertEquals(View.GONE, chat.findViewById<View>(R.id.record_button).visibility)
        chat.findViewById<View>(R.id.send_message).tap()
        assertEquals("", field.text.toString())
        delegate.heard("text", "Where are you?")
        delegate.say("text", "At the store")
        // A message from the other side shows in the chat's data with the sender "socend".
        waitFor("the delegate's text") { shown(chat).any { it.sender == "socend" && it.content == "At the store" } }

        menu(chat, R.string.chat_attach_image)
        pickPhoto()
        // heard returns the message's content, here the uploaded file's name, which must be
        // fetchable under /chatuploads/.
        val image = delegate.heard("image")
        assertTrue(fetch("$server/chatuploads/$image").isNotEmpty())

        // record writes SOUND to the recorder's output, so DeviceRecorder's stop does not throw.
        record(chat)
        val sound = delegate.heard("sound")

        // The device moves before the picker opens, and the geocoder answers with the same address
        // for any place.
        moveTo(24.7201, 46.6702)
        menu(chat, R.string.chat_attach_map)
        val picker = screen("the location picker")
        waitFor("the device's place") { picker.findViewById<TextView>(R.id.tv_address).text.toString() == "King Fahd Rd, Riyadh" }
        picker.findViewById<EditText>(R.id.ed_place_name).setText("Gate 3")
        picker.findViewById<View>(R.id.btn_approve_location).tap()
        // The clock is read before leaving the picker. The return must take under 3000 ms, while
        // the delegate only hears the place afterwards.
        val since = System.currentTimeMillis()
        back()
        // Back in the chat at once: the place goes out a moment later, without holding the screen.
        assertTrue(System.currentTimeMillis() - since < 3000)
        val at = JSONObject(delegate.heard("map"))
        // The place goes out as JSON with the keys lat, lang and addresse, and it must match the
        // point the device moved to.
        assertEquals(24.7201, at.getDouble("lat"), 1e-6)
        assertEquals(46.6702, at.getDouble("lang"), 1e-6)
        assertEquals("King Fahd Rd, Riyadh", at.getString("addresse"))

        // Rows follow the order of sending: 0 and 1 are the two texts, 2 is the image, 3 the voice
        // note and 4 the place. The row lookups below rely on this.
        assertEquals(listOf("text", "text", "image", "sound", "map"), shown(chat).map { it.type })
        val list = chat.findViewById<RecyclerView>(R.id.rv_dealing_chat)
        val mapRow = row(list, 4) as ChatImageMapHolder
        // The map row's camera is centred on the point that was sent.
        assertEquals(LatLng(24.7201, 46.6702), mapRow.mGoogleMap!!.cameraPosition.target)

        // Playing the voice note, and the delegate's photo full screen.
        row(list, 3).itemView.findViewById<View>(R.id.ivPlayPause).tap()
        // mediaPlayer is the top-level player from the chat's controllers, and it is read after
        // the tap.
        assertTrue(mediaPlayer!!.isPlaying)
        // A place sent without its point (a name only) shows without a marker.
        delegate.say("map", "Gate 3")
        waitFor("the delegate's place") { shown(chat).size == 6 }
        // A place given by name only still gets the map row type, at position 5 after the five
        // earlier messages.
        assertTrue(row(list, 5) is ChatImageMapHolder)
        // The delegate's photo is uploaded through REST with the delegate's own token, and only
        // its file name is then sent over the socket.
        val photo = upload(delegateToken, "uploadFile", "file")
        delegate.say("image", photo)
        waitFor("the delegate's photo") { shown(chat).size == 7 }
        row(list, 6).itemView.findViewById<View>(R.id.chat_msgs).tap()
        val viewer = screen("the photo") as ViewPhotoActivity
        // The viewer receives the full uploads address as its "model" extra.
        assertEquals("$server/chatuploads/$photo", viewer.intent.getStringExtra("model"))
        waitFor("the photo shown") { viewer.findViewById<ImageView>(R.id.imageView_view_photo).drawable != null }

        // The voice note again, from the conversation's history: played from its uploads address.
        val again = chatAs(CLIENT)
        // A fresh chatAs rebuilds the chat from the backend's history, so row 3 is still the voice
        // note, and it now plays from its uploads address.
        row(again.findViewById(R.id.rv_dealing_chat), 3).itemView.findViewById<View>(R.id.ivPlayPause).tap()
        assertEquals(DataSource.toDataSource("$server/chatuploads/$sound"), shadowOf(mediaPlayer).dataSource)
    }

    @Test
    fun j33_voiceNotesPlayOneAtATime_throughAReloadAndAPause_andOneThatCannotLoadStaysStopped() {
        // The device's player refuses calls once released; each note lasts 30 s (it plays on through the
        // reload); the lost one can't be loaded.
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE")
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(30000, 0) }
        ShadowMediaPlayer.addException(DataSource.toDataSource("$server/chatuploads/lost.3gp"), IOException("no such file"))
        val (_, conv) = takenOrder()
        val delegate = Peer(DELEGATE_ID, conv)
        for (note in listOf("first.3gp", "second.3gp", "lost.3gp")) delegate.say("sound", note)
        // All three notes must be stored in the conversation before the chat opens, so that its
        // history holds all of them.
        waitFor("the voice notes") { backend("conversations").single().getJSONArray("messages").length() == 3 }
        val chat = chatAs(CLIENT)
        fun note(at: Int) = row(chat.findViewById(R.id.rv_dealing_chat), at).itemView
        // A row counts as playing while its seek bar is enabled.
        fun playing(at: Int) = note(at).findViewById<SeekBar>(R.id.sbProgress).isEnabled
        // The taps go 0, 1, 0. The second moves playback to note 1 and the third moves it back to
        // note 0, so the player ends on first.3gp and is playing.
        for (at in listOf(0, 1, 0)) note(at).findViewById<View>(R.id.ivPlayPause).tap()
        assertEquals(DataSource.toDataSource("$server/chatuploads/first.3gp"), shadowOf(mediaPlayer).dataSource)
        assertTrue(mediaPlayer!!.isPlaying)

        // The chat reloads (a new payment method) while the note plays: its row still shows it playing.
        menu(chat, R.string.chat_change_payment)
        val dialog = chat.supportFragmentManager.findFragmentByTag("model")!!.requireView()
        val methods = dialog.findViewById<RecyclerView>(R.id.recycler_payment)
        waitFor("the payment methods") { methods.childCount == 3 }
        (0 until 3).map { methods.getChildAt(it) }.first { texts(it).contains("Wallet balance") }.tap()
        // The reload is detected when the chat's adapter object changes, compared by identity.
        val before = chat.adapter
        dialog.findViewById<View>(R.id.btn_accept).tap()
        waitFor("the chat reloaded") { chat.adapter !== before }
        // After the reload, row 0's seek bar is enabled again while the same note plays on.
        assertTrue(playing(0))

        // Stopped while the QR code is shown, it plays again from a tap; the lost one stays stopped.
        chat.findViewById<View>(R.id.btn_qr).tap()
        screen("the QR")
        back()
        note(0).findViewById<View>(R.id.ivPlayPause).tap()
        assertTrue(mediaPlayer!!.isPlaying)
        // Row 2 is lost.3gp. Its load fails, and its seek bar stays disabled.
        note(2).findViewById<View>(R.id.ivPlayPause).tap()
        assertFalse(playing(2))
    }

    @Test
    fun j33_aVoiceNoteCutShortOrSlidAwayFreesTheMicrophone_andWithoutItTheFieldComesBack() {
        takenOrder()
        val chat = chatAs(CLIENT)
        val button = chat.findViewById<View>(R.id.record_button)
        // Holds the record button for [ms], then lifts it (or slides off: [end]); the recorder it used.
        fun hold(ms: Long, end: Int = MotionEvent.ACTION_UP): MediaRecorder? {
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
            // The recorder is taken just after the press, so its state can be checked after the
            // lift.
            val recorder = chat.mPresenter!!.mRecorder
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
            button.dispatchTouchEvent(MotionEvent.obtain(0, ms, end, 5f, 5f, 0))
            return recorder
        }
        // No sound is written during these holds, so DeviceRecorder's stop throws. The recorder
        // must still end released, both after 300 ms and after a cancel at 0 ms.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(hold(300)!!).state)
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(hold(0, MotionEvent.ACTION_CANCEL)!!).state)
        // Without the microphone nothing records, and the message field comes back.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        // With RECORD_AUDIO denied, a 1500 ms hold records nothing and the message field is
        // visible again.
        hold(1500)
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.msg).visibility)
    }

    @Test
    fun j34_theCallOpensTheDialerWithTheOtherPartysNumber() {
        takenOrder()
        val chat = chatAs(CLIENT)
        // The dialer needs no permission: it opens on the first tap.
        chat.findViewById<View>(R.id.caller).tap()
        // chatAs drained the queue, so nextStartedActivity holds only what started since then,
        // which is the call's intent.
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:$DELEGATE", dial.dataString)
    }

    @Test
    fun j35_theQrScreenShowsTheOrdersQr() {
        val (order, _) = takenOrder()
        val chat = chatAs(CLIENT)
        chat.findViewById<View>(R.id.btn_qr).tap()
        val qr = screen("the QR") as ViewQRPhotoActivity
        // The QR screen gets the address of the order's QR image on the backend, ending in the
        // order id and .png.
        assertEquals("$server/qr/$order.png", qr.intent.getStringExtra("model"))
        waitFor("the QR shown") { qr.findViewById<ImageView>(R.id.imageView_view_photo).drawable != null }
    }

    @Test
    fun j36_payingFromTheBalance_andTheOnlinePageAnswersUnpaid() {
        // The client's balance is set to 100 before the order. The bill below adds 25 to the bid
        // of 15, so paying takes 40 and leaves 60.
        hook("user", """{"id": $CLIENT_ID, "balance": 100}""")
        val (byBalance, conv) = takenOrder("balance")
        // reachedStore is called over REST on the delegate's behalf before the bill, so the
        // client's chat opens on the pay step.
        api("reachedStore", delegateToken, "order_id" to byBalance)
        bill(byBalance, 25)
        val delegate = Peer(DELEGATE_ID, conv)
        var chat = chatAs(CLIENT)
        assertEquals(chat.getString(R.string.pill_genrate), bar(chat))
        chat.findViewById<Button>(R.id.btn_action).tap()
        delegate.heard("text", "I paid 40 from my wallet")
        assertEquals(60.0, backendUser(CLIENT_ID).getDouble("balance"), 1e-9)
        assertEquals(1, order(byBalance).getInt("payment_status"))
        // Once the order is paid, the action bar is hidden.
        assertEquals(View.GONE, chat.findViewById<View>(R.id.view_msg).visibility)

        val (online, _) = takenOrder("online")
        api("reachedStore", delegateToken, "order_id" to online)
        bill(online, 10)
        chat = chatAs(CLIENT)
        chat.findViewById<Button>(R.id.btn_action).tap()
        val page = screen("the payment page") as WebViewSadadActivity
        // The page's URL is read from the WebView's shadow and then fetched directly. The backend
        // answers "unpaid", and the order keeps payment_status 0.
        val url = shadowOf(page.findViewById<WebView>(R.id.webview)).lastLoadedUrl
        assertEquals("$server/hyper-index/$online", url)
        assertTrue(fetch(url).contains("unpaid"))
        assertEquals(0, order(online).getInt("payment_status"))
    }

    @Test
    fun j37_changingThePaymentMethodOfAnUnpaidOrder() {
        val (paid, _) = takenOrder()
        bill(paid, 5)
        // The pay hook marks the first order as paid, so asking to change its method only toasts
        // already_paid.
        hook("pay", """{"order_id": $paid}""")
        var chat = chatAs(CLIENT)
        menu(chat, R.string.chat_change_payment)
        assertEquals(chat.getString(R.string.already_paid), ShadowToast.getTextOfLatestToast())

        val (order, _) = takenOrder()
        chat = chatAs(CLIENT)
        menu(chat, R.string.chat_change_payment)
        val dialog = chat.supportFragmentManager.findFragmentByTag("model")!!.requireView()
        // Accepting with no method chosen toasts msg_payment_type, and the sheet stays in use for
        // the steps below.
        dialog.findViewById<View>(R.id.btn_accept).tap()
        assertEquals(chat.getString(R.string.msg_payment_type), ShadowToast.getTextOfLatestToast())
        // The sheet lists three methods. The test taps the one whose row text contains "Wallet
        // balance", choosing it by text and not by position.
        val methods = dialog.findViewById<RecyclerView>(R.id.recycler_payment)
        waitFor("the payment methods") { methods.childCount == 3 }
        (0 until 3).map { methods.getChildAt(it) }.first { texts(it).contains("Wallet balance") }.tap()
        dialog.findViewById<View>(R.id.btn_accept).tap()
        // The backend changes first. The chat then reloads and shows the new method in
        // tv_payment_way.
        waitFor("the new method") { order(order).getString("payment_type") == "balance" }
        waitFor("the chat reloaded") { chat.findViewById<TextView>(R.id.tv_payment_way).text.contains("Wallet balance") }
        assertEquals("The payment method is now Wallet balance", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun j38_cancelAndWithdrawWithAReason_refusedOnceABillExists() {
        val (cancelled, _) = takenOrder()
        var chat = chatAs(CLIENT)
        menu(chat, R.string.chat_cancel_order)
        var sheet = chat.supportFragmentManager.findFragmentByTag("brands")!!.requireView()
        // Confirming with no reason ticked only toasts msg_valid.
        sheet.findViewById<View>(R.id.confirm_dialog).tap()
        assertEquals(chat.getString(R.string.msg_valid), ShadowToast.getTextOfLatestToast())
        reason(sheet, "The delegate is late")
        sheet.findViewById<View>(R.id.confirm_dialog).tap()
        waitFor("the order cancelled") { order(cancelled).getString("status") == "closed" }
        // The reason is stored under its en text in the closed order.
        assertEquals("The delegate is late", order(cancelled).getJSONObject("reason").getString("en"))
        waitFor("the chat left") { chat.isFinishing }

        val (withdrawn, _) = takenOrder()
        chat = chatAs(DELEGATE)
        menu(chat, R.string.chat_withdraw)
        sheet = chat.supportFragmentManager.findFragmentByTag("brands")!!.requireView()
        reason(sheet, "The store is closed")
        sheet.findViewById<View>(R.id.confirm_dialog).tap()
        // A withdrawal puts the order back to open with provider_id 0, instead of closing it.
        waitFor("the order open again") { order(withdrawn).getString("status") == "open" }
        assertEquals(0, order(withdrawn).getInt("provider_id"))

        val (billed, _) = takenOrder()
        bill(billed, 5)
        chat = chatAs(CLIENT)
        menu(chat, R.string.chat_cancel_order)
        // Once a bill exists, cancelling is refused with a toast, and the order stays inprogress.
        assertEquals(chat.getString(R.string.order_bill_rejected), ShadowToast.getTextOfLatestToast())
        assertEquals("inprogress", order(billed).getString("status"))
    }

    @Test
    fun j39_theClientsMapFollowsTheDelegate() {
        val (_, conv) = takenOrder()
        val delegate = Peer(DELEGATE_ID, conv)
        val chat = chatAs(CLIENT)
        menu(chat, R.string.track_order)
        val track = screen("the tracking map") as TrackOrderActivity
        val start = backendUser(DELEGATE_ID)
        // The marker starts at the delegate's place as the backend keeps it.
        assertEquals(LatLng(start.getDouble("lat"), start.getDouble("lng")), track.marker.position)
        waitFor("the delegate's new place") {
            // The update is sent again on every poll until the marker moves, so an update sent
            // before the screen listens does not make the wait fail.
            delegate.socket.emit("updatelocation", JSONObject().put("lat", 24.73).put("lang", 46.69).put("delegate_id", DELEGATE_ID))
            track.marker.position == LatLng(24.73, 46.69)
        }

        // Back in the chat, it is in its conversation again.
        track.onBackPressed()
        // onBackPressed closes the map and back() returns to the chat. The chat must still be
        // joined to its conversation for the messages below.
        back()
        chat.findViewById<EditText>(R.id.msg).setText("Are you near?")
        chat.findViewById<View>(R.id.send_message).tap()
        delegate.heard("text", "Are you near?")
        delegate.say("text", "Nearly there")
        waitFor("the delegate's text") { shown(chat).any { it.content == "Nearly there" } }
    }

    @Test
    fun j40_theDelegatesMapAndTheMapsApp() {
        takenOrder()
        val chat = chatAs(DELEGATE)
        // The delegate's chat hides the QR button.
        assertEquals(View.GONE, chat.findViewById<View>(R.id.btn_qr).visibility)
        chat.findViewById<View>(R.id.map).tap()
        val map = screen("the delegate's map") as DelegateMapActivity
        assertEquals("Bean Cafe", map.findViewById<TextView>(R.id.store_value).text.toString())
        assertEquals("Home", map.findViewById<TextView>(R.id.home_value).text.toString())
        // The store marker sits at the order's receive point and the client marker at its deliver
        // point, as takenOrder set them.
        assertEquals(LatLng(24.716, 46.677), map.mPlaceMarker.position)
        assertEquals(LatLng(24.71, 46.67), map.mClientMarker.position)
        map.findViewById<View>(R.id.open_store_map).tap()
        val maps = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, maps.action)
        // The maps app is asked for the store's point, both as the geo location and as the query.
        assertEquals("geo:24.716,46.677?q=24.716,46.677", maps.dataString)
    }

    @Test
    fun j41_aComplaintWithAnImageBecomesATicket() {
        val (order, _) = takenOrder()
        val chat = chatAs(CLIENT)
        menu(chat, R.string.send_complains)
        val form = screen("the complaint") as OrderComplaintsActivity
        form.findViewById<View>(R.id.mSend).tap()
        // Sending with an empty message puts an empty error text on the message field.
        assertEquals("", form.findViewById<EditText>(R.id.mMessage).error.toString())
        form.findViewById<EditText>(R.id.mMessage).setText("The coffee came cold")
        form.findViewById<EditText>(R.id.tv_title).setText("Cold coffee")
        form.findViewById<View>(R.id.photo_complains).tap()
        pickPhoto()
        form.findViewById<View>(R.id.mSend).tap()
        var opened: Intent? = null
        // The ticket screen is awaited by polling nextStartedActivity, and its intent is kept for
        // the checks below.
        waitFor("the ticket") { opened = shadowOf(app).nextStartedActivity; opened != null }
        val ticket = JSONObject(hook("state")).getJSONArray("tickets").getJSONObject(0)
        assertEquals("Cold coffee", ticket.getString("subject"))
        assertEquals("The coffee came cold", ticket.getString("text"))
        assertEquals(order, ticket.getInt("order_id"))
        assertEquals(1, ticket.getJSONArray("images").length())
        // The intent names the ticket details screen and passes the new ticket's id as "model".
        assertTrue(opened!!.component!!.className.endsWith("TicketDeatilsActivtiy"))
        assertEquals(ticket.getInt("id"), opened!!.getIntExtra("model", 0))
    }

    @Test
    fun j42_theDelegatesStepsAdvanceInOrderToFinished() {
        val (order, conv) = takenOrder("cash")
        // The bill of 30 exists before the steps start. With the bid of 15, the cash to collect is
        // 45, as the last client message says.
        bill(order, 30)
        val client = Peer(CLIENT_ID, conv)
        val chat = chatAs(DELEGATE)
        val yes = chat.findViewById<Button>(R.id.btn_action)
        assertEquals(chat.getString(R.string.did_you_deliver_the_store), bar(chat))
        // Each tap on the action button moves one step: at the store, order received (with a
        // photo), at the client, cash received, then delivered.
        yes.tap()
        waitFor("at the store") { bar(chat) == chat.getString(R.string.did_you_recive_the_order) }
        client.heard("text", "I reached the store")
        yes.tap()
        pickPhoto()
        waitFor("the order picked up") { bar(chat) == chat.getString(R.string.did_you_arrive_to_client) }
        client.heard("text", "I got the order and I am on my way")
        yes.tap()
        waitFor("at the client") { bar(chat) == chat.getString(R.string.msg_recive_mony) }
        yes.tap()
        waitFor("the cash received") { bar(chat) == chat.getString(R.string.did_you_deliver_the_order) }
        client.heard("text", "I received 45 in cash")
        yes.tap()
        assertTrue(screen("the rating").javaClass.name.endsWith("RatingUserActivity"))
        assertEquals("finished", order(order).getString("status"))
        // Six messages come through: the bill's image first, then the texts and the pick-up photo
        // from the steps, in the order they were sent.
        assertEquals(listOf("image", "text", "image", "text", "text", "text"), shown(chat).map { it.type })
    }

    @Test
    fun j43_aBillWithAnAmountAndAPhotoBecomesTheInvoiceTheClientSees() {
        val (order, _) = takenOrder("balance")
        var chat = chatAs(DELEGATE)
        val yes = chat.findViewById<Button>(R.id.btn_action)
        yes.tap()
        waitFor("at the store") { bar(chat) == chat.getString(R.string.did_you_recive_the_order) }
        yes.tap()
        // Asking to receive the order before a bill exists toasts make_bill_first and opens the
        // bill screen.
        assertEquals(chat.getString(R.string.make_bill_first), ShadowToast.getTextOfLatestToast())
        val bill = screen("the bill") as GenerateBillActivity
        // The order price shown is the bid of 15, followed by a tab and SAR.
        assertEquals("15\tSAR", bill.findViewById<TextView>(R.id.m_price_of_order).text.toString())
        bill.findViewById<View>(R.id.btn_generate_bill).tap()
        assertEquals(bill.getString(R.string.msg_valid_img_text), ShadowToast.getTextOfLatestToast())
        // The field first gets ".", which is not a number, and then 25. 25 plus the order's 15
        // makes the total of 40.0.
        bill.findViewById<EditText>(R.id.ed_cats_price).setText(".")
        bill.findViewById<EditText>(R.id.ed_cats_price).setText("25")
        assertEquals("40.0\tSAR", bill.findViewById<TextView>(R.id.final_project).text.toString())
        bill.findViewById<View>(R.id.img_add_bill_image).tap()
        pickPhoto()
        bill.findViewById<View>(R.id.btn_generate_bill).tap()
        waitFor("the bill sent") { bill.isFinishing }
        back()
        val invoice = order(order)
        // The backend keeps have_invoice as a string, the total of 40 as price, and an
        // invoice_image path that can be fetched.
        assertEquals("true", invoice.getString("have_invoice"))
        assertEquals(40.0, invoice.getDouble("price"), 1e-9)
        assertTrue(fetch(server + invoice.getString("invoice_image")).isNotEmpty())

        chat = chatAs(CLIENT)
        // The client's chat shows the new price of 40, the pay step, and the bill's photo as its
        // last message.
        assertTrue(chat.findViewById<TextView>(R.id.mOrder_price).text.contains("40"))
        assertEquals(chat.getString(R.string.pill_genrate), bar(chat))
        assertEquals("image", shown(chat).last().type)
    }

    // ---- the other party and the backend ----

    /** An order of the client's that the delegate took; returns the order's and its conversation's ids. */
    private fun takenOrder(payment: String = "cash"): Pair<Int, Int> {
        // The client creates the order with fixed store and home points and the given payment
        // type, and its order_id comes back in data.
        val order = api("createOrder", clientToken, "description" to "two coffees", "receive_address" to "Bean Cafe",
            "receive_lat" to 24.716, "receive_long" to 46.677, "deliver_address" to "Home", "deliver_lat" to 24.71,
            "deliver_long" to 46.67, "deliver_time" to "1", "payment_type" to payment).getJSONObject("data").getInt("order_id")
        // The delegate bids 15 close to the store. The bid's id comes back as data.msg, a string,
        // and is passed on to agreeBid.
        val bid = api("applyBid", delegateToken, "order_id" to order, "price" to 15, "lat" to 24.715, "long" to 46.676)
        val taken = api("agreeBid", clientToken, "bid_id" to bid.getJSONObject("data").getString("msg"), "action" to "agree")
        // agreeBid's answer carries the new conversation's id.
        return order to taken.getJSONObject("data").getInt("conversation_id")
    }

    /** The delegate's bill for the order, with its photo, from the delegate's device. */
    private fun bill(order: Int, amount: Int) =
        upload(delegateToken, "createInvoice?amount=$amount&order_price=15&order_id=$order", "image")

    /** The other party's own device: a socket in the order's conversation, and what it heard there. */
    private inner class Peer(val id: Int, val conversation: Int) {
        // Filled on the socket client's event thread and read from the test thread, so every
        // access locks it.
        val heard = mutableListOf<JSONObject>()
        val socket: Socket = IO.socket(server)

        init {
            // The join is sent on every connect, so a reconnect joins the conversation again.
            socket.on(Socket.EVENT_CONNECT) { socket.emit("adduser", JSONObject().put("client", id).put("conversation", conversation)) }
            socket.on("message") { args -> synchronized(heard) { heard.add(args[0] as JSONObject) } }
            socket.connect()
            peers.add(socket)
            // The constructor blocks until the socket has connected.
            waitFor("the other party online") { socket.connected() }
        }

        // Sends as the peer's id into its conversation. Nothing waits for the app to show the
        // message.
        fun say(type: String, content: String) {
            socket.emit("sendmessage", JSONObject().put("message", content).put("type", type)
                .put("conversation_id", conversation).put("sender_id", id))
        }

        /** Waits until a message of the type (and content) reached this device; returns its content. */
        fun heard(type: String, content: String? = null): String {
            // Heard messages are never removed, so a later call for the same type with no content
            // finds the same first message again.
            var found: String? = null
            waitFor("a $type message at the other party") {
                found = synchronized(heard) { heard.firstOrNull { it.getString("type") == type && (content == null || it.getString("content") == content) } }
                    ?.getString("content")
                found != null
            }
            return found!!
        }
    }

    /**
     * Reads the whole body as UTF-8 text, and a request that fails throws from readBytes.
     */
    private fun fetch(url: String) = URL(url).readBytes().toString(Charsets.UTF_8)

    /**
     * first throws if no order has that id.
     */
    private fun order(id: Int) = backend("orders").first { it.getInt("id") == id }

    // ---- the app's screens ----

    /** Signed in as [phone] (what the sign-in screens store), the app starts, and its order's chat is opened from My orders. */
    private fun chatAs(phone: String): ChatOrderActivity {
        // Earlier screens are closed first, so only this start's screens are live.
        closeScreens()
        // Drains every started intent queued so far, so later nextStartedActivity checks see only
        // what this chat starts.
        while (shadowOf(app).nextStartedActivity != null) Unit
        val home = startAs(phone)
        home.findViewById<View>(R.id.l_item_order).tap()
        // The delegate's orders are on page 1 of the pager. The list is looked up anew on each
        // poll because that page's view may not exist yet.
        val list: () -> RecyclerView? = if (phone == DELEGATE) {
            waitFor("my orders") { home.findViewById<ViewPager>(R.id.viewPager) != null }
            val pager = home.findViewById<ViewPager>(R.id.viewPager)
            pager.currentItem = 1
            { ((pager.adapter as FragmentPagerAdapter).getItem(1).view?.findViewById(R.id.recycler)) }
        } else {
            { home.findViewById(R.id.recycler) }
        }
        waitFor("my orders") { (list()?.childCount ?: 0) > 0 }
        list()!!.getChildAt(0).tap()
        val chat = screen("the chat") as ChatOrderActivity
        // The chat counts as ready once its adapter is set.
        waitFor("the conversation") { chat.adapter != null }
        return chat
    }

    /** A choice from the chat's menu (the three dots). */
    private fun menu(chat: ChatOrderActivity, title: Int) {
        chat.findViewById<View>(R.id.img_menu_dots).tap()
        // The menu is the latest popup window that Robolectric recorded, and its ListView is
        // searched for inside the popup's content.
        val popup = shadowOf(app).latestPopupWindow
        var items: ListView? = null
        waitFor("the menu") { items = find(popup.contentView, ListView::class.java); items != null && items!!.adapter.count > 0 }
        val list = items!!
        // The item is matched by its text against the title's string, and the first match is
        // taken.
        val at = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == chat.getString(title) }
        // performItemClick needs a row view, so the adapter builds one for that position.
        list.performItemClick(list.adapter.getView(at, null, list), at, list.adapter.getItemId(at))
        waitFor("the menu closed") { true }
    }

    /** Holds the record button for a second and a half while the microphone gives [SOUND]. */
    private fun record(chat: ChatOrderActivity) {
        val button = chat.findViewById<View>(R.id.record_button)
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        // The sound is written once the press has created the recorder and before the lift stops
        // it.
        File(shadowOf(chat.mPresenter!!.mRecorder!!).outputPath).writeBytes(SOUND)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        // The lift comes 1500 ms after the press, both in the event time and on the idled looper.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 5f, 5f, 0))
    }

    private fun reason(sheet: View, text: String) {
        val list = sheet.findViewById<RecyclerView>(R.id.recycler)
        // Waits for the reason rows, then ticks the checkbox whose text equals the reason. If no
        // row matches, first throws.
        waitFor("the reasons") { list.childCount > 0 }
        (0 until list.childCount).map { list.getChildAt(it).findViewById<CheckBox>(R.id.cheak) }.first { it.text == text }.tap()
    }

    /** The messages the chat shows. */
    private fun shown(chat: ChatOrderActivity) = chat.adapter!!.data.map { it!! }

    /** A tap, a frame after whatever came before it. */
    private fun View.tap() {
        // Idling for 50 ms first lets the paused display move on and lets posted work run before
        // the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        performClick()
    }

    /**
     * Gives an empty string when the action bar is hidden, so a comparison with a step's text
     * fails instead of throwing.
     */
    private fun bar(chat: ChatOrderActivity) =
        if (chat.findViewById<View>(R.id.view_msg).visibility == View.VISIBLE) chat.findViewById<TextView>(R.id.tv_msg).text.toString() else ""

    private fun row(list: RecyclerView, position: Int): RecyclerView.ViewHolder {
        // Scrolling makes the RecyclerView bind the row. The holder is polled for because binding
        // happens on later layout passes.
        list.scrollToPosition(position)
        waitFor("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!
    }

    /** The device's geocoder: every place is on King Fahd Rd. */
    @Implements(Geocoder::class)
    class DeviceGeocoder {
        /**
         * Ignores the coordinates and max, and gives one address for any place, with Riyadh as its
         * locality.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, max: Int): List<Address> =
            listOf(Address(Locale.US).apply { setAddressLine(0, "King Fahd Rd"); locality = "Riyadh" })
    }

    /** The device's recorder: stopping it before it wrote any sound fails, as MediaRecorder.stop() does. */
    @Implements(MediaRecorder::class)
    class DeviceRecorder : ShadowMediaRecorder() {
        @Implementation
        override fun stop() {
            // File.length is 0 for a missing file too, so stop fails whenever nothing was written.
            if (File(outputPath).length() == 0L) throw RuntimeException("stop failed")
            super.stop()
        }
    }

    companion object {
        /**
         * The phone numbers that the sign-in screens store. DELEGATE is also the number the dialer
         * gets in j34.
         */
        const val DELEGATE = "500000001"
        const val CLIENT = "500000002"
        /**
         * The backend's user ids for the same two seed users, used by the peers and by the backend
         * lookups.
         */
        const val DELEGATE_ID = 1
        const val CLIENT_ID = 2
        /**
         * Read once from a test resource, and a missing resource fails on !! when the class loads.
         */
        val PHOTO: ByteArray = ChatJobsTest::class.java.getResourceAsStream("/chat-photo.png")!!.readBytes()
        /**
         * 720 bytes that are not all zero, so the recorder's output is never empty after record.
         */
        val SOUND = ByteArray(720) { if (it % 36 == 0) 0xFF.toByte() else 0 }
    }
}
