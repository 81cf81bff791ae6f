/*
 * Abstract fragment base that inflates the layout from getLayoutId. It calls initViews from
 * onViewCreated and the remaining hooks from onActivityCreated. Views therefore exist before
 * initToolbar, initData, initTitle and initListeners run. onDestroyView ends with the release
 * hook.
 */
package com.veldavo.smalltool.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

    /**
     * Assigned in onActivityCreated, so reading it earlier throws.
     */
    lateinit var hostContext: Context
    lateinit var hostFragment: Fragment
    val bundleKey: String = "bundle_key"

    abstract fun getLayoutId(savedInstanceState: Bundle?): Int

    abstract fun initToolbar()

    abstract fun initViews(view: View)

    abstract fun initData()

    abstract fun initListeners()

    abstract fun initTitle()

    fun <T> launchActivity(fragment: Fragment, cls: Class<T>) {
        fragment.startActivity(Intent(fragment.context, cls))
    }

    fun <T> launchActivityForResult(fragment: Fragment, cls: Class<T>, requestCode: Int) {
        fragment.startActivityForResult(Intent(fragment.context, cls), requestCode)
    }

    fun <T> launchActivityForResultWithBundle(
        fragment: Fragment,
        cls: Class<T>,
        bundle: Bundle, requestCode: Int
    ) {
        val intent = Intent(fragment.context, cls)
        intent.putExtra(bundleKey, bundle)
        fragment.startActivityForResult(intent, requestCode)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(getLayoutId(savedInstanceState), container, false)

    /**
     * The lifecycle calls this after onViewCreated, so initViews has already run.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Throws when the fragment has no host context.
        hostContext = context ?: throw NullPointerException()
        hostFragment = this
        initToolbar()
        initData()
        initTitle()
        initListeners()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        release()
    }

    /**
     * Subclasses override this to drop view-bound state; the default does nothing.
     */
    open fun release() {}
}
