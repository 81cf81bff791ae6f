/*
 * Lets the user add a card roll entry with a number, info, an optional extra note and a type. The
 * type is chosen in CardRollTypeActivity, which returns a typeID and typeName under request code
 * 101. The add button checks the inputs in a fixed order and shows one toast for the first problem
 * it finds. If all checks pass, it saves a DBCardRollEntity and returns the type id and name to
 * the caller with RESULT_OK.
 */
package com.veldavo.smalltool.ui.activity.memo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import app.dialogs.ToastHolder

import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.entity.DBCardRollEntity

class AddCardRollActivitiy : BaseActivity() {

    lateinit var etAddCardRollNumber: EditText
    lateinit var etAddCardRollInfo: EditText
    lateinit var etAddCardRollExtra: EditText
    lateinit var tvAddCardRollAdd: TextView

    lateinit var tvAddCardRollType: TextView
    /**
     * 0 means no type chosen yet and blocks saving.
     */
    var selectedTypeId = 0L
    /**
     * Must match the code checked in onActivityResult.
     */
    val typeRequestCode = 101


    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activitiy_add_cardroll
    }

    override fun initListeners() {
    }

    override fun initToolbar() {
    }

    override fun initViews() {
        etAddCardRollNumber = findViewById(R.id.et_add_card_roll_number)
        etAddCardRollInfo = findViewById(R.id.et_add_card_roll_info)
        etAddCardRollExtra = findViewById(R.id.et_add_card_roll_extra)
        tvAddCardRollAdd = findViewById(R.id.tv_add_card_roll_add)
        tvAddCardRollType = findViewById(R.id.tv_add_card_roll_type)
    }

    override fun initData() {}
    override fun initTitle() {
        tvAddCardRollType.setOnClickListener {
            launchActivityForResult(
                    activity,
                    CardRollTypeActivity::class.java,
                    typeRequestCode)
        }

        tvAddCardRollAdd.setOnClickListener {
            val number = etAddCardRollNumber.text.toString().trim()
            val info = etAddCardRollInfo.text.toString().trim()
            val extra = etAddCardRollExtra.text.toString().trim()

            // Only the first failing check is reported: with both number and info empty, the user
            // sees only empty_number_input. The extra field may stay empty.
            when {
                TextUtils.isEmpty(number) -> toast(context, R.string.empty_number_input)
                TextUtils.isEmpty(info) -> toast(context, R.string.empty_info_input)
                selectedTypeId == 0L -> toast(context, R.string.empty_type_input)
                else -> {

                    // The type id is stored as text, so 7L is saved as "7".
                    DBCardRollEntity(number, info, extra, selectedTypeId.toString()).save()

                    val intent = Intent()
                    intent.putExtra("typeID", selectedTypeId)
                    // The name comes from the label set in onActivityResult, not from the
                    // database.
                    intent.putExtra("typeName", tvAddCardRollType.text.toString())
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }
        }

    }

    // Reuses the shared toast and only shows it while an activity context is still alive
    private fun toast(context: Context, resId: Int) {
        // The shared toast is created only once, with the first context and message; later calls
        // just change its text.
        if (ToastHolder.toast == null) {
            ToastHolder.toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT)
        }
        ToastHolder.toast?.setText(resId)
        if (context is Activity) {
            if (!context.isFinishing && !context.isDestroyed) {
                ToastHolder.toast?.show()
            }
        } else {
            ToastHolder.toast?.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (RESULT_OK == resultCode) {
            when (requestCode) {
                typeRequestCode -> {
                    val typeName = data?.getStringExtra("typeName")
                    // If the result has no typeID extra, the previously selected id is kept.
                    selectedTypeId = data?.getLongExtra("typeID", selectedTypeId)!!
                    tvAddCardRollType.text = typeName
                }
            }
        }
    }
}
