/*
 * Sends the signed-in user's profile and the app's user actions to the MoEngage SDK through
 * MoEHelper. setUserAttributes reads the cached user from SingletonUserInfo and copies identity,
 * badge, wallet, endpoint and device fields as user attributes, but only when a user is logged in.
 * Each action method fills a fresh PayloadBuilder with its own attributes, usually with an
 * updated_at timestamp taken at call time, and passes it to trackEvent under a fixed event name.
 * The event methods get the helper from Utils.mContext, while the attribute, location, meta id and
 * logout methods use a context passed in by the caller. The object keeps no state between calls,
 * and the private walletBalance getter and price function turn strings into Long values, with 0 as
 * the fallback.
 */
package com.jaltanex.sherlynchopra.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import com.jaltanex.sherlynchopra.commonclasses.SingletonUserInfo
import com.jaltanex.sherlynchopra.models.ContentPurchase.PurchaseResponse
import com.jaltanex.sherlynchopra.models.FanBadges
import com.jaltanex.sherlynchopra.models.UserData
import com.jaltanex.sherlynchopra.retrofit.ApiClient
import com.jaltanex.sherlynchopra.retrofit.PostApiClient
import com.moe.pushlibrary.MoEHelper
import com.moe.pushlibrary.PayloadBuilder
import java.util.Date

object MoEngageUtil {

    /**
     * @param context Pass Application Context
     */
    @JvmStatic
    fun setUserAttributes(context: Context) {
        // The whole sync is skipped for a guest: no attribute is sent unless SingletonUserInfo
        // reports a logged-in user, not even device_id or android_version.
        if (SingletonUserInfo.getInstance().isUserLoggedIn) {
            val helper = MoEHelper.getInstance(context)
            val userData: UserData = SingletonUserInfo.getInstance().userDetails
            // The backend _id becomes the MoEngage unique id, and the name, email, gender and
            // mobile values follow as standard profile fields before the custom attributes are
            // set.
            helper.setUniqueId(userData._id)
            helper.setFirstName(userData.first_name)
            helper.setLastName(userData.last_name)
            helper.setEmail(userData.email)
            helper.setGender(userData.gender)
            helper.setNumber(userData.mobile)
            helper.setUserAttribute("user_status", userData.status)
            helper.setUserAttribute("user_login_type", userData.identity)
            helper.setUserAttribute("user_last_visited", userData.last_visited)
            // Each badge writes the same four keys (user_badge_icon, level, name and status) in
            // list order, and an empty list means none of these four keys is set by this call.
            val fanBadgesList: ArrayList<FanBadges> = userData.badges
            for (fanBadges in fanBadgesList) {
                helper.setUserAttribute("user_badge_icon", fanBadges.icon)
                helper.setUserAttribute("user_badge_level", fanBadges.level)
                helper.setUserAttribute("user_badge_name", fanBadges.name)
                helper.setUserAttribute("user_badge_status", fanBadges.status)
            }
            // The remaining attributes come from other sources: the user's picture, the parsed
            // wallet balance, the two client base URLs, the device id and the OS API level.
            helper.setUserAttribute("avatar", userData.picture)
            // The balance comes from the walletBalance getter below, so a missing or non-numeric
            // cached balance is sent as 0 and the rest of the sync still runs.
            helper.setUserAttribute("wallet_balance", walletBalance)
            helper.setUserAttribute("get_base_url", ApiClient.BASE_URL)
            helper.setUserAttribute("post_base_url", PostApiClient.BASE_URL)
            helper.setUserAttribute("device_id", Utils.getDeviceId())
            helper.setUserAttribute("android_version", deviceOsVersion)
        }
    }

    /**
     * Reads the cached wallet balance string at each access and returns it as a Long. For example,
     * null gives 0 through the elvis operator, "150" gives 150, and "12.5" or "abc" make toLong
     * throw, which the empty catch swallows so the final return gives 0.
     */
    private val walletBalance: Long
        private get() {
            val walletBalance: String? = SingletonUserInfo.getInstance().walletBalance
            try {
                return walletBalance?.toLong() ?: 0
            } catch (e: Exception) {
            }
            return 0
        }

    /**
     * @param activity Pass Activity Context
     * @param lat      Latitude
     * @param lng      Longitude
     */
    @JvmStatic
    fun setUserLocation(activity: Activity, lat: Double, lng: Double) {
        // Coordinates are sent only for a logged-in user; for a guest the call does nothing.
        if (SingletonUserInfo.getInstance().isUserLoggedIn) {
            val instance: MoEHelper = MoEHelper.getInstance(activity.applicationContext)
            instance.setUserLocation(lat, lng)
        }
    }

    /**
     * @param activity Pass Activity Context
     * @param metaIds  Pass HashMap
     */
    @JvmStatic
    fun setMetaIds(activity: Activity, metaIds: HashMap<String, String>) {
        // There is no login check here, unlike setUserLocation: the whole metaIds map is handed to
        // setUserAttribute in one call, whatever the login state.
        val instance: MoEHelper = MoEHelper.getInstance(activity.applicationContext)
        instance.setUserAttribute(metaIds)
    }

    /**
     * @param action Login / LogOut
     * @param status Success / Fail / In-Progress etc
     * @param reason Fail Reason or Other Message
     */
    @JvmStatic
    fun actionLogin(action: String, status: String, reason: String) {
        // Login and logout results share the UserLogin event, and the action string tells them
        // apart. status and reason are copied unchanged, and updated_at is the time of this call.
        val builder = PayloadBuilder()
        builder.putAttrString("action", action)
            .putAttrString("status", status)
            .putAttrString("reason", reason)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext)
            .trackEvent("UserLogin", builder.build())
    }

    /**
     * @param id Content Unique ID
     */
    @JvmStatic
    fun actionLockedContent(id: String) {
        // Records only the content id and the time of the click for Clicked_Locked_Content.
        val builder = PayloadBuilder()
        builder.putAttrString("content_id", id)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext)
            .trackEvent("Clicked_Locked_Content", builder.build())
    }

    //Content Purchase
    @JvmStatic
    fun actionContentPurchase(purchaseResponse: PurchaseResponse?, status: String, reason: String) {
        // The payload depends on how far the response can be followed. Each null level (response,
        // data, purchase) puts a marker string naming that level in content_purchase_product_id
        // and price. So price is a Long only when purchase is present, and a string in the three
        // null cases.
        val builder = PayloadBuilder()
        if (purchaseResponse != null) {
            if (purchaseResponse.data != null) {
                if (purchaseResponse.data.purchase != null) {
                    if (purchaseResponse.status_code == 200) {
                        // With a purchase present, a null _id is replaced by "productID null", and
                        // coins go through price(): coins "50" give price 50, and "abc" gives 0.
                        // quantity is always 1 and currency is always "rupees".
                        builder.putAttrInt("quantity", 1)
                            .putAttrString("content_purchase_product_id", if (purchaseResponse.data.purchase._id != null) purchaseResponse.data.purchase._id else "productID null")
                            .putAttrDate("purchase_date", Date())
                            .putAttrLong("price", price(purchaseResponse.data.purchase.coins))
                            .putAttrString("currency", "rupees")
                            .putAttrString("status", status)
                            .putAttrString("reason", reason)
                    } else {
                        builder.putAttrInt("quantity", 1)
                            .putAttrString("content_purchase_product_id", if (purchaseResponse.data.purchase._id != null) purchaseResponse.data.purchase._id else "productID null")
                            .putAttrDate("purchase_date", Date())
                            .putAttrLong("price", price(purchaseResponse.data.purchase.coins))
                            .putAttrString("currency", "rupees")
                            .putAttrString("status", status)
                            .putAttrString("reason", reason)
                    }
                } else {
                    // Purchase is null here, so no product id or coin count can be read, and the
                    // price attribute becomes a string instead of a Long.
                    builder.putAttrInt("quantity", 1)
                        .putAttrString("content_purchase_product_id", "purchaseObject null")
                        .putAttrDate("purchase_date", Date())
                        .putAttrString("price", "purchaseObject null")
                        .putAttrString("currency", "rupees")
                        .putAttrString("status", status)
                        .putAttrString("reason", reason)
                }
            } else {
                builder.putAttrInt("quantity", 1)
                    .putAttrString("content_purchase_product_id", "dataObject null")
                    .putAttrDate("purchase_date", Date())
                    .putAttrString("price", "dataObject null")
                    .putAttrString("currency", "rupees")
                    .putAttrString("status", status)
                    .putAttrString("reason", reason)
            }
        } else {
            builder.putAttrInt("quantity", 1)
                .putAttrString("content_purchase_product_id", "purchaseResponseObject null")
                .putAttrDate("purchase_date", Date())
                .putAttrString("price", "purchaseResponseObject null")
                .putAttrString("currency", "rupees")
                .putAttrString("status", status)
                .putAttrString("reason", reason)
        }
        // Exactly one ContentPurchase event is tracked on every call, including when
        // purchaseResponse itself is null, so failed or malformed responses still show up with
        // their marker values.
        MoEHelper.getInstance(Utils.mContext)
            .trackEvent("ContentPurchase", builder.build())
    }

    /**
     * Parses a coin count for the price attribute. Any parse failure, such as "" or "9.99", is
     * caught and yields 0, so a bad value never stops the ContentPurchase event from being
     * tracked.
     */
    private fun price(coins: String): Long {
        try {
            return coins.toLong()
        } catch (e: Exception) {
        }
        return 0
    }

    /**
     * @param id         Content Unique ID
     * @param bucketCode Bucket code
     * @param coins      Coins Assigned
     * @param status     Status i.e Success / Fail
     * @param reason     Reason Success / Fail
     */
    @JvmStatic
    fun actionLike(id: String, bucketCode: String, coins: Long, status: String, reason: String) {
        // The Like event records the content, the bucket it belongs to, the coins assigned and the
        // caller's outcome; coins stays numeric because it is sent with putAttrLong.
        val builder = PayloadBuilder()
        builder.putAttrString("content_id", id)
            .putAttrString("status", status)
            .putAttrString("reason", reason)
            .putAttrString("bucket_code", bucketCode)
            .putAttrLong("coins", coins)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext)
            .trackEvent("Like", builder.build())
    }

    /**
     * @param id         Content Unique ID
     * @param bucketCode Bucket code
     * @param comment    Comment
     * @param status     Status i.e Success / Fail
     * @param reason     Reason Success / Fail
     */
    @JvmStatic
    fun actionComment(id: String, bucketCode: String, comment: String, status: String, reason: String) {
        // The comment text is sent as given, together with the content id, bucket code and
        // outcome, under the Comment event.
        val builder = PayloadBuilder()
        builder.putAttrString("content_id", id)
            .putAttrString("bucket_code", bucketCode)
            .putAttrDate("updated_at", Date())
            .putAttrString("status", status)
            .putAttrString("reason", reason)
            .putAttrString("comment", comment)
        MoEHelper.getInstance(Utils.mContext)
            .trackEvent("Comment", builder.build())
    }

    /**
     * @param id         Content Unique ID
     * @param bucketCode Bucket code
     * @param coins      Coins Assigned
     */
    @JvmStatic
    fun actionShare(id: String, bucketCode: String, coins: Long) {
        // Unlike actionLike, Share carries no status or reason, only the content id, bucket code,
        // coins and time.
        val builder = PayloadBuilder()
        builder.putAttrString("content_id", id)
            .putAttrString("bucket_code", bucketCode)
            .putAttrLong("coins", coins)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext)
            .trackEvent("Share", builder.build())
    }

    /**
     * @param id         content_id
     * @param coins      coins
     * @param bucketCode bucket_code
     */
    @JvmStatic
    fun actionViewPhoto(id: String, coins: Long, bucketCode: String) {
        // Viewed_Photo, Viewed_Album and Viewed_Video all send the same four attributes, so only
        // the event name tells the media type apart.
        val builder = PayloadBuilder()
        builder.putAttrString("content_id", id)
            .putAttrLong("coins", coins)
            .putAttrString("bucket_code", bucketCode)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext)
            .trackEvent("Viewed_Photo", builder.build())
    }

    /**
     * @param id         content_id
     * @param coins      coins
     * @param bucketCode bucket_code
     */
    @JvmStatic
    fun actionViewAlbum(id: String, coins: Long, bucketCode: String, screenName: String) {
        // The attributes match actionViewPhoto, and only the event name Viewed_Album differs.
        val builder = PayloadBuilder()
        builder.putAttrString("content_id", id)
            .putAttrLong("coins", coins)
            .putAttrString("bucket_code", bucketCode)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext)
            .trackEvent("Viewed_Album", builder.build())
    }

    /**
     * @param id         content_id
     * @param coins      coins
     * @param bucketCode bucket_code
     */
    @JvmStatic
    fun actionViewVideo(id: String?, coins: Long, bucketCode: String) {
        // id is nullable here, unlike the photo and album variants, and is passed straight to
        // putAttrString without a fallback value.
        val builder = PayloadBuilder()
        builder.putAttrString("content_id", id)
            .putAttrLong("coins", coins)
            .putAttrString("bucket_code", bucketCode)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext)
            .trackEvent("Viewed_Video", builder.build())
    }

    /**
     * @param uiComponent Name of the clicked UI component
     */
    @JvmStatic
    fun actionClicked(uiComponent: String) {
        // Every Ui_Clicked event carries the fixed action "Clicked", so uiComponent is the only
        // value that varies apart from the timestamp.
        val builder = PayloadBuilder()
        builder.putAttrString("UiComponent", uiComponent)
            .putAttrString("action", "Clicked")
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext)
            .trackEvent("Ui_Clicked", builder.build())
    }

    /**
     * @param dialogTitle    Title of Dialog
     * @param buttonPressed  Button pressed
     */
    @JvmStatic
    fun actionDialog(dialogTitle: String, buttonPressed: String) {
        // Records which dialog was shown and which button closed it, as two plain strings.
        val builder = PayloadBuilder()
        builder.putAttrString("dialog_title", dialogTitle)
            .putAttrString("button_pressed", buttonPressed)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext)
            .trackEvent("Dialog", builder.build())
    }

    /**
     * Pass Activity Name
     */
    @JvmStatic
    fun actionActivity(activityName: String) {
        // Activity_Entered and Enter_Fragment are separate events with separate attribute keys,
        // activity and fragment, so screen names of the two kinds never share a key.
        val builder = PayloadBuilder()
        builder.putAttrString("activity", activityName)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext)
            .trackEvent("Activity_Entered", builder.build())
    }

    /**
     * Pass Fragment Name
     */
    @JvmStatic
    fun actionFragment(fragmentName: String) {
        // Logs the fragment name given by the caller, stamped with the time of this call.
        val builder = PayloadBuilder()
        builder.putAttrString("fragment", fragmentName)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext)
            .trackEvent("Enter_Fragment", builder.build())
    }

    /**
     * @param giftId     productId of gift
     * @param giftCount  giftCount (quantity)
     * @param status     status i.e success / failure / in-progress
     * @param reason     reason i.e purchase successful /  etc
     */
    @JvmStatic
    fun actionGiftSend(giftId: String, giftCount: String, status: String, reason: String) {
        // gift_count is sent as the caller's string and is not parsed, so a value like "3" stays
        // text in the event.
        val builder = PayloadBuilder()
        builder.putAttrString("gift_id", giftId)
            .putAttrString("gift_count", giftCount)
            .putAttrString("status", status)
            .putAttrString("reason", reason)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext)
            .trackEvent("SendGiftClicked", builder.build())
    }

    /**
     * @param productId in app productId
     * @param status     status i.e success / fail / in-progress etc
     * @param reason     reasons
     */
    @JvmStatic
    fun actionPurchaseCoins(productId: String, status: String, reason: String) {
        // This sends CoinPackagePurchase. The four-argument overload below sends the same event
        // name with an extra error_code, so both overloads add to one event stream.
        val builder = PayloadBuilder()
        builder.putAttrString("in_app_purchase_product_id", productId)
            .putAttrString("status", status)
            .putAttrString("reason", reason)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext)
            .trackEvent("CoinPackagePurchase", builder.build())
    }

    /**
     * Takes the same three attributes as actionPurchaseCoins, but tracks them under the event name
     * CoinPurchaseApiCalled instead of CoinPackagePurchase.
     */
    @JvmStatic
    fun actionPurchaseCoinsApi(productId: String, status: String, reason: String) {
        val builder = PayloadBuilder()
        builder.putAttrString("in_app_purchase_product_id", productId)
            .putAttrString("status", status)
            .putAttrString("reason", reason)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext)
            .trackEvent("CoinPurchaseApiCalled", builder.build())
    }

    /**
     * @param productId in app productId
     * @param status     status i.e success / fail / in-progress etc
     * @param errorCode response error code
     * @param reason     reason i.e purchase successful /  etc
     */
    @JvmStatic
    fun actionPurchaseCoins(productId: String, status: String, errorCode: Int, reason: String) {
        // Like the three-argument overload, but it adds the response error code as an int
        // attribute for failed purchases.
        val builder = PayloadBuilder()
        builder.putAttrString("in_app_purchase_product_id", productId)
            .putAttrString("status", status)
            .putAttrString("reason", reason)
            .putAttrInt("error_code", errorCode)
            .putAttrDate("updated_at", Date())
        MoEHelper.getInstance(Utils.mContext)
            .trackEvent("CoinPackagePurchase", builder.build())
    }

    // Currently a no-op
    @JvmStatic
    fun actionCelebIsLive() {
    }

    /**
     * @param apiName Api Name i.e API Response
     * @param status  Status i.e Successful / Fail etc
     * @param reason  Reason i.e Successful / Fail etc
     */
    @JvmStatic
    fun actionCallInternalApi(apiName: String, status: String, reason: String) {
        val builder = PayloadBuilder()
        builder.putAttrString("status", status)
            .putAttrString("reason", reason)
            .putAttrDate("updated_at", Date())
    }

    /**
     * @param context Pass Activity Context
     */
    @JvmStatic
    fun actionLogOut(context: Context) {
        // Uses the caller's context rather than Utils.mContext and asks MoEHelper to log the
        // current user out. It has no login check, so it runs whatever SingletonUserInfo reports.
        MoEHelper.getInstance(context).logoutUser()
    }

    @JvmStatic
    val deviceOsVersion: String
        get() = "" + Build.VERSION.SDK_INT

    /**
     * @param balance Updated Wallet Balance
     */
    @JvmStatic
    fun updateWalletBalance(balance: Long) {
        // Pushes wallet_balance straight from the argument, without re-reading SingletonUserInfo
        // and without the login check that setUserAttributes applies, so the value sent is exactly
        // balance.
        MoEHelper.getInstance(Utils.mContext).setUserAttribute("wallet_balance", balance)
    }
}
