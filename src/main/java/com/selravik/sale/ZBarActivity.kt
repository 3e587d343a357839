/*
 * Scans a code with the ZBar camera view and returns the decoded text to the caller in the
 * QRCodeNumber extra. The camera runs from onStart to onStop, the view is released in onDestroy,
 * and the first successful scan ends the activity.
 */
package com.selravik.sale

import android.app.Activity
import android.content.Intent

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zbar.ZBarView

import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.commonlib.utils.ToastUtils

@Route(path = "/activity/zbar")
class ZBarActivity : CommonTitleAppActivity(), QRCodeView.Delegate {

    override fun getLayoutId(): Int {
        return R.layout.activity_zbar
    }

    override fun onScanQRCodeSuccess(str: String?) {
        // The decoded text is shown as a toast, and spotting is restarted before the result is set
        // and the activity finishes.
        ToastUtils.showBottomToast(this, str)
        findViewById<ZBarView>(R.id.ZBarView).startSpot()
        val intent = Intent()
        intent.putExtra("QRCodeNumber", str)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onCameraAmbientBrightnessChanged(z: Boolean) {
    }

    override fun onScanQRCodeOpenCameraError() {
        // The activity stays open and no result is set, so the caller receives no data.
        ToastUtils.showBottomToast(this, "打开相机出错,请手动输入")
    }

    override fun initListener() {
    }

    override fun initView() {
        titleView.setTitle("请扫码")
        findViewById<ZBarView>(R.id.ZBarView).setDelegate(this)
    }

    override fun loadData() {
    }

    override fun onDestroy() {
        findViewById<ZBarView>(R.id.ZBarView).onDestroy()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        findViewById<ZBarView>(R.id.ZBarView).startCamera()
        findViewById<ZBarView>(R.id.ZBarView).startSpotAndShowRect()
    }

    override fun onStop() {
        // Because the camera stops in onStop and starts again in onStart, it is released whenever
        // the screen is hidden.
        findViewById<ZBarView>(R.id.ZBarView).stopCamera()
        super.onStop()
    }
}
