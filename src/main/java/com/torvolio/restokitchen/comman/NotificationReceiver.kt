/*
 * On a broadcast, reads the title, message and image_url extras and shows them as a Toast with a
 * custom layout. A missing title or message falls back to fixed text. A missing image URL hides
 * the image; otherwise Glide loads it, showing the logo as a placeholder until it arrives.
 */
package com.torvolio.restokitchen.comman

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.torvolio.restokitchen.R

class NotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val title = intent.getStringExtra("title")
        val message = intent.getStringExtra("message")
        val imageUrl = intent.getStringExtra("image_url")
        showInAppAlert(context, title, message, imageUrl)
    }

    @SuppressLint("InflateParams")
    private fun showInAppAlert(context: Context, title: String?, message: String?, imageUrl: String?) {
        // Inflated with no parent, since the view is only handed to the Toast.
        val view = LayoutInflater.from(context).inflate(R.layout.custom_notification_dialog, null)
        val imageView: ImageView = view.findViewById(R.id.notification_image)
        val titleView: TextView = view.findViewById(R.id.notification_title)
        val messageView: TextView = view.findViewById(R.id.notification_message)
        titleView.text = title ?: "In-App Alert" // Set title
        messageView.text = message ?: "This is an in-app notification." // Set message
        // Only a null extra hides the image; any other string is passed to Glide as given.
        if (imageUrl != null) {
            Glide.with(context)
                .load(imageUrl) // Load image from URL
                .placeholder(R.drawable.logo) // Placeholder image
                .into(imageView)
        } else {
            imageView.visibility = View.GONE // Hide image view if no image
        }
        // The view goes on a new Toast with no duration set, so it uses the default short duration
        // and disappears on its own.
        Toast(context).also { it.view = view }.show()
    }
}
