/*
 * Shows and edits a settings screen whose choices are stored through PrefsHelper.delegate under
 * string keys. initViews binds each row and its value label, initToolbar reads every stored choice
 * and shows its label, and initTitle attaches a click listener to each row that opens a list
 * dialog. Confirming a dialog updates the in-memory index, the label and the stored preference
 * together, so the next dialog preselects that choice. Most choices are stored as an index into a
 * string array, while the card type is stored as text built from a LitePal row.
 */
package com.veldavo.smalltool.ui.activity

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.dialogs.DialogHelper
import app.dialogs.PrefsHelper
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.entity.DBCardRollTypeEntity
import org.litepal.LitePal

class SettingActivity : BaseActivity() {

	/**
	 * These views are lateinit, so any read before initViews assigns them throws
	 * UninitializedPropertyAccessException; initViews has to run before initToolbar and before any
	 * click.
	 */
	lateinit var cardRollTypeLayout: LinearLayout
	lateinit var pictureSplitLayout: LinearLayout
	lateinit var videoConvertGifLayout: LinearLayout
	lateinit var cacheLayout: LinearLayout
	lateinit var overTimeModeLayout: LinearLayout

	lateinit var cardRollTypeText: TextView
	lateinit var pictureSplitText: TextView
	lateinit var videoConvertGifText: TextView
	lateinit var cacheTimeText: TextView
	lateinit var overTimeModeText: TextView

	/**
	 * Filled from string resources in initToolbar and read again by the click listeners, so a
	 * click before initToolbar would hit an unassigned lateinit.
	 */
	lateinit var videoConvertGifModes: Array<CharSequence>
	lateinit var pictureSplitModes: Array<CharSequence>

	/**
	 * Each index mirrors the value stored under its preference key and also serves as the dialog's
	 * preselected position; 0 is the default when nothing is stored.
	 */
	var videoConvertGifModeIndex: Int = 0
	var cacheTimeIndex: Int = 0
	var overTimeModeIndex: Int = 0
	var pictureSplitIndex: Int = 0
	/**
	 * Over-time labels in dialog order, with one entry removed; over_time_find_key indexes this
	 * filtered list, not the raw resource array.
	 */
	val overTimeModes: MutableList<String> = ArrayList()

	override fun getLayoutId(savedInstanceState: Bundle?): Int {
		return R.layout.activity_setting
	}

	override fun initToolbar() {
		// A null delegate or a null result throws NullPointerException; an empty string, which is
		// what choosing the first dialog entry saves, leaves the layout's default label.
		val cardRoll = PrefsHelper.delegate?.getString("card_roll_key", "")
		if (cardRoll != null) {
			if (!TextUtils.isEmpty(cardRoll)) {
				// stored as "typeName-id"; only the type name, before the last "-", is shown
				cardRollTypeText.text = cardRoll.substringBeforeLast("-")
			}
		} else {
			throw NullPointerException()
		}

		pictureSplitModes = this.resources.getTextArray(R.array.picture_split_mode)
		// The !! throws if delegate is null, and the stored index must lie inside the array or the
		// lookup below throws ArrayIndexOutOfBoundsException.
		pictureSplitIndex = PrefsHelper.delegate?.getInt("picture_split_find_key", 0)!!
		pictureSplitText.text = pictureSplitModes[pictureSplitIndex]

		videoConvertGifModes = this.resources.getTextArray(R.array.video_conver_gif_mode)
		videoConvertGifModeIndex = PrefsHelper.delegate?.getInt("video_convert_gif_key", 0)!!
		videoConvertGifText.text = videoConvertGifModes[videoConvertGifModeIndex]

		// Unlike the other rows, the cache label comes from the fixed table in getCacheTimeLabel,
		// not from a resource array.
		cacheTimeIndex = PrefsHelper.delegate?.getInt("cache_time_key", 0)!!
		cacheTimeText.text = getCacheTimeLabel(cacheTimeIndex)

		val recommend = PrefsHelper.delegate?.getString("recommend_key", "")
		// Only whether this value is null matters here; it decides whether the over-time list is
		// loaded at all.
		if (recommend == null) {
			throw NullPointerException()
		} else {
			val modes = this.resources.getTextArray(R.array.over_time_date)
			for (mode in modes) {
				overTimeModes.add(mode.toString())
			}
			// remove drops only the first matching entry, and every later entry shifts down by
			// one: with that entry at position 2 of five, stored index 2 now names what was
			// position 3.
			overTimeModes.remove("自定义")
			// The default is the field's current value, which is 0 on a first run.
			overTimeModeIndex = PrefsHelper.delegate?.getInt("over_time_find_key", overTimeModeIndex)!!
			overTimeModeText.text = overTimeModes[overTimeModeIndex]
		}
	}

	override fun initViews() {
		cardRollTypeLayout = findViewById(R.id.ll_setting_card_roll_type)
		pictureSplitText = findViewById(R.id.tv_setting_picture_split)
		pictureSplitLayout = findViewById(R.id.ll_setting_picture_split)
		videoConvertGifLayout = findViewById(R.id.ll_setting_video_conver_gif_mode)
		cacheLayout = findViewById(R.id.ll_setting_cache)
		cardRollTypeText = findViewById(R.id.tv_setting_card_roll_type)
		videoConvertGifText = findViewById(R.id.tv_setting_video_conver_gif_mode)
		cacheTimeText = findViewById(R.id.tv_setting_cache_time)
		overTimeModeLayout = findViewById(R.id.ll_setting_over_time_mode)
		overTimeModeText = findViewById(R.id.tv_setting_over_time_mode)
	}

	override fun initListeners() {
	}

	override fun initData() {
	}

	override fun initTitle() {
		pictureSplitLayout.setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View?) {
				val modes = ArrayList<String>()
				for (mode in pictureSplitModes) {
					modes.add(mode.toString())
				}
				val builder = DialogHelper.ListDialogBuilder(activity, modes)
				builder.title = "宫格选择"
				// With cancelable false, the dialog closes only through its two buttons; cancel
				// just dismisses and leaves the index, label and preference as they were.
				builder.cancelable = false
				builder.selectedPosition = pictureSplitIndex
				builder.setPositiveButton(R.string.text_sure, object : DialogHelper.OnItemSelectListener {
					override fun onItemSelected(dialog: Dialog, position: Int) {
						dialog.dismiss()
						// Storing the position in the field makes the next opening preselect it,
						// and the label and preference are written from the same value so all
						// three agree.
						pictureSplitIndex = position
						pictureSplitText.text = pictureSplitModes[position]
						PrefsHelper.delegate?.putInt("picture_split_find_key", pictureSplitIndex)
					}
				})
				builder.setNegativeButton(R.string.text_cancel, object : DialogHelper.OnItemSelectListener {
					override fun onItemSelected(dialog: Dialog, position: Int) {
						dialog.dismiss()
					}
				})
				builder.show()
			}
		})

		overTimeModeLayout.setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View?) {
				// The filtered list is passed directly, so dialog positions line up with the
				// indices stored under over_time_find_key.
				val builder = DialogHelper.ListDialogBuilder(activity, overTimeModes)
				builder.setTitle(R.string.text_notification_over)
				builder.cancelable = false
				builder.selectedPosition = overTimeModeIndex
				builder.setPositiveButton(R.string.text_sure, object : DialogHelper.OnItemSelectListener {
					override fun onItemSelected(dialog: Dialog, position: Int) {
						dialog.dismiss()
						overTimeModeIndex = position
						overTimeModeText.text = overTimeModes[position]
						PrefsHelper.delegate?.putInt("over_time_find_key", overTimeModeIndex)
					}
				})
				builder.setNegativeButton(R.string.text_cancel, object : DialogHelper.OnItemSelectListener {
					override fun onItemSelected(dialog: Dialog, position: Int) {
						dialog.dismiss()
					}
				})
				builder.show()
			}
		})

		cardRollTypeLayout.setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View?) {
				// Every card type row is read each time the row is clicked, so types saved
				// elsewhere appear the next time the dialog opens.
				val types = LitePal.findAll(DBCardRollTypeEntity::class.java)
				val items = ArrayList<String>()
				// This fixed first entry shifts every type down by one position, which is why the
				// confirm handler reads types[position - 1].
				items.add("全部")
				for (type in types) {
					items.add(type.typeName)
				}
				// No selectedPosition is set here, so this dialog opens without the current card
				// type preselected.
				val builder = DialogHelper.ListDialogBuilder(activity, items)
				builder.title = "选择卡类型"
				builder.cancelable = false
				builder.setNegativeButton(R.string.text_cancel, object : DialogHelper.OnItemSelectListener {
					override fun onItemSelected(dialog: Dialog, position: Int) {
						dialog.dismiss()
					}
				})
				builder.setPositiveButton(R.string.text_sure, object : DialogHelper.OnItemSelectListener {
					override fun onItemSelected(dialog: Dialog, position: Int) {
						dialog.dismiss()
						// Position 0 stores an empty string, which initToolbar treats as nothing
						// to show. Otherwise, with types [A, B], position 2 selects types[1],
						// which is B.
						if (position == 0) {
							PrefsHelper.delegate?.putString("card_roll_key", "")
							cardRollTypeText.text = "全部"
						} else {
							val typeEntity = types[position - 1]
							// Stored as "typeName-id", for example "Gift-7". initToolbar shows
							// only the text before the last "-".
							val cardType = "${typeEntity.typeName}-${typeEntity.ID}"
							PrefsHelper.delegate?.putString("card_roll_key", cardType)
							cardRollTypeText.text = typeEntity.typeName
						}
					}
				})
				builder.show()
			}
		})

		videoConvertGifLayout.setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View?) {
				val modes = ArrayList<String>()
				for (mode in videoConvertGifModes) {
					modes.add(mode.toString())
				}
				val builder = DialogHelper.ListDialogBuilder(activity, modes)
				builder.title = "转换质量"
				builder.cancelable = false
				builder.selectedPosition = videoConvertGifModeIndex
				builder.setPositiveButton(R.string.text_sure, object : DialogHelper.OnItemSelectListener {
					override fun onItemSelected(dialog: Dialog, position: Int) {
						dialog.dismiss()
						videoConvertGifModeIndex = position
						videoConvertGifText.text = videoConvertGifModes[position]
						PrefsHelper.delegate?.putInt("video_convert_gif_key", videoConvertGifModeIndex)
					}
				})
				builder.setNegativeButton(R.string.text_cancel, object : DialogHelper.OnItemSelectListener {
					override fun onItemSelected(dialog: Dialog, position: Int) {
						dialog.dismiss()
					}
				})
				builder.show()
			}
		})

		cacheLayout.setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View?) {
				val modes = ArrayList<String>()
				// The dialog labels come from this array while the row label comes from
				// getCacheTimeLabel, so both must keep the same order for the shown text to match
				// the choice.
				for (mode in resources.getTextArray(R.array.text_cache_delete_modes)) {
					modes.add(mode.toString())
				}
				val builder = DialogHelper.ListDialogBuilder(activity, modes)
				builder.title = "清理缓存时间"
				builder.cancelable = false
				builder.selectedPosition = cacheTimeIndex
				builder.setPositiveButton(R.string.text_sure, object : DialogHelper.OnItemSelectListener {
					override fun onItemSelected(dialog: Dialog, position: Int) {
						dialog.dismiss()
						cacheTimeIndex = position
						PrefsHelper.delegate?.putInt("cache_time_key", cacheTimeIndex)
						cacheTimeText.text = getCacheTimeLabel(cacheTimeIndex)
					}
				})
				builder.setNegativeButton(R.string.text_cancel, object : DialogHelper.OnItemSelectListener {
					override fun onItemSelected(dialog: Dialog, position: Int) {
						dialog.dismiss()
					}
				})
				builder.show()
			}
		})
	}

	/**
	 * Maps a stored cache index to its label with a fixed table: 0 gives the first label, 1
	 * through 7 give the weekday labels in order, and any other value, including a negative one,
	 * gets the fallback label.
	 */
	fun getCacheTimeLabel(index: Int): String {
		var time = ""
		when (index) {
			0 -> time = " 从不"
			1 -> time = "每周日"
			2 -> time = "每周一"
			3 -> time = "每周二"
			4 -> time = "每周三"
			5 -> time = "每周四"
			6 -> time = "每周五"
			7 -> time = "每周六"
			else -> time = "其他"
		}
		return time
	}
}
