/*
 * Hosts the categories screen at the route path /pages/category/category; initView puts a new
 * CategoriesFragment into categoriesContainer, and initData and initListener do nothing.
 */
package com.selravik.categories

import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.app.R
import com.selravik.commonlib.ui.BaseAppActivity

@Route(path = "/pages/category/category")
class CategoriesActivity : BaseAppActivity() {
  override fun initData() {
  }

  override fun initView() {
    supportFragmentManager.beginTransaction()
        .replace(R.id.categoriesContainer, CategoriesFragment())
        .commit()

  }

  override fun initListener() {

  }

  override fun getLayoutId(): Int = R.layout.activity_categories

}
