/*
 * Shows one store's details and menu, lets the user configure products in a bottom sheet, collects
 * them in a shared cart, and opens the order, comments, branch and cart screens. onSetUiData
 * flattens the store's menu categories into models, with each category row followed by its
 * products, and records each category's index in map so that taps on the category strip scroll the
 * product list. Tapping a product row reaches onShowProducts, which edits that Product in place
 * (size, count, lastPrice) and, on done, hands it to onAddToCard, which adds a priced copy to
 * Cash.mModelsincard. mPlace must be set before initViews runs, because onSetUiData dereferences
 * it with !!.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.Listners.OnGetPositionSelected
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Order.Activities.AddOrderDetailsActivity
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivityBranches
import com.brareto.sa.UIComponent.PlaceDetails.Activities.CardActivity
import com.brareto.sa.UIComponent.PlaceDetails.Activities.PlaceCommentsActivity
import com.brareto.sa.UIComponent.PlaceDetails.Adapter.AdditionAdapter
import com.brareto.sa.UIComponent.PlaceDetails.Adapter.ProductFeaturesAdapter
import com.brareto.sa.UIComponent.PlaceDetails.Components.TimesDialog
import com.brareto.sa.UIComponent.StoreDetails.Adapter.CategoryAdapter
import com.brareto.sa.UIComponent.StoreDetails.Adapter.ProductAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFullFromUrl
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.onStartPhotoViewActivity
import com.brareto.sa.data.Model.PlaceGoogleDetails.MenuCategory
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceSpecialModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.Product
import com.brareto.sa.data.Model.Placedetails.IPlaceRow
import com.brareto.sa.data.Model.Placedetails.Option2
import com.brareto.sa.data.local.Cash
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jay.widget.StickyHeadersLinearLayoutManager

class SpecialStoreFragment  : BaseFragment(), OnItemClickListener, OnGetPositionSelected {
    var mPlace : PlaceSpecialModel? =null
    var cardId = 0
    var adapter : ProductAdapter?=null
    var adapterFeatures : ProductFeaturesAdapter? = null
    var mCategoryAdapter : CategoryAdapter? =null
    /**
     * Flat list behind the product RecyclerView: each MenuCategory row is followed by that
     * category's products, so positions reported by ProductAdapter index into this list.
     */
    internal var models: MutableList<IPlaceRow> = ArrayList()
    var mCategoryModels: MutableList<MenuCategory> = ArrayList()
    /**
     * After onSetUiData this is the same list object as models, not a copy, so onShowProducts
     * reads rows at the adapter's positions.
     */
    var selctionModles: List<IPlaceRow> = ArrayList()
    /**
     * Maps each category to its row index in models. For example, category A with two products and
     * then category B gives A→0 and B→3.
     */
    var map: HashMap<MenuCategory, Int> = HashMap()
    var mModelsincard =ArrayList<Product>()

    /**
     * Clears every category's select flag so that the one set afterwards in the category click
     * handler is the only highlighted category.
     */
    private fun onIniialArr() {
        for (i in 0 until mCategoryModels.size) {
            if (mCategoryModels[i].select == true) {
                mCategoryModels[i].select = false
            }
        }
    }
    override fun initViews(view: View) {

        this.onSetActionToView(requireView().findViewById(R.id.btn_order_now),
            requireView().findViewById(R.id.ll_client_comments),
            requireView().findViewById(R.id.tv_change_addresse),
            requireView().findViewById(R.id.tv_show_times)
        )
        // The cart badge stays hidden until onAddToCard first adds a product.
        requireView().findViewById<FrameLayout>(R.id.view_card).setVisibility(false)
        // Both adapters start empty and receive their rows from onSetUiData at the end of this
        // method.
        adapter= ProductAdapter(context!!, ArrayList<IPlaceRow>())
        mCategoryAdapter = CategoryAdapter(context!!, ArrayList<MenuCategory>())

        requireView().findViewById<RecyclerView>(R.id.rv_prodacts).layoutManager = StickyHeadersLinearLayoutManager<ProductAdapter>(
            this.context)
        requireView().findViewById<RecyclerView>(R.id.cats_recycler).adapter = mCategoryAdapter
        adapter?.setOnItemClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.rv_prodacts).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_prodacts).runLayoutAnimation()
        adapter?.setOnItemClickListener(this)
        adapter?.listner = this

        mCategoryAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // A category missing from map, for example when onSetUiData built no rows, only
                // changes the highlight and does not scroll.
                if (map[mCategoryModels[position]] != null) {
                    requireView().findViewById<RecyclerView>(R.id.rv_prodacts)
                        .smoothScrollToPosition(map[mCategoryModels[position]]!!)
                }
                onIniialArr()
                mCategoryModels[position].select = true
                mCategoryAdapter?.notifyDataSetChanged()
            }
        })
        requireView().findViewById<FloatingActionButton>(R.id.fl_card).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                val bundle=Bundle()
                bundle.putSerializable(Constant.PassingKeys.MODEL, mPlace?.store)
                onStartActivity(context,CardActivity(),bundle)
            }

        })
        // Fills the views from mPlace. A null mPlace throws at the model!! check in onSetUiData.
        onSetUiData(mPlace)
    }

    override fun getLayoutId(): Int {
       return  R.layout.fragment_place_details

    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode==Constant.RequestCode.BRANCH&&resultCode== Activity.RESULT_OK){
            // A branch picked in ActivityBranches replaces the whole mPlace. Only the address
            // label is refreshed here, and the product list built earlier is left as it is.
            mPlace=data?.getSerializableExtra(Constant.PassingKeys.MODEL) as PlaceSpecialModel
            requireView().findViewById<TextView>(R.id.tv_place_addresse).text=mPlace?.store?.address
        }
    }
    fun onAddToCard(model: Product) {
        requireView().findViewById<FrameLayout>(R.id.view_card).setVisibility(true)
        // Descriptions and prices are built on newProduct, so the row object that the sheet keeps
        // editing does not collect these suffixes on every add.
        var newProduct = model.copy()
        for (i in newProduct.options2){
            for(j in 0 until i.listOptions.size){
                if (i.listOptions[j].isSelected){
                    // Each selected option's name is appended to the description, and its price
                    // added to lastPrice.
                    newProduct.description = newProduct.description + "\t,\t" +  i.listOptions[j].name
                    newProduct.lastPrice = newProduct.lastPrice + i.listOptions[j].price.toDouble()
                }
            }
        }
        // Features add only their names to the description and never a price. propsarr!! throws if
        // a feature has no props list.
        for (i in newProduct.productFeatures){
            for (j in i.propsarr!!){
                if (j.isSelected){
                    newProduct.description = newProduct.description + "\t,\t" + j.name
                }
            }
        }
        // Example: "Burger" with Cheese (price 5) selected and lastPrice 20 becomes
        // "Burger\t,\tCheese Small" with lastPrice 25, given size Small.
        newProduct.description = newProduct.description + " " + model.size
        // The cart lives in Cash rather than in this fragment's mModelsincard, so CardActivity and
        // later screens see the same entries. The badge shows the entry count.
        Cash.mModelsincard.add(newProduct)
        requireView().findViewById<TextView>(R.id.tv_card_counter).text=Cash.mModelsincard.size.toString()
        Log.i("specialFragment" , model.productFeatures.toString())

    }

    override fun onClick(view: View) {
        // Matches the clicked view against each registered view by equality, so only the four
        // views passed to onSetActionToView in initViews reach a branch.
        when(view){
            requireView().findViewById<MaterialButton>(R.id.btn_order_now)->{
                if (mPlace==null)return
                val sb = StringBuilder()
                // The order gets a copy of the store, so the store's own price stays as loaded.
                val store = mPlace?.store?.copy()
                // The order is built from rows in models whose select flag is true, not from the
                // cart in Cash. A Product whose select is null throws at the !! below.
                for (product in models) {
                    if (product is Product) {
                        if (product.select!!){
                            // Each selected product adds one line "count\tname". For example, 2 ×
                            // Pizza appends "2\tPizza\n" to the details text.
                            sb.append(product.count.toString()+"\t"+product.name+"\n");
                            // Adds count times price of each selected product onto the store's
                            // own price, so tapping order again gives the same total. The
                            // non-null assertion throws if store or its price is null.
                            store?.price = store?.price?.plus(product.count.toDouble()*product.price.toDouble())!!
                            // The currency is overwritten by each selected product, so the last
                            // one in list order wins.
                            store?.currency=product.currency
                        }

                    }
                }

                store?.details=sb.toString()
                val bundle=Bundle()
                bundle.putSerializable(Constant.PassingKeys.MODEL,store)
                onStartActivity(this.context,AddOrderDetailsActivity(),bundle)

            }
            requireView().findViewById<LinearLayout>(R.id.ll_client_comments)->{
                val bundle=Bundle()
                bundle.putSerializable(Constant.PassingKeys.MODEL,mPlace?.store)
                onStartActivity(this.context,PlaceCommentsActivity(),bundle)

            }
            requireView().findViewById<TextView>(R.id.tv_change_addresse) -> {
                val intent=Intent(context, ActivityBranches::class.java)
                intent.putExtra(Constant.PassingKeys.MODEL,mPlace)
                // The chosen branch comes back through onActivityResult under the same BRANCH
                // request code.
                startActivityForResult(intent, Constant.RequestCode.BRANCH)
                return
            }
            requireView().findViewById<TextView>(R.id.tv_show_times) -> {
                // TimesDialog receives the store's opening hours, which may be null when no store
                // is loaded.
                val dialog = TimesDialog(mPlace?.store?.openingHours)
                dialog.show(childFragmentManager, Constant.PassingKeys.MODEL)
            }
        }
    }

    /**
     * Called by ProductAdapter through the listner set in initViews, with a position in models.
     */
    override fun onGetPosition(position: Int) {
        onShowProducts(position)
    }

    override fun onItemClick(view: View, position: Int) {
        // The position is used to index the store's menus list and not models, and the result is
        // shown in the photo viewer.
        onStartPhotoViewActivity(context!!,  mPlace?.store?.menus?.get(position))
    }

    fun onSetUiData(model:PlaceSpecialModel?){
        requireView().findViewById<ImageView>(R.id.iv_place_cover).loadImageFullFromUrl(model?.store?.cover)
        // String concatenation renders a null count as the text "null" rather than leaving the
        // field empty.
        requireView().findViewById<TextView>(R.id.mtotla_reviews).text = "" + model?.store?.numComments + "\t" + getString(R.string.comment)
        requireView().findViewById<TextView>(R.id.num_of_rate).text = "(\t" + model?.store?.numRating + "\t)"
        // A missing rating shows zero stars.
        requireView().findViewById<RatingBar>(R.id.rating_bar).rating = model?.store?.rate?:0.0f
        requireView().findViewById<TextView>(R.id.tv_place_addresse). text = model?.store?.address
        requireView().findViewById<TextView>(R.id.tv_distance).text = model?.store?.distance
        // Throws if model is null or has no store category list. An empty list leaves the previous
        // rows in place.
        if (model!!.store?.menucategories?.isNotEmpty()!!) {
            models = ArrayList<IPlaceRow>()
            for (cats in model.store?.menucategories!!){
                // Categories are appended without clearing mCategoryModels first, so each call
                // adds to what is already there.
                mCategoryModels.add(cats)
                models.add(cats)
                models.addAll(cats.products)
                // indexOf runs after the category's products are added, yet it still finds the
                // category row added just before them.
                map[cats] =  models.indexOf(cats)
            }
            mCategoryAdapter?.updateAll(mCategoryModels)
            adapter?.updateAll(models)
            selctionModles = models
        }

    }
    fun onShowProducts( position: Int){
        // The sheet is shown before its views are filled. The code below fills them while it is
        // open.
        val b=layoutInflater.inflate(R.layout.fragment_products_list,null)
        val dialog = BottomSheetDialog(context!!)
        dialog.setContentView(b)
        dialog.show()
        // The row at this position must be a Product, because a category row here throws
        // ClassCastException. c is the shared row object, so count, size and lastPrice persist
        // between openings.
        val c =selctionModles[position] as Product
        // Both adapters hold the same option and feature objects that onAddToCard later scans for
        // isSelected. toMutableList makes a new list but does not copy its elements.
        val adapterMultiple = AdditionAdapter(context!!, c.options2 as MutableList<Option2>)
        val adapterFeatures = ProductFeaturesAdapter(requireContext(), c.productFeatures.toMutableList())
        if (c.price != ""){
            b.findViewById<RadioGroup>(R.id.size_radio).visibility = View.GONE
            c.lastPrice = c.price.toDouble()
        }else {
            // The listener is attached before the buttons are checked below, so checking a button
            // from code also sets size and lastPrice through it.
            b.findViewById<RadioGroup>(R.id.size_radio).setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
                when {
                    checkedId == b.findViewById<RadioButton>(R.id.radio_small).id->{
                        c.size = getString(R.string.small)
                        c.lastPrice = c.sPrice.toDouble()
                    }
                    checkedId == b.findViewById<RadioButton>(R.id.radio_meduim).id->{
                        c.size = getString(R.string.meduim)
                        c.lastPrice = c.mPrice.toDouble()
                    }
                    checkedId == b.findViewById<RadioButton>(R.id.radio_large).id->{
                        c.size = getString(R.string.big)
                        c.lastPrice = c.lPrice.toDouble()
                    }

                }

            })
            b.findViewById<RadioGroup>(R.id.size_radio).visibility = View.VISIBLE
            if (c.sPrice != "") {
                b.findViewById<RadioButton>(R.id.radio_small).visibility = View.VISIBLE
                b.findViewById<RadioButton>(R.id.radio_small).isChecked = true
                // Size is set directly here. lastPrice comes from the listener firing on
                // isChecked.
                c.size = getString(R.string.small)
                b.findViewById<RadioButton>(R.id.radio_small).text = getString(R.string.small) + "\t" + c.sPrice
            } else {
                b.findViewById<RadioButton>(R.id.radio_small).visibility = View.GONE
            }
            if (c.mPrice != "") {
                b.findViewById<RadioButton>(R.id.radio_meduim).visibility = View.VISIBLE
                // Checking each present size in turn leaves the largest present size checked,
                // since a RadioGroup keeps one checked button. With small and medium prices medium
                // ends up selected, though size was set to small above; the listener then
                // resets size and lastPrice to medium's.
                b.findViewById<RadioButton>(R.id.radio_meduim).isChecked = true
                b.findViewById<RadioButton>(R.id.radio_meduim).text = getString(R.string.meduim) + "\t" + c.mPrice
            } else {
                b.findViewById<RadioButton>(R.id.radio_meduim).visibility = View.GONE
            }
            if (c.lPrice != "") {
                b.findViewById<RadioButton>(R.id.radio_large).visibility = View.VISIBLE
                // The large branch never sets size directly. It relies on the listener setting
                // size to big and lastPrice to lPrice.
                b.findViewById<RadioButton>(R.id.radio_large).isChecked = true
                b.findViewById<RadioButton>(R.id.radio_large).text = getString(R.string.big) + "\t" + c.lPrice
            } else {
                b.findViewById<RadioButton>(R.id.radio_large).visibility = View.GONE
            }
        }


        b.findViewById<TextView>(R.id.tv_counter_value).text = "" + c.count
        b.findViewById<RecyclerView>(R.id.recycler).adapter = adapterMultiple
        b.findViewById<RecyclerView>(R.id.recycler_addons).adapter = adapterFeatures
        b.findViewById<TextView>(R.id.tv_product_name).text = c.name

        b.findViewById<ImageView>(R.id.iv_minuse).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // The count never drops below 1 through this button. The plus button has no upper
                // limit.
                if (c.count > 1){
                    c.count -= 1
                }
                b.findViewById<TextView>(R.id.tv_counter_value).text = "" + c.count
            }
        })
        b.findViewById<ImageView>(R.id.iv_pluse).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                c.count += 1
                b.findViewById<TextView>(R.id.tv_counter_value).text = "" + c.count
            }
        })
        b.findViewById<MaterialButton>(R.id.btn_done).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // The sheet closes before the product is added, and the cart badge updates when
                // onAddToCard runs.
                dialog.dismiss()
                onPrintLog(c)
                // The product keeps its count, size and option flags after this, so the next
                // opening of the same row starts from these values.
                onAddToCard(c)

            }

        })
    }
}
