/*
 * Lets the user pick an avatar image and enter a nickname during account setup. Choosing an image
 * shows it with Glide and starts the upload at once through the view model. The returned iconUrl
 * is copied into the shared user info. The register button requires both a nickname and a chosen
 * image, sends the nickname under the key "nichen" and sets isFinish. After that, an isEditSuc
 * emission opens CompleteSexActivity and closes this screen.
 */
package com.example.cny.activity

import android.content.Intent
import android.text.TextUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.example.cny.R
import com.example.cny.app.utils.GlideEngine
import com.example.cny.app.utils.click
import com.example.cny.viewmodel.UserInfoViewModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import kotlinx.android.synthetic.main.activity_complete_head.*

class CompleteHeadActivity : BaseAccountActivity<UserInfoViewModel>() {
    // Local path of the chosen image; while it is empty the register button refuses to continue.
    var realPath = ""

    // Set only by the register button, so an isEditSuc emission before that press does not leave
    // the screen.
    private var isFinish = false

    override fun layoutId(): Int {
        return R.layout.activity_complete_head
    }

    override fun initView() {
        tv_title.text = getString(R.string.complete_title_label)

        img_head.click {
            PictureSelector.create(this@CompleteHeadActivity)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .isCamera(true)
                .selectionMode(PictureConfig.SINGLE)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: List<LocalMedia>?) {
                        // A null or empty result returns early, keeping the current image and
                        // path.
                        if (result.isNullOrEmpty()) {
                            return
                        }
                        // realPath is what gets uploaded, while path is what Glide loads for
                        // display.
                        realPath = result[0].realPath
                        Glide.with(this@CompleteHeadActivity)
                            .asBitmap()
                            .load(result[0].path)
                            .into(img_head)
                        mViewModel.upLoadIcon(this@CompleteHeadActivity.realPath)
                    }

                    override fun onCancel() {
                        // 取消
                        LogUtils.e("取消选择图片")
                    }
                })
        }

        btn_register.click {
            val nickName = et_reigster_repeat.text.toString()
            if (TextUtils.isEmpty(nickName)) {
                ToastUtils.showShort("请先输入昵称")
                return@click
            }

            // Checks only that an image was picked, not that its upload has returned a URL.
            if (TextUtils.isEmpty(realPath)) {
                ToastUtils.showShort("请先上传头像")
                return@click
            }

            appViewModel.userInfo.value?.nichen = nickName
            mViewModel.setUserInfo("nichen", nickName)
            // Marks that a nickname save was requested from this button, which the isEditSuc
            // observer checks before moving on.
            isFinish = true
        }
    }

    override fun createObserver() {
        mViewModel.iconUrl.observe(this) {
            appViewModel.userInfo.value?.pic = it
        }

        mViewModel.isEditSuc.observe(this) {
            if (isFinish) {
                startActivity(Intent(this, CompleteSexActivity::class.java))
                finish()
            }
        }
    }

    override fun showLoading(s: String) {

    }

    override fun dismissLoading() {

    }
}
