/*
 * Standalone top-level helpers that share no state, so they can be called in any order. Most build
 * strings by appending arguments to a StringBuilder or with string plus, and null arguments come
 * out as the text "null". Others put new lists into maps, run a canvas restore or a channel cancel
 * between InlineMarker finally markers, inflate layouts, unwrap a binder from a parcel, or reach
 * library members hidden by visibility, which the suppressed checks allow.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util

import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.dynamic.IObjectWrapper
import kotlin.jvm.internal.InlineMarker
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.cancelConsumed

/**
 * StringBuilder.append of a null String writes "null", so concatPair(null, "x") gives "nullx".
 */
public fun concatPair(s: String?, s1: String?): StringBuilder = StringBuilder().append(s).append(s1)

/**
 * Any earlier entry for key is replaced, and a null list may be stored. The returned list holds
 * only value and is not put in the map.
 */
public fun putListAndCreate(key: Int, map: HashMap<Int, ArrayList<Any>?>, list: ArrayList<Any>?, capacity: Int, value: String?): ArrayList<String?> {
    map.put(key, list)
    return ArrayList<String?>(capacity).apply { add(value) }
}

/**
 * The returned empty list is not stored anywhere, so the caller must keep it.
 */
public fun ArrayList<String?>.addAndCreateList(value: String?, key: Int, map: HashMap<Int, ArrayList<Any>?>, newList: ArrayList<Any>?, capacity: Int): ArrayList<Any> {
    add(value)
    map.put(key, newList)
    return ArrayList<Any>(capacity)
}

/**
 * put replaces any list already under key, which detaches it. The new empty list is returned for
 * the caller to fill.
 */
public fun LinkedHashMap<Any?, ArrayList<Any>>.putNewLinkedList(key: Any?): ArrayList<Any> = ArrayList<Any>().also { this.put(key, it) }

public fun MutableMap<Any?, ArrayList<Any>>.putNewList(key: Any?): ArrayList<Any> = ArrayList<Any>().also { this.put(key, it) }

/**
 * Restores the canvas to saveCount, dropping every save made after it, between the finally
 * markers.
 */
public fun restoreCanvas(startMarker: Int, canvas: Canvas, saveCount: Int, endMarker: Int) {
    InlineMarker.finallyStart(startMarker)
    canvas.restoreToCount(saveCount)
    InlineMarker.finallyEnd(endMarker)
}

// cancelConsumed is internal to kotlinx.coroutines
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
public fun cancelConsumedChannel(startMarker: Int, channel: ReceiveChannel<*>, e: Throwable?, endMarker: Int) {
    // Cancels the channel with e as the cause, between the same finally markers as restoreCanvas.
    InlineMarker.finallyStart(startMarker)
    channel.cancelConsumed(e)
    InlineMarker.finallyEnd(endMarker)
}

/**
 * A null fragment is logged as the text "null" after message.
 */
public fun logFragment(message: String?, fragment: Fragment?, tag: String?) {
    Log.v(tag, message + fragment)
}

// head and positiveMod are private members of ArrayDeque
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
public fun wrapIndex(base: ArrayDeque<*>, i: Int, target: ArrayDeque<*>): Int = target.positiveMod(i + base.head)

/**
 * Appends in argument order, and nulls become "null".
 */
public fun appendFour(builder: StringBuilder, a1: String?, a2: String?, a3: String?, a4: String?) {
    builder.append(a1)
    builder.append(a2)
    builder.append(a3)
    builder.append(a4)
}

/**
 * Duplicate arguments collapse into one element, and null is stored as an element too.
 */
public fun addFourToSet(set: HashSet<String?>, a1: String?, a2: String?, a3: String?, a4: String?) {
    set.add(a1)
    set.add(a2)
    set.add(a3)
    set.add(a4)
}

public fun bundleOf(a: String?, b: String?): Bundle = Bundle().apply { this.putString(a, b) }

/**
 * By the LayoutInflater contract, when root is non-null and attachToRoot is true, the returned
 * view is root, not the inflated one.
 */
public fun inflateChecked(parent: ViewGroup, resId: Int, root: ViewGroup?, attachToRoot: Boolean, message: String): View {
    return LayoutInflater.from(parent.context).inflate(resId, root, attachToRoot)
}

public fun inflateView(group: ViewGroup, name: String, resId: Int, root: ViewGroup?, attachToRoot: Boolean): View = LayoutInflater.from(group.context).inflate(resId, root, attachToRoot)

/**
 * The parcel is recycled after the binder is read, so the caller must not use it again.
 */
public fun readWrapper(parcel: Parcel): IObjectWrapper? = parcel.run {
     IObjectWrapper.Stub.asInterface(readStrongBinder()).also {
          recycle()
     }
 }

/**
 * An index outside the sequence throws from get before function runs.
 */
public fun mapChar(sequence: CharSequence, index: Int, function: Function1<Char, Any?>): Any? = function(sequence.get(index))

/**
 * For t=3, a0=1, a1=2 and a2=5: (3-1)*2+5 = 9.
 */
public fun lerp(t: Float, a0: Float, a1: Float, a2: Float): Float = (t - a0) * a1 + a2

/**
 * The multiply runs before the integer divide, so 5*3/2+1 = 7+1 = 8. A zero denominator throws
 * ArithmeticException.
 */
public fun scaleOffset(index: Int, numerator: Int, denominator: Int, offset: Int): Int = index * numerator / denominator + offset

/**
 * Applies function to one element, and an out-of-range index throws.
 */
public fun mapUByte(sequence: UByteArray, index: Int, function: (UByte) -> Any?): Any? = function(sequence.get(index))

public fun mapUInt(sequence: UIntArray, index: Int, function: (UInt) -> Any?): Any? = function(sequence.get(index))

public fun mapULong(sequence: ULongArray, index: Int, function: (ULong) -> Any?): Any? = function(sequence.get(index))

public fun mapUShort(sequence: UShortArray, index: Int, function: (UShort) -> Any?): Any? = function(sequence.get(index))

/**
 * capacity only presizes the builder. (16, "id=", 7) gives "id=7".
 */
public fun concatWithCapacity(capacity: Int, s: String?, i: Int): String {
    return StringBuilder(capacity).append(s).append(i).toString()
}

public fun concatFive(
    capacity: Int,
    s: String?,
    i: Int,
    s2: String?,
    i2: Int
): String =
    StringBuilder(capacity).append(s).append(i).append(s2).append(i2).toString()

public fun concatFour(capacity: Int, s: String?, s2: String?, s3: String?): String =
    StringBuilder(capacity).append(s).append(s2).append(s3).toString()

// exceptionLabel is package-private in RecyclerView
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
public fun appendExceptionLabel(view: RecyclerView, builder: StringBuilder): String =
    builder.append(view.exceptionLabel()).toString()

/**
 * A null s becomes "null", so (null, 3) gives "null3".
 */
public fun concatInt(s: String?, i: Int): String = s + i

public fun concatIntString(s: String?, i: Int, s2: String?): String = s + i + s2

/**
 * A null s gives "null" of length 4, so (null, 2) returns 6.
 */
public fun lengthPlus(s: String?, i: Int): Int = s.toString().length + i

public fun concatLong(s: String?, l: Long): String = s + l

public fun concatUri(s: String?, uri: Uri?): String = s + uri

public fun concatFragment(s: String?, fragment: Fragment?, s2: String?): String = s + fragment + s2

public fun concatObject(s: String?, o: Any?): String = s + o

public fun concatStrings(a: String?, b: String?): String = a + b

public fun concatThree(s: String?, s1: String?, s2: String?): String = s + s1 + s2

/**
 * Mutates the caller's builder and returns all of its text, including anything appended earlier.
 */
public fun appendIntAndString(builder: StringBuilder, i: Int, s: String?): String = builder.append(i).append(s).toString()

public fun appendTwo(builder: StringBuilder, a: String?, b: String?): String = builder.append(a).append(b).toString()

public fun builderFour(
    capacity: Int,
    s: String?,
    i: String?,
    value: String?,
    value1: String?
): StringBuilder =
    StringBuilder(capacity).append(s).append(i).append(value).append(value1)

public fun newBuilderChecked(view: TextView, message: String): StringBuilder = StringBuilder()

/**
 * A null ui throws. A negative i is reinterpreted as unsigned and the sum wraps, so 5u plus -1
 * gives 4u.
 */
public fun addUInt(ui: UInt?, i: Int): UInt = ui!! + i.toUInt()

public fun builderOf(s: String?): StringBuilder = StringBuilder().append(s)

public fun builderThree(s: String?, i: Int, s2: String?): StringBuilder = StringBuilder().append(s).append(i).append(s2)
