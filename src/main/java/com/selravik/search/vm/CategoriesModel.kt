/*
 * A view model that loads category data and the default search hint through Rx chains and
 * publishes the results in three lazily created MutableLiveData properties. Each request is added
 * to compositeDisposable from BaseViewModel. Each is composed with a result transformer and
 * IoMainTransformer, and is handled by an HGDefaultObserver whose onNext maps the DTOs to view
 * objects. The services are fetched lazily from ApiServiceProvider. The getXxx2 functions return
 * the same LiveData instances as the properties.
 */
package com.selravik.search.vm

import androidx.lifecycle.MutableLiveData
import com.selravik.app.comm.BaseViewModel
import com.selravik.categories.api.CategoryService
import com.selravik.categories.dto.CategoriesDto
import com.selravik.categories.vo.BannerVo
import com.selravik.categories.vo.CategoriesContentVo
import com.selravik.categories.vo.CategoriesOneVo
import com.selravik.categories.vo.ContentsVo
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGResultTransformer
import com.selravik.commonlib.network.hg.HGPageResultTransformer
import com.selravik.commonlib.utils.IoMainTransformer
import com.selravik.commonlib.utils.StringUtils
import com.selravik.config.ApiServiceProvider
import com.selravik.home.api.HomeService
import com.selravik.home.dto.response.ItemListResponseDTO

class CategoriesModel : BaseViewModel() {
    /**
     * Loads the first-level categories and publishes one CategoriesOneVo per entry, keeping only
     * id and title.
     */
    fun getCategoriesOne() {
        compositeDisposable.add(categoryService
            .queryFirstCategory()
            .compose(HGPageResultTransformer())
            .compose(IoMainTransformer())
            .subscribeWith(object : HGDefaultObserver<HGPageBaseDTO<CategoriesDto>>() {
                override fun onNext(t: HGPageBaseDTO<CategoriesDto>) {
                    // setValue is LiveData's main-thread setter, so this relies on the chain
                    // delivering onNext on the main thread.
                    categoriesOneVo.setValue(buildCategoriesOneVos(t.data))
                }
            }))
    }

    /**
     * Requests the item list under the key "SEARCH_DEFAULT" and publishes a hint text from it.
     */
    fun getItemList() {
        compositeDisposable.add(homeService!!
            .getItemList("SEARCH_DEFAULT")
            .compose(HGPageResultTransformer())
            .compose(IoMainTransformer())
            .subscribeWith(object : HGDefaultObserver<HGPageBaseDTO<ItemListResponseDTO>>() {
                override fun onNext(t: HGPageBaseDTO<ItemListResponseDTO>) {
                    // Null or empty data publishes the fixed fallback hint. Otherwise only the
                    // first item is used; for example, items [a, b] publish a's value.
                    if (t.data == null || t.data.isEmpty()) {
                        hotSearchDef.setValue("搜索示例好货")
                    } else {
                        hotSearchDef.setValue(t.data[0].value)
                    }
                }
            }))
    }

    /**
     * Loads one category by id and publishes its flattened content list.
     */
    fun getCategoriesContent(categoryId: Long) {
        compositeDisposable.add(categoryService
            .queryCategoryInfo(categoryId)
            .compose(HGResultTransformer())
            .compose(IoMainTransformer())
            .subscribeWith(object : HGDefaultObserver<CategoriesDto>() {
                override fun onNext(t: CategoriesDto) {
                    categoriesContentVo.setValue(buildContentVos(t))
                }
            }))
    }

    /**
     * 将分类数据转换为内容列表：横幅、二级标题及其下的三级内容
     */
    private fun buildContentVos(dto: CategoriesDto): ArrayList<CategoriesContentVo> {
        val list: ArrayList<CategoriesContentVo> = ArrayList()
        // A banner is added only when there is an image URL and at least one child, so a category
        // with an image but no children yields an empty list.
        if (!StringUtils.isNullOrNullString(dto.imgUrl) && !dto.child.isNullOrEmpty()) {
            list.add(CategoriesContentVo(BannerVo(dto.imgUrl, dto.route), dto.level, null, null))
        }
        if (!dto.child.isNullOrEmpty()) {
            dto.child?.forEach { data ->
                if (!data.child.isNullOrEmpty()) {
                    list.add(CategoriesContentVo(null, data.level, data.title, null))

                    // Each third-level child keeps only its title, image and route.
                    val temp = data.child?.map { d -> ContentsVo(d.title, d.imgUrl, d.route) }

                    // 三级内容固定使用层级 3
                    list.add(CategoriesContentVo(null, 3, null, temp))
                }
            }
        }
        return list
    }

    private fun buildCategoriesOneVos(list: List<CategoriesDto>): List<CategoriesOneVo> {
        // Presized to the input size, since exactly one entry is added per category.
        val result = ArrayList<CategoriesOneVo>(list.size)
        list.forEach { data -> result.add(CategoriesOneVo(data.id, data.title)) }
        return result
    }

    /**
     * Created on first access, so observers and the setters share the same instance.
     */
    val hotSearchDef by lazy {
        MutableLiveData<String>()
    }
    val categoriesOneVo by lazy {
        MutableLiveData<List<CategoriesOneVo>>()
    }
    val categoriesContentVo by lazy {
        MutableLiveData<ArrayList<CategoriesContentVo>>()
    }

    /**
     * Returns the same object as hotSearchDef, not a copy.
     */
    fun getHotSearchDef2(): MutableLiveData<String> = hotSearchDef

    fun getCategoriesOneVo2(): MutableLiveData<List<CategoriesOneVo>> = categoriesOneVo

    fun getCategoriesContentVo2(): MutableLiveData<ArrayList<CategoriesContentVo>> = categoriesContentVo

    private val homeService by lazy {
        ApiServiceProvider.instance.getService(HomeService::class.java)
    }

    private val categoryService by lazy {
        ApiServiceProvider.instance.getService(CategoryService::class.java)
    }
}
