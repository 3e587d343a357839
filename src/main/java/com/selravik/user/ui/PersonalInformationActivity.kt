/*
 * Shows the signed-in user's avatar, nickname, sex and birthday, and lets the user change them.
 * The screen reloads the profile from UserInterface on every resume. A new avatar goes from the
 * camera or the album through ClipImageActivity, is uploaded with EvaluationService, and the
 * returned URL is saved with saveUserInfo. Sex and birthday are saved directly, and the nickname
 * is edited on another routed page. When saveUserInfo sets modifyVm.isModifySuccess to true, the
 * observer registered in loadData reloads the profile, so the fields show what the server holds.
 */
package com.selravik.user.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.bumptech.glide.Glide
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.requireSuccessData
import com.selravik.extensions.safeLaunch
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.app.evaluation.api.EvaluationService
import com.selravik.app.evaluation.ui.activity.CameraActivity
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.image.glide.GlideEngine
import com.selravik.commonlib.user.User
import com.selravik.commonlib.utils.ImageUtils
import com.selravik.config.ApiServiceProvider
import com.selravik.coroutines.CoroutineScopeConfig
import com.selravik.user.ui.api.UserInterface
import com.selravik.user.ui.api.dto.UserInfoDTO
import com.selravik.user.ui.dialog.ChooseDialog
import com.selravik.user.ui.dialog.ChooseSexDialog
import com.selravik.user.ui.vm.ModifyVm
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import kotlinx.android.synthetic.main.activity_personal_information.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

@Route(path = "/pages/personal/information")
class PersonalInformationActivity : CommonTitleAppActivity() {

    /**
     * Shared flag between saveUserInfo, which writes it, and the observer in loadData, which
     * reacts to it.
     */
    private val modifyVm by viewModels<ModifyVm>()

    /**
     * Both dialogs are built on the first tap and then reused, so their callbacks are attached
     * only once.
     */
    private var chooseDialog: ChooseDialog? = null
    private var chooseSexDialog: ChooseSexDialog? = null

    /**
     * Holds the photo being clipped: it is cleared and refilled from each camera or album result,
     * and openAlbum passes it back as the preselected photo.
     */
    private val selectPhotos = ArrayList<Photo>()

    override fun initView() {
        titleView.setTitle(getString(R.string.ui_personal_information_title))
    }

    override fun initListener() {
        psHeader.clickWithTrigger { _: ConstraintLayout ->
            if (chooseDialog == null) {
                chooseDialog = ChooseDialog()
                chooseDialog?.cameraCallback = {
                    launchCamera()
                }
                chooseDialog?.albumCallback = {
                    openAlbum()
                }
                // Left empty, so choosing this option in the dialog changes nothing here.
                chooseDialog?.postTextCallback = {

                }
            }
            chooseDialog?.show(supportFragmentManager, "user_header_choose")
        }
        psSex.clickWithTrigger { _: ConstraintLayout ->
            if (chooseSexDialog == null) {
                chooseSexDialog = ChooseSexDialog()
                // The numeric codes 1 and 2 are sent as they are in UserInfoDTO.sex.
                chooseSexDialog?.manCallback = {
                    saveUserInfo(sex = 1)
                }
                chooseSexDialog?.womanCallback = {
                    saveUserInfo(sex = 2)
                }
            }
            chooseSexDialog?.show(supportFragmentManager, "user_sex_choose")
        }
        // Passes the current nickname text under an extra key that is the same string as the route
        // path.
        psNick.clickWithTrigger { _: ConstraintLayout ->
            ARouter.getInstance()
                .build("/pages/modify/nick")
                .withString("/pages/modify/nick", psNickTv.text.toString())
                .navigation()
        }
        psBirthday.clickWithTrigger { _: ConstraintLayout ->
            showBirthdayPicker()
        }
    }

    override fun getLayoutId() = R.layout.activity_personal_information

    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results fall through without any action.
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                // photo taken with CameraActivity
                98 -> {
                    // A missing "camera_result" still clears selectPhotos, but then no clipping
                    // screen starts.
                    val photo = data!!.getParcelableExtra("camera_result") as Photo?
                    selectPhotos.clear()
                    photo?.apply {
                        selectPhotos.add(this)
                        val path = selectPhotos.first().path
                        val intent = Intent(
                            this@PersonalInformationActivity,
                            ClipImageActivity::class.java
                        )
                        intent.putExtra("CLIP_PASS", path)
                        startActivityForResult(intent, 1009)
                    }

                }
                // photo picked from the album
                101 -> {
                    // A null or empty album result leaves selectPhotos as it was and starts
                    // nothing.
                    val selectedPhotos =
                        data!!.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
                    if (!selectedPhotos.isNullOrEmpty()) {
                        this.selectPhotos.clear()
                        this.selectPhotos.addAll(selectedPhotos)
                        // Only the first photo is clipped, and openAlbum limits the selection to
                        // one.
                        val path = this.selectPhotos.first().path
                        val intent = Intent(
                            this@PersonalInformationActivity,
                            ClipImageActivity::class.java
                        )
                        intent.putExtra("CLIP_PASS", path)
                        startActivityForResult(intent, 1009)
                    }
                }
                // clipped image: upload it as the new avatar
                1009 -> {
                    // The clipped file is passed through ImageUtils.processImage and sent as a
                    // multipart part named "file", with the file's own name.
                    val clipPath = data?.getStringExtra("result_path")
                    val path = ImageUtils.processImage(clipPath)
                    val file = File(path)
                    val requestBody: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                    val body = MultipartBody.Part.createFormData("file", file.name, requestBody)
                    // Runs in lifecycleScope, so the upload is cancelled if the activity is
                    // destroyed.
                    lifecycleScope.safeLaunch { val config = this
                        config.tryBlock {
                            val service = ApiServiceProvider.getService(EvaluationService::class.java)
                            val imageUrl = service.uploadCommentImage(body).requireSuccessData()
                            // Shows the uploaded URL right away, without waiting for the reload
                            // that follows a successful save.
                            psHeaderIv.post {
                                Glide.with(this@PersonalInformationActivity)
                                    .load(imageUrl)
                                    .placeholder(R.drawable.avatar_default)
                                    .centerCrop()
                                    .into(psHeaderIv)
                            }
                            // Only the new headImgUrl is sent; a successful save then triggers
                            // loadUserInfo through the observer.
                            saveUserInfo(headImgUrl = imageUrl)
                        }
                        config.catchBlock {

                        }
                    }

                }
                else -> {}
            }
        }
    }

    /**
     * Reloading here makes a nickname changed on the routed page appear when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        loadUserInfo()
    }

    override fun loadData() {
        // The observer is tied to this activity's lifecycle, and false values, set when a save
        // fails, are ignored.
        modifyVm.isModifySuccess.observe(this) {
            if (it) {
                loadUserInfo()
            }
        }
    }

    private fun launchCamera() {
        CameraActivity.startCamera(this, 0)
    }

    /**
     * Album results come back in onActivityResult with request code 101.
     */
    private fun openAlbum() {
        // the chosen photos come back in onActivityResult with request code 101
        EasyPhotos.createAlbum(this, false, GlideEngine.getInstance())
            .setFileProviderAuthority("com.selravik.app.fileprovider")
            .setCount(1)
            .setVideo(true)
            .setSelectedPhotos(selectPhotos)
            .setOriginalMenu(false, false, null)
            .start(101)
    }

    /**
     * A null user gives an empty avatar URL, so the placeholder stays; nickname and birthday are
     * set to null.
     */
    private fun loadUserInfo() {
        lifecycleScope.safeLaunch { val config = this
            config.tryBlock {
                val user =
                    ApiServiceProvider.getService(UserInterface::class.java).getUserInfo().requireSuccessData()
                HGImageLoaderManager.load(
                    ImageLoaderOptions.Builder(psHeaderIv, user?.headImgUrl ?: "")
                        .enableRoundCorners()
                        .setPlaceholder(R.drawable.avatar_default)
                        .build()
                )
                psNickTv.text = user?.userNick
                // For example, User.SEX_WOMEN shows "女"; a null or unknown sex leaves the field
                // blank.
                psSexTv.text = when (user?.sex) {
                    User.SEX_MEN -> "男"
                    User.SEX_WOMEN -> "女"
                    else -> ""
                }
                psBirthdayTv.text = user?.birth
            }
            config.catchBlock {

            }
        }
    }

    /**
     * Kept in a field so the buttons in the custom layout can reach the picker; a new one is built
     * on each call.
     */
    private var timePickerView: TimePickerView? = null

    private fun showBirthdayPicker() {
        // The picker opens on the current date, not on the saved birthday.
        val selectedDate = Calendar.getInstance()
        timePickerView = TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                // The field is updated before the save finishes, so a failed save leaves the
                // picked date on screen until the next reload.
                psBirthdayTv.text = formatDate(date!!)
                saveUserInfo(birthday = formatDate(date))
            }
        })
            .setLayoutRes(R.layout.pickerview_custom_time, object : CustomListener {
                override fun customLayout(v: View?) {
                    val tvSubmit = v!!.findViewById<View>(R.id.tv_finish) as TextView
                    val ivCancel = v.findViewById(R.id.iv_cancel) as TextView
                    tvSubmit.setOnClickListener {
                        // returnData hands the chosen date to onTimeSelect above, then the picker
                        // closes.
                        timePickerView?.returnData()
                        timePickerView?.dismiss()
                    }
                    ivCancel.setOnClickListener {
                        timePickerView?.dismiss() }
                }
            })
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel("", "", "", "", "", "")
            .setDividerColor(Color.DKGRAY)
            .setContentTextSize(20)
            .setDate(selectedDate)
            .isCenterLabel(false)
            .build()

        // Lets the back key close the picker without saving.
        timePickerView?.setKeyBackCancelable(true)
        timePickerView?.show()
    }

    /**
     * Each caller passes a single field, so the DTO carries that value and null for the others.
     */
    private fun saveUserInfo(birthday: String? = null, headImgUrl: String? = null, sex: Int? = null,
                             nick: String? = null) {
        val userInfoDTO = UserInfoDTO(birthDay = birthday, headImgUrl = headImgUrl, sex = sex, userNick = nick)
        lifecycleScope.safeLaunch { val config = this
            config.tryBlock {
                // If tryBlock finishes, the flag becomes true; if catchBlock runs instead, it
                // becomes false.
                val result = ApiServiceProvider.getService(UserInterface::class.java).updateUserInfo(userInfoDTO)
                result.requireSuccessData()
                modifyVm.isModifySuccess.value = true
            }
            config.catchBlock {
                modifyVm.isModifySuccess.value = false
            }
        }
    }

    /**
     * A new formatter is made on each call, with the default locale and time zone; for example, 5
     * March 1990 becomes "1990-03-05".
     */
    private fun formatDate(date: Date): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        return dateFormat.format(date)
    }

}
