/*
 * Lists the products bound to an author and lets the user open one or start a post about it.
 * newInstance stores authorId in the arguments, and the delegate reads it back. initData sets up
 * the RecyclerView, and initView starts the load on the shared view model and observes
 * bindSpuData. Each non-null emission replaces the adapter's whole list. A row tap opens product
 * detail, and a child-view tap routes to the post page.
 */
package com.selravik.community.ui

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.extensions.createExtrasDelegate
import com.selravik.extensions.itemChildClickWithTrigger
import com.selravik.extensions.itemClickWithTrigger
import com.selravik.app.R
import com.selravik.commonlib.ui.BaseFragment
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher
import com.selravik.community.adapter.ChooseSpuAdapter
import com.selravik.community.dto.ResearcherSpuDTO
import com.selravik.community.viewmodel.ResearchChooseVM
import com.selravik.widget.DividerDecoration
import kotlinx.android.synthetic.main.fragment_research_choose_spu.*

class ChooseSpuFragment : BaseFragment() {

    // read from the fragment arguments, -1 when absent
    private val authorId: Long by createExtrasDelegate("authorId", -1L)

    companion object {
        // Uses the same "authorId" key that the createExtrasDelegate property reads.
        fun newInstance(authorId: Long): ChooseSpuFragment {
            return ChooseSpuFragment().apply {
                arguments = Bundle().apply { putLong("authorId", authorId) }
            }
        }
    }

    private val spuAdapter = ChooseSpuAdapter()
    // activityViewModels gives this fragment the ResearchChooseVM instance scoped to the host
    // activity, shared with other fragments obtaining it the same way.
    private val researchSpuVM: ResearchChooseVM by activityViewModels()

    override fun getLayoutId(): Int {
        return R.layout.fragment_research_choose_spu
    }

    override fun initData(bundle: Bundle?) {
        researcherSpuRv.run {
            layoutManager = LinearLayoutManager(activity)
            adapter = spuAdapter

            // Adds a 10dp divider in the global line color, and setDrawLastItem(false) leaves the
            // last row without one.
            DividerDecoration(ContextCompat.getColor(activity!!, R.color.global_line_color), DpUtil.dpToPx(activity, 10f), 0, 0).apply {
                setDrawLastItem(false)
            }.also {
                addItemDecoration(it)
            }
        }
    }

    override fun initView() {
        researchSpuVM.loadBindSpuData()
        researchSpuVM.bindSpuData.observe(this@ChooseSpuFragment, Observer<ResearcherSpuDTO> {
            it?.run {
                // A null emission is skipped, so the list keeps its previous data.
                spuAdapter.setNewData(it.bindSpuList)
            }
        })
    }

    override fun initListener() {
        spuAdapter.itemClickWithTrigger { _: ChooseSpuAdapter, _: View, position: Int ->
            spuAdapter.data[position]?.run {
                // A row whose spuId is null does nothing on tap.
                spuId?.let {
                    ActivityLauncher.openProductDetail(this@ChooseSpuFragment.context, it)
                }
            }
        }

        spuAdapter.itemChildClickWithTrigger { _: ChooseSpuAdapter, view: View, position: Int ->
            spuAdapter.data[position].run {
                ARouter.getInstance().build("/pages/research/post")
                        .withLong("authorId", this@ChooseSpuFragment.authorId)
                        .withLong("spuId", spuId ?: -1L)
                        .navigation()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
