/*
 * Shows one greeting order's details from a GreetingOrderDetail passed in the intent, and wires
 * buttons to play, share and download its video or to open help. launch packs the order and an
 * info-section flag, and onCreate reads them back, fills the text rows and reveals the pending,
 * received and declined rows only when their dates are present. A download tap stores the URL and
 * passes the storage permission check. downloadClicked then hands the URL to DownloadManager, and
 * the receiver registered in onCreate matches the returned id and updates isDownloading and
 * isDownloaded, which gate later taps.
 */
package com.jaltanex.sherlynchopra.shoutouts

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView

import com.jaltanex.sherlynchopra.R
import com.jaltanex.sherlynchopra.activity.ExoplayerView
import com.jaltanex.sherlynchopra.activity.HelpSupportActivity
import com.jaltanex.sherlynchopra.activity.RazrActivity
import com.jaltanex.sherlynchopra.utils.BottomShareDialog
import com.jaltanex.sherlynchopra.utils.Utils
import com.bumptech.glide.Glide
import com.razrcorp.customui.SquareImageView

import java.io.File
import java.util.HashMap

class GreetingOrderDetailActivity : RazrActivity() {

    /**
     * Id returned by DownloadManager.enqueue, used by the receiver to ignore other downloads'
     * broadcasts; it stays 0 until the first enqueue.
     */
    private var downloadID: Long = 0
    /**
     * isDownloading is true from enqueue until the matching broadcast arrives; isDownloaded
     * becomes true only when that broadcast reports success.
     */
    private var isDownloaded = false
    private var isDownloading = false

    companion object{
        @JvmStatic
        fun launch(callingActivity: Activity, data: GreetingOrderDetail, showInfoSection: Boolean){
            val intent = Intent(callingActivity, GreetingOrderDetailActivity::class.java)
            intent.putExtra("data", data)
            intent.putExtra("show_info_section", showInfoSection)
            callingActivity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_greeting_order_details)

        // A missing flag defaults to false, so the info section is hidden.
        if(intent.getBooleanExtra("show_info_section", false)){
            findViewById<TextView>(R.id.tv_info_section).visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.tv_info_section).visibility = View.GONE
        }

        findViewById<ImageView>(R.id.iv_back_arrow).setOnClickListener { onBackPressed() }

        // The cast to a non-null type needs the "data" extra that launch puts.
        val data = intent.getParcelableExtra("data") as GreetingOrderDetail

        // The icon is loaded only for a non-blank URL; otherwise the layout's own image stays.
        if(data.occasionIconUrl!=null && !data.occasionIconUrl.isBlank()){
            findViewById<ImageView>(R.id.iv_occasion_icon).load(data.occasionIconUrl)
        }

        findViewById<TextView>(R.id.tv_occasion_name).text = "Occasion - ${data.occasionName}"
        // Server dates are parsed with "yyyy-MM-dd hh:mm:ss"; the occasion shows only day, month
        // name and year, while the status rows below also add the time with an am/pm marker.
        findViewById<TextView>(R.id.tv_occasion_date).text = Utils.formatDateString(data.occasionDate, "yyyy-MM-dd hh:mm:ss", "dd MMMM yyyy")
        findViewById<TextView>(R.id.tv_greeting_receiver).text = "To - ${data.greetingReceiver}"
        findViewById<TextView>(R.id.tv_relationship).text = "Relation - ${data.relationship}"
        findViewById<TextView>(R.id.tv_message).text = "Message - ${data.message}"
        findViewById<TextView>(R.id.tv_greeting_sender).text = "From - ${data.greetingSender}"
        findViewById<TextView>(R.id.tv_order_id).text = "ORDER ID - ${data.orderId}"
        findViewById<TextView>(R.id.tv_payment_date).text = Utils.formatDateString(data.paymentDate, "yyyy-MM-dd hh:mm:ss", "dd MMM yyyy | hh:mm aaa")
        // The payment row is always shown; each other status row is made visible only when its
        // date is non-null.
        findViewById<LinearLayout>(R.id.ll_payment).visibility = View.VISIBLE

        if(data.pendingDate!=null){
            findViewById<TextView>(R.id.tv_pending_date).text = Utils.formatDateString(data.pendingDate, "yyyy-MM-dd hh:mm:ss", "dd MMM yyyy | hh:mm aaa")
            findViewById<LinearLayout>(R.id.ll_pending).visibility = View.VISIBLE
        }

        if(data.receivedDate!=null){
            findViewById<TextView>(R.id.tv_video_received_date).text = Utils.formatDateString(data.receivedDate, "yyyy-MM-dd hh:mm:ss", "dd MMM yyyy | hh:mm aaa")
            findViewById<LinearLayout>(R.id.ll_video_received).visibility = View.VISIBLE
        }

        if(Build.VERSION.SDK_INT>=21){
            // Clipping to the outline needs API 21, so older devices show the thumbnail unclipped.
            findViewById<SquareImageView>(R.id.iv_video_thumbnail).setClipToOutline(true)
        }

        data.thumbnailUrl?.let {
            findViewById<SquareImageView>(R.id.iv_video_thumbnail).load(it)
        }

        findViewById<FrameLayout>(R.id.fl_video_received).setOnClickListener {

            // Both URLs are required because the player is also given the thumbnail as a cover
            // image.
            if(data.videoUrl!=null && data.thumbnailUrl!=null){
                videoClicked(data.videoUrl, data.thumbnailUrl, "Shoutouts video", "")
            }else{
                Toast.makeText(this, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show()
            }

        }

        if(data.declinedDate!=null){
            findViewById<TextView>(R.id.tv_declined_date).text = Utils.formatDateString(data.declinedDate, "yyyy-MM-dd hh:mm:ss", "dd MMM yyyy | hh:mm aaa")
            findViewById<LinearLayout>(R.id.ll_declined).visibility = View.VISIBLE

            // Without a non-blank reason, the declined message keeps the layout's text.
            if(data.declinedReason!=null && !data.declinedReason.isBlank()){
                findViewById<TextView>(R.id.tv_declined_msg).text = data.declinedReason
            }
        }

        findViewById<CardView>(R.id.cv_need_help).setOnClickListener {
            val intent = Intent(this, HelpSupportActivity::class.java)
            intent.putExtra("ORDER_ID", data.orderId)
            // The help screen receives this order's id and the capture type "greetings".
            intent.putExtra("CAPTURE_TYPE", "greetings")
            startActivity(intent)
        }

        findViewById<LinearLayout>(R.id.ll_download).setOnClickListener {
            if(data.downloadUrl==null || data.downloadUrl.isBlank()){
                Toast.makeText(this, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Stored in the field so that onRequestPermissionsResult can resume with the same URL
            // after the permission prompt.
            downloadUrl = data.downloadUrl

            // Only a true result starts the download here; otherwise it continues in
            // onRequestPermissionsResult when the result carries RQ_STORAGE_PERM.
            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, RQ_STORAGE_PERM)){
                downloadClicked(downloadUrl)
            }
        }

        findViewById<LinearLayout>(R.id.ll_share).setOnClickListener {
            shareClicked(data.videoUrl, data.thumbnailUrl)
        }

        // Receives every download-complete broadcast, filtered by downloadID inside the receiver,
        // and is paired with unregisterReceiver in onDestroy.
        registerReceiver(onDownloadComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    private fun shareClicked(videoUrl: String?, thumbnailUrl: String?){
        // Sharing needs both URLs to be non-blank; they reach BottomShareDialog under fixed keys
        // with the bucket code "greetings".
        if(videoUrl==null || videoUrl.isBlank() || thumbnailUrl==null || thumbnailUrl.isBlank()){
            Toast.makeText(this, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show()
            return
        }

        val map = HashMap<String, String>()
        map["bucket_code"] = "greetings"
        map["video_url"] = videoUrl
        map["thumbnail_url"] = thumbnailUrl
        map["name"] = "Greetings Video"
        val dialog = BottomShareDialog(this, map)
        dialog.show()
    }

    /**
     * videoId is forwarded as given; the received-video tap passes an empty string.
     */
    private fun videoClicked(url: String, cover: String, name: String, videoId: String){
        val intent = Intent(this, ExoplayerView::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        intent.putExtra("VIDEO_URL", url)
        intent.putExtra("COVER_IMG", cover)
        intent.putExtra("VIDEO_NAME", name)
        intent.putExtra("VIDEO_ID", videoId)
        startActivity(intent)
    }

    private fun downloadClicked(url: String){

        // A tap while a download is running does nothing, so repeated taps cannot enqueue
        // duplicates.
        if(isDownloading)
            return

        // After a successful download, further taps only show a toast and never download again.
        if(isDownloaded){
            Toast.makeText(this, "Your video has already been downloaded, you can find it under Downloads section using any File Manager app", Toast.LENGTH_SHORT).show()
        }else{

            download(url)
            findViewById<TextView>(R.id.tv_download).text = "Downloading..."
            // Set after enqueue returns; the receiver clears it when the matching broadcast
            // arrives.
            isDownloading = true
        }

    }

    private fun download(url: String){

        val uri = Uri.parse(url)
        val fileName = uri.lastPathSegment
        val externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val file = File(externalStoragePublicDirectory, fileName)


        // The request shows a notification while running and may use metered and roaming networks.
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle("Shoutouts Video")
            .setDescription("Downloading..")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            .setDestinationUri(Uri.fromFile(file))
            .setAllowedOverMetered(true)
            .setAllowedOverRoaming(true)

        val manager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // This replaces any earlier id, so only the latest enqueued download's broadcast updates
        // the label and flags.
        downloadID = manager.enqueue(request)

    }

    val onDownloadComplete: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            //Fetching the download id received with the broadcast
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            //Checking if the received broadcast is for our enqueued download by matching download id
            if (downloadID == id) {
                // A failed download is announced too, so its status decides. After a failure the
                // label reads "Download" again and a tap retries.
                val cursor = (getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).query(DownloadManager.Query().setFilterById(id))
                // An empty cursor counts as not downloaded, the same as any status other than
                // STATUS_SUCCESSFUL.
                val downloaded = cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
                cursor.close()
                findViewById<TextView>(R.id.tv_download).text = if (downloaded) "Downloaded" else "Download"
                isDownloading = false
                isDownloaded = downloaded
            }
        }
    }

    val TAG = "GreetingOrderDetail"

    /**
     * Request code that onRequestPermissionsResult matches to continue a pending download.
     */
    val RQ_STORAGE_PERM = 11
    private var downloadUrl = ""

    override fun onDestroy() {
        super.onDestroy()
        // Releases the receiver registered in onCreate.
        unregisterReceiver(onDownloadComplete)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Logs the first grant result, or null when the request was cancelled, together with the
        // request code.
        Log.i(TAG, "onRequestPermissionsResult " + grantResults.firstOrNull() + " " + requestCode)
        if (requestCode == RQ_STORAGE_PERM) {
            // On denial or a cancelled request (no results), no download starts, and downloadUrl is
            // kept so a later tap can try again.
            if(grantResults.firstOrNull() != PackageManager.PERMISSION_GRANTED){
                Toast.makeText(this, "Storage permission is required to download video. Please enable it from Settings",
                    Toast.LENGTH_LONG).show()
                    return
            }
            downloadClicked(downloadUrl)
        }
    }

}

/**
 * Glide loads the URL asynchronously into this view using the view's context; it is used here for
 * the occasion icon and the video thumbnail.
 */
fun ImageView.load(photo: String){
    Glide.with(this.context).load(photo).into(this)
}
