package com.torvolio.restokitchen.ui.activity.home.adapter

/**
 * This is the extension form, so that nullable values such as String? can call cleanText directly.
 */
fun Any?.cleanText(): String = AdapterUiUtils.cleanText(this)
