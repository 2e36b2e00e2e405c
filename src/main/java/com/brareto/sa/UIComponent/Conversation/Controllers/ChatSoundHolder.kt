/*
 * Plays a voice message inside a chat list row, with a play/pause button and a seek bar that
 * follows playback. One MediaPlayer, the holder that shows it, and the playing adapter position
 * are top-level variables, so every holder reads and writes the same state. Starting a new row
 * first resets the old row and releases the old player. A tap goes to onClick, which starts a
 * player for that row's message content; then updatePlayingView sizes the seek bar and queues
 * MSG_UPDATE_SEEK_BAR on the handler from onBindData, and onHunleResumeSoundmsg must receive those
 * messages. Completion or a failed start calls releaseMediaPlayer, which shows the row as idle and
 * clears the shared state.
 */
package com.brareto.sa.UIComponent.Conversation.Controllers

import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.data.Model.ConversationModel.Messages
import de.hdodenhof.circleimageview.CircleImageView
import java.io.IOException

// Shared across all holders so only one voice message plays at a time
var mediaPlayer: MediaPlayer? = null
/**
 * The holder whose views now show the playing state; recycling can rebind it to another row, which
 * is why onBindData hands the role over by position.
 */
var playingHolder: ChatSoundHolder? = null
/**
 * Shared like the player: the adapter position of the row that is playing, -1 when none is. A
 * holder bound to that position, whichever it is, shows the playing state.
 */
var playingPosition:Int = -1

class ChatSoundHolder : ParentRecyclerViewHolder, View.OnClickListener,
    SeekBar.OnSeekBarChangeListener {

    /**
     * Both the play button and the avatar call onClick, which ignores the view passed in, so
     * tapping either one toggles or starts this row's audio.
     */
    init {
       containerView.findViewById<ImageView>(R.id.ivPlayPause).setOnClickListener(this)
        containerView.findViewById<CircleImageView>(R.id.prof_img).setOnClickListener(this)
        containerView.findViewById<SeekBar>(R.id.sbProgress).setOnSeekBarChangeListener(this)
    }

    /**
     * Set on every bind and null before the first one; while it is null, no seek-bar ticks are
     * queued or removed.
     */
    var uiUpdateHandler: Handler? = null


    constructor(itemView: View) : super(itemView) {


    }

    /**
     * The new player is stored in the shared reference before prepare(), so if prepare() throws
     * IOException, the catch in onClick releases this same player. prepare() blocks until the
     * source is ready, and playback starts right after it; on completion the player is released
     * and the row goes back to idle.
     */
    private fun startMediaPlayer(audioSource: String?) {
        onPrintLog(audioSource)
        mediaPlayer = MediaPlayer()
        mediaPlayer?.setDataSource(audioSource)
        mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
        mediaPlayer?.prepare()
        mediaPlayer?.start()
        mediaPlayer?.setOnPreparedListener { }
        mediaPlayer?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer?) {
                releaseMediaPlayer()
            }
        })
    }

    /**
     * Puts a row in the idle state: seek bar disabled at 0 and the play icon shown. Pending ticks
     * are removed only when this is the playing holder, because every queued tick belongs to the
     * current playback.
     */
    private fun updateNonPlayingView(holder: ChatSoundHolder) {
        if (holder == playingHolder) {
            Log.d("msg",">>>>>>>>>>>>>>")
            uiUpdateHandler?.removeMessages(ChatAdapter.MSG_UPDATE_SEEK_BAR)
        }
        holder.containerView.findViewById<SeekBar>(R.id.sbProgress).setEnabled(false)
        holder.containerView.findViewById<SeekBar>(R.id.sbProgress).progress = 0
        holder.containerView.findViewById<ImageView>(R.id.ivPlayPause)
            .setImageResource(R.drawable.play_white)
    }

    /**
     * The list from the last onBindData call; onClick reads the tapped row's content from it, so a
     * holder needs a bind before a tap can find a source.
     */
    var data:List<Messages>? = null
    /**
     * Max is the duration and progress is the current position, both in milliseconds. While
     * playing, the first tick is queued 100 ms ahead; when paused, pending ticks are removed so
     * the bar stays where it is.
     */
    private fun updatePlayingView() {

        // Requires a prepared mediaPlayer: onClick returns before this when the start failed.
        containerView.findViewById<SeekBar>(R.id.sbProgress).setMax(mediaPlayer!!.getDuration())
        containerView.findViewById<SeekBar>(R.id.sbProgress).setProgress(mediaPlayer!!.getCurrentPosition())
        containerView.findViewById<SeekBar>(R.id.sbProgress).setEnabled(true)
        if (mediaPlayer?.isPlaying()!!) {
            uiUpdateHandler?.sendEmptyMessageDelayed(ChatAdapter.MSG_UPDATE_SEEK_BAR, 100)
            containerView.findViewById<ImageView>(R.id.ivPlayPause)
                .setImageResource(R.drawable.pause_whit)
        } else {
            uiUpdateHandler?.removeMessages(ChatAdapter.MSG_UPDATE_SEEK_BAR)
            containerView.findViewById<ImageView>(R.id.ivPlayPause)
                .setImageResource(R.drawable.play_white)
        }
    }

    /**
     * If this holder is bound to playingPosition, the previous playing holder's icon is set back
     * to play and this holder takes over the playing state; any other row is shown as idle.
     */
    fun onBindData(position: Int, uiUpdateHandler: Handler, data: List<Messages>) {
        this.uiUpdateHandler = uiUpdateHandler
        this.data = data
        containerView.findViewById<CircleImageView>(R.id.prof_img).loadImageFromUrl(
            data.get(position).avatar)
        if (position == playingPosition) {
            if (playingHolder != null) {
                var view = playingHolder!!.containerView.findViewById<ImageView>(R.id.ivPlayPause)
                if (view != null) view.setImageResource(R.drawable.play_white)
            }
            playingHolder = this
            updatePlayingView()
        } else {
            updateNonPlayingView(this)
        }
    }

    /**
     * On the playing row a tap pauses or resumes. On another row the old row is reset, the old
     * player released, and this row's content played. Example: row 3 playing, tap row 5 →
     * playingPosition 5, row 3's holder shows idle, the old player is released, and a new one
     * plays data[5].content.
     */
    override fun onClick(v: View) {


        if (adapterPosition == playingPosition) {
            if (mediaPlayer?.isPlaying!!) {
                mediaPlayer?.pause()
            } else {
                mediaPlayer?.start()
            }
        } else {
            playingPosition = adapterPosition
            if (mediaPlayer != null) {
                playingHolder?.let {
                    updateNonPlayingView(it) }
                mediaPlayer!!.release() //stop sound
            }
            playingHolder = this
            var audioSource: String?
            try {
                audioSource = data?.get(playingPosition)?.content

                startMediaPlayer(audioSource)
            } catch (e: IOException) {
                e.printStackTrace()
                // The player that could not be prepared is freed, and the row shows nothing playing.
                releaseMediaPlayer()
                return
            }
        }
        updatePlayingView()


    }

    /**
     * Returns true only for MSG_UPDATE_SEEK_BAR, so the caller can tell it was handled. Each tick
     * moves the playing holder's bar and queues the next tick 100 ms later while a player exists;
     * once releaseMediaPlayer sets the player to null, the chain stops.
     */
    fun onHunleResumeSoundmsg(msg: Message): Boolean {
        var result = false
        when (msg.what) {
            ChatAdapter.MSG_UPDATE_SEEK_BAR -> {
                if (mediaPlayer != null) {
                    if (playingHolder != null) {
                        val view= playingHolder?.containerView?.findViewById<SeekBar>(R.id.sbProgress)
                        if (view!= null) {
                            view.setProgress(mediaPlayer!!.currentPosition)
                        }
                    }
                    uiUpdateHandler?.sendEmptyMessageDelayed(ChatAdapter.MSG_UPDATE_SEEK_BAR, 100)
                }
                result = true
            }
        }
        return result
    }

    /**
     * Only user drags seek. Progress set by ticks comes in with fromUser false, so it does not
     * feed back into seekTo.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            mediaPlayer?.seekTo(progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {

    }

    /**
     * The reference is cleared after release(), so the ticks stop and no call reaches the released
     * player.
     */
    fun releaseMediaPlayer() {
        playingHolder?.let { updateNonPlayingView(it) }
        mediaPlayer?.release()
        mediaPlayer = null
        playingPosition = -1
    }

    /**
     * Does nothing when no player exists; otherwise shows the playing row as idle and clears all
     * the shared playback state.
     */
    fun stopPlayer() {
        if (mediaPlayer != null) {
            releaseMediaPlayer()
        }
    }

}
