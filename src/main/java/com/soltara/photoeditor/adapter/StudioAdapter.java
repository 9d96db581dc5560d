/*
 * Shows the user's saved items as cards with a thumbnail, name, size and date, puts a native ad
 * row at positions 1, 6, 11 and so on, and flips a card between its image and a choose icon to
 * mark selection. getItemViewType picks the row kind, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills ad rows from the ads read in the constructor and then, for
 * every row, fills the item fields from studioItems at the same position. Selection lives in each
 * ResourceInfo's selected flag and in the adapter-wide selectionMode field; taps and long taps
 * toggle them, call StudioItemListener or SelectionListener, and replay the flip animation.
 */
package com.soltara.photoeditor.adapter;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.PsPhotoeditor.andriod.R;
import com.bsoft.core.NativeAdManager;
import com.soltara.photoeditor.model.ResourceInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.NonNull;

public class StudioAdapter extends RecyclerView.Adapter<StudioAdapter.StudioViewHolder> {
    private static final int sizeSmall = 16;
    private static final int sizeLarge = 32;
    private boolean selectionMode;
    private Context context = null;
    private List<ResourceInfo> studioItems = new ArrayList<>();
    private StudioItemListener itemListener = null;
    private SelectionListener selectionListener = null;
    /**
     * View types returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int typeItem = 0;
    private static final int typeAd = 1;
    /**
     * Read once from NativeAdManager in the constructor; ad rows pick from it by position.
     */
    private List<UnifiedNativeAd> nativeAds;

    public StudioAdapter(Context context, List<ResourceInfo> studioItems) {
        this.context = context;
        this.studioItems = studioItems;
        this.nativeAds = NativeAdManager.getInstance().getNativeAds();
    }

    public StudioAdapter setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
        return this;
    }

    public StudioAdapter setItemListener(StudioItemListener listener) {
        this.itemListener = listener;
        return this;
    }

    @Override
    public void onBindViewHolder(@NonNull final StudioViewHolder holder, final int position) {
        final int viewType = getItemViewType(position);
        // An ad row with no ads hides its ad view instead of binding one. With ads, position
        // modulo the ad count picks the ad, so with 3 ads position 1 uses ad 1, position 6 ad 0
        // and position 11 ad 2.
        if (viewType == typeAd && !nativeAds.isEmpty()) {
            AdViewHolder adHolder = (AdViewHolder) holder;
            adHolder.adView.setVisibility(View.VISIBLE);
            bindNativeAd(nativeAds.get(position % nativeAds.size()), adHolder.adView);
        } else if (viewType == typeAd) {
            AdViewHolder adHolder = (AdViewHolder) holder;
            adHolder.adView.setVisibility(View.GONE);
        }
        // Item binding runs for ad rows as well; AdViewHolder inherits the item view fields from
        // StudioViewHolder.
        final ResourceInfo item = studioItems.get(position);
        // Only firstOfDay items show the date text in the header.
        if (item.firstOfDay) {
            holder.headerText.setText(item.date);
            holder.headerText.setVisibility(View.VISIBLE);
        } else {
            holder.headerText.setVisibility(View.GONE);
        }

        // Both images are center-cropped and rounded by the _5sdp dimension, so the two faces of
        // the flip have the same shape.
        Glide.with(context)
                .load(item.getUrl())
                .transform(
                        new CenterCrop(),
                        new RoundedCorners((int) context.getResources().getDimension(R.dimen._5sdp))
                )
                .into(holder.studioImage);

        Glide.with(context)
                .load(R.drawable.ic_choose)
                .transform(
                        new CenterCrop(),
                        new RoundedCorners((int) context.getResources().getDimension(R.dimen._5sdp))
                )
                .into(holder.chooseImage);
        String name = item.getName() + " ";
        holder.nameText.setText(name);
        String size = item.getSize() / 1024 + " KB";
        holder.sizeText.setText(size);
        holder.dateText.setText(item.date);

        // Both branches call flipItem, so every bind replays the flip toward the item's current
        // selected state.
        if (item.isSelected()) {
            flipItem(item, holder);
        } else {
            flipItem(item, holder);
        }

        // The listener sees the item before its selected flag toggles. flipItem then animates
        // toward the new state.
        holder.flipContainer.setOnClickListener(v -> {
            if (itemListener != null) {
                itemListener.onItemClick(item);
            }
            item.setSelected(!item.isSelected());
            flipItem(item, holder);
        });
        // A tap toggles the adapter-wide selectionMode; only the tap that enters it reports the
        // position to selectionListener, and the next tap on any row leaves it without a callback.
        holder.itemButton.setOnClickListener(v -> {
            if (!selectionMode) {
                if (selectionListener != null) {
                    selectionListener.onItemSelected(position);
                }
                selectionMode = true;

            } else {
                selectionMode = false;
            }

        });
        // A long tap always enters selectionMode and toggles this item's selection, reporting the
        // item to onItemLongClick before the flag changes. Returning true consumes the long press
        // so the plain click listener does not also fire.
        holder.itemButton.setOnLongClickListener(v -> {
            selectionMode = true;
            if (itemListener != null) {
                itemListener.onItemLongClick(item);
            }
            item.setSelected(!item.isSelected());
            flipItem(item, holder);
            return true;
        });
    }

    // Every fifth row, starting at position 1, is an ad row
    @Override
    public int getItemViewType(int position) {
        // For example positions 1, 6 and 11 are ads, while 0, 2 to 5 and 7 are items.
        return (position % 5 == 1) ? typeAd : typeItem;
    }

    @NonNull
    @Override
    public StudioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Ad rows inflate item_studio_ads into an AdViewHolder, which onBindViewHolder later casts
        // back from StudioViewHolder.
        if (viewType == typeAd) {
            View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_studio_ads, parent, false);
            return new AdViewHolder(adView);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.my_studio_item, parent, false);
        return new StudioViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return studioItems.size();
    }

    public class StudioViewHolder extends RecyclerView.ViewHolder {
        ImageView
                chooseImage,
                studioImage;
        TextView
                nameText,
                sizeText,
                dateText;
        RelativeLayout flipContainer;
        LinearLayoutCompat itemButton;
        TextView headerText;

        public StudioViewHolder(View itemView) {
            super(itemView);
            chooseImage = itemView.findViewById(R.id.img_choose);
            studioImage = itemView.findViewById(R.id.img_studio);
            nameText = itemView.findViewById(R.id.tv_name);
            sizeText = itemView.findViewById(R.id.tv_size);
            dateText = itemView.findViewById(R.id.tv_date);
            flipContainer = itemView.findViewById(R.id.btn_flip);
            itemButton = itemView.findViewById(R.id.btn_item_studio);
            headerText = itemView.findViewById(R.id.header_tv);

        }
    }

    public interface SelectionListener {
        void onItemSelected(int index);
    }

    public interface StudioItemListener {
        void onItemClick(ResourceInfo resourceInfo);

        void onItemLongClick(ResourceInfo resourceInfo);
    }

    /**
     * Loads new animator sets on every call, and onBindViewHolder calls this on every bind, so a
     * rebound row replays the flip. When selected, studioImage goes out and chooseImage comes
     * in; otherwise the reverse.
     */
    private void flipItem(final ResourceInfo info,StudioAdapter.StudioViewHolder holder) {

        AnimatorSet setRightOut = (AnimatorSet) AnimatorInflater
                .loadAnimator(context.getApplicationContext(), R.animator.flight_right_out);
        AnimatorSet setLeftIn = (AnimatorSet) AnimatorInflater
                .loadAnimator(context.getApplicationContext(), R.animator.flight_left_in);

        if (info.isSelected()) {
            setRightOut.setTarget(holder.studioImage);
            setLeftIn.setTarget(holder.chooseImage);
            setRightOut.start();
            setLeftIn.start();
        } else {
            setRightOut.setTarget(holder.chooseImage);
            setLeftIn.setTarget(holder.studioImage);
            setRightOut.start();
            setLeftIn.start();
        }
    }

    /**
     * Subclasses StudioViewHolder so onCreateViewHolder can return it through the adapter's single
     * holder type; its super constructor still looks up the item view ids inside the ad layout.
     */
    class AdViewHolder extends StudioViewHolder {
        UnifiedNativeAdView adView;

        AdViewHolder(View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.ad_view);
        }
    }

    private void bindNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        // Each asset view is registered with the ad view before it is filled, so the getters below
        // return the views found here.
        adView.setVisibility(View.VISIBLE);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        com.google.android.gms.ads.formats.NativeAd.Image icon = nativeAd.getIcon();
        // A missing icon leaves its view INVISIBLE, so it keeps its space in the layout rather
        // than collapsing.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // The advertiser view shows only when getStarRating() is null. Otherwise it is hidden, so a
        // recycled view keeps no earlier ad's advertiser.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
            adView.getAdvertiserView().setVisibility(View.GONE);
        }
        // Attached last, after every asset view has been registered and filled, so the ad view is
        // handed the finished content for this ad.
        adView.setNativeAd(nativeAd);

    }
}
