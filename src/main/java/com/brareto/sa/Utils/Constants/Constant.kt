/*
 * Groups the app's fixed keys and numbers into nested singleton objects, so callers read them as
 * Constant.Group.NAME. The properties are plain val or var rather than const, so they are not
 * compile-time constants. They cannot appear as annotation arguments, and from Java they are
 * reached through each object's INSTANCE and its getters. Objects with var fields hold values that
 * any code may reassign at runtime, and since each object is a single instance, every later reader
 * sees the change.
 */
package com.brareto.sa.Utils.Constants

object Constant {


    object Notification {
        val Base = 8
        val Chat = 1
    }

    object NotificationType {

        /**
         * Each value is a distinct string, so an incoming type can be matched against these with
         * case-sensitive equality checks without two entries colliding.
         */
        val NEWORDER = "newOrder"
        val NEWORDERSTORE = "newStoreOrder"
        val NEW_MESSAGE = "new_message"
        val BLOCKUSER = "block_user"
        val DELETEUSER = "delete_user"
        val APPLAYBIDE = "applyBid"
        val ACTIVEDELEGATE = "activeDelegate"
        val CREATEBILL = "createInvoice"
        val CANCELORDER = "cancelOrder"
        val WITHDRAWORDER = "withdrawOrder"
        val AGREEBID = "agreeBid"
        val ORDERFROMADMINE = "orderFromAdmin"
        val STOREACEPTEORDER = "storeAcceptOrder"
        val FINISHORDER = "finishOrder"




    }



    object RequestCode {
        val OPEN_ACCOUNT_KI = 100
        val Add_EVENT = 200
        val GPSEnabling = 300
        val CHOOSE_CATEGORY = 500
        val CHOOSE_CAR = 700
        val DATE = 600
        val HOUR = 601
        val BRANCH= 604
        /**
         * These three are var, so unlike the val codes above they can be reassigned at runtime,
         * and the new value then applies to every reader.
         */
        var GETLOCATION = 500
        var GETLOCATIONSTART = 510
        var GETLOCATIONEND = 520

    }

    object RequestPermission {
        /**
         * Every field here is var, so these numbers can be changed while the app runs and the
         * change is shared by all callers.
         */
        var REQUEST_GPS_LOCATION = 800
        var REQUEST_IMAGES = 200
        var REQUEST_CALL = 300
        var CALL_PHONE = 310
    }

    object PermissionCode {
        val STORAGE = 1
        val ORDERIMAGE = 8
        val GOOGLE=11
        val FACEBOOK=22
    }

    object AppHttp {
        val DEVICETYPE = "Android"
        /**
         * The string already ends in whitespace, so a token is concatenated directly after it with
         * no separator added.
         */
        val Bearer = "Bearer  "
    }

    object Fonts {
        val REGULAR_FONT = "fonts/jf_flat_medium.ttf"

    }

    object FilesExtentin {
        /**
         * Each value includes its leading dot, so it is appended straight onto a base file name.
         */
        val CAMERA_EXTENTION_FILE = ".jpg"
        val VIDEO_TEMP_FILE_NAME = ".mp4"
        val AUDIO_EXTENTION_FILE = ".3gp"
    }

    object CacheFolder {
        /**
         * Bare folder names with no path separators; joining them into a path is left to the
         * caller.
         */
        val APP_FOLDER = "ExampleApp"
        val IMAGE_FOLDER = "Image"
        val VIDEO_FOLDER = "Video"
        val AUDIO_FOLDER = "Audio"
        val DOWNLOAD_FOLDER = "Download"
    }



    object INPUTTYPE {
        var ADDIMAGE = 800
        var ADDDETAILS = 200
        var ADDPRICE = 300
        var ADDINTALITION = 311
        var ADDDELEVER = 330
    }

    object FCM {
        val SENDER_ID = "YOUR_FCM_SENDER_ID"
        val Base = 8
    }

    object KeyType {
        val KEY = "key"
        val NEWORDERPLACE = ""
        val NEWORDERZONE = "socend"
        val GETPARTS=102
    }

    object UserType {
        /**
         * Provider and Delegate hold the same string, so an equality check cannot tell them apart,
         * and in a when expression the first matching branch wins.
         */
        val Customer = "user"
        val Provider = "delegate"
        val Delegate="delegate"
        val User = "you"
        val Socend = "socend"
    }

    object OfferAction {
        val AGREE = "agree"
        val DisAGREE = "refuse"
        val Provider = "delegate"
        val User = "you"
        val Socend = "socend"
    }



    object EmitKeyWord {
        val LOGIN: String = "logged"
        val NEW_MESSAGE: String = "new:message"
        val RECIVE_MESSAGE: String = "message"
        val SEND_File: String = "send-file"
        val SENDMESSAGE: String = "sendmessage"
        val RECIVE_OPEN_MESSAGE: String = "recive:open:messages"
        val ON_CHAT: String = "on:chat"
        val SOCKET_ERROR: String = "socketerror"
        val CREATE_ORDER: String = "createOrder"
        val newRate: String = "newRate"
        val UPDATELOCATOON: String = "updatelocation"
        val ADDUSER: String = "adduser"
        val ADDTRACKER :String = "addtracker"
        val Trackorder :String = "trackorder"
    }

    object CommentAction {
        val LIKE = "like"
        val DISLIKE = "dislike"
    }

    object PassingKeys
    {
        val MODEL = "model"
        val SCANMODEL = "scan_model"
    }

    object PassKey {
        val shopsScreen = 1
        val packageScree = 11
    }

    object ChaSystemKeys {
        /**
         * Numeric kinds from 1 to 16, each distinct, so an int tag selects exactly one kind by
         * equality; a new entry needs an unused number to keep that true.
         */
        val messgaText =  1
        val messgeOrder =  2
        val messgaUersText =  3
        val messageOrderKind =  4
        val messgePlaceDetails =  5
        val messgeAddOrderDetails =  6
        val mEessageOrderDetailsAddedSucces =  7
        val messageOnAddLocationOrder =  8
        val messageOnAddLocationOrderAdded =  9
        val messageOnCopone=  10
        val messageOnPayment =  11
        val messageOnOrderSuccessfully =  12
        val messageOnOrderPackage=  13
        val messageOnOrderPackageAdded=  14
        val messageOnMapOrderAdded=  15
        val messageLoading= 16

        val MessgaeMap = "map"
        val MessgaeSound = "sound"
        val Pharmacy = "pharmacy"
        val coffee = "cafe"
        val bakers = "bakery"
        val supermarket = "supermarket"
        val ALL = "all"
    }

    object ChatKeys {
        val MessgaeText = "text"
        val MessgaeImage = "image"
        val MessgaeMap = "map"
        val MessgaeSound = "sound"
        val Pharmacy = "pharmacy"
        val coffee = "cafe"
        val bakers = "bakery"
        val supermarket = "supermarket"
        val ALL = "all"
    }

    /**
     * Same category strings as in ChatKeys and ChaSystemKeys, plus Restaurant, which only this
     * object defines.
     */
    object GooglePlaces {
        val Pharmacy = "pharmacy"
        val coffee = "cafe"
        val bakers = "bakery"
        val supermarket = "supermarket"
        val ALL = "all"
        val Restaurant = "restaurant"
    }

}
