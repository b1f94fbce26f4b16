/*
 * Lets the user edit the aliases of one role and hands the edited list back to the caller as an
 * activity result. initView reads the role name, image URL and a comma-separated alias string from
 * the launching intent, then builds one editable row per alias inside llAliasContainer. Rows can
 * be added and removed at any time, and every change renumbers all row labels by their current
 * position. On confirm, submitAliases reads the rows in order, stops at the first blank one, and
 * otherwise returns their texts joined by commas.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.gravity.android.aop.GravityEngineAutoTrackHelper

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.aiui.activity.BaseActivity
import com.hjq.toast.Iu4e28IL11

class AiComicRoleAliasActivity : BaseActivity() {

    /**
     * Intent keys shared with the caller: the three inputs are read in initView and the result key
     * is written by submitAliases.
     */
    companion object {
        const val EXTRA_ROLE_NAME = "extra_role_name"
        const val EXTRA_ROLE_IMAGE = "extra_role_image"
        const val EXTRA_ROLE_ALIASES = "extra_role_aliases"
        const val EXTRA_RESULT_ALIASES = "extra_result_aliases"
        /**
         * Maximum characters per alias, enforced by a length filter on each row's EditText.
         */
        private const val MAX_ALIAS_LENGTH = 12
    }

    private lateinit var tvRoleName: TextView
    private lateinit var ivRoleImage: ImageView
    private lateinit var llAliasContainer: LinearLayout
    private lateinit var tvConfirm: TextView
    private lateinit var llAddAlias: LinearLayout
    private lateinit var llTipContainer: LinearLayout
    private lateinit var ivTipClose: ImageView

    override fun getLayoutId(): Int {
        return R.layout.activity_ai_comic_role_alias
    }

    override fun initView() {
        initStatusBarFor(findViewById(R.id.rl_title))

        findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }

        tvRoleName = findViewById(R.id.tv_role_name)
        ivRoleImage = findViewById(R.id.iv_role_image)
        llAliasContainer = findViewById(R.id.ll_alias_container)
        tvConfirm = findViewById(R.id.btn_confirm)
        llAddAlias = findViewById(R.id.ll_add_alias)
        llTipContainer = findViewById(R.id.ll_tip_container)
        ivTipClose = findViewById(R.id.iv_tip_close)

        val roleName = intent.getStringExtra(EXTRA_ROLE_NAME).orEmpty()
        val roleImage = intent.getStringExtra(EXTRA_ROLE_IMAGE).orEmpty()
        // Example: " a, ,b " is trimmed to "a, ,b", split into ["a"," ","b"], trimmed to
        // ["a","","b"] and filtered to ["a","b"]. A missing extra or a literal "null" gives an
        // empty list, so no rows are shown.
        val roleAliases = normalizeAliasText(intent.getStringExtra(EXTRA_ROLE_ALIASES))
            .takeUnless { it.isBlank() }
            ?.split(",")
            ?.map { it.trim() }
            ?.filter { it.isNotEmpty() }
            ?: emptyList()

        // Falls back to a fixed placeholder label when no name was passed.
        tvRoleName.text = roleName.ifEmpty { "未命名角色" }
        bindRoleImage(roleImage)
        bindAliasRows(roleAliases)

        llAddAlias.setOnClickListener {
            addAliasRow("")
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }

        ivTipClose.setOnClickListener {
            llTipContainer.visibility = View.GONE
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }

        tvConfirm.setOnClickListener {
            submitAliases()
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }
    }

    // Trims the text and treats a literal "null" as empty.
    private fun normalizeAliasText(raw: String?): String {
        val text = raw?.trim().orEmpty()
        return if (text.equals("null", ignoreCase = true)) "" else text
    }

    private fun bindRoleImage(url: String) {
        // A blank URL shows the bundled default image instead of starting a Glide request.
        if (url.isBlank()) {
            ivRoleImage.setImageResource(R.mipmap.ic_role_def)
            return
        }
        // The image is center-cropped first, then its corners are rounded with a 14 dp radius
        // converted to pixels.
        Glide.with(this)
            .load(url)
            .transform(CenterCrop(), RoundedCorners(dp(14)))
            .into(ivRoleImage)
    }

    private fun dp(value: Int): Int {
        // Truncates rather than rounds: at density 2.75, 14 dp gives 38.5, which becomes 38 px.
        return (resources.displayMetrics.density * value).toInt()
    }

    private fun bindAliasRows(initialAliases: List<String>) {
        // Clearing first means a second call replaces the rows instead of appending to them.
        llAliasContainer.removeAllViews()
        initialAliases.forEach { addAliasRow(it) }
    }

    private fun addAliasRow(value: String) {
        // Inflated with attachToRoot false so the container supplies layout params, while the row
        // is attached explicitly by addView below.
        val row = LayoutInflater.from(this).inflate(
            R.layout.item_ai_comic_role_alias,
            llAliasContainer,
            false
        )
        val labelView = row.findViewById<TextView>(R.id.tv_alias_label)
        val editText = row.findViewById<EditText>(R.id.et_alias)
        val deleteView = row.findViewById<ImageView>(R.id.iv_delete_alias)

        // Assigning the array replaces any filters set in the layout, and the prefilled text set
        // next also passes through this limit.
        editText.filters = arrayOf(InputFilter.LengthFilter(MAX_ALIAS_LENGTH))
        editText.setText(normalizeAliasText(value))
        // Puts the cursor at the end of the prefilled text.
        editText.setSelection(editText.text?.length ?: 0)
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateAliasLabels()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        deleteView.setOnClickListener {
            // Removing a row shifts the later rows up, so the labels are renumbered right after.
            llAliasContainer.removeView(row)
            updateAliasLabels()
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }

        llAliasContainer.addView(row)
        updateAliasLabels()
    }

    private fun updateAliasLabels() {
        // Labels follow the current order: deleting row 2 of 3 turns the old row 3 into row 2.
        for (index in 0 until llAliasContainer.childCount) {
            val row = llAliasContainer.getChildAt(index)
            row.findViewById<TextView>(R.id.tv_alias_label).text = "别名${index + 1}"
        }
    }

    private fun submitAliases() {
        val aliasList = mutableListOf<String>()
        // Rows are read in display order, which becomes the order of the returned list.
        for (index in 0 until llAliasContainer.childCount) {
            val row = llAliasContainer.getChildAt(index)
            val text = row.findViewById<EditText>(R.id.et_alias).text.toString().trim()
            // One blank row aborts the whole submit with a message naming its 1-based number. No
            // result is set and the screen stays open.
            if (text.isEmpty()) {
                showToast("别名${index + 1}没输入名称")
                return
            }
            aliasList.add(text)
        }

        val intent = Intent().apply {
            // With zero rows the extra is an empty string rather than absent.
            putExtra(EXTRA_RESULT_ALIASES, aliasList.joinToString(","))
        }
        // The back arrow finishes without calling setResult, so in that case the caller gets the
        // default canceled result.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun showToast(text: String) {
        Iu4e28IL11.iiI1(text)
    }
}
