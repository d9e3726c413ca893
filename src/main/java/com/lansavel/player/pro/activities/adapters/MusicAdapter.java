/*
 * Feeds a RecyclerView a mixed list of media entries and native ad objects. The view type comes
 * from each element's class, and binding casts the element back. Media rows show title, artist and
 * album, a formatted duration, and an icon that Glide loads from the file path. Ad rows hold a
 * rendered ad view. Taps and long presses go to the shared ItemActionListener. The public
 * selectionMode flag decides whether a tap opens the item or acts as a long press.
 */
package com.lansavel.player.pro.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.lansavel.player.pro.R;
import com.lansavel.player.pro.model.VideoItem;
import com.lansavel.player.pro.utils.DialogFactory;
import com.lansavel.player.pro.view_controllers.ItemActionListener;

import java.util.ArrayList;

public class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int TYPE_ITEM = 0;
    private final int TYPE_AD = 1;
    private final int SMALL_AD_INTERVAL = 6;
    private final int LARGE_AD_INTERVAL = 7;
    /**
     * Elements are expected to be VideoItem or NativeAd; anything else reaches the VideoItem cast
     * in onBindViewHolder and fails there.
     */
    ArrayList<Object> items;
    /**
     * Read by each row's tap handler at tap time, not at bind time, so changing it takes effect
     * without rebinding; this class itself never sets it to true.
     */
    public boolean selectionMode = false;
    private Context context;
    private ItemActionListener listener;
    private ArrayList<NativeAd> nativeAds = new ArrayList<>();
    private NativeAdsManager adsManager;

    /**
     * items must be non-null because its size sets the ad request: 20 entries / 7 asks for 2 ads,
     * and under seven entries asks for none.
     */
    public MusicAdapter(Context context, ArrayList<Object> items, ItemActionListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;

        adsManager = new NativeAdsManager(this.context, "FB_PLACEMENT_ID_PLACEHOLDER", items.size() / LARGE_AD_INTERVAL);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so no position is ever requested.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Row type is chosen by the element's class, so an ad element always reaches a
        // BannerAdHolder.
        if (items.get(position) instanceof NativeAd) {
            return TYPE_AD;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == TYPE_AD) {
            View cardView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.banner_ad_row, viewGroup, false);
            return new BannerAdHolder(cardView);
        } else {
            View cardView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.music_list_item, viewGroup, false);
            return new MusicAdapter.MusicHolder(cardView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        // Binds with the raw position i, which the long-click listener captures, while taps report
        // the item's own index instead.
        if (viewHolder instanceof MusicAdapter.MusicHolder) {
            ((MusicHolder) viewHolder).bind(i, (VideoItem) items.get(i));
        } else {
            BannerAdHolder bannerAdHolder = (BannerAdHolder) viewHolder;

            NativeAd nativeAd = (NativeAd) items.get(i);

            // Renders the ad with the library's fixed 300-height template; a new view is made on
            // each bind.
            View adView = NativeAdView.render(context, nativeAd, NativeAdView.Type.HEIGHT_300);
            // A recycled container may still hold the previous ad; clearing it keeps exactly one
            // ad view per row.
            bannerAdHolder.container.removeAllViews();
            bannerAdHolder.container.addView(adView);
        }
    }

    /**
     * Static because it needs nothing from the adapter; container receives the rendered ad view.
     */
    public static class BannerAdHolder extends RecyclerView.ViewHolder {
        LinearLayout container;

        BannerAdHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.fbBannerAdContainer);
        }
    }

    public class MusicHolder extends RecyclerView.ViewHolder {
        TextView titleView, durationView, infoView;
        ImageView iconView;
        View rowView;

        public MusicHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.txtTitle);
            infoView = itemView.findViewById(R.id.txt_music_info);
            durationView = itemView.findViewById(R.id.txtduration);
            iconView = itemView.findViewById(R.id.imgIcon);
            rowView = itemView.findViewById(R.id.music_item_row);
        }

        /**
         * Listeners are set again on each bind, so a recycled row always reports its current item
         * and position.
         */
        public void bind(final int position, final VideoItem item) {
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In selection mode a tap is turned into a long press, so it reaches
                    // onItemLongClick with the adapter position, just like press-and-hold.
                    if (selectionMode) {
                        rowView.performLongClick();
                    } else {
                        // Reports the index stored on the item, not the row position that also
                        // counts ad rows.
                        listener.onItemClick(item.getIndex(), view);
                    }
                }
            });
            rowView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemLongClick(position, view);
                    // Returning true consumes the long press, so no tap is delivered after it.
                    return true;
                }
            });
            infoView.setText(item.getArtist() + " | " + item.getAlbum());
            // Glide loads from the media file's path; the placeholder shows while loading and
            // stays in place if the load fails.
            Glide.with(iconView.getContext())
                    .load(item.getPath())
                    .centerCrop()
                    .placeholder(R.drawable.ic_music_item_place_holder)
                    .crossFade()
                    .error(R.drawable.ic_music_item_place_holder)
                    .into(iconView);
            titleView.setText(item.getDisplayName());
            // Selected state is what lets a TextView with marquee ellipsizing scroll a long title;
            // without it the text stays still.
            titleView.setSelected(true);

            durationView.setText(DialogFactory.formatDuration(item.getDuration()));
        }
    }
}
