/*
 * Collects stateless static helpers, exposed to Java callers through @JvmStatic: string and
 * StringBuilder assembly, small arithmetic, view and widget setup, logging, Rx stream wiring, and
 * access to objects held by the application component. The object has no fields, so no call
 * depends on an earlier one. The builder variants change the StringBuilder the caller passes in
 * and return or log its whole content, so any text already in the builder is part of the result.
 * The component helpers read application.component on every call and return its user manager, a
 * Retrofit service or the membership flag.
 */
package app.text

import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.camera.core.impl.SurfaceCombination
import androidx.camera.core.impl.SurfaceConfig
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.vlayout.LayoutManagerHelper
import com.bigkoo.pickerview.adapter.NumericWheelAdapter
import com.contrarywind.view.WheelView
import com.growingio.android.sdk.autoburry.VdsAgent
import com.selravik.app.order.ExpressDetailFragment
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.network.hg.HGBaseDTO
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGResultTransformer
import com.selravik.commonlib.network.hg.HGOptionalResultTransformer
import com.selravik.commonlib.user.UserManager
import com.selravik.commonlib.utils.IoMainTransformer
import com.selravik.sale.AfterSaleDetailActivity
import com.meizu.cloud.pushinternal.DebugLogger
import com.qiyukf.nimlib.push.packet.c.d_2
import com.qiyukf.nimlib.push.packet.c.f
import com.tencent.bugly.proguard.k
import com.xiaomi.push.`as`
import com.xiaomi.push.bD

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File

import kotlin.jvm.internal.Ref

import org.json.JSONObject

/**
 * Shared helpers for string building, view setup, logging and app component access.
 * The String "message" parameters carry the text of null-check failures at the call sites.
 */
object CommonUtils {

    /**
     * Shifts value by offset, scales it, then adds base: value 5, offset 1, scale 2 and base 3
     * give (5-1)*2+3 = 11. A NaN input gives a NaN result.
     */
    @JvmStatic
    fun mapFloat(value: Float, offset: Float, scale: Float, base: Float): Float {
        return (value - offset) * scale + base
    }

    /**
     * Subtracts count*size from total and divides with integer division, which truncates toward
     * zero: count 2, size 10, total 50 and divisor 3 give 30/3 = 10. A divisor of 0 throws
     * ArithmeticException, and a large count*size wraps around Int.
     */
    @JvmStatic
    fun computeQuotient(count: Int, size: Int, total: Int, divisor: Int): Int {
        return (total - count * size) / divisor
    }

    /**
     * Appends the result of d_2.a for packet to list, then returns offset + length, so offset 4
     * and length 6 give 10. The return value does not depend on the list.
     */
    @JvmStatic
    fun addEncodedPacket(packet: f?, list: MutableList<Any?>, offset: Int, length: Int): Int {
        list.add(d_2.a(packet))
        return offset + length
    }

    /**
     * Equal strings give equal results for the same offset and factor. The Int arithmetic wraps
     * silently on overflow, so the sign of the result carries no meaning.
     */
    @JvmStatic
    fun hashScaled(text: String, offset: Int, factor: Int): Int {
        return (text.hashCode() + offset) * factor
    }

    /**
     * Computes value*factor + offset + extra in Long: 3, 4, 5 and 6 give 23. Overflow wraps
     * without an error.
     */
    @JvmStatic
    fun linearCombineLong(value: Long, factor: Long, offset: Long, extra: Long): Long {
        return value * factor + offset + extra
    }

    /**
     * Returns a new GradientDrawable on each call, so changing one does not affect another. shape
     * takes a GradientDrawable shape constant such as RECTANGLE or OVAL, and color is a packed
     * ARGB int.
     */
    @JvmStatic
    fun createShapeDrawable(shape: Int, color: Int): GradientDrawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = shape
        gradientDrawable.setColor(color)
        return gradientDrawable
    }

    /** Finds [viewId] inside the activity's cached view [containerId]. */
    @JvmStatic
    fun findActivityView(activity: AfterSaleDetailActivity, containerId: Int, viewId: Int, message: String?): View {
        // If containerId is not found, the second findViewById is called on null and throws
        // NullPointerException.
        return activity.findViewById<View>(containerId).findViewById<View>(viewId)
    }

    /**
     * Adds one SurfaceConfig built from configType and configSize to combination. It then appends
     * nextCombination, not combination, to combinations, storing it even when null. A new empty
     * SurfaceCombination is returned, which the caller can fill in a later call.
     */
    @JvmStatic
    fun addSurfaceConfigToCombination(configType: SurfaceConfig.ConfigType, configSize: SurfaceConfig.ConfigSize, combination: SurfaceCombination, combinations: ArrayList<Any?>, nextCombination: SurfaceCombination?): SurfaceCombination {
        combination.addSurfaceConfig(SurfaceConfig.create(configType, configSize))
        combinations.add(nextCombination)
        return SurfaceCombination()
    }

    /**
     * The manager is read from the component each time and is never cached here.
     */
    @JvmStatic
    fun getUserManager(application: BaseApplication, applicationMessage: String?, componentMessage: String?): UserManager {
        return application.component.userManager
    }

    /**
     * Looks up the declared method "a" on k that takes a k.a, makes it accessible and invokes it
     * on source with a new builder. That builder is returned with whatever the call wrote into it.
     * A missing method throws NoSuchMethodException, and exceptions raised inside the method
     * arrive wrapped in InvocationTargetException.
     */
    @JvmStatic
    fun newBuglyBuilder(source: k): k.a {
        val builder = k.a()
        k::class.java.getDeclaredMethod("a", k.a::class.java).apply { isAccessible = true }.invoke(source, builder)
        return builder
    }

    /**
     * Builds a bD from structName before creating the result. Only the `as` built from fieldName,
     * fieldType and fieldId is returned.
     */
    @JvmStatic
    fun createPushMessage(structName: String?, fieldName: String?, fieldType: Byte, fieldId: Short): `as` {
        bD(structName)
        return `as`(fieldName, fieldType, fieldId)
    }

    /**
     * Because of type erasure, the cast to Observable<HGBaseDTO<Any>> is unchecked and cannot fail
     * at this point. A stream whose items are not HGBaseDTO is therefore not caught here.
     */
    @JvmStatic
    fun applyHgResult(observable: Observable<*>): Observable<*> {
        return (observable as Observable<HGBaseDTO<Any>>).compose(HGResultTransformer<Any>())
    }

    /**
     * observeOn moves only downstream operators and the subscriber to the Android main thread.
     * Upstream work keeps its own scheduler.
     */
    @JvmStatic
    fun observeOnMainThread(observable: Observable<*>, message: String?): Observable<*> {
        return observable.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Retrofit.create returns a new dynamic proxy for serviceClass on every call. It throws
     * IllegalArgumentException when serviceClass is not an interface.
     */
    @JvmStatic
    fun resolveService(application: BaseApplication, applicationMessage: String?, componentMessage: String?, serviceClass: Class<*>): Any {
        return application.component.retrofit.create(serviceClass)
    }

    /**
     * toHexString writes the int as unsigned lowercase hex without leading zeros: 255 appends "ff"
     * and -1 appends "ffffffff".
     */
    @JvmStatic
    fun appendHex(value: Int, builder: StringBuilder): String {
        builder.append(Integer.toHexString(value))
        return builder.toString()
    }

    /**
     * Returns a snapshot of the current text; later edits to the field do not change it.
     */
    @JvmStatic
    fun getEditTextValue(editText: EditText, message: String?): String {
        return editText.text.toString()
    }

    /**
     * Produces text of the form " view, adapter:…, layout:…, context:…", starting with a space. A
     * missing adapter or layout manager appears as "null".
     */
    @JvmStatic
    fun appendExceptionLabel(recyclerView: RecyclerView, builder: StringBuilder): String {
        builder.append(" " + recyclerView + ", adapter:" + recyclerView.adapter + ", layout:" + recyclerView.layoutManager + ", context:" + recyclerView.context)
        return builder.toString()
    }

    /**
     * simpleName is empty for anonymous classes, and a null suffix appends the text "null".
     */
    @JvmStatic
    fun appendSimpleName(type: Class<*>, builder: StringBuilder, suffix: String?): String {
        builder.append(type.simpleName)
        builder.append(suffix)
        return builder.toString()
    }

    /**
     * Kotlin's plus on a nullable String writes a null prefix as "null": concatInt(null, 3) gives
     * "null3", and concatInt("id=", 3) gives "id=3".
     */
    @JvmStatic
    fun concatInt(prefix: String?, value: Int): String {
        return prefix + value
    }

    /**
     * concatIntWrapped("[", 7, "]") gives "[7]", and a null suffix adds "null" at the end.
     */
    @JvmStatic
    fun concatIntWrapped(prefix: String?, value: Int, suffix: String?): String {
        return prefix + value + suffix
    }

    @JvmStatic
    fun concatLong(prefix: String?, value: Long): String {
        return prefix + value
    }

    @JvmStatic
    fun concatLongWrapped(prefix: String?, value: Long, suffix: String?): String {
        return prefix + value + suffix
    }

    /**
     * A null uri is written as "null"; otherwise Uri.toString supplies the text.
     */
    @JvmStatic
    fun concatUri(prefix: String?, uri: Uri?): String {
        return prefix + uri
    }

    @JvmStatic
    fun concatFragment(prefix: String?, fragment: Fragment?, suffix: String?): String {
        return prefix + fragment + suffix
    }

    /**
     * File.toString yields the path exactly as the File was created, with no resolution.
     */
    @JvmStatic
    fun concatFile(prefix: String?, file: File?): String {
        return prefix + file
    }

    @JvmStatic
    fun concatObject(prefix: String?, value: Any?): String {
        return prefix + value
    }

    /**
     * first must be non-null because the builder is created from it. A null second appends "null".
     */
    @JvmStatic
    fun concatStrings(first: String, second: String?): String {
        return StringBuilder(first).append(second).toString()
    }

    @JvmStatic
    fun concatThree(first: String?, second: String?, third: String?): String {
        return first + second + third
    }

    @JvmStatic
    fun concatFive(first: String?, second: String?, third: String?, fourth: String?, fifth: String?): String {
        return first + second + third + fourth + fifth
    }

    /**
     * Like every append helper here, it changes the passed builder in place and returns all of its
     * content: 1.5f and "px" append "1.5px".
     */
    @JvmStatic
    fun appendFloatAndString(builder: StringBuilder, value: Float, suffix: String?): String {
        builder.append(value)
        builder.append(suffix)
        return builder.toString()
    }

    /**
     * The Char is appended as a character, so 5 and ':' append "5:".
     */
    @JvmStatic
    fun appendIntAndChar(builder: StringBuilder, value: Int, suffix: Char): String {
        builder.append(value)
        builder.append(suffix)
        return builder.toString()
    }

    @JvmStatic
    fun appendIntAndString(builder: StringBuilder, value: Int, suffix: String?): String {
        builder.append(value)
        builder.append(suffix)
        return builder.toString()
    }

    @JvmStatic
    fun appendLongAndString(builder: StringBuilder, value: Long, suffix: String?): String {
        builder.append(value)
        builder.append(suffix)
        return builder.toString()
    }

    /**
     * A null boxed Long appends "null" and does not throw.
     */
    @JvmStatic
    fun appendBoxedLongAndString(builder: StringBuilder, value: Long?, suffix: String?): String {
        builder.append(value)
        builder.append(suffix)
        return builder.toString()
    }

    @JvmStatic
    fun appendStringAndChars(builder: StringBuilder, text: String?, first: Char, second: Char): String {
        builder.append(text)
        builder.append(first)
        builder.append(second)
        return builder.toString()
    }

    @JvmStatic
    fun appendTwoStrings(builder: StringBuilder, first: String?, second: String?): String {
        builder.append(first)
        builder.append(second)
        return builder.toString()
    }

    @JvmStatic
    fun appendThreeStrings(builder: StringBuilder, first: String?, second: String?, third: String?): String {
        builder.append(first)
        builder.append(second)
        builder.append(third)
        return builder.toString()
    }

    /**
     * The list is appended through its toString, for example "[1, 2]", and a null list appends
     * "null".
     */
    @JvmStatic
    fun appendListAndString(builder: StringBuilder, list: List<*>?, suffix: String?): String {
        builder.append(list)
        builder.append(suffix)
        return builder.toString()
    }

    @JvmStatic
    fun appendBooleanAndString(builder: StringBuilder, value: Boolean, suffix: String?): String {
        builder.append(value)
        builder.append(suffix)
        return builder.toString()
    }

    /**
     * Appends the character itself, not its numeric code, so 'a' yields a builder holding "a".
     */
    @JvmStatic
    fun newBuilderWithChar(value: Char): StringBuilder {
        return StringBuilder().append(value)
    }

    /**
     * Only text goes into the builder; view is not read.
     */
    @JvmStatic
    fun newBuilderFromText(view: TextView, message: String?, text: String?): StringBuilder {
        return StringBuilder().append(text)
    }

    @JvmStatic
    fun newBuilderFromString(text: String?): StringBuilder {
        return StringBuilder().append(text)
    }

    /**
     * ("w=", 3, ", h=", 4, "") builds "w=3, h=4".
     */
    @JvmStatic
    fun buildMixedString(first: String?, firstValue: Int, second: String?, secondValue: Int, third: String?): StringBuilder {
        return StringBuilder().append(first).append(firstValue).append(second).append(secondValue).append(third)
    }

    @JvmStatic
    fun createIntRef(value: Any?): Ref.IntRef {
        // The returned ref starts at 0 and does not hold value.
        return Ref.IntRef()
    }

    @JvmStatic
    fun buildJsonObject(firstKey: String?, firstValue: String?, secondKey: String?, secondValue: String?): JSONObject {
        val jsonObject = JSONObject()
        // A null key makes put throw JSONException, and a null value removes the key instead of
        // storing it. If both keys are equal, the second value replaces the first.
        jsonObject.put(firstKey, firstValue)
        jsonObject.put(secondKey, secondValue)
        return jsonObject
    }

    /**
     * Builds the second measure spec from size + extra in the given mode: size 100, extra 20 and
     * EXACTLY give an exact 120. The sum must stay below 2^30, because higher bits would overlap
     * the mode. view and widthSpec pass through unchanged.
     */
    @JvmStatic
    fun measureChildWithMargins(size: Int, extra: Int, mode: Int, helper: LayoutManagerHelper, view: View?, widthSpec: Int) {
        helper.measureChildWithMargins(view, widthSpec, View.MeasureSpec.makeMeasureSpec(size + extra, mode))
    }

    /**
     * Replaces any adapter already set on wheelView with a new NumericWheelAdapter built from min
     * and max.
     */
    @JvmStatic
    fun setWheelNumericAdapter(min: Int, max: Int, wheelView: WheelView) {
        wheelView.adapter = NumericWheelAdapter(min, max)
    }

    /**
     * requireContext throws IllegalStateException when fragment is not attached. A null drawable
     * from getDrawable clears the background.
     */
    @JvmStatic
    fun setViewBackgroundRes(view: View, message: String?, fragment: ExpressDetailFragment, drawableRes: Int) {
        view.background = ContextCompat.getDrawable(fragment.requireContext(), drawableRes)
    }

    /**
     * Sets layout's visibility first, then reports trackedLayout and trackedVisibility to
     * VdsAgent. The reported pair is used exactly as passed.
     */
    @JvmStatic
    fun setLinearLayoutVisibility(layout: LinearLayout, message: String?, visibility: Int, trackedLayout: LinearLayout?, trackedVisibility: Int) {
        layout.setVisibility(visibility)
        VdsAgent.onSetViewVisibility(trackedLayout, trackedVisibility)
    }

    /**
     * Same order as setLinearLayoutVisibility: the view changes first, then the tracked pair is
     * reported.
     */
    @JvmStatic
    fun setTextViewVisibility(textView: TextView, message: String?, visibility: Int, trackedTextView: TextView?, trackedVisibility: Int) {
        textView.setVisibility(visibility)
        VdsAgent.onSetViewVisibility(trackedTextView, trackedVisibility)
    }

    @JvmStatic
    fun setConstraintLayoutVisibility(layout: ConstraintLayout, message: String?, visibility: Int, trackedLayout: ConstraintLayout?, trackedVisibility: Int) {
        layout.setVisibility(visibility)
        VdsAgent.onSetViewVisibility(trackedLayout, trackedVisibility)
    }

    /**
     * The color resolves against the fragment's context, so the fragment must be attached. An
     * unknown colorRes throws Resources.NotFoundException.
     */
    @JvmStatic
    fun setTextColorFromRes(fragment: ExpressDetailFragment, colorRes: Int, textView: TextView) {
        textView.setTextColor(ContextCompat.getColor(fragment.requireContext(), colorRes))
    }

    /**
     * Exception.toString gives the class name plus message. The whole builder, including earlier
     * text, is logged at debug level under "CommonUtils".
     */
    @JvmStatic
    fun logException(exception: Exception, builder: StringBuilder) {
        builder.append(exception.toString())
        Log.d("CommonUtils", builder.toString())
    }

    /**
     * Only exception.message is appended, which can be null and then appends "null". The text is
     * passed to DebugLogger.e under the caller's tag.
     */
    @JvmStatic
    fun logExceptionWithTag(exception: Exception, builder: StringBuilder, tag: String?) {
        builder.append(exception.message)
        DebugLogger.e(tag, builder.toString())
    }

    /**
     * Appends the remainder of the length: "hello" with divisor 3 appends "2". A divisor of 0
     * throws ArithmeticException.
     */
    @JvmStatic
    fun appendLengthModulo(text: String, divisor: Int, builder: StringBuilder) {
        builder.append(text.length % divisor)
    }

    @JvmStatic
    fun appendStringCharString(builder: StringBuilder, first: String?, separator: Char, second: String?) {
        builder.append(first)
        builder.append(separator)
        builder.append(second)
    }

    @JvmStatic
    fun appendFourStrings(builder: StringBuilder, first: String?, second: String?, third: String?, fourth: String?) {
        builder.append(first)
        builder.append(second)
        builder.append(third)
        builder.append(fourth)
    }

    /**
     * Appends both strings and then the throwable's toString, and logs everything the builder
     * holds.
     */
    @JvmStatic
    fun logThrowableWithText(builder: StringBuilder, first: String?, second: String?, throwable: Throwable) {
        builder.append(first)
        builder.append(second)
        builder.append(throwable.toString())
        Log.d("CommonUtils", builder.toString())
    }

    @JvmStatic
    fun logThrowable(throwable: Throwable, builder: StringBuilder) {
        builder.append(throwable.toString())
        Log.d("CommonUtils", builder.toString())
    }

    /**
     * Goes through the component's current user manager on every call and returns its isMember
     * result.
     */
    @JvmStatic
    fun isMember(application: BaseApplication, applicationMessage: String?, componentMessage: String?, managerMessage: String?): Boolean {
        return application.component.userManager.isMember()
    }

    @JvmStatic
    fun isLastPage(page: HGPageBaseDTO<*>, message: String?): Boolean {
        return page.last
    }

    /**
     * Evaluated left to right as (value*numerator)/denominator + base: 6, 2, 4 and 1 give 4. A
     * zero denominator yields Infinity or NaN and does not throw.
     */
    @JvmStatic
    fun mapFloatRatio(value: Float, numerator: Float, denominator: Float, base: Float): Float {
        return value * numerator / denominator + base
    }

    /**
     * Uses the same unchecked cast as applyHgResult, but composes HGOptionalResultTransformer
     * instead.
     */
    @JvmStatic
    fun applyHgResultVariant(observable: Observable<*>): Observable<*> {
        return (observable as Observable<HGBaseDTO<Any>>).compose(HGOptionalResultTransformer<Any>())
    }

    /**
     * Two nulls give "nullnull".
     */
    @JvmStatic
    fun concatStringsPlain(first: String?, second: String?): String {
        return first + second
    }

    @JvmStatic
    fun newBuilderWithIntBetween(prefix: String?, value: Int, suffix: String?): StringBuilder {
        return StringBuilder().append(prefix).append(value).append(suffix)
    }

    @JvmStatic
    fun newBuilderWithLongBetween(prefix: String?, value: Long, suffix: String?): StringBuilder {
        return StringBuilder().append(prefix).append(value).append(suffix)
    }

    @JvmStatic
    fun newBuilderWithThreeStrings(first: String?, second: String?, third: String?): StringBuilder {
        return StringBuilder().append(first).append(second).append(third)
    }

    @JvmStatic
    fun newBuilderWithFiveStrings(first: String?, second: String?, third: String?, fourth: String?, fifth: String?): StringBuilder {
        return StringBuilder().append(first).append(second).append(third).append(fourth).append(fifth)
    }

    @JvmStatic
    fun createObjectRef(value: Any?): Ref.ObjectRef<Any?> {
        // The returned ref starts as null and does not hold value.
        return Ref.ObjectRef<Any?>()
    }

    /**
     * Builds the postcard for path and navigates without a Context, so ARouter falls back to its
     * own default context.
     */
    @JvmStatic
    fun navigateToRoute(path: String?) {
        ARouter.getInstance().build(path).navigation()
    }

    /**
     * Logs at verbose level under the caller's tag; the text is prefix followed by
     * Fragment.toString.
     */
    @JvmStatic
    fun logFragment(prefix: String?, fragment: Fragment?, tag: String?) {
        Log.v(tag, prefix + fragment)
    }

    /**
     * The builder is logged only after both strings are appended, so the output ends with them.
     */
    @JvmStatic
    fun appendAndLogBuilder(builder: StringBuilder, first: String?, second: String?) {
        builder.append(first)
        builder.append(second)
        Log.d("CommonUtils", builder.toString())
    }

    @JvmStatic
    fun appendThreeStringsNoLog(builder: StringBuilder, first: String?, second: String?, third: String?) {
        builder.append(first)
        builder.append(second)
        builder.append(third)
    }

    /**
     * Keeps the element type T, unlike the HG helpers that return Observable<*>. A new
     * IoMainTransformer is created for each call.
     */
    @JvmStatic
    fun <T> applyRxSchedulers(observable: Observable<T>): Observable<T> {
        return observable.compose(IoMainTransformer<T>())
    }

    @JvmStatic
    fun newBuilderFromTwoStrings(first: String?, second: String?): StringBuilder {
        return StringBuilder().append(first).append(second)
    }

    /**
     * A null prefix is logged as "null", so (null, 5) logs "null5".
     */
    @JvmStatic
    fun logDebugIntConcat(prefix: String?, value: Int, tag: String?) {
        Log.d(tag, prefix + value)
    }

    @JvmStatic
    fun logDebugConcat(first: String?, second: String?, tag: String?) {
        Log.d(tag, first + second)
    }

    /**
     * A relative path resolves against the process working directory. The result is false when
     * nothing exists there.
     */
    @JvmStatic
    fun fileExists(path: String): Boolean {
        return File(path).exists()
    }
}
