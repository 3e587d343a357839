/*
 * Removes the tapped image from the activity's image adapter by its position, then calls
 * updateImageList once the list is shorter.
 */
package com.selravik.app.evaluation.ui.activity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.huantansheng.easyphotos.models.album.entity.Photo

class RemoveImageListener(val receiver: PostEvaluationActivity) : BaseQuickAdapter.OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
        val photo = receiver.imageAdapter.data[i] as Photo
        receiver.imageAdapter.remove(i)
        receiver.updateImageList()
    }
}
