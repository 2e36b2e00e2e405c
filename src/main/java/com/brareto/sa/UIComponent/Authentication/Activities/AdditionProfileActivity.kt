/*
 * Collects the rest of the user's profile (name, email, city, gender and an optional avatar) and
 * submits it. initData fills the city dropdown from Cash.mCityModel and the gender dropdown from a
 * string array, and wires the avatar and accept button to onClick. Tapping the avatar asks for
 * storage permission, the permission result opens an image picker, and onActivityResult turns the
 * chosen image into the "avatar" part. Accept validates the inputs and calls onUpdateProfile in a
 * coroutine. A non-null reply is stored as the user's data, the login flag is set and HomeActivity
 * opens.
 */
package com.brareto.sa.UIComponent.Authentication.Activities

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import androidx.annotation.RequiresApi
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.Network.UtilNetwork.onPrepareImagePart
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.Utils.Extentions.loadImageFromUri
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Extentions.startBaseActivity
import com.brareto.sa.Utils.Permissions.STORAGE_PERMISSION_CODE
import com.brareto.sa.Utils.Permissions.onStartStoragePermission
import com.brareto.sa.Utils.Utilities.ImageUtils
import com.brareto.sa.data.Model.CountryModel.Country
import com.brareto.sa.data.local.Cash
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

class AdditionProfileActivity : ParentActivity() {

    /**
     * Stays null until a gender item is picked, and onValidateInputs rejects null.
     */
    var gender:String?=null
    /**
     * Null when no image was picked; it is passed to onUpdateProfile as it is.
     */
    var part: MultipartBody.Part?=null
    /**
     * City chosen in the dropdown, taken from country.getCities() by position.
     */
    var mCityModel:Country?=null
    override fun shouldHideInput(): Boolean  = true

    override fun initData() {
        setToolbarTitle(getString(R.string.addition_info))
        onSetCities(Cash.mCityModel)
        onSetGender()

        val imgEdit = findViewById<CircleImageView>(R.id.edit_image)
        val btnAccept =findViewById<MaterialButton>(R.id.btn_accept)

        onSetActionToView(imgEdit,btnAccept)
    }

    override fun hasToolbar(): Boolean =true
    override fun isFullScreen(): Boolean  =false
    override fun getLayoutId(): Int = R.layout.activity_adition_info

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(reqCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(reqCode, resultCode, data)
        // Handles only the picker started in onRequestPermissionsResult. A cancelled pick (not
        // RESULT_OK) leaves part unchanged.
        if (reqCode == Constant.PermissionCode.STORAGE && resultCode == Activity.RESULT_OK) {

            try {
                // If the result intent is null, data!! throws a NullPointerException, which the
                // FileNotFoundException catch does not handle.
                val uri = data!!.data
                // Resolves the content uri to a file path, which onPrepareImagePart and the image
                // preview both need.
                val file = File(ImageUtils.getRealPathFromURI(this, uri))
                val selectedFile = file.path
                 part =onPrepareImagePart("avatar", selectedFile)

                val imgEdit = findViewById<CircleImageView>(R.id.edit_image)
                imgEdit.loadImageFromUri(file.path)



            } catch (ee: FileNotFoundException) {
                ee.printStackTrace()
            }


        }

    }

    override fun onClick(view: View?) {
        when(view){
            findViewById<CircleImageView>(R.id.edit_image) ->   onStartStoragePermission(this)
            findViewById<MaterialButton>(R.id.btn_accept) ->  UpdateUserData()
        }
    }

    override fun onRequestPermissionsResult(permsRequestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        when (permsRequestCode) {
            STORAGE_PERMISSION_CODE -> {
                // Opens the picker whenever the result array is non-empty; the individual grant
                // values are not read.
                if (grantResults.size > 0) {
                    val pickIntent = Intent(Intent.ACTION_PICK)
                    pickIntent.type = "image/*"
                    startActivityForResult(pickIntent, Constant.PermissionCode.STORAGE)
                }
            }
        }
    }


    fun onSetCities(country:Country?){
        // Throws when no country or city list is available, so Cash.mCityModel must be loaded
        // before initData.
        val myArray = country?.onGetCities()?:throw NullPointerException("null cannot be cast to non-null type kotlin.collections.List<kotlin.String?>")
        val adapter = ArrayAdapter(this, R.layout.dropdown_menu_popup_item, myArray)
        findViewById<AutoCompleteTextView>(R.id.sp_cities).setAdapter(adapter)

        findViewById<AutoCompleteTextView>(R.id.sp_cities).onItemClickListener =
            AdapterView.OnItemClickListener { _,  _, i, _ ->
                onPrintLog(i.toString() + "")
                // The position in the onGetCities list indexes getCities(), so both lists must
                // share order. For example, picking the third name takes getCities()[2].
                mCityModel=country.getCities()[i]

            }

    }
    fun onSetGender(){
        val myArray = resources.getStringArray(R.array.arr_gender)
        val adapter = ArrayAdapter(this, R.layout.dropdown_menu_popup_item, myArray)
        findViewById<AutoCompleteTextView>(R.id.sp_gender).setAdapter(adapter)
        findViewById<AutoCompleteTextView>(R.id.sp_gender).onItemClickListener =
            AdapterView.OnItemClickListener { _,  _, i, _ ->
                onPrintLog(i.toString() + "")

                // Position 0 gives "male" and any other position gives "female", so the order of
                // arr_gender decides the mapping.
                gender= if(i==0)   "male" else "female"
            }

    }


    private fun UpdateUserData() {
        if (onValidateInputs()) {
            // Runs on the main dispatcher, so the progress dialog, the preference writes and the
            // navigation all happen on the UI thread.
            scope.launch(Dispatchers.Main) {
                showProgressDialog()
                // City id and gender go through toString(). After validation both are non-null, so
                // real values are sent rather than "null".
                val body= userRepositry.onUpdateProfile(findViewById<TextInputLayout>(R.id.edit_name).getTextValue(),
                    findViewById<TextInputLayout>(R.id.et_email).getTextValue(),
                    mCityModel?.id.toString() + "",
                    gender.toString() + "",part)
                hideProgressDialog()

                // A null reply keeps the user on this screen with the dialog hidden and no message
                // shown.
                if (body != null) {
                    preferancesHelper.userData=body
                    preferancesHelper.setLoginStatus(true)
                    startBaseActivity(
                        this@AdditionProfileActivity,
                        HomeActivity()
                    )
                }
            }
        }
    }




    fun onValidateInputs():Boolean{
        // msg stays 0 when every check passes. when stops at the first failing check in the order
        // name, city, gender, so only one toast shows: an empty name with no city reports
        // message_chk_name. Email is not checked.
        var msg =0
        when{
            findViewById<TextInputLayout>(R.id.edit_name)?.let { it.getTextValue() } ==""  -> msg=R.string.message_chk_name
           mCityModel==null ->msg=R.string.message_chk_city
           gender==null ->msg=R.string.message_chk_gender
        }
        if(msg !=0){
            showErrorToast(msg)
            return false
        }
        return true
    }

}
