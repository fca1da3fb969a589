package com.jaltanex.sherlynchopra.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltanex.sherlynchopra.R;
import com.jaltanex.sherlynchopra.activity.HelpSupportActivity;
import com.jaltanex.sherlynchopra.interfaces.ClickItemPosition;
import com.jaltanex.sherlynchopra.interfaces.PaginationAdapterCallback;
import com.jaltanex.sherlynchopra.models.ledger.LedgerInnerObject;
import com.jaltanex.sherlynchopra.models.sqlite.LedgerInnerObjectData;
import com.jaltanex.sherlynchopra.utils.DynamicViews;
import com.jaltanex.sherlynchopra.utils.ImageUtils;
import com.jaltanex.sherlynchopra.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * <h>LedgerHistoryAdapter</h>
 * <p>
 * Adapter will be used for Ledger History Item.
 */

public class LedgerHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types for entity types. 0, used for unknown types and the footer, is not declared.
     */
    private static final int CONTENT = 1;
    private static final int PACKAGES = 2;
    private static final int GIFTS = 3;
    private static final int STICKERS = 4;
    private static final int REWARDS = 5;
    private static final int RECHARGE_COINS = 6;
    /**
     * True while the dummy footer item is in the list. Set by addLoadingFooter and cleared by
     * removeLoadingFooter and clear.
     */
    private boolean isLoadingAdded = false;
    private boolean retryPageLoad = false;
    /**
     * Starts as true. It decides whether a footer shows the spinner or the retry view.
     */
    private boolean isInternet = true;

    private ArrayList<LedgerInnerObjectData> ledgerList;
    private PaginationAdapterCallback mCallback;
    private Context mContext;
    private ClickItemPosition clickItemPosition;
    private LedgerInnerObject ledgerObject;

    /**
     * <h>LedgerHistoryAdapter</h>
     * <p>
     * Constructor will be used to initialize and get PaginationAdapterCallback, Context and
     * ClickItemPosition objects.
     */
    public LedgerHistoryAdapter(PaginationAdapterCallback callback, Context context, ClickItemPosition clickItemPosition) {
        mCallback = callback;
        mContext = context;
        ledgerList = new ArrayList<>();
        this.clickItemPosition = clickItemPosition;
        // getItemId returns the position, which is not stable, so stable ids stay off.
        setHasStableIds(false);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        switch (viewType) {
            case CONTENT:
            case STICKERS:
            case GIFTS:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_purchase_history_content_new, parent, false);
                viewHolder = new PurchaseContentsViewHolder(view);
                break;

            case PACKAGES:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_purchase_history_new, parent, false);
                viewHolder = new PackagesViewHolder(view);
                break;

            case REWARDS:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_reward_history, parent, false);
                viewHolder = new RewardViewHolder(view);
                break;

            case RECHARGE_COINS:
            // Unknown types, including the footer's type 0, get the content layout. Its holder
            // starts with the row and the error view hidden.
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_purchase_history_content_new, parent, false);
                viewHolder = new PurchaseContentsViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is skipped when the list is empty. The position is assumed to be inside the
        // list.
        if (ledgerList != null && ledgerList.size() > 0) {
            LedgerInnerObjectData object = ledgerList.get(position);

            // Each cast relies on onCreateViewHolder having built the matching holder class for
            // the same view type. Keep both switches in step. Type 0, like any unknown type, has
            // the content holder there and is bound as content here.
            switch (getItemViewType(position)) {
                case CONTENT:
                case STICKERS:
                case GIFTS:
                case RECHARGE_COINS:
                default:
                    bindPurchasedContentData((PurchaseContentsViewHolder) holder, object);
                    break;

                case PACKAGES:
                    bindPurchasedPackagesData((PackagesViewHolder) holder, object);
                    break;

                case REWARDS:
                    bindRewardsData((RewardViewHolder) holder, object);
                    break;
            }


        }
    }

    /**
     * <h2>bindRewardsData</h2>
     * used to bind rewards data, or the loading footer / retry view for the dummy footer object.
     *
     * @param holder RewardViewHolder
     * @param object ledger Model
     */
    private void bindRewardsData(RewardViewHolder holder, LedgerInnerObjectData object) {
        // A non-empty id marks a real reward row. Items without one are the loading footer.
        if (null != object.get_id() && object.get_id().length() > 0) {
            holder.pb_footer.setVisibility(View.GONE);
            holder.loadmore_errorlayout.setVisibility(View.GONE);
            holder.parent.setVisibility(View.VISIBLE);
            initializeRewardsData(holder, object);

        } else if (isInternet) {
            // Reached when the id is null or empty. The spinner shows only when the _id field is
            // null, as on the dummy footer.
            holder.pb_footer.setVisibility((object._id == null) ? View.VISIBLE : View.GONE);
            holder.loadmore_errorlayout.setVisibility(View.GONE);
            holder.parent.setVisibility(View.GONE);

        } else {
            holder.pb_footer.setVisibility(View.GONE);
            holder.loadmore_errorlayout.setVisibility(View.VISIBLE);
            holder.parent.setVisibility(View.GONE);

            // The listener is set on every offline bind, so the retry target is always the current
            // callback.
            holder.loadmore_errorlayout.setOnClickListener(v -> mCallback.retryPageLoad());
        }
    }

    /**
     * <h2>initializeRewardsData</h2>
     * initialize Rewards data like RewardDate and RewardDescription
     *
     * @param holder RewardViewHolder
     * @param object ledger Model
     */
    private void initializeRewardsData(RewardViewHolder holder, LedgerInnerObjectData object) {
        String rewardDate;
        String rewardType = "for ";

        /*Get rewarded Date*/
        rewardDate = object.getCreated_at() != null ? object.getCreated_at() : "";

        /*Get Rewarded Type and Name.*/
        if (null != object.getMeta_info_type() && null != object.getMeta_info_name() && object.getMeta_info_name().length() > 0) {
            rewardType = "for ".concat(object.getMeta_info_name());
        }
        /*Set reward date in Textview*/
        holder.tvRewardDate.setText(rewardDate);

        /*Set Reward description data*/
        holder.tvRewardDescription.setText(Html.fromHtml("Rewarded <font color=#FBC000>" + object.getCoins() + " coins</font>  " + rewardType + " <font color=#0C8236> App</font>."));

        /*Set onClick Item view Method*/
        holder.itemView.setOnClickListener(v -> {
        });
    }

    /**
     * <h2>bindPurchasedPackagesData</h2>
     * used to bind purchased packages data according to object from ledger list inside the cardView.
     * and used to bind onClick listener
     *
     * @param holder PackagesViewHolder
     * @param object ledger Model
     */
    private void bindPurchasedPackagesData(PackagesViewHolder holder, LedgerInnerObjectData object) {
        /*Check Object has an ID*/
        if (null != object.get_id() && object.get_id().length() > 0) {

            /*hide loading footer*/
            holder.pb_footer.setVisibility(View.GONE);

            /*hide error message during loading and show cardView*/
            holder.loadmore_errorlayout.setVisibility(View.GONE);
            holder.cardView.setVisibility(View.VISIBLE);

            /*Now set Data in Textview according to Object*/
            initialisePurchasedPackages(holder, object);

        } else if (isInternet) {
            /*show loading footer during loading next items*/
            holder.pb_footer.setVisibility((object._id == null) ? View.VISIBLE : View.GONE);
            holder.loadmore_errorlayout.setVisibility(View.GONE);
            holder.cardView.setVisibility(View.GONE);

        } else { /*when there is no internet, show the retry error view.*/
            holder.pb_footer.setVisibility(View.GONE);
            holder.loadmore_errorlayout.setVisibility(View.VISIBLE);
            holder.cardView.setVisibility(View.GONE);

            holder.loadmore_errorlayout.setOnClickListener(v -> mCallback.retryPageLoad());
        }
    }

    /**
     * <h2>bindPurchasedContentData</h2>
     * called when user want to show purchased or Transaction Content Data  like as Content,
     * Stickers, Gifts Purchased Holder
     * Bind data with user Interface and also used to perform onClick operations on item view.
     *
     * @param holder PurchaseContentsViewHolder
     * @param object ledger Model
     */
    private void bindPurchasedContentData(PurchaseContentsViewHolder holder, LedgerInnerObjectData object) {

        /*check object has an ID, if so get content data and initialise them*/
        if (null != object.get_id() && object.get_id().length() > 0) {

            /*hide footer and error views and show the content row*/
            holder.pb_footer.setVisibility(View.GONE);
            holder.loadmore_errorlayout.setVisibility(View.GONE);
            holder.parent.setVisibility(View.VISIBLE);

            /*Initialize content data like Content Title, Amount, Transaction ID, Date, Caption and ClosingBalance*/
            initializePurchasedContentData(holder, object);

        } else if (isInternet) {
            /*show loading footer during loading next items*/
            holder.pb_footer.setVisibility((object._id == null) ? View.VISIBLE : View.GONE);
            holder.loadmore_errorlayout.setVisibility(View.GONE);
            holder.parent.setVisibility(View.GONE);

        } else {
            /*when there is no internet, show the retry error view.*/
            holder.pb_footer.setVisibility(View.GONE);
            /*show error message during loading*/
            holder.loadmore_errorlayout.setVisibility(View.VISIBLE);
            holder.parent.setVisibility(View.GONE);

            holder.loadmore_errorlayout.setOnClickListener(v -> mCallback.retryPageLoad());
        }

    }

    /**
     * <h2>initializePurchasedContentData</h2>
     * called when user want to initialise data according to object like as Content Title, Amount,
     * Transaction ID, Date, Caption and Closing Balance in respective Textview's.
     * And used to bind onClick Method in itemView
     *
     * @param holder PurchaseContentsViewHolder
     * @param object ledger Model
     */
    private void initializePurchasedContentData(PurchaseContentsViewHolder holder, LedgerInnerObjectData object) {

        String transactionID;
        String date;
        String amount;
        String caption;

        /*Check object is having transaction or not*/
        transactionID = object.get_id() != null ? ("Txn ID: " + object.get_id()) : "Txn ID: NA";
        holder.tv_trans_id.setText(transactionID);
        /*Get Date*/
        date = object.getCreated_at() != null ? object.getCreated_at() : "";
        holder.tv_date.setText(date);

        /*Get Transaction Amount*/
        amount = " " + object.getCoins();
        holder.tv_amount.setText(amount);

        /*Get Celebrity Name*/
        holder.tvCelebName.setText("on The " + object.getArtist_info_first_name() + " " + object.getArtist_info_last_name() + " App");

        /*Get Purchased MetaInfo Name, Title and also set MetaInfo thumbnail*/
        if (object.getMeta_info_type() != null) {

            /*Now get Meta Info Title and set in the textview*/
            if (object.getMeta_info_description() != null && object.getMeta_info_description().length() > 0) {
                holder.tv_content_title.setText("" + object.getMeta_info_description());
            }
            /*Get Meta Info Thumbnail*/
            ImageUtils.loadImage(holder.iv_content_thumb, object.getMeta_info_thumb() != null && object.getMeta_info_thumb().length() > 0 ? object.getMeta_info_thumb() : "");

            /*Now get and set caption and set caption text*/
            caption = (object.getMeta_info_name() != null && object.getMeta_info_name().length() > 0) ? ("(" + object.getMeta_info_name() + ")") : (object.getMeta_info_caption() != null && object.getMeta_info_caption().length() > 0) ? ("(" + object.getMeta_info_caption() + ")") : "";
            ViewUtils.setText(holder.tvContentCaption, caption);
        }

        /*Now set Closing Balance data*/
        if (object.getCoins_after_txn() != null) {
            String closingBalanceCoins = "Closing Balance: " + object.getCoins_after_txn();
            ViewUtils.setText(holder.tvClosingBalance, closingBalanceCoins);
            holder.tvClosingBalance.setVisibility(View.VISIBLE);
        } else {
            // Hides the closing balance when there is no post-transaction balance.
            holder.tvClosingBalance.setVisibility(View.GONE);
        }

        // A recycled row starts collapsed, whatever the previous item showed.
        holder.layoutDetails.setVisibility(View.GONE);
        /*Used to set OnClick Listener inside the ItemView of Recycler View*/
        holder.parent.setOnClickListener(v -> {

            // A row can be expanded only when both the before and after balances are present.
            // Otherwise clicks do nothing.
            if (object.getCoins_before_txn() != null && object.getCoins_after_txn() != null) {

                // The expanded state is held only by the view's visibility, not by the data item.
                if (holder.layoutDetails.getVisibility() == View.GONE) {
                    holder.layoutDetails.setVisibility(View.VISIBLE);

                    /*show content details during click event like as Content, Gift and Sticker purchased coins and closing balance*/
                    showContentDetails(object, holder.layoutDetails);

                } else {
                    holder.layoutDetails.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * <h2>showContentDetails</h2>
     * this method is used to display dynamic views and data according to respective
     * {@link LedgerInnerObjectData}
     *
     * @param object content valued object
     * @param layout linear layout on which we have to add dynamic views
     */
    public void showContentDetails(LedgerInnerObjectData object, LinearLayout layout) {

        DynamicViews dynamicViews = new DynamicViews(mContext);

        // Clears earlier children so repeated expansions don't stack duplicate detail views.
        if (layout.getChildCount() > 0) {
            layout.removeAllViews();
        }

        /*method for add dynamic TextView value*/
        layout.addView(dynamicViews.getDynamicTextViewValue(object));

    }

    /**
     * <h2>initialisePurchasedPackages</h2>
     * <p>
     * This method is used to bind Packages purchase data according to data from ledger
     * object and used to set Drawable Resource in Transaction Status, red drawable if
     * transaction fail, green drawable if transaction success and golden if transaction pending
     * and show options menu for any query during fail, and pending transactions.
     *
     * @param holder PackagesViewHolder
     * @param object Ledger Model
     */
    private void initialisePurchasedPackages(PackagesViewHolder holder, LedgerInnerObjectData object) {
        String T_Date;
        String T_AppArtist;
        String DateTime;

        //Get date time from object
        DateTime = object.getCreated_at() != null ? object.getCreated_at() : "";
        ViewUtils.setText(holder.tvTxnHistDateTime, DateTime);

        /*Check and get Amount with its currency code from MetaData*/
        if (null != object.getMeta_info_type() && null != object.getMeta_info_transaction_price()) {

            // Builds the price with an optional currency code. For example, price 4.99 with code
            // "USD" shows "4.99 USD", and price 4.99 with no code shows "4.99". The outer check
            // guarantees the price is non-null here.
            String ConversionRate = String.valueOf(object.getMeta_info_transaction_price()) != null ? String.valueOf(object.getMeta_info_transaction_price()).concat((null != object.getMeta_info_type() && null != object.getMeta_info_currency_code() && object.getMeta_info_currency_code().length() > 0) ? " " + object.getMeta_info_currency_code() : "") : " NA";

            ViewUtils.setText(holder.tvTxnHistAmount, ConversionRate);
        } else {
            ViewUtils.setText(holder.tvTxnHistAmount, "NA");
        }

        /*Get Order No*/
        ViewUtils.setText(holder.tvTxnHistOrderNo, object.get_id() != null ? "Order No\n" + object.get_id() : "NA");

        /*Get Coin Value*/
        String coinValue = "" + object.getCoins() != null ? object.getCoins() + "" : "NA";
        ViewUtils.setText(holder.tvCoinValue, coinValue);

        /*Check and get App ArtistName*/
        if (null != object.getArtist_info_first_name() && null != object.getArtist_info_last_name()) {
            T_AppArtist = "The " + object.getArtist_info_first_name() + " " + object.getArtist_info_last_name() + " App.";
            ViewUtils.setText(holder.tvAppArtist, T_AppArtist);
        }

        /*Check and Get the type of object like Package, Content, Gift, Stickers*/
        if (object.getEntity_type() != null && object.getEntity_type().equals("packages") && object.getStatus() != null
        ) {

            /*set Transaction Status and there corresponding Drawable*/
            holder.tvTxnHistStatus.setVisibility(View.VISIBLE);
            switch (object.getStatus()) {

                // Status matching is exact and case-sensitive. Only these three lowercase values
                // get a colour and an option-menu setting.
                case "failed":/*red drawable for failed transaction*/
                    // Locale.ENGLISH keeps upper-casing independent of the device locale. For
                    // example, "failed" becomes "FAILED" everywhere.
                    T_Date = (object.getStatus() != null) ? object.getStatus().toUpperCase(Locale.ENGLISH) : "NA";
                    ViewUtils.setText(holder.tvTxnHistStatus, T_Date);
                    holder.tvTxnHistStatus.setBackgroundResource(R.drawable.red_border);
                    holder.tvOptionMenu.setVisibility(View.VISIBLE);
                    break;

                case "success":/*green drawable for success transaction*/
                    T_Date = (object.getStatus() != null) ? object.getStatus().toUpperCase(Locale.ENGLISH) : "NA";
                    ViewUtils.setText(holder.tvTxnHistStatus, T_Date);
                    holder.tvTxnHistStatus.setBackgroundResource(R.drawable.green_border);
                    holder.tvOptionMenu.setVisibility(View.GONE);
                    break;

                case "pending":/*golden drawable for pending transaction*/
                    T_Date = (object.getStatus() != null) ? object.getStatus().toUpperCase(Locale.ENGLISH) : "NA";
                    ViewUtils.setText(holder.tvTxnHistStatus, T_Date);
                    holder.tvTxnHistStatus.setBackgroundResource(R.drawable.golden_border);
                    holder.tvOptionMenu.setVisibility(View.VISIBLE);
                    break;
                // Any other status shows "NA" and leaves the background and the option-menu
                // visibility as the recycled view had them.
                default:
                    T_Date = "NA";
                    ViewUtils.setText(holder.tvTxnHistStatus, T_Date);
                    break;
            }
        } else {
            /*When Transaction is not a package or has no status*/
            holder.tvTxnHistStatus.setVisibility(View.GONE);
            holder.tvOptionMenu.setVisibility(View.GONE);
        }

        /*Perform onClick event on Options Menu*/
        holder.tvOptionMenu.setOnClickListener(v -> {

            PopupMenu optionMenu = new PopupMenu(mContext, holder.tvOptionMenu);

            /*Inflates Options menu*/
            optionMenu.inflate(R.menu.options_menu);

            optionMenu.setOnMenuItemClickListener(item -> {

                if (item.getItemId() == R.id.menu_report) {
                    // The order id travels as a String extra named "ORDER_ID".
                    mContext.startActivity(new Intent(mContext, HelpSupportActivity.class).putExtra("ORDER_ID", "" + object.get_id()));
                }

                // Returning false reports the menu item as not consumed.
                return false;
            });
            optionMenu.show();

        });

        /*On Click of ItemView pass the clicked item to the click listener*/
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the click happens, not at bind time, so inserts or
            // removals after binding are reflected. A row without a position is ignored.
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                clickItemPosition.clickOnItem(0, holder.getAdapterPosition(), ledgerList.get(holder.getAdapterPosition()));
        });
    }

    @Override
    public int getItemCount() {
        return ledgerList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int currentView;
        // A null item, or a null, empty or unknown entity type, maps to 0. The dummy loading
        // footer has no entity type, so it falls into this case.
        if (ledgerList.get(position) != null && ledgerList.get(position).getEntity_type() != null && ledgerList.get(position).getEntity_type().length() > 0) {
            // These numbers must match CONTENT through RECHARGE_COINS, because onCreateViewHolder
            // and onBindViewHolder switch on those constants.
            switch (ledgerList.get(position).getEntity_type()) {
                case "contents":
                    currentView = 1;
                    break;
                case "packages":
                    currentView = 2;
                    break;
                case "gifts":
                    currentView = 3;
                    break;
                case "stickers":
                    currentView = 4;
                    break;
                case "rewards":
                    currentView = 5;
                    break;
                case "rechargecoins":
                    currentView = 6;
                    break;
                default:
                    currentView = 0;
            }
        } else {
            currentView = 0;
        }

        return currentView;
    }

    /**
     * <h>PurchaseContentsViewHolder</h>
     * now create AppPurchased content ViewHolder
     */
    class PurchaseContentsViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_trans_id, tv_date, tv_amount, tvCelebName, tv_content_title, tvContentCaption, tvClosingBalance;
        private ImageView iv_content_thumb, iv_play_btn;
        private ProgressBar pb_footer;
        private LinearLayout parent, loadmore_errorlayout, layoutDetails;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public PurchaseContentsViewHolder(View itemView) {
            super(itemView);

            parent = itemView.findViewById(R.id.linear_item_parent_content);
            // Rows start hidden. The bind methods reveal them only for items with an id.
            parent.setVisibility(View.GONE);
            pb_footer = itemView.findViewById(R.id.loadmore_progress);
            loadmore_errorlayout = itemView.findViewById(R.id.loadmore_errorlayout);
            loadmore_errorlayout.setVisibility(View.GONE);

            layoutDetails = itemView.findViewById(R.id.ll_details);
            // Details start collapsed and open on a row click.
            layoutDetails.setVisibility(View.GONE);

            tv_content_title = itemView.findViewById(R.id.tv_content_title);
            tv_amount = itemView.findViewById(R.id.tv_amount);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_trans_id = itemView.findViewById(R.id.tv_trans_id);
            tvCelebName = itemView.findViewById(R.id.tv_celeb_name);
            tvContentCaption = itemView.findViewById(R.id.tv_content_caption);
            iv_content_thumb = itemView.findViewById(R.id.iv_content_thumb);
            iv_play_btn = itemView.findViewById(R.id.iv_play_btn);
            // The play button is never shown in this list.
            iv_play_btn.setVisibility(View.GONE);
            tvClosingBalance = itemView.findViewById(R.id.tv_closing_balance);
        }
    }

    /**
     * <h>PackagesViewHolder</h>
     * now create AppPurchased ViewHolder
     */
    class PackagesViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTxnHistDateTime, tvTxnHistAmount, tvTxnHistOrderNo, tvAppArtist, tvTxnHistStatus, tvOptionMenu, tvCoinValue;
        private ProgressBar pb_footer;
        private LinearLayout loadmore_errorlayout;
        private RelativeLayout topRelativeLayout;
        private CardView cardView;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public PackagesViewHolder(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.card_view);
            // The card starts hidden until an item with an id is bound.
            cardView.setVisibility(View.GONE);
            pb_footer = itemView.findViewById(R.id.loadmore_progress);
            loadmore_errorlayout = itemView.findViewById(R.id.loadmore_errorlayout);
            loadmore_errorlayout.setVisibility(View.GONE);

            tvTxnHistDateTime = itemView.findViewById(R.id.tvTxnHistDateTime);
            tvTxnHistAmount = itemView.findViewById(R.id.tvTxnHistAmount);
            tvTxnHistOrderNo = itemView.findViewById(R.id.tvTxnHistOrderNo);
            tvAppArtist = itemView.findViewById(R.id.tvAppArtist);
            tvTxnHistStatus = itemView.findViewById(R.id.tvTxnHistStatus);
            tvOptionMenu = itemView.findViewById(R.id.tv_menu);

            tvCoinValue = itemView.findViewById(R.id.tvCoinValue);
            topRelativeLayout = itemView.findViewById(R.id.topRelativeLayout);
        }
    }

    /**
     * <h>RewardViewHolder</h>
     * now create AppPurchased ViewHolder for rewards
     */

    class RewardViewHolder extends RecyclerView.ViewHolder {
        private TextView tvRewardDate;
        private TextView tvRewardDescription;
        private ImageView ivReward;
        private ProgressBar pb_footer;
        private LinearLayout loadmore_errorlayout;
        private LinearLayout parent;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public RewardViewHolder(View itemView) {
            super(itemView);

            parent = itemView.findViewById(R.id.linear_item_parent_reward);
            // The reward row starts hidden until an item with an id is bound.
            parent.setVisibility(View.GONE);
            pb_footer = itemView.findViewById(R.id.loadmore_progress);
            loadmore_errorlayout = itemView.findViewById(R.id.loadmore_errorlayout);
            loadmore_errorlayout.setVisibility(View.GONE);

            tvRewardDate = itemView.findViewById(R.id.tv_reward_date);
            ivReward = itemView.findViewById(R.id.ivReward);
            tvRewardDescription = itemView.findViewById(R.id.tv_reward_description);
        }
    }

    /**
     * <h>updateNoInternet</h>
     * called when user wants to update value of isInternet variable to check internet has or not.
     *
     * @param isInternet true or false
     */
    public void updateNoInternet(boolean isInternet) {
        this.isInternet = isInternet;
        // Every visible row is rebound, so footers switch between the spinner and the retry view.
        notifyDataSetChanged();
    }

    /**
     * <h>add</h>
     * used to add inner object data of ledger objects.
     *
     * @param data ledger inner data object
     */
    public void add(LedgerInnerObjectData data) {
        ledgerList.add(data);
        // Notifies only the new last index, so existing rows are not rebound.
        notifyItemInserted(ledgerList.size() - 1);
    }

    /**
     * <h>addAll</h>
     * is helpful to add whole array list of {@link LedgerInnerObjectData}
     *
     * @param myArrayList ledger inner data objects as arraylist
     */
    public void addAll(List<LedgerInnerObjectData> myArrayList) {
        // Adds items in order, sending one insert notification per item.
        for (LedgerInnerObjectData mc : myArrayList) {
            add(mc);
        }
    }

    /**
     * <h>remove</h>
     * called when user want to remove LedgerInnerObjectData object
     *
     * @param r inner data object
     */
    public void remove(LedgerInnerObjectData r) {
        // indexOf uses equals and removes only the first match. An item that is absent is ignored.
        int position = ledgerList.indexOf(r);
        if (position > -1) {
            ledgerList.remove(position);
            notifyItemRemoved(position);
        }
    }


    /************
     * Pagination Helper Methods
     ************/

    /**
     * <h>clear</h>
     * used to remove all data from ledger data objects.
     */
    public void clear() {
        // Resets the footer flag with the data, since the footer item is removed too.
        isLoadingAdded = false;
        // Removes items one at a time from the front. Each removal shifts the remaining items and
        // sends its own notification.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    /**
     * <h>getItem</h>
     * called when user want to get object by customizing object position according to user
     * requirements.
     *
     * @param position object position
     */
    public LedgerInnerObjectData getItem(int position) {
        return ledgerList.get(position);
    }

    /**
     * <h>addLoadingFooter</h>
     * used to add dummy object at the end of ledger data objects list which is helpful to add
     * Footer loading View and error view in list which is helpful if error occurred during add
     * data to list.
     */
    public void addLoadingFooter() {
        // The dummy item has no id and no entity type, which is what makes it render as the
        // footer.
        isLoadingAdded = true;
        add(new LedgerInnerObjectData());
    }

    /**
     * <h>removeLoadingFooter</h>
     * is helpful to remove dummy object from ledger list which is added at the end of list item.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Removes the last item whatever it is, as long as it is non-null. Call it only while the
        // footer is last and the list is not empty, or getItem(-1) throws.
        int position = ledgerList.size() - 1;
        LedgerInnerObjectData ledger = getItem(position);

        if (ledger != null) {
            ledgerList.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the adapter position. Stable ids are off, so RecyclerView does not rely on it.
        return position;
    }

}
