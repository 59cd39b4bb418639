package com.android.live.view.main.classify

import com.android.ktlibrary.base.BaseMvpView
import com.android.live.model.bean.ClassifyInfo
import com.android.live.model.bean.Goods

interface ClassifyView: BaseMvpView {
    fun setData(list: List<ClassifyInfo>?)
    /**
     * categoryId receives the category id of the request; pages is the total page count, 0 when the
     * server omits it.
     */
    fun setGoods(categoryId: String, pages: Int, goods: List<Goods>?)
}
