package com.beldetor.MindShift.common.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * A dialog that shows [layoutRes] across the screen's width; subclasses find their views after
 * calling super.onCreate.
 */
open class BaseDialog(context: Context, @LayoutRes private val layoutRes: Int) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutRes)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
