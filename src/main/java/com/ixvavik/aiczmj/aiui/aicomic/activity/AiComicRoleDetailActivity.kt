/*
 * Shows a comic role's details passed in through launch extras and hands them back as the activity
 * result when the user saves. initView looks up all views, copies the extras into the asset
 * fields, fills the name label and preview image, and wires five multi-line fields to shared
 * length-limit and counter logic. The save button builds the result from those asset fields, so
 * whatever initView read is what the caller gets back.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import cn.gravity.android.aop.GravityEngineAutoTrackHelper

import com.bumptech.glide.Glide
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.aiui.activity.BaseActivity

class AiComicRoleDetailActivity : BaseActivity() {

	/**
	 * The same keys are read from the launch intent and written to the result intent, so a caller
	 * uses one set of constants both ways.
	 */
	companion object {
		const val EXTRA_ASSET_ID = "extra_asset_id"
		const val EXTRA_ASSET_NAME = "extra_asset_name"
		const val EXTRA_ASSET_ALIAS = "extra_asset_alias"
		const val EXTRA_ASSET_PROMPT = "extra_asset_prompt"
		const val EXTRA_ASSET_IMAGE = "extra_asset_image"

		/**
		 * Used both as the input filter limit and as the denominator shown in every counter.
		 */
		private const val MAX_TEXT_LENGTH = 500
	}

	/**
	 * All lateinit views are assigned only in initView; touching one before that throws
	 * UninitializedPropertyAccessException.
	 */
	private lateinit var tvRoleName: TextView

	private lateinit var etRoleType: EditText
	private lateinit var etRoleSex: EditText
	private lateinit var etRoleAge: EditText
	private lateinit var etRoleRace: EditText
	private lateinit var etRoleIdentity: EditText
	private lateinit var etSpeakingStyle: EditText
	private lateinit var etPersonality: EditText
	private lateinit var etFormName: EditText
	private lateinit var etEraCoordinate: EditText
	private lateinit var etAppearanceState: EditText

	private lateinit var tvSpeakingCount: TextView
	private lateinit var tvPersonalityCount: TextView
	private lateinit var tvFormNameCount: TextView
	private lateinit var tvEraCoordinateCount: TextView
	private lateinit var tvAppearanceStateCount: TextView

	private lateinit var ivSpeakingClear: ImageView
	private lateinit var ivPersonalityClear: ImageView
	private lateinit var ivFormNameClear: ImageView
	private lateinit var ivEraCoordinateClear: ImageView
	private lateinit var ivAppearanceStateClear: ImageView

	/**
	 * Start empty and stay empty when an extra is missing, because initView applies orEmpty to
	 * each read.
	 */
	private var assetId: String = ""
	private var assetName: String = ""
	private var assetAlias: String = ""
	private var assetPrompt: String = ""
	private var assetImage: String = ""

	override fun getLayoutId(): Int = R.layout.activity_ai_comic_role_detail

	override fun initView() {
		initStatusBarFor(findViewById(R.id.rl_title))
		// finish() does not stop the listener, so the tracking call after it still runs.
		findViewById<View>(R.id.iv_back).setOnClickListener {
			finish()
			GravityEngineAutoTrackHelper.trackViewOnClick(it)
		}

		val ivRolePreview: ImageView = findViewById(R.id.iv_role_preview)

		tvRoleName = findViewById(R.id.tv_role_name_value)

		etRoleType = findViewById(R.id.et_role_type)
		etRoleSex = findViewById(R.id.et_role_sex)
		etRoleAge = findViewById(R.id.et_role_age)
		etRoleRace = findViewById(R.id.et_role_race)
		etRoleIdentity = findViewById(R.id.et_role_identity)
		etSpeakingStyle = findViewById(R.id.et_speaking_style)
		etPersonality = findViewById(R.id.et_personality)
		etFormName = findViewById(R.id.et_form_name)
		etEraCoordinate = findViewById(R.id.et_era_coordinate)
		etAppearanceState = findViewById(R.id.et_appearance_state)

		tvSpeakingCount = findViewById(R.id.tv_speaking_count)
		tvPersonalityCount = findViewById(R.id.tv_personality_count)
		tvFormNameCount = findViewById(R.id.tv_form_name_count)
		tvEraCoordinateCount = findViewById(R.id.tv_era_coordinate_count)
		tvAppearanceStateCount = findViewById(R.id.tv_appearance_state_count)

		ivSpeakingClear = findViewById(R.id.iv_speaking_clear)
		ivPersonalityClear = findViewById(R.id.iv_personality_clear)
		ivFormNameClear = findViewById(R.id.iv_form_name_clear)
		ivEraCoordinateClear = findViewById(R.id.iv_era_coordinate_clear)
		ivAppearanceStateClear = findViewById(R.id.iv_appearance_state_clear)

		// orEmpty turns an absent extra into "", so the result intent never carries null for these
		// keys.
		assetId = intent.getStringExtra(EXTRA_ASSET_ID).orEmpty()
		assetName = intent.getStringExtra(EXTRA_ASSET_NAME).orEmpty()
		assetAlias = intent.getStringExtra(EXTRA_ASSET_ALIAS).orEmpty()
		assetPrompt = intent.getStringExtra(EXTRA_ASSET_PROMPT).orEmpty()
		assetImage = intent.getStringExtra(EXTRA_ASSET_IMAGE).orEmpty()

		// An empty name shows a fixed placeholder instead, but assetName itself stays empty.
		tvRoleName.text = assetName.ifEmpty { "角色名称" }

		// With no image string, nothing is loaded and the view keeps whatever its layout defines.
		if (assetImage.isNotEmpty()) {
			Glide.with(this).load(assetImage).into(ivRolePreview)
		}

		// Each call gets its own watcher and clear listener, so the five counters update
		// independently.
		bindTextArea(etSpeakingStyle, tvSpeakingCount, ivSpeakingClear)
		bindTextArea(etPersonality, tvPersonalityCount, ivPersonalityClear)
		bindTextArea(etFormName, tvFormNameCount, ivFormNameClear)
		bindTextArea(etEraCoordinate, tvEraCoordinateCount, ivEraCoordinateClear)
		bindTextArea(etAppearanceState, tvAppearanceStateCount, ivAppearanceStateClear)

		findViewById<TextView>(R.id.btn_save_detail).setOnClickListener {
			val resultIntent = Intent().apply {
				putExtra(EXTRA_ASSET_ID, assetId)
				// The name goes back as received, trimmed, so a missing name stays empty. The ID,
				// alias, prompt and image go back exactly as received.
				putExtra(EXTRA_ASSET_NAME, assetName.trim())
				putExtra(EXTRA_ASSET_ALIAS, assetAlias)
				putExtra(EXTRA_ASSET_PROMPT, assetPrompt)
				putExtra(EXTRA_ASSET_IMAGE, assetImage)
			}
			// RESULT_OK is set before finish() so the caller receives it along with the extras.
			setResult(RESULT_OK, resultIntent)
			finish()
			GravityEngineAutoTrackHelper.trackViewOnClick(it)
		}
	}

	// Limits the input length, keeps a live character count and wires the clear button.
	private fun bindTextArea(
		editText: EditText,
		countView: TextView,
		clearView: ImageView
	) {
		// Assigning the array replaces any filters set in the layout. The filter also applies to
		// setText, so typed or pasted text stops at 500 characters.
		editText.filters = arrayOf(InputFilter.LengthFilter(MAX_TEXT_LENGTH))
		// Limits the field's visible height to three lines, not how many characters it holds.
		editText.maxLines = 3

		// Seeds the counter from any existing text, e.g. an empty field shows "0/500" before the
		// first edit.
		updateCounter(countView, editText.text?.length ?: 0)
		editText.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

			override fun afterTextChanged(s: Editable?) {
				// Runs after every change, e.g. typing 12 characters gives "12/500", and the
				// filter keeps it at most "500/500".
				updateCounter(countView, s?.length ?: 0)
			}
		})

		clearView.setOnClickListener {
			// Clearing goes through the watcher, so the counter drops back to "0/500" without a
			// direct update here.
			editText.setText("")
			GravityEngineAutoTrackHelper.trackViewOnClick(it)
		}
	}

	private fun updateCounter(countView: TextView, length: Int) {
		// Built from the length only, so the counter's format is set in this one place.
		countView.text = "$length/$MAX_TEXT_LENGTH"
	}
}
