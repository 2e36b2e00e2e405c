/*
 * Edits the signed-in user's name, email and avatar, starting from the values cached in
 * preferancesHelper.userData. Tapping the image asks for storage permission, and
 * onRequestPermissionsResult then opens an image picker whose result comes back to
 * onActivityResult under PermissionCode.STORAGE. onActivityResult turns the chosen content URI
 * into a file path, keeps it in part as an "avatar" upload and previews it. The accept button runs
 * onValidateInputs and then onUpdateProfile, and a non-null reply replaces the cached user data so
 * other screens read the new values.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.annotation.RequiresApi
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.Network.UtilNetwork.onPrepareImagePart
import com.brareto.sa.R
import com.brareto.sa.Utils.Constants.Constant.PermissionCode
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.Utils.Extentions.isValidEmail
import com.brareto.sa.Utils.Extentions.loadImageFromUri
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Extentions.showSuccesToast
import com.brareto.sa.Utils.Permissions.STORAGE_PERMISSION_CODE
import com.brareto.sa.Utils.Permissions.onStartStoragePermission
import com.brareto.sa.Utils.Utilities.ImageUtils
import kotlinx.android.synthetic.main.activity_edit_profile.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MultipartBody
import java.io.File
import java.io.FileNotFoundException

class EditProfileActivity : ParentActivity() {

    /**
     * Stays null until an image is picked and resolved, and is passed to onUpdateProfile as it is.
     */
    var part: MultipartBody.Part? = null
    override fun shouldHideInput(): Boolean = true
    override fun initData() {
        setToolbarTitle(getString(R.string.edit_profile))
        edit_image.loadImageFromUrl(preferancesHelper.userData?.avatar)
        edit_name.editText?.setText(preferancesHelper.userData?.name)
        et_email.editText?.setText(preferancesHelper.userData?.email)
        onSetActionToView(tv_change_password,edit_image,btn_accept)
    }

    override fun hasToolbar(): Boolean = true
    override fun isFullScreen(): Boolean = false
    override fun getLayoutId(): Int = R.layout.activity_edit_profile

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(reqCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(reqCode, resultCode, data)
        // Handles only the picker opened in onRequestPermissionsResult, which uses the same
        // PermissionCode.STORAGE code.
        if (reqCode == PermissionCode.STORAGE && resultCode == RESULT_OK) {
            try {
                val selectedMediaUri: Uri? = data!!.data
                // Converts the content URI to a file path, because onPrepareImagePart and
                // loadImageFromUri both take a path.
                val file =File( ImageUtils.getRealPathFromURI(this,selectedMediaUri))
                part = onPrepareImagePart("avatar",file.path)
                edit_image.loadImageFromUri(file.path)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
               }

        }
    }

    override fun onClick(v: View?) {


        when {
            v == edit_image -> onStartStoragePermission(this)
            v == tv_change_password -> onStartActivity(
                this, ChangePasswordActivity(), null
            )
            v == btn_accept -> UpdateUserData()
        }
    }

    override fun onRequestPermissionsResult(
        permsRequestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (permsRequestCode == STORAGE_PERMISSION_CODE && grantResults.size > 0) {
            // The picker is limited to images by this MIME type.
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            startActivityForResult(intent, PermissionCode.STORAGE)
        }


    }

    /**
     * Checks in order that the name is not empty, that the email is not empty and that the email
     * matches isValidEmail. The first failure shows its toast and returns false, so only one
     * message appears at a time: an empty name with a malformed email shows only the name message.
     */
    fun onValidateInputs(): Boolean {
        if ( edit_name?.getTextValue() == "") {
            showErrorToast(R.string.message_chk_name)
            return false
        }
       else if (et_email?.getTextValue() == "") {
            showErrorToast(R.string.message_chk_email)
            return false
        }

        else if (!et_email?.getTextValue().isValidEmail()) {
            showErrorToast(R.string.message_chk_email)
            return false
        }

        return true
    }

    private fun UpdateUserData(){
        if (onValidateInputs()){
            scope.launch(Dispatchers.Main) {
                showProgressDialog()
                // Sends the name and email, two empty strings and part, which is null when no new
                // avatar was chosen.
                val userModel =
                    userRepositry.onUpdateProfile(edit_name.getTextValue(),et_email.getTextValue(),"","",part)
                hideProgressDialog()






                // On a null reply only the progress dialog is hidden, and the cached data stays
                // unchanged.
                if (userModel != null){
                    // Writing back into preferancesHelper means the next initData here, or on
                    // other screens, reads the updated name, email and avatar.
                    preferancesHelper.userData =userModel
                    showSuccesToast(getString(R.string.msg_profile_update))
                }
            }
        }
    }

}
